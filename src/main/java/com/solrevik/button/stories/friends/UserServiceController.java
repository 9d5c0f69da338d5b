/*
 * Singleton that fetches user details and MSISDNs through NetworkService, batching and debouncing
 * work on DatabaseOperationHelper.HANDLER. Contacts or users whose information is not initialized
 * are collected as seqs, and newIntentGet waits, rechecks each user in a transaction, skips ones
 * in progress and sends the rest; the reply clears the progress mark and notifies per-seq
 * listeners. Seqs from new-friend events and addUsersForGet gather in sets flushed by debounced
 * runnables in batches of at most BATCH_SIZE. init must run first, since appContext starts every
 * service request.
 */
package com.solrevik.button.stories.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.users.BENewFriendAdded;
import com.solrevik.button.eventbus.users.BENewLinkedContact;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.utils.EventBus;
import com.jaldatro.common.timber.Timber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.LazyList;

public class UserServiceController {
    private static final UserServiceController instance = new UserServiceController();
    /**
     * Maximum seqs per request from the two batching runnables; larger sets are split over several
     * runs.
     */
    private static final int BATCH_SIZE = 100;
    /**
     * Debounce delays in milliseconds: each addition reposts its runnable, so a flush waits this
     * long after the last addition.
     */
    private static final int GET_USERS_DELAY = 1000;
    private static final int GET_MSISDN_DELAY = 2000;
    /**
     * Milliseconds newIntentGet waits before rechecking and sending.
     */
    private static final int PREPARE_USER_GET_TIMEOUT = 500;

    private Context appContext;

    /**
     * One weakly held listener per seq; attaching another for the same seq replaces the first.
     */
    private final HashMap<String, WeakReference<UserServiceControllerListener>> listeners = new HashMap<>();
    /**
     * Seqs sent with GET_USERS_ACTION and not yet answered; newIntentGet skips them.
     */
    private final HashSet<String> usersInProgress = new HashSet<>();
    private final Set<String> seqsForMsisdn = new HashSet<>();
    private final Set<String> seqsForGetUsers = new HashSet<>();


    private final ResultReceiver resultReceiver = new ResultReceiver(DatabaseOperationHelper.HANDLER) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String[] seqs = null;
            if(resultData != null) {
                seqs = resultData.getStringArray("USERS_SEQS");
            }

