/*
 * Converts an offer between the domain DataOffer and DataOfferViewModel, in both directions,
 * singly or as lists. Plain fields such as id, title, dates, colours, texts and flags are copied
 * directly. Each nested part (channel, redirect, promocode, extra parameters, item groups, video,
 * audios, save button, feedback) is delegated to its own mapper, so this class sits at the top of
 * the mapper tree and its result depends on theirs. Both single-object methods handle the same
 * fields in the same order.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.domain.offer.model.DataOffer;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.mapper.ChannelItemModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.DataOfferViewModel;

public class DataOfferModelMapper {

    @Nullable
    public static DataOfferViewModel transformToModel(DataOffer dataOffer) {
        // A null offer yields null instead of an empty view model.
        if (dataOffer == null) {
            return null;
        }

        DataOfferViewModel model = new DataOfferViewModel();
        model.setId(dataOffer.getId());
        model.setTitle(dataOffer.getTitle());
        model.setStartDatetime(dataOffer.getStartDatetime());
        model.setEndDatetime(dataOffer.getEndDatetime());
        model.setMainPrice(dataOffer.getMainPrice());
        model.setBgImageUrl(dataOffer.getBgImageUrl());
        model.setBgColor(dataOffer.getBgColor());
        model.setShortDescription(dataOffer.getShortDescription());
        model.setDescription(dataOffer.getDescription());
        model.setTextColor(dataOffer.getTextColor());
        model.setTextColor(dataOffer.getTextColor());
        // Channel conversion comes from the channel_item package's mapper rather than from this
        // package.
        model.setChannel(ChannelItemModelMapper.transformToModel(dataOffer.getChannel()));
        model.setRedirectViewModel(RedirectModelMapper.transformToModel(dataOffer.getRedirect()));
        model.setPromocodeViewModel(PromocodeModelMapper.transformToModel(dataOffer.getPromocode()));
        // Null or empty extra parameters, item groups and audios come back as an empty list rather
        // than null. These three view-model lists are therefore always set to a non-null value,
        // but when empty they cannot be added to.
        model.setExtraParameterViewModels(ExtraParameterModelMapper.transformToModels(dataOffer.getExtraParameters()));
        model.setFeedItemGroupViewModels(FeedItemGroupModelMapper.transformToModels(dataOffer.getFeedItemGroups()));
        model.setVideoViewModel(VideoModelMapper.transformToModel(dataOffer.getVideo()));
        model.setAudioViewModels(AudioModelMapper.transformToModels(dataOffer.getAudios()));
        // The saved flag and the save-button visibility flag are copied as they are. The button's
        // own content goes through SaveButtonModelMapper.
        model.setSaved(dataOffer.isSaved());
        model.setShowSaveButton(dataOffer.isShowSaveButton());
        model.setSaveButtonViewModel(SaveButtonModelMapper.transformToModel(dataOffer.getSaveButton()));
        model.setImageFromTop(dataOffer.getImageFromTop());
        model.setBadge(dataOffer.getBadge());
        model.setFeedbackViewModel(FeedbackModelMapper.transformToModel(dataOffer.getFeedback()));
        return model;
    }

    /**
     * Reverse of transformToModel, turning a view model back into a domain DataOffer; null gives
     * null.
     */
    public static DataOffer transformFromModel(DataOfferViewModel dataOfferViewModel) {
        if (dataOfferViewModel == null) {
            return null;
        }
        DataOffer dataOffer = new DataOffer();
        dataOffer.setId(dataOfferViewModel.getId());
        dataOffer.setTitle(dataOfferViewModel.getTitle());
        dataOffer.setStartDatetime(dataOfferViewModel.getStartDatetime());
        dataOffer.setEndDatetime(dataOfferViewModel.getEndDatetime());
        // The price is read through getParcedMainPrice, while the forward direction pairs
        // getMainPrice with setMainPrice. The stored domain value therefore depends on what that
        // getter returns.
        dataOffer.setMainPrice(dataOfferViewModel.getParcedMainPrice());
        dataOffer.setBgImageUrl(dataOfferViewModel.getBgImageUrl());
        dataOffer.setBgColor(dataOfferViewModel.getBgColor());
        dataOffer.setShortDescription(dataOfferViewModel.getShortDescription());
        dataOffer.setDescription(dataOfferViewModel.getDescription());
        dataOffer.setTextColor(dataOfferViewModel.getTextColor());
        dataOffer.setTextColor(dataOfferViewModel.getTextColor());
        dataOffer.setChannel(ChannelItemModelMapper.transformFromModel(dataOfferViewModel.getChannel()));
        dataOffer.setRedirect(RedirectModelMapper.transformFromModel(dataOfferViewModel.getRedirectViewModel()));
        dataOffer.setPromocode(PromocodeModelMapper.transformFromModel(dataOfferViewModel.getPromocodeViewModel()));
        // A round trip turns a null nested list into an empty list, because none of the nested
        // list mappers returns null.
        dataOffer.setExtraParameters(ExtraParameterModelMapper.transformFromModels(dataOfferViewModel.getExtraParameterViewModels()));
        dataOffer.setFeedItemGroups(FeedItemGroupModelMapper.transformFromModels(dataOfferViewModel.getFeedItemGroupViewModels()));
        dataOffer.setVideo(VideoModelMapper.transformFromModel(dataOfferViewModel.getVideoViewModel()));
        dataOffer.setAudios(AudioModelMapper.transformFromModels(dataOfferViewModel.getAudioViewModels()));
        dataOffer.setSaved(dataOfferViewModel.isSaved());
        dataOffer.setShowSaveButton(dataOfferViewModel.isShowSaveButton());
        dataOffer.setSaveButton(SaveButtonModelMapper.transformFromModel(dataOfferViewModel.getSaveButtonViewModel()));
        dataOffer.setImageFromTop(dataOfferViewModel.getImageFromTop());
        dataOffer.setBadge(dataOfferViewModel.getBadge());
        dataOffer.setFeedback(FeedbackModelMapper.transformFromModel(dataOfferViewModel.getFeedbackViewModel()));
        return dataOffer;
    }

    /**
     * Transform DataOffers to DataOfferViewModels list
     *
     * @param dataOfferList List of DataOffers
     * @return List of DataOffer view models
     */
    public static List<DataOfferViewModel> transformToModels(List<DataOffer> dataOfferList) {
        List<DataOfferViewModel> dataOfferViewModelList;
        // Null and empty input share one result, the immutable list from Collections.emptyList.
        // Otherwise each offer maps in order into a new ArrayList, and a null offer becomes a null
        // entry.
        if (dataOfferList == null || dataOfferList.isEmpty()) {
            dataOfferViewModelList = Collections.emptyList();
        } else {
            dataOfferViewModelList = new ArrayList<>();
            for (DataOffer dataOffer : dataOfferList) {
                dataOfferViewModelList.add(transformToModel(dataOffer));
            }
        }
        return dataOfferViewModelList;
    }

    public static List<DataOffer> transformFromModels(List<DataOfferViewModel> dataOfferViewModels) {
        List<DataOffer> dataOfferList;
        // Same rules as transformToModels in the other direction: two view models yield a
        // two-element ArrayList of DataOffer in the same order.
        if (dataOfferViewModels == null || dataOfferViewModels.isEmpty()) {
            dataOfferList = Collections.emptyList();
        } else {
            dataOfferList = new ArrayList<>();
            for (DataOfferViewModel dataOfferViewModel : dataOfferViewModels) {
                dataOfferList.add(transformFromModel(dataOfferViewModel));
            }
        }
        return dataOfferList;
    }
}
