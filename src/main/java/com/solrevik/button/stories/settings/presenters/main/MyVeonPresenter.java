/*
 * Extends the settings presenter so that attaching a view loads both the main user data, through
 * the parent, and a list of offers read from the repository. requestOffers runs the repository
 * read on an io thread and hands the list to the view on the main thread. Only one offer load is
 * kept alive at a time. The view passed to attach must also implement
 * MyVeonPresenterViewInterface, because it is cast without a check. detach cancels both loads and
 * resets the view to the no-op NONE.
 */
package com.solrevik.button.stories.settings.presenters.main;

import android.content.Context;

import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.repository.OfferItemRepository;
import com.solrevik.button.stories.common.SimpleObserver;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyVeonPresenter extends SettingsPresenter implements MyVeonPresenterInterface {

    private MyVeonPresenterViewInterface view = MyVeonPresenterViewInterface.NONE;

    private Subscription offersSubscription;

    public MyVeonPresenter(Context context) {
        super(context);
    }

    @Override
    public void attach(SettingsPresenterViewInterface viewInterface) {
        super.attach(viewInterface);
        // The parent's attach has already stored the view and started the user data load; this
        // field is a second reference, typed for the offers callback.
        this.view = (MyVeonPresenterViewInterface) viewInterface;
        requestOffers();
    }


    @Override
    public void requestOffers() {
        // Cancels an earlier load that is still running, so its list cannot reach the view after
        // this newer one.
        if(offersSubscription!=null && !offersSubscription.isUnsubscribed()){
            offersSubscription.unsubscribe();
        }

        offersSubscription = Observable.create(new Observable.OnSubscribe<List<ContentOfferItem>>() {
            @Override
            public void call(Subscriber<? super List<ContentOfferItem>> subscriber) {
                // Skips the blocking repository read if the subscriber was cancelled before the io
                // thread got here.
                if(!subscriber.isUnsubscribed()) {
                    // offers stored with state 3
                    List<ContentOfferItem> offerItems = OfferItemRepository.getWithState(appContext, 3);
                    subscriber.onNext(offerItems);
                    subscriber.onCompleted();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<ContentOfferItem>>(){
                    @Override
                    public void onNext(List<ContentOfferItem> offerItems) {
                        view.fillOffers((offerItems));
                    }
                });

    }

    @Override
    public void detach() {
        super.detach();

        if(offersSubscription!=null && !offersSubscription.isUnsubscribed()){
            offersSubscription.unsubscribe();
        }
        offersSubscription = null;
        view = MyVeonPresenterViewInterface.NONE;
    }


}
