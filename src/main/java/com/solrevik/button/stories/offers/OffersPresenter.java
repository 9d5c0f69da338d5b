/*
 * Loads one offer channel with its stories and offers from the database on an IO thread and hands
 * them to the attached view on the main thread. attach shows the last result if its weak cache is
 * still alive, starts a load, and subscribes to a subject that debounces requestData calls. detach
 * swaps in the no-op view and cancels both subscriptions. Each load also marks the channel's
 * unread items as read and asks the offers fetcher to fetch the channel's offers.
 */
package com.solrevik.button.stories.offers;

import android.content.Context;

import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.OfferChannelRepository;
import com.solrevik.button.db.model.repository.OfferItemRepository;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.SimpleObserver;
import com.jaldatro.common.timber.Timber;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

class OffersPresenter implements OffersPresenterInterface {

    private final long channelId;
    /**
     * Application context, so the presenter holds no activity across loads.
     */
    private Context appContext;
    /**
     * NONE while detached, so results delivered after detach go nowhere.
     */
    private OffersViewInterface view = OffersViewInterface.NONE;

    /**
     * Current database load; starting a new load cancels the previous one.
     */
    private Subscription subscription;
    private Subscription requestDataSubscription;
    /**
     * Each requestData call emits here, and the debounce set up in attach turns a burst of calls
     * into one load.
     */
    private PublishSubject<Void> requestDataPublisher = PublishSubject.create();

    /**
     * Weakly held last result, shown at once on the next attach if it has not been collected.
     */
    private WeakReference<OffersData> cacheRef;

    OffersPresenter(Context context, long channelId) {
        this.appContext = context.getApplicationContext();
        this.channelId = channelId;
    }

    @Override
    public void attach(OffersViewInterface view) {
        this.view = view;
        showCachedList();
        doRequestData();

        // Calls close together collapse into one: three requests 100 ms apart give a single load
        // 300 ms after the last. Before attach and after detach nothing subscribes, so requestData
        // emissions are dropped.
        requestDataSubscription = requestDataPublisher
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Void>() {
                    @Override
                    public void onNext(Void ignore) {
                        doRequestData();
                    }
                });
    }

    private void showCachedList() {
        OffersData data = (cacheRef == null) ? null : cacheRef.get();
        Timber.d("showCachedList: %b", data != null);
        if (data != null) {
            view.updateList(data.channel, data.stories, data.offers);
        }
    }

    @Override
    public void detach() {
        view = OffersViewInterface.NONE;

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;

        if (requestDataSubscription != null && !requestDataSubscription.isUnsubscribed()) {
            requestDataSubscription.unsubscribe();
        }
        requestDataSubscription = null;
    }

    @Override
    public void requestData() {
        requestDataPublisher.onNext(null);
    }

    private void doRequestData() {
        // Cancel any running load so that only the newest result reaches the view.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Reads run on an IO thread and results are delivered on the main thread, where updateList
        // touches views.
        subscription = createOffersObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<OffersData>() {
                    @Override
                    public void onNext(OffersData data) {
                        Timber.d("RequestData: %s, %d, %d", data == null ? "null" : data.channel,
                                data == null ? -1 : data.stories.size(),
                                data == null ? -1 : data.offers.size());
                        if (data != null) {
                            // Cache the result, show it, then ask the fetcher to refresh the
                            // channel's offers.
                            cacheRef = new WeakReference<>(data);
                            view.updateList(data.channel, data.stories, data.offers);
                            ContentfulOffersFetcher.getInstance().fetchOffersForChanel(data.channel);
                        }
                    }
                });
    }

    private Observable<OffersData> createOffersObservable() {
        return Observable.create(new Observable.OnSubscribe<OffersData>() {
            @Override
            public void call(Subscriber<? super OffersData> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    OfferChannelItem channel;
                    List<ContentOfferItem> stories;
                    List<ContentOfferItem> offers;
                    // The flag is set only while the reads run and is cleared in finally, even if
                    // a repository call throws.
                    DatabaseOperationHelper.setLockedByUi(true);
                    try {
                        channel = OfferChannelRepository.getChannel(appContext, channelId);
                        // A daily channel reads unread counts and items across daily offers; any
                        // other channel, or a missing one, reads by channelId.
                        boolean daily = channel != null && Values.equal(channel.getState(), OfferChannelItem.STATE_DAILY);

                        int unread = daily
                                ? OfferItemRepository.getUnreadCountDaily(appContext)
                                : OfferItemRepository.getUnreadCountForChannel(appContext, channelId);
                        // Loading the list marks its items as read and zeroes the conversation's
                        // unread counter; this is skipped when nothing is unread or the channel is
                        // missing.
                        if (unread > 0 && channel != null) {
                            OfferItemRepository.markReadForChannel(appContext, channelId, daily);

                            ConversationItem conversation = channel.getConversationItem();
                            conversation.setUnreadMessages(0);
                            ConversationRepository.update(appContext, conversation);
                        }

                        stories = daily
                                ? OfferItemRepository.getForDaily(appContext, "story")
                                : OfferItemRepository.getForChannel(appContext, channelId, "story");
                        offers = daily
                                ? OfferItemRepository.getForDaily(appContext, "offer")
                                : OfferItemRepository.getForChannel(appContext, channelId, "offer");
                    } finally {
                        DatabaseOperationHelper.setLockedByUi(false);
                    }
                    // Emits one result, then completes.
                    subscriber.onNext(new OffersData(channel, stories, offers));
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Result of one load, passed to the view and kept in the weak cache.
     */
    private static class OffersData {

        OfferChannelItem channel;
        List<ContentOfferItem> stories;
        List<ContentOfferItem> offers;

        OffersData(OfferChannelItem channel, List<ContentOfferItem> stories, List<ContentOfferItem> offers) {
            this.channel = channel;
            this.stories = stories;
            this.offers = offers;
        }
    }
}