            if(seqs != null) {

                // Each seq in the reply leaves usersInProgress even with no listener attached;
                // other result codes notify nobody, and listeners stay registered.
                for (String seq : seqs) {
                    usersInProgress.remove(seq);
                    WeakReference<UserServiceControllerListener> ref = listeners.get(seq);
                    if (ref != null) {
                        UserServiceControllerListener listener = ref.get();
                        if (listener != null) {
                            if(resultCode == ResultReceiverErrorCodes.USER_GET_FINISHED_CORRECT) {
                                listener.loaded(seq);
                            } else if(resultCode == ResultReceiverErrorCodes.USER_GET_FINISHED_ERROR) {
                                listener.error(seq);
                            }
                        }
                    }
                }

            }

        }
    };

    private final Runnable getMsisdnsRunnable = new Runnable() {
        @Override
        public void run() {
            int size = seqsForMsisdn.size();
            Timber.d("getMsisdnsRunnable: %d", size);
            String[] array;
            // Splits at BATCH_SIZE. For example, 250 queued seqs send 100 in hash-set order now
            // and leave 150 in the set for the next run, GET_MSISDN_DELAY later.
            if(size <= BATCH_SIZE) {
                array = seqsForMsisdn.toArray(new String[size]);
                seqsForMsisdn.clear();
            } else {
                String[] temp = seqsForMsisdn.toArray(new String[size]);
                array = Arrays.copyOf(temp, BATCH_SIZE);
                seqsForMsisdn.removeAll(Arrays.asList(array));
                // removeCallbacks first, so exactly one rerun for the remainder stays queued.
                DatabaseOperationHelper.HANDLER.removeCallbacks(this);
                DatabaseOperationHelper.HANDLER.postDelayed(this, GET_MSISDN_DELAY);
            }
            // No result receiver is attached, so completion of MSISDN requests is not tracked
            // here.
            Intent intent = new Intent(appContext, NetworkService.class)
                    .putExtra("USERS_SEQS", array)
                    .setAction("REQUEST_GET_MSISDNS");
            appContext.startService(intent);
        }
    };

    /**
     * Batched like getMsisdnsRunnable, but each batch still passes through newIntentGet's
     * filtering, which drops seqs already initialized or in progress.
     */
    private final Runnable getUsersRunnable = new Runnable() {
        @Override
        public void run() {
            int size = seqsForGetUsers.size();
            Timber.d("getUsersRunnable: %d", size);

            List<String> list;
            if(size <= BATCH_SIZE) {   // normal case
                list = new ArrayList<>(seqsForGetUsers);
                seqsForGetUsers.clear();
            } else {
                // E.g. 130 queued seqs: 100 in set iteration order go now and 30 remain for a run
                // GET_USERS_DELAY later.
                String[] temp = seqsForGetUsers.toArray(new String[size]);
                String[] array = Arrays.copyOf(temp, BATCH_SIZE);
                list = Arrays.asList(array);
                seqsForGetUsers.removeAll(list);
                DatabaseOperationHelper.HANDLER.removeCallbacks(this);
                DatabaseOperationHelper.HANDLER.postDelayed(this, GET_USERS_DELAY);
            }

            newIntentGet(list);
        }
    };

    private UserServiceController() {
    }

    public static UserServiceController getInstance() {
        return instance;
    }

    /**
     * Stores the context for starting services and repository reads, and subscribes to EventBus so
     * the two handlers below get events; call before any request.
     */
    public void init(Context context) {
        this.appContext = context;
        EventBus.register(this);
    }

    public void attachListener(String seq, UserServiceControllerListener listener) {
        listeners.put(seq, new WeakReference<>(listener));
    }

    /**
     * Removes whatever listener is stored for seq, not necessarily the one passed; the listener
     * argument is only checked for null.
     */
    public void detachListener(String seq, UserServiceControllerListener listener) {
        if(!TextUtils.isEmpty(seq) && listener != null) {
            listeners.remove(seq);
        }
    }

    /**
     * Reloads the user by seq so the check uses stored data, then adds the seq only if its
     * initialized flag is not true; users missing from the repository add nothing.
     */
    private void checkActualUserItemInitialized(List<String> list, UserItem item) {
        if (item != null && !TextUtils.isEmpty(item.getSeq())) {
            item = UserItemRepository.getUserItemForSeq(appContext, item.getSeq());

            if (item != null) {
                if (Values.notTrue(item.getInformationInitialized())) {
                    if (!TextUtils.isEmpty(item.getSeq())) {
                        list.add(item.getSeq());
                    }
                }
            }
        }
    }

    public void checkContactsInitialized(final List<CombinedContact> list) {
        DatabaseOperationHelper.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (list != null) {
                    // The posted runnable may run after the LazyList is closed, and a closed list
                    // cannot be iterated, so the check is skipped.
                    if(list instanceof LazyList && ((LazyList) list).isClosed()) {
                        Timber.d("checkCombinedUsersInitialized: list closed");
                    } else {
                        List<String> seqs = new ArrayList<>();
                        // An exception stops the walk, but seqs gathered before it are still
                        // requested.
                        try {
                            for (CombinedContact item : list) {
                                if (item == null) {
                                    Timber.e("checkContactsInitialized: null contact");
                                } else {
                                    UserItem userItem = item.getUserItem();
                                    checkActualUserItemInitialized(seqs, userItem);
                                }
                            }
                        } catch (Exception e) {
                            Timber.e(e);
                        }

                        if (!seqs.isEmpty()) {
                            newIntentGet(seqs);
                        }
                    }
                }
            }
        });
    }

    public void checkUsersInitialized(final List<UserItem> list) {
        DatabaseOperationHelper.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (list != null) {
                    List<String> seqs = new ArrayList<>();

                    for (UserItem item : list) {
                        checkActualUserItemInitialized(seqs, item);
                    }

                    if (seqs.size() > 0) {
                        newIntentGet(seqs);
                    }
                }
            }
        });
    }

    /**
     * After PREPARE_USER_GET_TIMEOUT, each seq not in progress is reloaded, refreshed and
     * rechecked in one transaction, and the survivors are marked in progress and sent; e.g. [a, b,
     * c] with b in progress and c initialized meanwhile sends only [a].
     */
    private void newIntentGet(final List<String> seqs) {
        Timber.d("newIntentGet: %d", seqs.size());

        DatabaseOperationHelper.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // collect seqs that are not loading yet and still need their information
                final List<String> list = new ArrayList<>();
                DatabaseOperationHelper.handleInTransaction(appContext, new Runnable() {
                    @Override
                    public void run() {
                        for(String seq: seqs) {
                            if(!usersInProgress.contains(seq)) {
                                UserItem item = UserItemRepository.getUserItemForSeq(appContext, seq);
                                if (item != null) {
                                    item.refresh();
                                    checkActualUserItemInitialized(list, item);
                                }
                            }
                        }
                        usersInProgress.addAll(list);

                        if (list.size() > 0) {
                            String[] array = new String[list.size()];
                            list.toArray(array);
                            Intent intent = new Intent(appContext, NetworkService.class)
                                    .putExtra("RESULT_RECEIVER", resultReceiver)
                                    .putExtra("USERS_SEQS", array)
                                    .setAction("GET_USERS_ACTION");
                            appContext.startService(intent);
                        }
                    }
                });
            }
        }, PREPARE_USER_GET_TIMEOUT);
    }

    /**
     * Runs on the main thread; each event restarts the GET_MSISDN_DELAY countdown, so a burst of
     * new friends yields one flush, with duplicates collapsed by the set.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onNewFriendAdded(BENewFriendAdded event) {
        Timber.d("BENewFriendAdded: %s", event.getSeqs());

        seqsForMsisdn.addAll(event.getSeqs());
        DatabaseOperationHelper.HANDLER.removeCallbacks(getMsisdnsRunnable);
        DatabaseOperationHelper.HANDLER.postDelayed(getMsisdnsRunnable, GET_MSISDN_DELAY);
    }

    /**
     * Duplicate seqs collapse in the set, and each call restarts the GET_USERS_DELAY countdown.
     */
    public void addUsersForGet(List<String> seqs) {
        Timber.d("addUsersForGet: %s", seqs);
        seqsForGetUsers.addAll(seqs);

        DatabaseOperationHelper.HANDLER.removeCallbacks(getUsersRunnable);
        DatabaseOperationHelper.HANDLER.postDelayed(getUsersRunnable, GET_USERS_DELAY);
    }

    /**
     * ASYNC delivery runs this on an EventBus background thread, so the phonebook update for the
     * linked contact does not block the poster.
     */
    @Subscribe (threadMode = ThreadMode.ASYNC)
    public void onNewLinkedContact(BENewLinkedContact event) {
        final long internalId = event.getInternalId();
        Timber.d("BENewLinkedContact: %d", internalId);
        ContactsHelper.getInstance(appContext).updatePhonebookContacts(internalId);
    }

    public interface UserServiceControllerListener {
        void loaded(String seq);
        void error(String seq);
    }

}
