/*
 * Loads the registration offer through a single use case and passes the outcome to the view.
 * loadData starts the use case, subscribe attaches a new observer and unsubscribe detaches it; the
 * fragment calls these from onCreate, onResume and onPause.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_registration;

import android.support.annotation.NonNull;

import ru.brivarix.feed_sdk.domain.common.DefaultObserver;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.usecase.GetRegistrationOfferUseCase;
import ru.brivarix.feed_sdk.presentation.Presenter;

public class RegistrationOfferPresenter extends Presenter<RegistrationOfferContract.View> implements RegistrationOfferContract.Presenter {

    @NonNull
    private GetRegistrationOfferUseCase getRegistrationOfferUseCase = new GetRegistrationOfferUseCase();

    public RegistrationOfferPresenter(@NonNull RegistrationOfferContract.View view) {
        super(view);
    }

    @Override
    public void subscribe() {
        getRegistrationOfferUseCase.subscribe(new RegistrationOfferObserver());
    }

    @Override
    public void unsubscribe() {
        getRegistrationOfferUseCase.unsubscribe();
    }

    @Override
    public void loadData() {
        getRegistrationOfferUseCase.execute();
    }

    private class RegistrationOfferObserver extends DefaultObserver<Offer> {

        /**
         * On success the offer is filled in before the content layout replaces the progress child.
         * Both callbacks skip the view when it is null.
         */
        @Override
        public void onNext(@NonNull Offer offer) {
            if (view != null) {
                view.onLoadDataSuccess(offer);
                view.dismissProgress();
            }
        }

        @Override
        public void onError(@NonNull Throwable throwable) {
            // The error path also dismisses progress, so a failed load leaves the progress child
            // as well.
            super.onError(throwable);
            if (view != null) {
                view.onLoadDataError();
                view.dismissProgress();
            }
        }

    }

}
