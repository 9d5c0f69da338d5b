/*
 * Presents the contacts screen: it loads combined contacts and news items together off the main
 * thread, splits them into invites, suggestions, app contacts and address-book-only contacts, and
 * hands the four lists to the attached view. Load requests arrive through a subject and are
 * throttled. In automatic mode they are sampled every 1 or 5 seconds, and in manual-scan mode they
 * are debounced, so bursts of requests cause fewer database reads. attach sets up the view and
 * subscriptions that the other calls rely on, and detach cancels them and swaps in a no-op view.
 * Read news items are batched per second before being marked read.
 */
package com.solrevik.button.stories.friends.presenters.combinedusers.contacts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.solrevik.button.db.model.repository.NewsItemRepository;
import com.solrevik.button.db.model.repository.NewsItemRepositoryRx;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.network.services.contacts.ScanContactsService;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.OpcoHelper;
import com.solrevik.button.utils.UserUtils;
import com.jaldatro.common.timber.Timber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class CombinedContactsPresenter implements CombinedContactsPresenterInterface, ContactsHelper.ContactsUpdateListener {


    /**
     * Sampling periods in seconds for automatic mode: 1 while idle and 5 once a contacts scan has
     * started, so a scan that keeps firing requests triggers at most one load per 5 seconds.
     */
    private static final int TIMEOUT_IDLE = 1;
    private static final int TIMEOUT_SCAN = 5;


    /**
     * Values for currentState, which attach also passes to the view; only STATE_CONTACTS loads
     * data in doRequestData.
     */
    public static final int STATE_CONTACTS = 0;
    public static final int STATE_CHANNELS = 1;

    private static final String ANDROID_PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS";

    private Context appContext;

    private Subscription subscription;
    private Subscription requestDataSubscription;
    private Subscription countSubscription;
    private Subscription assistanceSubscription;
    private Subscription newsReadSubscription;

    private PublishSubject<NewsItem> newsReadPublisher;

    /**
     * Last unread count given to the view; it is set to 0 after a failed or null count.
     */
    private int newsCount;

    /**
     * Each requestData call emits here; the current requestDataSubscription decides how often a
     * load actually starts.
     */
    private PublishSubject<Void> requestDataPublisher;
    /**
     * Period of the active sample subscription in seconds, or 0 in manual mode or after detach;
     * requestDataSubscriptionAuto compares against it to avoid resubscribing with the same period.
     */
    private int currentTimeout;

    /**
     * Held weakly, so the garbage collector may drop the last lists; showCachedList then shows
     * nothing until the next load finishes.
     */
    private WeakReference<CachedLists> cachedListsRef;
    /**
     * True from a successful forceSyncContacts until refreshing(false) ends it.
     */
    private boolean manualScan;
    private boolean showAssistance;

    private int currentState = STATE_CONTACTS;
    /**
     * Equals currentState while a load for that state runs and -1 when none does; doRequestData
     * uses it to ignore a second load for the same state.
     */
    private int progressState = -1;

    /**
     * Starts as the no-op view and returns to it on detach, so calls made while detached need no
     * null checks.
     */
    private CombinedContactsViewInterface view = CombinedContactsViewInterface.NONE;

    /**
     * The subjects are created once and survive detach/attach cycles; only the subscriptions to
     * them are renewed. The application context is kept, so the presenter holds no reference to
     * the passed context itself.
     */
    public CombinedContactsPresenter(Context context) {

        newsReadPublisher = PublishSubject.<NewsItem>create();
        requestDataPublisher = PublishSubject.<Void>create();

        appContext = context.getApplicationContext();
    }

    @Override
    public void attach(CombinedContactsViewInterface view) {
        this.view = view;
        ContactsHelper.getInstance(appContext).attachListener(this);
        view.setCurrentState(currentState);
        // Shows the last cached lists at once, before the fresh load below replaces them.
        showCachedList();
        // Read before doRequestData, which passes this flag to the repository query.
        showAssistance = OpcoHelper.isWindAssistanceEnabled(appContext);
        doRequestData();

        Timber.d("attach: %b", manualScan);

        // detach resets currentTimeout to 0, so a fresh attach samples every 1 second; a nonzero
        // period is kept only when attach runs again without detach.
        if (manualScan) {
            requestDataSubscriptionManual();
        } else {
            requestDataSubscriptionAuto(currentTimeout != 0 ? currentTimeout : TIMEOUT_IDLE);
        }

        // buffer emits a list every second even when nothing was read, hence the empty check;
        // several reads within one second are marked in one repository call.
        newsReadSubscription = newsReadPublisher.buffer(1, TimeUnit.SECONDS)
                .subscribe(new SimpleObserver<List<NewsItem>>() {
                    @Override
                    public void onNext(List<NewsItem> items) {
                        if (items != null && !items.isEmpty()) {
                            NewsItemRepository.markNewsRead(appContext, items);
                        }
                    }
                });

    }

    /**
     * Switches to manual mode: the old subscription is dropped and a load starts only after
     * requests pause for 1 second, so a steady stream of scan updates delays loading until it
     * quiets down.
     */
    private void requestDataSubscriptionManual() {
        Timber.d("requestDataSubscriptionManual");
        if (requestDataSubscription != null && !requestDataSubscription.isUnsubscribed()) {
            requestDataSubscription.unsubscribe();
        }

        // 0 marks manual mode, which also keeps the success handler in doRequestData from
        // switching to the 5-second period.
        currentTimeout = 0;
        requestDataSubscription = requestDataPublisher.debounce(TIMEOUT_IDLE, TimeUnit.SECONDS)
                .subscribe(new SimpleObserver<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        doRequestData();
                    }
                });
    }

    /**
     * Switches to automatic mode with the given period. For example, with currentTimeout 1 and
     * timeout 5, the 1-second sampler is cancelled and a 5-second one subscribed; a second call
     * with 5 changes nothing. sample emits the latest request of each period and nothing in
     * periods without requests.
     */
    private void requestDataSubscriptionAuto(int timeout) {
        Timber.d("requestDataSubscriptionAuto: %d -> %d", currentTimeout, timeout);
        if (currentTimeout != timeout) {
            if (requestDataSubscription != null && !requestDataSubscription.isUnsubscribed()) {
                requestDataSubscription.unsubscribe();
            }

            currentTimeout = timeout;
            requestDataSubscription = requestDataPublisher.sample(timeout, TimeUnit.SECONDS)
                    .subscribe(new SimpleObserver<Void>() {
                        @Override
                        public void onNext(Void aVoid) {
                            doRequestData();
                        }
                    });
        }
    }

    /**
     * Replays the last loaded lists, if still held, without touching the database.
     */
    private void showCachedList() {
        CachedLists cachedLists = cachedListsRef == null ? null : cachedListsRef.get();
        Timber.d("showCachedList: %d, %b", currentState, (cachedLists != null));
        if (cachedLists != null) {
            view.update(cachedLists.invites, cachedLists.veonContacts, cachedLists.suggested, cachedLists.addressBook);
        }
    }

    /**
     * Reverses attach. The view becomes the no-op view first, so results that arrive on the main
     * thread afterwards go nowhere; the load, request, news-read and assistance subscriptions are
     * then cancelled.
     */
    @Override
    public void detach() {
        view = CombinedContactsViewInterface.NONE;
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();

        subscription = null;

        if (requestDataSubscription != null && !requestDataSubscription.isUnsubscribed()) {
            requestDataSubscription.unsubscribe();
        }

        requestDataSubscription = null;
        currentTimeout = 0;

        if (newsReadSubscription != null && !newsReadSubscription.isUnsubscribed()) {
            newsReadSubscription.unsubscribe();
        }

        newsReadSubscription = null;

        if (assistanceSubscription != null && !assistanceSubscription.isUnsubscribed()) {
            assistanceSubscription.unsubscribe();
        }
        assistanceSubscription = null;
        // Needed because a cancelled load never reaches onNext or onError, which would otherwise
        // reset it, and the next attach could not start a load.
        progressState = -1;
        DatabaseOperationHelper.setLockedByUi(false);
        ContactsHelper.getInstance(appContext).detach();
    }

    /**
     * Only signals the subject; whether and when a load runs depends on the active sample or
     * debounce subscription.
     */
    @Override
    public void requestData() {
        Timber.d("requestData");
        requestDataPublisher.onNext(null);
    }

    /**
     * Loads the lists for the current state unless a load for that same state is still running; a
     * running load for another state is cancelled and replaced.
     */
    private void doRequestData() {
        if (currentState == progressState) {
            Timber.d("RequestData: in progress");
        } else {
            progressState = currentState;

            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }

            Timber.d("RequestData: start");
            // Every path that finishes the load clears this lock again: onNext, onError, the
            // channels branch and detach.
            DatabaseOperationHelper.setLockedByUi(true);

            // Only the contacts state loads data here. In the channels state the lock and progress
            // are released at once.
            if (currentState == STATE_CONTACTS) {
                // Created empty and passed into the repository call; the view and the cache
                // receive this same list object, not a list built from the zipped result.
                final List<CombinedContact> veonContacts = new ArrayList<>();
                // zipWith pairs the contacts list with the news list, so onNext runs once both
                // queries have emitted; the queries run on the io scheduler and results arrive on
                // the main thread.
                subscription = CombinedContactRepositoryRx.getAllCombinedContacts(appContext, null, veonContacts, true, false, showAssistance)
                        .zipWith(NewsItemRepositoryRx.getAllNews(appContext), new Func2<List<CombinedContact>, List<NewsItem>, ContactsRequestResult>() {
                            @Override
                            public ContactsRequestResult call(List<CombinedContact> combinedContacts, List<NewsItem> newsItems) {
                                return new ContactsRequestResult(combinedContacts, newsItems);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<ContactsRequestResult>() {
                            @Override
                            public void onNext(ContactsRequestResult requestResult) {
                                final List<CombinedContact> contacts = requestResult.combinedContacts;
                                final List<NewsItem> newsItems = requestResult.newsItems;
                                final ArrayList<CombinedContact> addressBookContacts = new ArrayList<>();
                                final ArrayList<NewsItem> invites = new ArrayList<>();
                                final ArrayList<NewsItem> suggested = new ArrayList<>();
                                for (CombinedContact c : contacts) {
                                    // Address-book entries are contacts without a valid app user
                                    // but with a device contact; contacts that have both are left
                                    // out of this list.
                                    if (UserUtils.getValidUserItem(c) == null && c.getInternalContact() != null) {
                                        addressBookContacts.add(c);
                                    }
                                }

                                // News items of type 1 are contact invites
                                for (NewsItem item : newsItems) {
                                    if (Values.equal(item.getType(), NewsItem.INVITE)) {
                                        invites.add(item);
                                    } else {
                                        suggested.add(item);
                                    }
                                }

                                Timber.d("RequestData: %d, state=%d", contacts.size(), currentState);
                                // The cache keeps the same four lists the view gets, so
                                // showCachedList can replay them later.
                                cachedListsRef = new WeakReference<CachedLists>(new CachedLists(invites, veonContacts, suggested, addressBookContacts));
                                view.update(invites, veonContacts, suggested, addressBookContacts);
                                DatabaseOperationHelper.setLockedByUi(false);
                                progressState = -1;
                                // A load that finishes while a scan runs moves from 1-second to
                                // 5-second sampling; in manual mode currentTimeout is 0, so this
                                // never fires there.
                                if (currentTimeout == TIMEOUT_IDLE && ContactsHelper.getInstance(appContext).isScanStarted()) {
                                    requestDataSubscriptionAuto(TIMEOUT_SCAN);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The view gets nothing new on error; the lock and progress are
                                // released so a later request can retry.
                                super.onError(e);
                                DatabaseOperationHelper.setLockedByUi(false);
                                progressState = -1;
                            }
                        });

            } else {
                DatabaseOperationHelper.setLockedByUi(false);
                progressState = -1;
            }
        }

    }

    /**
     * Starts a user-requested contacts scan and does nothing while manual mode is already on.
     * Without the contacts permission, or when the service does not start and no scan is running,
     * the progress indicator is hidden and the mode stays automatic; otherwise manual mode lasts
     * until refreshing(false).
     */
    @Override
    public void forceSyncContacts() {
        Timber.d("forceSyncContacts: %b", manualScan);
        if (manualScan) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(appContext, ANDROID_PERMISSION_READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            view.showScanContactsProgress(false);
        } else if (!ScanContactsService.startScanContacts(appContext, true) && !ContactsHelper.getInstance(appContext).isScanStarted()) {
            view.showScanContactsProgress(false);
        } else {
            manualScan = true;
            requestDataSubscriptionManual();
        }
    }

    /**
     * Switching to channels only records the state; a contacts load that is still running
     * continues and still updates the view, and if it is still running when switching back,
     * doRequestData skips the new load.
     */
    @Override
    public void switchType(int type) {
        Timber.d("switchType: %d -> %d", currentState, type);
        if (currentState != type) {
            currentState = type;
            if (type == STATE_CONTACTS) {
                showCachedList();
                doRequestData();
            }
        }
    }

    /**
     * Sets the state without loading or notifying the view; attach later passes this state to the
     * view and loads for it.
     */
    @Override
    public void setInitialType(int type) {
        currentState = type;
    }

    /**
     * Looks up the assistance user on the io scheduler and tells the view whether one exists, so a
     * null user reports false. A new call cancels a pending lookup.
     */
    @Override
    public void checkAssistance() {
        if (assistanceSubscription != null && !assistanceSubscription.isUnsubscribed())
            assistanceSubscription.unsubscribe();

        assistanceSubscription = Observable.create(new Observable.OnSubscribe<UserItem>() {
            @Override
            public void call(Subscriber<? super UserItem> subscriber) {
                // Skips the database read when the subscriber has already unsubscribed.
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    try {
                        final UserItem userItem = UserItemRepository.getAssistanceUser(appContext);
                        subscriber.onNext(userItem);
                        subscriber.onCompleted();

                    } catch (Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserItem>() {

                    @Override
                    public void onNext(UserItem userItem) {
                        view.foundAssistancePresence(userItem != null);
                    }
                });
    }

    /**
     * Reports the unread news count to the view; a null count and a failure both show 0. A new
     * call cancels a pending count.
     */
    @Override
    public void checkRequestsNum() {
        if (countSubscription != null && !countSubscription.isUnsubscribed())
            countSubscription.unsubscribe();

        countSubscription = NewsItemRepositoryRx.getCountUnread(appContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        newsCount = 0;
                        view.updateRequestCounter(0);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        newsCount = integer == null ? 0 : integer;
                        view.updateRequestCounter(newsCount);
                    }
                });
    }

    /**
     * Queued into the per-second batch set up in attach; items sent while detached are not marked,
     * as no subscriber is listening to the subject then.
     */
    @Override
    public void setNewsItemRead(final NewsItem newsItem) {
        newsReadPublisher.onNext(newsItem);
    }

    /**
     * Shows or hides the scan progress; a refresh that ends during manual mode returns to
     * automatic sampling at 1 second.
     */
    @Override
    public void refreshing(boolean refreshing) {
        Timber.d("refreshing: %b, %b, %b", refreshing, manualScan, view != CombinedContactsViewInterface.NONE);
        view.showScanContactsProgress(refreshing);
        if (!refreshing && manualScan) {
            manualScan = false;
            requestDataSubscriptionAuto(TIMEOUT_IDLE);
        }
    }

    @Override
    public boolean isViewVisible() {
        // False while detached, because the no-op view reports false.
        return view.isVisibleToUser();
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Snapshot of the four lists last given to the view, reachable only through cachedListsRef.
     */
    private static class CachedLists {
        private List<NewsItem> invites;
        private List<CombinedContact> veonContacts;
        private List<NewsItem> suggested;
        private List<CombinedContact> addressBook;

        public CachedLists(List<NewsItem> invites, List<CombinedContact> veonContacts, List<NewsItem> suggested, List<CombinedContact> addressBook) {
            this.invites = invites;
            this.veonContacts = veonContacts;
            this.suggested = suggested;
            this.addressBook = addressBook;
        }
    }

    /**
     * Pairs the two query results so zipWith can pass them on as one value.
     */
    private static final class ContactsRequestResult {
        List<CombinedContact> combinedContacts;
        List<NewsItem> newsItems;

        ContactsRequestResult(List<CombinedContact> combinedContacts, List<NewsItem> newsItems) {
            this.combinedContacts = combinedContacts;
            this.newsItems = newsItems;
        }
    }
}
