/*
 * Loads the conversation list for a screen and relays the user's actions on it. attach stores the
 * application context and view, reads two offer flags, registers as a contacts listener, opens a
 * debounced update stream and starts a first load; detach tears the stream down and swaps in the
 * NONE view. Each load, doRequestData, reads conversations, their member contacts and daily offers
 * from the repositories off the main thread, caches the result weakly and pushes it to the view.
 * Muting is sent to NetworkService as an Intent, and its outcome returns through a ResultReceiver.
 */
package com.solrevik.button.stories.conversation.presenters.conversationlist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;

import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.OfferItemRepository;
import com.solrevik.button.eventbus.conversation.BEStartConversation;
import com.solrevik.button.eventbus.conversation.BEStartSupportConversation;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.network.services.contacts.ScanContactsService;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.Utils;
import com.jaldatro.common.timber.Timber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Presenter for a list of conversations. Responsible for database queries that get the list
 * of conversations and for processing of user choice of a conversation.
 */
public class ConversationListPresenter implements ConversationListPresenterInterface, ContactsHelper.ContactsUpdateListener{
    /**
     * Snapshot handed to the view with final fields: contacts runs parallel to conversationItems,
     * index i holding the members of conversation i or null for an SMS_OUT conversation without a
     * found contact; the whole contacts list is null in channels-only mode, and doRequestData
     * always sets searchText to null.
     */
    public static class ConversationListObject {
        private final List<ConversationItem> conversationItems;
        private final List<List<CombinedContact>> contacts;
        private final List<ContentOfferItem> dailyOffers;
        private final String searchText;

        public ConversationListObject(List<ConversationItem> conversationItems, List<List<CombinedContact>> contacts, List<ContentOfferItem> dailyOffers, String searchText) {
            this.conversationItems = conversationItems;
            this.contacts = contacts;
            this.dailyOffers = dailyOffers;
            this.searchText = searchText;
        }

        public List<ConversationItem> getConversationItems() {
            return conversationItems;
        }

        public List<List<CombinedContact>> getContacts() {
            return contacts;
        }

        public String getSearchText() {
            return searchText;
        }

        public List<ContentOfferItem> getDailyOffers() {
            return dailyOffers;
        }
    }

    private static final String ANDROID_PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS";
    /**
     * Fixed at construction; true loads only channel conversations and skips the contact lookup.
     */
    private final boolean channelsOnly;

    /**
     * Starts as NONE and goes back to NONE on detach, so callbacks arriving later reach a view
     * that ignores them.
     */
    private ConversationListPresenterView view = ConversationListPresenterView.NONE;
    private Context appContext;
    /**
     * Null before attach and after detach, which makes update a no-op at those times.
     */
    private PublishSubject<Void> updatePublisher;
    private boolean offersEnabled;

    /**
     * Held weakly so the last list can be reshown at once on a later attach without keeping it
     * alive; once collected, forceConversationsList just waits for the fresh load.
     */
    private WeakReference<ConversationListObject> cachedRef;

    private Subscription updateSubscription, updateSubscription2;

    public ConversationListPresenter(boolean channelsOnly) {
        this.channelsOnly = channelsOnly;
    }

    public ConversationListPresenter() {
        this(false);
    }

