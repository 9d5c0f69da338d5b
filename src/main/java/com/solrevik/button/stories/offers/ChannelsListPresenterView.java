/*
 * Contract through which the presenter drives the channels screen: show or hide progress and
 * replace the channel list.
 */
package com.solrevik.button.stories.offers;

import com.solrevik.button.db.model.OfferChannelItem;

import java.util.List;

public interface ChannelsListPresenterView {

    void showProgress();

    void hideProgress();

    void updateList(List<OfferChannelItem> channels);


    /**
     * Do-nothing view that the presenter switches to on detach, so late results are dropped
     * without null checks.
     */
    ChannelsListPresenterView NONE = new ChannelsListPresenterView() {
        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void updateList(List<OfferChannelItem> channels) {

        }
    };
}
