package com.solrevik.button.stories.offers;

import android.content.Context;

public interface ChannelsListPresenterInterface {

    void attach(Context context, ChannelsListPresenterView view);

    void update();

    void detach();


    /**
     * Do-nothing presenter, so callers need no null checks before a real presenter exists.
     */
    ChannelsListPresenterInterface NONE = new ChannelsListPresenterInterface() {
        @Override
        public void attach(Context context, ChannelsListPresenterView view) {

        }

        @Override
        public void update() {

        }

        @Override
        public void detach() {

        }
    };
}
