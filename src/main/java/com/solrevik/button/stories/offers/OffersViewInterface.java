/*
 * View contract that the presenter pushes loaded channel, stories and offers into; NONE ignores
 * every update and stands in while no view is attached.
 */
package com.solrevik.button.stories.offers;

import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.OfferChannelItem;

import java.util.List;

interface OffersViewInterface {
    OffersViewInterface NONE = new OffersViewInterface() {
        @Override
        public void updateList(OfferChannelItem channel, List<ContentOfferItem> stories, List<ContentOfferItem> offers) {
        }
    };

    void updateList(OfferChannelItem channel, List<ContentOfferItem> stories, List<ContentOfferItem> offers);
}
