/*
 * Backs a conversation info screen. It loads the conversation and the contact of its first listed
 * member off the main thread and passes them to ChatInfoView. It also opens a bottom sheet of mute
 * durations and sends mute requests to NetworkService; the ResultReceiver turns the returned codes
 * into progress, refresh and snackbar calls after a 500 ms delay. attach must run first, because
 * it creates the handler, the receiver and the application context that later calls use.
 * conversationItem, cached by the load, gates both mute and the mute sheet, while showProgress and
 * currentProgressTextId let a re-attached view show the same progress text.
 */
package com.solrevik.button.stories.conversation.presenters.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MenuItem;

import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.kennyc.bottomsheet.BottomSheetListener.DismissEvent;
import com.kennyc.bottomsheet.menu.BottomSheetMenuItem;
import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.eventbus.conversation.BEMuteTimePeriodNum;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.MuteVariants;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatInfoPresenter implements ChatInfoPresenterInterface {

    private static final int POST_DELAY = 500;

    /**
     * Taken from the first attach only; later attaches do not replace it.
     */
    private Context appContext;
    /**
     * Created by the first attach with no explicit looper, so it uses the looper of the thread
     * that called attach. The receiver and every delayed runnable run on that thread.
     */
    private Handler handler;

    /**
     * Starts as the no-op view and returns to it on detach, so delayed callbacks never need a null
     * check.
     */
    private ChatInfoView view = ChatInfoView.NONE;

    private ResultReceiver resultReceiver;

    private Subscription conversationSubscription;
    private Subscription usersSubscription;

    /**
     * -1 until the first attach. Results are acted on only when their CONVERSATION_ID equals this
     * value.
     */
    private long conversationId = -1;

    /**
     * Set as a side effect of the conversation load, on the io thread; null until a load has run.
     */
    private ConversationItem conversationItem;
    private int currentProgressTextId;
    private boolean showProgress;

    /**
     * Progress is shown or hidden on the incoming view before it is stored, and a change of
     * conversation id drops the remembered progress. For example, a presenter busy muting
     * conversation 7 that is re-attached for 7 shows the muting text again, while one attached for
     * 8 hides progress. context must be non-null on the first attach, and only a positive id
     * triggers a data load.
     */
    public void attach(Context context, long conversationId, ChatInfoView args) {
        if (this.conversationId != conversationId) {
            this.showProgress = false;
        }
        if (showProgress) {
            args.showProgress(this.currentProgressTextId);
        } else {
            args.hideProgress();
        }
        this.conversationId = conversationId;

        // The receiver is built only together with the first handler, so it stays tied to that
        // handler for the presenter's life.
        if (handler == null) {
            handler = new Handler();
            if (resultReceiver == null) {
                initResultReceiver();
            }
        }
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        this.view = args;
        if (conversationId > 0) {
            requestConversationData(conversationId);
        }
    }

    /**
     * synchronized, together with the inner null check, so the receiver is built only once.
     */
    private synchronized void initResultReceiver() {
        if (resultReceiver == null) {
            resultReceiver = new ResultReceiver(handler) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {

                    // Results without a bundle are ignored. Every handled code reaches the view
                    // only when the result's conversation id matches, and only after POST_DELAY.
                    if (resultData != null) {

                        final long conversationId = resultData.getLong("CONVERSATION_ID");
                        // A missing CONVERSATION_MUTE reads as false, which selects the unmuted
                        // message on success.
                        final boolean muted = resultData.getBoolean("CONVERSATION_MUTE", false);
                        // A present name marks the request as a rename; without one the update is
                        // reported as an avatar change. For example, CONVERSATION_NAME "Team"
                        // gives updating_name_error or chat_name_updated, while a missing name
                        // gives avatar_update_error or avatar_updated.
                        final String newName = resultData.getString("CONVERSATION_NAME", null);

                        switch (resultCode) {

                            case ResultReceiverErrorCodes.UPDATE_CHAT_ERROR:

                                if (ChatInfoPresenter.this.conversationId == conversationId) {

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ChatInfoPresenter.this.hideProgress();
                                            view.showSnackbar(newName != null ? R.string.updating_name_error : R.string.avatar_update_error);
                                        }
                                    }, POST_DELAY);
                                }
                                break;

                            case ResultReceiverErrorCodes.UPDATE_CHAT_CORRECT:

                                if (ChatInfoPresenter.this.conversationId == conversationId) {

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ChatInfoPresenter.this.hideProgress();
                                            view.updateScreen();
                                            view.showSnackbar(newName != null ? R.string.chat_name_updated : R.string.avatar_updated);
                                        }
                                    }, POST_DELAY);
                                }
                                break;

                            case ResultReceiverErrorCodes.MUTE_CHAT_ERROR:

                                if (ChatInfoPresenter.this.conversationId == conversationId) {

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ChatInfoPresenter.this.hideProgress();
                                            view.showSnackbar(R.string.error_mute_chat);
                                        }
                                    }, POST_DELAY);
                                }
                                break;

                            case ResultReceiverErrorCodes.MUTE_CHAT_CORRECT:

                                if (ChatInfoPresenter.this.conversationId == conversationId) {

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ChatInfoPresenter.this.hideProgress();
                                            view.updateScreen();
                                            view.showSnackbar(muted ? R.string.muted : R.string.unmuted);
                                        }
                                    }, POST_DELAY);
                                }
                                break;

                            case ResultReceiverErrorCodes.KICK_USER_FINISHED_CORRECT:

                                if (ChatInfoPresenter.this.conversationId == conversationId) {

                                    // The contact lookup runs here, on the handler's thread and
                                    // before the delay. A missing or empty USER_SEQ leaves the
                                    // name as "", and that empty string is what gets formatted
                                    // into the message.
                                    String userSeq = resultData.getString("USER_SEQ", null);
                                    String userName = "";

                                    if (!TextUtils.isEmpty(userSeq)) {
                                        final CombinedContact combinedContact = CombinedContactRepository.getCombinedContactForSeq(appContext, userSeq);
                                        userName = ButtonTextUtils.composeName(combinedContact, "");
                                    }

                                    final String finalString = userName;

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ChatInfoPresenter.this.hideProgress();
                                            view.updateScreen();
                                            // The composed name is passed as the format argument
                                            // of removed_from_group_correct.
                                            view.showSnackbar(appContext.getString(R.string.removed_from_group_correct, finalString));
                                        }
                                    }, POST_DELAY);
                                }
                                break;

                            case ResultReceiverErrorCodes.KICK_USER_FINISHED_ERROR:

                                if (ChatInfoPresenter.this.conversationId == conversationId) {

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ChatInfoPresenter.this.hideProgress();
                                            view.showSnackbar(R.string.error_kick_user);
                                        }
                                    }, POST_DELAY);
                                }
                                break;
                        }
                    }
                }
            };
        }
    }

    /**
     * Emits the repository's item for the id, which may be null, then completes; a thrown
     * exception becomes onError. The item is also stored in conversationItem, which mute and the
     * mute sheet depend on.
     */
    @NonNull
    private Observable<ConversationItem> getConversationItemObservable(final long conversationId) {
        return Observable.create(new Observable.OnSubscribe<ConversationItem>() {
            @Override
            public void call(Subscriber<? super ConversationItem> subscriber) {
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    try {
                        conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
                        subscriber.onNext(conversationItem);
                        subscriber.onCompleted();
                    } catch (Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                }
            }
        });
    }

    /**
     * Progress is shown and remembered before any check. The service is reached only once
     * conversationItem has loaded and conversationId is positive; otherwise no request is sent.
     * muteExp is forwarded unchanged as CONVERSATION_MUTE_EXP.
     */
    @Override
    public void mute(boolean mute, int muteExp) {
        this.currentProgressTextId = mute ? R.string.muting_chat : R.string.unmuting_chat;
        view.showProgress(currentProgressTextId);
        this.showProgress = true;
        if (conversationItem != null) {
            muteConversation(appContext, mute, muteExp);
        }
    }

    /**
     * Shows nothing until the conversation item has loaded. Choosing an item only posts a
     * BEMuteTimePeriodNum, with a distinct integer for each menu id, on the default EventBus; this
     * method calls neither mute nor the service.
     */
    @Override
    public void showMuteConversationDialog(BaseActivity activity) {
        if (conversationItem != null) {

            BottomSheet.Builder builder = new BottomSheet.Builder(activity)
                    .setListener(new BottomSheetListener() {
                        @Override
                        public void onSheetShown(@NonNull BottomSheet bottomSheet) {

                        }

                        @Override
                        public void onSheetItemSelected(@NonNull BottomSheet bottomSheet, MenuItem menuItem) {

                            switch (menuItem.getItemId()) {

                                case R.id.mute_one_hour:

                                    EventBus.getDefault().post(new BEMuteTimePeriodNum(0));
                                    break;
                                case R.id.mute_one_day:

                                    EventBus.getDefault().post(new BEMuteTimePeriodNum(1));
                                    break;

                                case R.id.mute_one_week:

                                    EventBus.getDefault().post(new BEMuteTimePeriodNum(2));
                                    break;
                                case R.id.mute_until_unmute:

                                    EventBus.getDefault().post(new BEMuteTimePeriodNum(3));
                                    break;
                            }
                        }

                        @Override
                        public void onSheetDismissed(@NonNull BottomSheet bottomSheet, @DismissEvent int i) {

                        }
                    });

            String[] muteVariants = MuteVariants.get(appContext).getMuteVariants();
            // Labels and ids are paired by position, so MuteVariants.IDS needs at least as many
            // entries as there are variant strings, or the loop throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < muteVariants.length; i++) {
                String muteVariant = muteVariants[i];
                int id = MuteVariants.IDS[i];
                builder.addMenuItem(new BottomSheetMenuItem(appContext, id, muteVariant, null));
            }

            builder.show();
        }
    }

    /**
     * Emits at most one contact: the one for the conversation's first user row, and only if the
     * repository finds it. It completes in every case that does not throw, including an empty or
     * null user list, which lets concat finish.
     */
    @NonNull
    private Observable<CombinedContact> getUsersObservable(final long conversationId) {
        return Observable.create(new Observable.OnSubscribe<CombinedContact>() {
            @Override
            public void call(Subscriber<? super CombinedContact> subscriber) {
                if (subscriber != null && !subscriber.isUnsubscribed()) {

                    try {
                        List<ConversationUserItem> userItems = ConversationUserItemRepository.getAllConvUserItemsForConversation(appContext, conversationId);
                        if (userItems != null && !userItems.isEmpty()) {
                            long userId = userItems.get(0).getUserId();
                            CombinedContact combinedContact = CombinedContactRepository.getCombinedContactForUserId(appContext, userId);
                            if (combinedContact != null) {
                                // load related entities here, off the main thread
                                combinedContact.getUserItem();
                                combinedContact.getInternalContact();
                                subscriber.onNext(combinedContact);
                            }
                        }
                        subscriber.onCompleted();
                    } catch (Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                }
            }
        });
    }

    /**
     * Any earlier load is passed to SubscriptionUtils.unsubscribe first. concat subscribes to the
     * user load only after the conversation load completes, so fillConversationInfo arrives before
     * fillUser. Both loads run on the io scheduler and reach the view on the main thread.
     */
    @Override
    public void requestConversationData(long conversationId) {
        SubscriptionUtils.unsubscribe(conversationSubscription);
        conversationSubscription = Observable.concat(getConversationItemObservable(conversationId), getUsersObservable(conversationId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // A null conversation item fails the instanceof test, so nothing is filled
                        // for it.
                        if (o instanceof ConversationItem) {
                            ConversationItem conversationItem = (ConversationItem) o;
                            view.fillConversationInfo(conversationItem);

                        } else if (o instanceof CombinedContact) {
                            CombinedContact contact = (CombinedContact) o;
                            view.fillUser(contact);
                        }
                    }
                });
    }

    /**
     * Clears the remembered flag as well as the view, so a later attach does not show progress
     * again.
     */
    private void hideProgress() {
        this.view.hideProgress();
        this.showProgress = false;
    }

    /**
     * Both loads are cancelled and the view is reset to the no-op one. Pending result runnables
     * still fire and reset showProgress, but their view calls then do nothing.
     */
    @Override
    public void detach() {
        if (usersSubscription != null && !usersSubscription.isUnsubscribed()) {
            usersSubscription.unsubscribe();
        }
        usersSubscription = null;
        if (conversationSubscription != null && !conversationSubscription.isUnsubscribed()) {
            conversationSubscription.unsubscribe();
        }
        conversationSubscription = null;
        this.view = ChatInfoView.NONE;
    }

    /**
     * A non-positive id, such as the initial -1, sends nothing.
     */
    private void muteConversation(Context applicationContext, boolean mute, int muteExp) {
        if (conversationId > 0) {
            newIntentMute(applicationContext, conversationId, mute, muteExp);
        }
    }

    /**
     * Sets and shows the progress text again from the flag actually sent, which matches the one
     * that mute chose.
     */
    private void newIntentMute(Context applicationContext, long conversationId, boolean conversationMute, int muteExp) {
        this.currentProgressTextId = conversationMute ? R.string.muting_chat : R.string.unmuting_chat;
        view.showProgress(currentProgressTextId);
        Intent intent = new Intent(applicationContext, NetworkService.class)
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("CONVERSATION_MUTE", conversationMute)
                .putExtra("CONVERSATION_MUTE_EXP", muteExp)
                .putExtra("CONVERSATION_ID", conversationId)
                .setAction("MUTE_CONVERSATION");
        applicationContext.startService(intent);
    }

    /**
     * Returns -1 before the first attach.
     */
    @Override
    public long getConversationId() {
        return conversationId;
    }

    @Override
    public ConversationItem getConversationItem() {
        return conversationItem;
    }

}
