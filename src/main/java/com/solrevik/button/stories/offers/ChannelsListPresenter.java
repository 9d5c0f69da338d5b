/*
 * Loads every offer channel from OfferChannelRepository and pushes the list to whichever view is
 * attached. Attaching shows the last list if it is still in memory, sets up a one-second debounced
 * update stream, and runs one immediate load on an IO thread. Calls to update() go through the
 * debounce, so a burst of events gives a single query. Detaching cancels the stream and swaps the
 * view for the no-op view, and because the list observer reads the view field only when it
 * delivers, results that land after detach are dropped.
 */
package com.solrevik.button.stories.offers;

import android.content.Context;

import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.db.model.repository.OfferChannelRepository;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.stories.common.SimpleObserver;
import com.jaldatro.common.timber.Timber;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ChannelsListPresenter implements ChannelsListPresenterInterface {

    private Subscription updateSubscription;
    private PublishSubject<Void> updatePublisher;
    /**
     * Held weakly, so the cached list may be collected; showCached then shows nothing and the view
     * waits for the forced load.
     */
    private WeakReference<List<OfferChannelItem>> channelsRef;

    private Context appContext;
    private ChannelsListPresenterView view = ChannelsListPresenterView.NONE;

    @Override
    public void attach(Context context, ChannelsListPresenterView view) {
        appContext = context.getApplicationContext();
        this.view = view;

        // Runs before any load so a returning screen fills in at once, before the repository query
        // finishes.
        showCached();

        subscribeForUpdates();

        createListObserver();
        forceUpdateList();
    }

    private void showCached() {
        if (channelsRef != null) {
            List<OfferChannelItem> channels = channelsRef.get();
            if (channels != null) {
                view.updateList(channels);
            }
        }
    }

    @Override
    public void detach() {
        unsubscribeForUpdates();
        view = ChannelsListPresenterView.NONE;
    }

    private void subscribeForUpdates() {
        updatePublisher = PublishSubject.create();
        // Only the last signal in a one-second quiet window gets through, so update calls at 0 ms,
        // 400 ms and 900 ms give one query at about 1900 ms. The query then runs on the debounce
        // timer's thread, not the main thread.
        updateSubscription = updatePublisher
                .debounce(1000, TimeUnit.MILLISECONDS)
                .subscribe(new SimpleObserver<Void>() {

                    @Override
                    public void onNext(Void aVoid) {
                        doRequestData();
                    }
                });
    }

    private void doRequestData() {
        Timber.d("doRequestData: %b", channelsListObserver != null);
        if (channelsListObserver != null) {
            // The repository query runs on the calling thread, and its result goes straight
            // through the shared observer to the view.
            channelsListObserver.onNext(OfferChannelRepository.getAllChannels(appContext));
        }
    }

    private void unsubscribeForUpdates() {
        // The subscription is cancelled before the subject completes, so a request still waiting
        // in the debounce window is dropped instead of run.
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            updateSubscription.unsubscribe();
        }
        updateSubscription = null;
        if (updatePublisher != null) {
            updatePublisher.onCompleted();
            updatePublisher = null;
        }
    }

    @Override
    public void update() {
        // The publisher is null before attach and after detach, so updates in those windows do
        // nothing.
        if (updatePublisher != null) {
            updatePublisher.onNext(null);
        }
    }

    private void forceUpdateList() {
        // Skips the debounce so the first load starts at once on an IO thread. Only completion is
        // observed on the main thread, and the list itself reaches the view from the IO thread
        // through channelsListObserver.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                doRequestData();
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EmptyObserver.INSTANCE);
    }

    private Observer<List<OfferChannelItem>> channelsListObserver;

    private void createListObserver() {
        // Built once and reused across attach cycles; it always reads the current view field, so
        // it follows whichever view is attached.
        if (channelsListObserver == null) {
            channelsListObserver = new SimpleObserver<List<OfferChannelItem>>() {
                @Override
                public void onNext(List<OfferChannelItem> channels) {
                    // Cached weakly so the next attach can show it without waiting for a query.
                    channelsRef = new WeakReference<>(channels);
                    view.updateList(channels);
                }
            };
        }
    }
}
