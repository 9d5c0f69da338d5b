/*
 * Loads every stored top-up payment item and hands the list to an attached view. attach records
 * the application context once and starts a load. requestTopApArchive cancels any running load,
 * then starts a new one off the main thread. detach cancels the load and drops the view so that
 * late results are ignored. Calls must come after attach, because the load reads the stored
 * context.
 */
package com.solrevik.button.stories.mobileplan.presenters.archive;

import android.content.Context;

import com.solrevik.button.db.model.TopUpPaymentItem;
import com.solrevik.button.db.model.repository.TopUpItemRepository;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TopUpArchivePresenter implements TopUpArchivePresenterInterface {

    private Context applicationContext;
    private TopUpArchiveView view;
    private Subscription subscription;

    @Override
    public void attach(Context context, TopUpArchiveView view) {
        // Only the first attach records a context. The application context outlives the caller, so
        // holding it does not pin an activity.
        if (applicationContext == null) {
            this.applicationContext = context.getApplicationContext();
        }
        this.view = view;
        requestTopApArchive();
    }

    @Override
    public void detach() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
        view = null;
    }

    @Override
    public void requestTopApArchive() {
        // Cancelling first keeps at most one load running, so an older load does not deliver after
        // a newer one has started.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        subscription = TopUpItemRepository.getAllTopUpItems(applicationContext)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TopUpPaymentItem>>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onNext(List<TopUpPaymentItem> topUpList) {
                        // The view may have been detached while the load ran; in that case the
                        // result is dropped.
                        if (view != null) {
                            view.updateScreen(topUpList);
                        }
                    }
                });
    }
}
