/*
 * Callbacks the offer presenter uses to draw an offer, its validity, redemption and channel, to
 * toggle progress, to set the follow action and to navigate. NONE is an empty implementation.
 * OfferPresenter starts with it and returns to it on detach, so any callback arriving without a
 * bound screen is dropped.
 */
package com.solrevik.button.stories.offers.presenters;

import android.support.annotation.NonNull;

import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.OfferChannelItem;

public interface OfferViewInterface {

    OfferViewInterface NONE = new OfferViewInterface() {
        @Override
        public void fillOffer(@NonNull ContentOfferItem offerItem) {
        }

        @Override
        public void fillRedeem(@NonNull ContentOfferItem offerItem) {
        }

        @Override
        public void fillValid(@NonNull ContentOfferItem offerItem) {
        }

        @Override
        public void fillChannelInfo(OfferChannelItem channelItem) {
        }

        @Override
        public void backPressActivity() {
        }

        @Override
        public void showProgress(boolean show) {
        }

        @Override
        public void setFollowAction(int state) {
        }

        @Override
        public void openGetOffer(long offerId) {
        }
    };

    void fillOffer(@NonNull ContentOfferItem offerItem);

    void fillRedeem(@NonNull ContentOfferItem offerItem);

    void fillValid(@NonNull ContentOfferItem offerItem);

    /**
     * Unlike the other fills this takes null, which OfferPresenter passes when the offer has no
     * channel id.
     */
    void fillChannelInfo(OfferChannelItem channelItem);

    void backPressActivity();

    void showProgress(boolean show);

    /**
     * Receives the channel's state value as read from OfferChannelItem.getState.
     */
    void setFollowAction(int state);

    /**
     * OfferPresenter passes the offer's getId here.
     */
    void openGetOffer(long offerId);

}
