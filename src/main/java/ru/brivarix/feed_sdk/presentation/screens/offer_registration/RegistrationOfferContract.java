/*
 * Pairs the registration offer screen's presenter and view: the presenter loads one offer, and the
 * view shows it, reports a failed load and shows or hides a progress indicator.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_registration;

import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.presentation.BasePresenter;
import ru.brivarix.feed_sdk.presentation.BaseView;

class RegistrationOfferContract {

    interface Presenter extends BasePresenter<View> {
        void loadData();
    }

    interface View extends BaseView<Presenter> {
        void onLoadDataSuccess(Offer offer);
        void onLoadDataError();
        void showProgress();
        void dismissProgress();
    }

}
