/*
 * Presenter contract for the offers screen; NONE is a no-op implementation used as a default, so
 * callers need no null checks.
 */
package com.solrevik.button.stories.offers;

interface OffersPresenterInterface {
    OffersPresenterInterface NONE = new OffersPresenterInterface() {
        @Override
        public void attach(OffersViewInterface view) {
        }

        @Override
        public void detach() {
        }

        @Override
        public void requestData() {
        }
    };

    void attach(OffersViewInterface view);

    void detach();

    void requestData();
}
