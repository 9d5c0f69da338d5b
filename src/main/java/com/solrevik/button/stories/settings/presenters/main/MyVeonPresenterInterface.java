/*
 * Adds requestOffers to the settings presenter contract; NONE is a presenter whose every method,
 * including the inherited attach, detach and requestUserData, does nothing.
 */
package com.solrevik.button.stories.settings.presenters.main;

public interface MyVeonPresenterInterface extends SettingsPresenterInterface {
    MyVeonPresenterInterface NONE = new MyVeonPresenterInterface() {
        @Override
        public void attach(SettingsPresenterViewInterface viewInterface) {

        }

        @Override
        public void detach() {

        }

        @Override
        public void requestUserData() {

        }

        @Override
        public void requestOffers() {

        }

    };

    void requestOffers();
}
