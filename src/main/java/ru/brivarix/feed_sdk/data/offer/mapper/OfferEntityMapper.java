/*
 * Converts offers between the stored entity form and the domain model, either one at a time or as
 * lists. The single-item methods copy each field by setter and hand the nested data object to
 * DataOfferEntityMapper, so that mapper decides what ends up in data. The list methods loop over
 * the single-item ones. A null input gives null for one item and an immutable empty list for a
 * list.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.data.offer.entity.OfferEntity;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;

public class OfferEntityMapper {
    /**
     * Returns a new Offer, or null when the entity is null.
     */
    @Nullable
    public static Offer transform(OfferEntity offerEntity) {
        if (offerEntity == null) {
            return null;
        }

        Offer offer = new Offer();
        offer.setName(offerEntity.getName());
        offer.setType(offerEntity.getType());
        offer.setOfferType(offerEntity.getOfferType());
        offer.setRegion(offerEntity.getRegion());
        offer.setId(offerEntity.getId());
        offer.setInnerId(offerEntity.getInnerId());
        offer.setData(DataOfferEntityMapper.transform(offerEntity.getData()));
        offer.setSubgroupId(offerEntity.getSubgroupId());
        offer.setFavoriteDatetime(offerEntity.getFavoriteDatetime());
        // The display type is read from the entity's data object, not from the entity itself. When
        // data is null it stays unset, and the guard prevents a NullPointerException on that
        // dereference.
        if (offerEntity.getData() != null) offer.setDisplayType(offerEntity.getData().getDisplayType());

        return offer;
    }

    /**
     * Null or empty input returns Collections.emptyList(), which rejects add. Otherwise a new
     * ArrayList keeps the input order and size, and a null element becomes a null entry in the
     * same place: three entities with the second null give [offer, null, offer].
     */
    public static List<Offer> transform(List<OfferEntity> offerItemEntities) {
        List<Offer> offerItems;
        if (offerItemEntities == null || offerItemEntities.isEmpty()) {
            offerItems = Collections.emptyList();
        } else {
            offerItems = new ArrayList<>();
            for (OfferEntity offerEntity : offerItemEntities) {
                offerItems.add(transform(offerEntity));
            }
        }
        return offerItems;
    }

    /**
     * Returns a new OfferEntity, or null for a null offer; display type is not written here.
     */
    @Nullable
    public static OfferEntity transformToEntity(Offer offer) {
        if (offer == null) {
            return null;
        }

        OfferEntity offerEntity = new OfferEntity();
        offerEntity.setName(offer.getName());
        offerEntity.setType(offer.getType());
        offerEntity.setOfferType(offer.getOfferType());
        offerEntity.setRegion(offer.getRegion());
        offerEntity.setId(offer.getId());
        offerEntity.setInnerId(offer.getInnerId());
        offerEntity.setData(DataOfferEntityMapper.transformToEntity(offer.getData()));
        offerEntity.setSubgroupId(offer.getSubgroupId());
        offerEntity.setFavoriteDatetime(offer.getFavoriteDatetime());

        return offerEntity;
    }

    /**
     * Follows the same rules as the list transform: an immutable empty list for null or empty
     * input, otherwise one entry per offer in order, with null staying null.
     */
    public static List<OfferEntity> transformToEntities(List<Offer> offers) {
        List<OfferEntity> offerEntities;
        if (offers == null || offers.isEmpty()) {
            offerEntities = Collections.emptyList();
        } else {
            offerEntities = new ArrayList<>();
            for (Offer offer : offers) {
                offerEntities.add(transformToEntity(offer));
            }
        }
        return offerEntities;
    }
}
