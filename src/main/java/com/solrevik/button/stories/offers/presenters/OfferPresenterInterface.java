/*
 * Contract between an offer screen and its presenter, covering its lifecycle, loading, sharing,
 * saving, invite logging and channel following. NONE is a do-nothing implementation whose
 * getOfferType returns null. It can stand in where no presenter is bound, so callers need no null
 * checks.
 */
package com.solrevik.button.stories.offers.presenters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public interface OfferPresenterInterface {

    /**
     * Every method is empty, so calls on NONE have no effect.
     */
    OfferPresenterInterface NONE = new OfferPresenterInterface() {
        @Override
        public void attach(Context context, OfferViewInterface view, long offerId) {
        }

        @Override
        public void detach() {
        }

        @Override
        public void fetchOffer(long offerId) {
        }

        @Override
        public void getChannelInfo() {
        }

        @Override
        public String getOfferType() {
            // Callers of NONE must expect a null type rather than a string.
            return null;
        }

        @Override
        public void sendStory(FragmentActivity activity) {
        }

        @Override
        public void storeOffer(FragmentActivity activity) {
        }

        @Override
        public void logInvites() {
        }

        @Override
        public void toggleChannelFollowing() {
        }

    };

    void attach(Context context, OfferViewInterface view, long offerId);

    void detach();

    void fetchOffer(long offerId);

    void getChannelInfo();

    String getOfferType();

    void sendStory(FragmentActivity activity);

    void storeOffer(FragmentActivity activity);

    void logInvites();

    void toggleChannelFollowing();
}
