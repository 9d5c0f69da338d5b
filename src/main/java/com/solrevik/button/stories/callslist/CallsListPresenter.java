/*
 * Loads call history from the database on the io scheduler and delivers a CallsListData to the
 * attached view on the main thread. The last result is kept through a weak reference, so a view
 * that attaches again sees it at once if it has not been collected. Reload requests pass through a
 * one-second debounce, and read marks are gathered into one-second batches that are written
 * together. attach sets up these subscriptions and detach removes them and switches the view to
 * NONE, so the two calls must come in pairs.
 */
package com.solrevik.button.stories.callslist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.LongSparseArray;

import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CallHistoryItem;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.CallHistoryItemRepository;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.network.services.contacts.ScanContactsService;
import com.solrevik.button.stories.common.SimpleObserver;
import com.jaldatro.common.timber.Timber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class CallsListPresenter implements CallsListPresenterInterface, ContactsHelper.ContactsUpdateListener {

    /**
     * Permission that forceSyncContacts requires before starting a contacts scan.
     */
    private static final String ANDROID_PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS";
    /**
     * Only the application context is kept, so the presenter, which can outlive the screen, holds
     * no activity.
     */
    private final Context appContext;

    /**
     * NONE is a no-op view, so results that arrive while detached are dropped without null checks.
     */
    private CallsListViewInterface view = CallsListViewInterface.NONE;
    private Subscription subscription;
    private Subscription requestDataSubscription;
    private Subscription callsReadSubscription;

    /**
     * Weak, so the cached list can be garbage collected; showCachedList then passes null to the
     * view.
     */
    private WeakReference<CallsListData> allCallsRef;
    /**
     * These subjects live as long as the presenter. PublishSubject drops events that arrive while
     * nothing is subscribed, so requests and read marks sent while detached are lost.
     */
    private PublishSubject<Void> requestDataPublisher = PublishSubject.create();
    private PublishSubject<MessageItem> callsReadPublisher = PublishSubject.create();

    public CallsListPresenter(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void attach(CallsListViewInterface view) {
        this.view = view;
        // The cached list is shown first, then a fresh load starts right away without waiting for
        // the debounce.
        showCachedList();
        doRequestData();

        ContactsHelper.getInstance(appContext).attachListener(this);

        // For example, requestData at 0, 300 and 800 ms leads to a single doRequestData about one
        // second after the 800 ms call.
        requestDataSubscription = requestDataPublisher
                .debounce(1, TimeUnit.SECONDS)
                .subscribe(new SimpleObserver<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        doRequestData();
                    }
                });
        // buffer emits a list every second even when nothing arrived, which is why empty lists are
        // skipped before writing.
        callsReadSubscription = callsReadPublisher
                .buffer(1, TimeUnit.SECONDS)
                .subscribe(new SimpleObserver<List<MessageItem>>() {
                    @Override
                    public void onNext(List<MessageItem> items) {
                        if (items != null && !items.isEmpty()) {
                            MessageItemRepository.markCallMessagesRead(appContext, items);
                        }
                    }
                });
    }

    private void showCachedList() {
        CallsListData calls = allCallsRef == null ? null : allCallsRef.get();
        Timber.d("Calls: showCachedList: %b", calls != null);
        view.updateList(calls);
    }

    @Override
    public void detach() {
        // The view is reset first, so nothing else is delivered to the old view.
        this.view = CallsListViewInterface.NONE;

        ContactsHelper.getInstance(appContext).detach();

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;

        if (requestDataSubscription != null && !requestDataSubscription.isUnsubscribed()) {
            requestDataSubscription.unsubscribe();
        }
        requestDataSubscription = null;

        if (callsReadSubscription != null && !callsReadSubscription.isUnsubscribed()) {
            callsReadSubscription.unsubscribe();
        }
        callsReadSubscription = null;
    }

    @Override
    public void requestData() {
        requestDataPublisher.onNext(null);
    }

    /**
     * Any load still running is cancelled, so only the latest query reaches the view and the
     * cache.
     */
    private void doRequestData() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = createCallsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<CallsListData>() {
                    @Override
                    public void onNext(final CallsListData callsData) {
                        Timber.d("Calls: RequestData: %d", callsData.getCalls() == null ? -1 : callsData.getCalls().size());
                        // The cache is updated before the view is, so a later attach shows this
                        // same list.
                        allCallsRef = new WeakReference<CallsListData>(callsData);
                        view.updateList(callsData);
                    }
                });
    }

    /**
     * Reads all calls while the UI lock flag is set, then looks up a contact for each call. Calls
     * with no contact are removed, so calls and contacts stay in the same order and index i in one
     * list matches index i in the other. The flag is cleared before emitting on both the empty and
     * non-empty paths.
     */
    private Observable<CallsListData> createCallsObservable() {
        return Observable.create(new Observable.OnSubscribe<CallsListData>() {
            @Override
            public void call(Subscriber<? super CallsListData> subscriber) {
                if (!subscriber.isUnsubscribed()) {

                    DatabaseOperationHelper.setLockedByUi(true);
                    List<CallHistoryItem> calls = CallHistoryItemRepository.getAllCalls(appContext);
                    if (calls == null || calls.isEmpty()) {
                        DatabaseOperationHelper.setLockedByUi(false);
                        subscriber.onNext(CallsListData.EMPTY);
                        subscriber.onCompleted();
                    } else {
                        List<CombinedContact> contacts = new ArrayList<CombinedContact>(calls.size());

                        LongSparseArray<CombinedContact> contactsMap = new LongSparseArray<CombinedContact>();
                        // Removing through the iterator needs the list from getAllCalls to be
                        // mutable.
                        for (Iterator<CallHistoryItem> iterator = calls.iterator(); iterator.hasNext(); ) {
                            CallHistoryItem call = iterator.next();

                            CombinedContact contact = getContact(call, contactsMap);
                            if (contact != null) {
                                contacts.add(contact);
                            } else {
                                Timber.w("Skipped call: %s", call);
                                iterator.remove();
                            }
                        }
                        DatabaseOperationHelper.setLockedByUi(false);
                        subscriber.onNext(new CallsListData(calls, contacts));
                        subscriber.onCompleted();
                    }
                }
            }
        });
    }

    /**
     * Contacts found in this load are cached by user id, so ten calls with the same user need one
     * query. Outgoing GSM calls look the id up as a contact id, and other types look it up as a
     * user id. Misses are not cached, so an unknown id is queried again for each of its calls.
     */
    private CombinedContact getContact(CallHistoryItem call, LongSparseArray<CombinedContact> contactsMap) {
        final long userId = call.getUserId();
        CombinedContact contact = contactsMap.get(userId);
        if (contact == null) {
            if (call.getType().intValue() == CallHistoryItem.TYPE_GSM_OUT_CALL) {
                contact = CombinedContactRepository.getCombinedContactById(appContext, userId);
            } else {
                contact = CombinedContactRepository.getCombinedContactForUserId(appContext, userId);
            }
            if (contact != null) {
                contactsMap.put(userId, contact);
            }
        }
        return contact;
    }

    @Override
    public void setCallMessageItemRead(MessageItem item) {
        // Queued into the one-second buffer, so rows bound within the same second are marked read
        // in one repository call.
        callsReadPublisher.onNext(item);
    }

    @Override
    public void forceSyncContacts() {
        // Without READ_CONTACTS nothing happens. Progress is shown only when the scan either
        // started now or is already running.
        if (ActivityCompat.checkSelfPermission(appContext, ANDROID_PERMISSION_READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            final boolean started = ScanContactsService.startScanContacts(appContext, true);
            if (started || ContactsHelper.getInstance(appContext).isScanStarted()) {
                view.showProgress();
            }
        }
    }

    @Override
    public void refreshing(boolean refreshing) {
        if (refreshing) {
            view.showProgress();
        } else {
            view.hideProgress();
        }
    }
}