    /**
     * Results are delivered through ExecutorUtils.UI_HANDLER; a null bundle or any result code
     * other than the two mute codes is ignored.
     */
    private ResultReceiver resultReceiver = new ResultReceiver(ExecutorUtils.UI_HANDLER) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultData != null) {
                // Read back from the reply bundle, defaulting to false, to choose between the
                // muted and unmuted snackbar texts.
                boolean isMute = resultData.getBoolean("CONVERSATION_MUTE", false);
                switch (resultCode) {
                    // mute request succeeded
                    case ResultReceiverErrorCodes.MUTE_CHAT_CORRECT: {
                        view.hideProgress();
                        view.invalidateScreen();
                        view.showSnackbar(isMute ? R.string.muted : R.string.unmuted);
                        break;
                    }
                    // mute request failed
                    case ResultReceiverErrorCodes.MUTE_CHAT_ERROR: {
                        view.hideProgress();
                        view.showSnackbar(R.string.error_mute_chat);
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void attach(Context context, ConversationListPresenterView view) {
        // Only the application context is kept, so the presenter does not hold the caller's
        // context; it must be set before the listener registration and the first load, which both
        // use it.
        this.appContext = context.getApplicationContext();
        this.view = view;

        Resources res = context.getResources();
        // Offers count as enabled when either resource flag is true; the value is passed to
        // getAllConversations on each non-channel load.
        offersEnabled = res.getBoolean(R.bool.beeline_offers_enabled)
                || res.getBoolean(R.bool.contentful_offers_enabled);

        ContactsHelper.getInstance(appContext).attachListener(this);
        // The stream is opened before the first load, so update calls from here on trigger
        // reloads.
        subscribeForSearchText();
        forceConversationsList();
    }

    @Override
    public void detach() {
        unsubscribeForSearchText();

        view = ConversationListPresenterView.NONE;
        ContactsHelper.getInstance(appContext).detach();
    }

    private void subscribeForSearchText() {
        updatePublisher = PublishSubject.create();
        // debounce collapses bursts: update calls at 0.0 s, 0.4 s and 0.8 s produce a single
        // doRequestData about 1 s after the last, at 1.8 s.
        updateSubscription = updatePublisher
                .debounce(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleObserver<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        doRequestData();
                    }
                });
    }

    private void doRequestData() {
        Timber.d("doRequestData");
        List<ConversationItem> conversationItems;
        if (channelsOnly) {
            conversationItems = ConversationRepository.getChannelsConversations(appContext);
        } else {
            conversationItems = ConversationRepository.getAllConversations(appContext, false, offersEnabled);
        }
        List<List<CombinedContact>> contacts = channelsOnly ? null : queryConversationUserItems(appContext, conversationItems);
        // Daily offers are queried in both modes, with null as the second argument.
        List<ContentOfferItem> dailyOffers = OfferItemRepository.getForDaily(appContext, null);

        ConversationListObject result = new ConversationListObject(conversationItems, contacts, dailyOffers, null);
        // The new snapshot replaces the cached one before the view sees it, so the next attach can
        // reshow it.
        cachedRef = new WeakReference<>(result);
        view.updateList(result);
    }

    /**
     * Builds one entry per conversation in the same order, so the result lines up index by index
     * with conversationItems; an empty input gives an empty list.
     */
    public static List<List<CombinedContact>> queryConversationUserItems(Context context, List<ConversationItem> conversationItems) {
        List<List<CombinedContact>> result = new ArrayList<>(conversationItems.size());
        for (ConversationItem item : conversationItems) {
            // state 10: SMS conversation with a contact outside the app
            if (Values.equal(item.getState(), ConversationItem.SMS_OUT)) {
                // The contact comes from ConversationRepository; the entry is a one-element list,
                // or null when no contact is found.
                CombinedContact contact = ConversationRepository.getSmsOutContact(context, item);
                result.add(contact == null ? null : Collections.singletonList(contact));
            } else {
                // Other conversations resolve their member user ids to combined contacts through
                // getCombinedContacts.
                List<ConversationUserItem> convsUserItemsForConversation = ConversationUserItemRepository.getAllConvUserItemsForConversation(context, item.getId());
                result.add(getCombinedContacts(context, convsUserItemsForConversation));
            }
            Utils.close(R.id.users);
        }
        return result;
    }

    /**
     * Collects each member's user id in order and fetches all their combined contacts in one
     * repository call.
     */
    private static List<CombinedContact> getCombinedContacts(Context context, List<ConversationUserItem> users) {
        List<Long> ids = new ArrayList<>();
        for (ConversationUserItem item : users) {
            ids.add(item.getUserId());
        }
        return CombinedContactRepository.getAllCombinedContactsForUserIds(context, ids);
    }

    private void unsubscribeForSearchText() {
        // Each subscription is checked before unsubscribing and then nulled, so a second call
        // finds nothing to do.
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            updateSubscription.unsubscribe();
        }
        updateSubscription = null;

        if (updateSubscription2 != null && !updateSubscription2.isUnsubscribed()) {
            updateSubscription2.unsubscribe();
        }
        updateSubscription2 = null;

        if (updatePublisher != null) {
            // Completing the subject ends the debounced stream; nulling it makes later update
            // calls do nothing.
            updatePublisher.onCompleted();
            updatePublisher = null;
        }
    }

    @Override
    public void update() {
        if (updatePublisher != null) {
            updatePublisher.onNext(null);
        }
    }

    private void forceConversationsList() {
        // Shows the cached snapshot at once if it is still reachable, then always starts a fresh
        // load, so the view may receive updateList twice.
        ConversationListObject object = (cachedRef == null) ? null : cachedRef.get();
        if (object != null) {
            Timber.d("forceConversationsList: cached");
            view.updateList(object);
        }

        // The load and its updateList call run on an io thread; only the completion, which
        // EmptyObserver receives, is moved to the main thread.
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

    @Override
    public void openConversation(ConversationItem conversation, String searchText, int listPosition) {
        // Conversations not marked as support groups start normally, carrying the search text and
        // list position; support groups post a separate event that carries only the id.
        if (Values.notTrue(conversation.getSupportGroup())) {
            EventBus.getDefault().post(new BEStartConversation(conversation.getId(), searchText, listPosition));
        } else {
            EventBus.getDefault().post(new BEStartSupportConversation(conversation.getId()));
        }
    }

    @Override
    public void mute(boolean mute, int muteExp, ConversationItem conversationItem) {
        // Progress is shown first and hidden by resultReceiver once NetworkService reports either
        // the success or the error code.
        view.showProgress();
        muteConversation(appContext, conversationItem.getId(), mute, muteExp);
    }

    @Override
    public void forceSyncContacts() {
        // Without READ_CONTACTS nothing happens; with it, progress is shown only when
        // startScanContacts returns false and ContactsHelper reports no scan started.
        if (ActivityCompat.checkSelfPermission(appContext, ANDROID_PERMISSION_READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            if (!ScanContactsService.startScanContacts(appContext, true)
                    && !ContactsHelper.getInstance(appContext).isScanStarted()) {
                view.showProgress();
            }
        }
    }

    private void muteConversation(Context applicationContext, long chatId, boolean value, int muteExp) {
        newIntentMute(applicationContext, chatId, value, muteExp);
    }

    private void newIntentMute(Context context, long chatId, boolean value, int time) {
        // The extras carry the receiver, mute value, mute time and conversation id under the
        // MUTE_CONVERSATION action; resultReceiver later reads CONVERSATION_MUTE from its reply.
        final Intent intent = new Intent(context, NetworkService.class)
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("CONVERSATION_MUTE", value)
                .putExtra("CONVERSATION_MUTE_EXP", time)
                .putExtra("CONVERSATION_ID", chatId)
                .setAction("MUTE_CONVERSATION");
        context.startService(intent);
    }

    @Override
    public void refreshing(boolean refreshing) {
        // Logs whether a real view is attached; the call proceeds either way, and NONE simply
        // ignores it.
        Timber.d("refreshing: %b, %b", refreshing, view != ConversationListPresenterView.NONE);
        if (refreshing) {
            view.showProgress();
        } else {
            view.hideProgress();
        }
    }
}
