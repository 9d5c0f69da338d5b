/*
 * Converts a whole offer between DataOfferEntity and the domain DataOffer, singly and as lists. It
 * is the hub that calls the other offer mappers, plus ChannelEntityMapper, for each nested part.
 * Each direction copies plain fields first and then passes each nested object or list to its
 * mapper. Nulls and empties inside an offer therefore follow those mappers' rules. Both directions
 * copy the same set of fields, so a field added to one side needs adding to both methods to
 * survive a round trip.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.data.channel.mapper.ChannelEntityMapper;
import ru.brivarix.feed_sdk.data.offer.entity.DataOfferEntity;
import ru.brivarix.feed_sdk.domain.offer.model.DataOffer;

public class DataOfferEntityMapper {
    /**
     * Returns null for a null entity. Otherwise it builds a new DataOffer whose nested parts come
     * from fresh calls into the matching mappers.
     */
    @Nullable
    public static DataOffer transform(DataOfferEntity dataOfferEntity){
        DataOffer dataOffer = null;
        if (dataOfferEntity != null){
            dataOffer = new DataOffer();
            dataOffer.setId(dataOfferEntity.getId());
            dataOffer.setTitle(dataOfferEntity.getTitle());
            dataOffer.setStartDatetime(dataOfferEntity.getStartDatetime());
            dataOffer.setEndDatetime(dataOfferEntity.getEndDatetime());
            // The domain price is read through the entity's getParcedMainPrice(), not
            // getMainPrice(). transformToEntity writes the domain value back with setMainPrice.
            dataOffer.setMainPrice(dataOfferEntity.getParcedMainPrice());
            dataOffer.setBgImageUrl(dataOfferEntity.getBgImageUrl());
            dataOffer.setBgColor(dataOfferEntity.getBgColor());
            dataOffer.setShortDescription(dataOfferEntity.getShortDescription());
            dataOffer.setDescription(dataOfferEntity.getDescription());
            dataOffer.setTextColor(dataOfferEntity.getTextColor());
            dataOffer.setTextColor(dataOfferEntity.getTextColor());
            // Channel mapping comes from ChannelEntityMapper in the channel package. The other
            // nested parts use mappers from this package.
            dataOffer.setChannel(ChannelEntityMapper.transform(dataOfferEntity.getChannel()));
            dataOffer.setRedirect(RedirectEntityMapper.transform(dataOfferEntity.getRedirectEntity()));
            dataOffer.setPromocode(PromocodeEntityMapper.transform(dataOfferEntity.getPromocodeEntity()));
            // The list-valued parts (extra parameters, feed item groups and audios) come back as
            // an immutable empty list, never null, when the entity holds null or an empty list.
            dataOffer.setExtraParameters(ExtraParameterEntityMapper.transform(dataOfferEntity.getExtraParameterEntities()));
            dataOffer.setFeedItemGroups(FeedItemGroupEntityMapper.transform(dataOfferEntity.getFeedItemGroupEntities()));
            dataOffer.setVideo(VideoEntityMapper.transform(dataOfferEntity.getVideoEntity()));
            dataOffer.setAudios(AudioEntityMapper.transform(dataOfferEntity.getAudioEntities()));
            // These flags are copied as-is. The save button's own content is mapped separately
            // below.
            dataOffer.setSaved(dataOfferEntity.isSaved());
            dataOffer.setShowSaveButton(dataOfferEntity.isShowSaveButton());
            dataOffer.setSaveButton(SaveButtonEntityMapper.transform(dataOfferEntity.getSaveButtonEntity()));
            dataOffer.setImageFromTop(dataOfferEntity.getImageFromTop());
            dataOffer.setBadge(dataOfferEntity.getBadge());
            // FeedbackEntityMapper maps the questions inside the feedback. A null feedback entity
            // leaves the whole feedback null, including its questions.
            dataOffer.setFeedback(FeedbackEntityMapper.transform(dataOfferEntity.getFeedbackEntity()));
        }
        return dataOffer;
    }

    public static List<DataOffer> transform(List<DataOfferEntity> dataOfferEntities){
        List<DataOffer> dataOfferList;
        // Null or empty input gives the immutable empty list. Callers that want to add offers must
        // copy it first.
        if (dataOfferEntities == null || dataOfferEntities.isEmpty()){
            dataOfferList = Collections.emptyList();
        }else{
            dataOfferList = new ArrayList<>();
            for(DataOfferEntity dataOfferEntity: dataOfferEntities){
                // Each element goes through transform, so a null entry stays null at the same
                // index.
                dataOfferList.add(transform(dataOfferEntity));
            }
        }
        return dataOfferList;
    }

    /**
     * Mirrors transform. It returns null for a null offer and otherwise builds a new entity field
     * by field, using each nested mapper's to-entity method.
     */
    @Nullable
    public static DataOfferEntity transformToEntity(DataOffer dataOffer){
        DataOfferEntity dataOfferEntity = null;
        if (dataOffer != null){
            dataOfferEntity = new DataOfferEntity();
            dataOfferEntity.setId(dataOffer.getId());
            dataOfferEntity.setTitle(dataOffer.getTitle());
            dataOfferEntity.setStartDatetime(dataOffer.getStartDatetime());
            dataOfferEntity.setEndDatetime(dataOffer.getEndDatetime());
            dataOfferEntity.setMainPrice(dataOffer.getMainPrice());
            dataOfferEntity.setBgImageUrl(dataOffer.getBgImageUrl());
            dataOfferEntity.setBgColor(dataOffer.getBgColor());
            dataOfferEntity.setShortDescription(dataOffer.getShortDescription());
            dataOfferEntity.setDescription(dataOffer.getDescription());
            dataOfferEntity.setTextColor(dataOffer.getTextColor());
            dataOfferEntity.setTextColor(dataOffer.getTextColor());
            dataOfferEntity.setChannel(ChannelEntityMapper.transformToEntity(dataOffer.getChannel()));
            dataOfferEntity.setRedirectEntity(RedirectEntityMapper.transformToEntity(dataOffer.getRedirect()));
            dataOfferEntity.setPromocodeEntity(PromocodeEntityMapper.transformToEntity(dataOffer.getPromocode()));
            // The to-entity list methods turn null or empty domain lists into the immutable empty
            // list on the entity as well.
            dataOfferEntity.setExtraParameterEntities(ExtraParameterEntityMapper.transformToEntities(dataOffer.getExtraParameters()));
            dataOfferEntity.setFeedItemGroupEntities(FeedItemGroupEntityMapper.transformToEntities(dataOffer.getFeedItemGroups()));
            dataOfferEntity.setVideoEntity(VideoEntityMapper.transformToEntity(dataOffer.getVideo()));
            dataOfferEntity.setAudioEntities(AudioEntityMapper.transformToEntities(dataOffer.getAudios()));
            dataOfferEntity.setSaved(dataOffer.isSaved());
            dataOfferEntity.setShowSaveButton(dataOffer.isShowSaveButton());
            dataOfferEntity.setSaveButtonEntity(SaveButtonEntityMapper.transformToEntity(dataOffer.getSaveButton()));
            dataOfferEntity.setImageFromTop(dataOffer.getImageFromTop());
            dataOfferEntity.setBadge(dataOffer.getBadge());
            dataOfferEntity.setFeedbackEntity(FeedbackEntityMapper.transformToEntity(dataOffer.getFeedback()));
        }
        return dataOfferEntity;
    }

    /**
     * Mirrors transform(List): one entity per offer, in order, with null offers kept as null
     * entries.
     */
    public static List<DataOfferEntity> transformToEntities(List<DataOffer> dataOffers){
        List<DataOfferEntity> dataOfferEntities;
        if (dataOffers == null || dataOffers.isEmpty()){
            dataOfferEntities = Collections.emptyList();
        }else{
            dataOfferEntities = new ArrayList<>();
            for(DataOffer dataOffer: dataOffers){
                dataOfferEntities.add(transformToEntity(dataOffer));
            }
        }
        return dataOfferEntities;
    }
}
