/*
 * Converts offers between the domain Offer and OfferViewModel, either one at a time or as lists.
 * The single-item methods copy scalar fields and hand the nested data to DataOfferModelMapper, and
 * the list methods run each element through them. The two directions are not symmetric: going to
 * the view model also copies the boolean flags, while going back sets only the named scalar fields
 * and the data.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;

public class OfferItemModelMapper {

    @Nullable
    public static OfferViewModel transformToModel(Offer offer) {
        if (offer == null) {
            return null;
        } else {
            OfferViewModel offerViewModel = new OfferViewModel();
            offerViewModel.setName(offer.getName());
            offerViewModel.setType(offer.getType());
            offerViewModel.setOfferType(offer.getOfferType());
            offerViewModel.setRegion(offer.getRegion());
            offerViewModel.setId(offer.getId());
            offerViewModel.setInnerId(offer.getInnerId());
            // Nested data is converted by DataOfferModelMapper in the matching direction rather
            // than set as is.
            offerViewModel.setData(DataOfferModelMapper.transformToModel(offer.getData()));
            offerViewModel.setSubgroupId(offer.getSubgroupId());
            offerViewModel.setFavoriteDatetime(offer.getFavoriteDatetime());
            offerViewModel.setDisplayType(offer.getDisplayType());
            // The flags from here down are read through the Offer's is/has getters and are copied
            // only in this direction.
            offerViewModel.setIsOfferType(offer.isOfferType());
            offerViewModel.setIsFeedItemType(offer.isFeedItemType());
            offerViewModel.setTelco(offer.isTelco());
            offerViewModel.setFeed(offer.isFeed());
            offerViewModel.setMgm(offer.isMgm());
            offerViewModel.setStandart(offer.isStandart());
            offerViewModel.setUnique(offer.isUnique());
            offerViewModel.setHasFeedback(offer.hasFeedback());
            return offerViewModel;
        }
    }

    @Nullable
    public static Offer transformFromModel(OfferViewModel offerViewModel) {
        if (offerViewModel == null) {
            return null;
        } else {
            Offer offer = new Offer();
            offer.setName(offerViewModel.getName());
            offer.setType(offerViewModel.getType());
            offer.setOfferType(offerViewModel.getOfferType());
            offer.setRegion(offerViewModel.getRegion());
            offer.setId(offerViewModel.getId());
            offer.setInnerId(offerViewModel.getInnerId());
            offer.setData(DataOfferModelMapper.transformFromModel(offerViewModel.getData()));
            offer.setSubgroupId(offerViewModel.getSubgroupId());
            offer.setFavoriteDatetime(offerViewModel.getFavoriteDatetime());
            offer.setDisplayType(offerViewModel.getDisplayType());
            // No flag setters are called on the new Offer, so a round trip restores only the
            // fields above and the data.
            return offer;
        }
    }

    public static List<OfferViewModel> transformToModels(List<Offer> items) {
        // Null and empty input both return Collections.emptyList(), which is immutable, while
        // non-empty input gets a new mutable ArrayList, so callers that add to the result cannot
        // rely on it being mutable.
        if (items == null || items.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<OfferViewModel> models = new ArrayList<>();
            for (Offer item : items) {
                // A null element maps to a null entry, so the output keeps the input's size and
                // order; for example, [offerA, null] gives [modelA, null].
                models.add(transformToModel(item));
            }
            return models;
        }
    }

    public static List<Offer> transformFromModels(List<OfferViewModel> models) {
        // Follows the same empty-list and per-element rules as transformToModels, in the reverse
        // direction.
        if (models == null || models.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<Offer> items = new ArrayList<>();
            for (OfferViewModel model : models) {
                items.add(transformFromModel(model));
            }
            return items;
        }
    }
}
