/*
 * Drives the info screen for one combined contact. Once a view is attached, it reads the contact
 * from the repository on an IO thread and hands it to the view on the main thread, and it may ask
 * the user service to refresh the contact from the server. User actions become requests to
 * controllers, NetworkService or ShareActivity: invite, accept, decline, cancel, friend, unfriend,
 * mute, share and open chat. The view shows progress until a result arrives through one of three
 * paths: event-bus invite events matched against the cached user seq, per-request friend
 * listeners, or the mute result receiver. attachView must run first, because appContext stays null
 * until then and requestUserInfo returns early while it is null.
 */
package com.solrevik.button.stories.friends.presenters.combinedusers.combineduser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.eventbus.conversation.BEStartConversation;
import com.solrevik.button.eventbus.users.BEInternalContactDeleted;
import com.solrevik.button.eventbus.users.BEInviteAccept;
import com.solrevik.button.eventbus.users.BEInviteDecline;
import com.solrevik.button.eventbus.users.BEInviteError;
import com.solrevik.button.eventbus.users.BEInviteSent;
import com.solrevik.button.eventbus.users.BEInviteSentError;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.friends.UserFriendHandleController;
import com.solrevik.button.stories.friends.UserInvitesController;
import com.solrevik.button.stories.friends.UserServiceController;
import com.solrevik.button.stories.share.ShareActivity;
import com.solrevik.button.utils.ConversationUtils;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ExecutorUtils;
import com.jaldatro.common.timber.Timber;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also implements the user service controller's listener callbacks, loaded and error, which only
 * hide the progress indicator.
 */
public class CombinedUserInfoPresenter implements CombinedUserInfoPresenterInterface, UserServiceController
        .UserServiceControllerListener {
    /**
     * Fixed at construction; every repository load reads this id.
     */
    private final long contactId;
    /**
     * Starts as the no-op NONE view and goes back to it on detach, so callbacks that arrive later
     * call nothing instead of a stale or null view.
     */
    private CombinedUserInfoViewInterface view = CombinedUserInfoViewInterface.NONE;
    /**
     * Handle of the latest repository load; detachView unsubscribes it so a late result is not
     * delivered.
     */
    private Subscription getInfoSubscription;

    /**
     * Shared by every presenter instance, so all friend and unfriend requests go through one
     * controller.
     */
    private static final UserFriendHandleController USER_FRIEND_HANDLE_CONTROLLER =
            UserFriendHandleController.getInstance();

    // user's seq may change (null => not null)
    private String userSeq;
    /**
     * Application context from attachView; unlike an activity it can be held while requests run.
     * It is null until the first attach.
     */
    private Context appContext;

    /**
     * The controller holds its listeners only weakly, so the pending friend or unfriend request's listener is kept here.
     */
    private UserFriendHandleController.UserFriendHandleListener friendListener;

    /**
     * Only stores the id; nothing loads until attachView.
     */
    public CombinedUserInfoPresenter(long contactId) {
        this.contactId = contactId;
    }

    @Override
    public void attachView(Context context, CombinedUserInfoViewInterface userInfoViewInterface) {
        this.view = userInfoViewInterface;
        this.appContext = context.getApplicationContext();
        // Passes needServerRequest true, so each attach also asks for a server refresh when the
        // contact has a user item.
        requestUserInfo(true);
        // Registered after the first load is started; invite and contact-deleted events reach this
        // presenter only while attached.
        EventBus.register(this);
    }

    @Override
    public void detachView(Context context) {
        this.view = CombinedUserInfoViewInterface.NONE;

        if (this.getInfoSubscription != null && !this.getInfoSubscription.isUnsubscribed()) {
            this.getInfoSubscription.unsubscribe();
        }
        this.getInfoSubscription = null;
        // Event callbacks stop here. A mute result or friend listener can still fire later, but
        // its view calls then reach NONE.
        EventBus.unregister(this);
    }

    @Override
    public void requestUserInfo(final boolean needServerRequest) {
        // appContext is set only by attachView, so before that there is no context to query the
        // repository with.
        if (appContext == null) {
            Timber.d("requestUserInfo: not yet inited");
            return;
        }

        // Replaces the stored subscription with this load; the read runs on an IO thread and
        // onNext arrives on the main thread, where the view may be touched.
        this.getInfoSubscription = CombinedContactRepositoryRx
                .getCombinedContactById(this.appContext, this.contactId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<CombinedContact>() {
                    @Override
                    public void onNext(CombinedContact combinedContact) {
                        // update user info from the server
                        if (combinedContact != null) {
                            UserItem userItem = combinedContact.getUserItem();
                            if (userItem != null) {
                                // Refreshed on every load, so invite actions and handleInviteEvent
                                // compare against the latest value.
                                CombinedUserInfoPresenter.this.userSeq = userItem.getSeq();
                                boolean shouldUpdate = needServerRequest;
                                // Even without an explicit server request, a user with a state
                                // whose initialized flag Values.notTrue reports as not true is
                                // refreshed. Example: needServerRequest false, state set, flag not
                                // true gives shouldUpdate true; a null state keeps it false.
                                if (!shouldUpdate
                                        && userItem.getUserState() != null
                                        && Values.notTrue(userItem.getInformationInitialized())) {
                                    shouldUpdate = true;
                                }
                                if (shouldUpdate) {
                                    // Passes a one-element list to the user service controller's
                                    // initialization check.
                                    UserServiceController.getInstance()
                                            .checkContactsInitialized(Collections.singletonList(combinedContact));
                                }
                            }
                        }
                        // Runs even when the contact or its user item is null, so the view must
                        // accept a null contact.
                        CombinedUserInfoPresenter.this.view.combinedUserInfoUpdated(combinedContact);
                    }
                });
    }

    @Override
    public void openConversationForUser(final Activity activity, CombinedContact combinedContact) {
        // Calls the static helper; a null user item is ignored there.
        this.startNewChat(activity, combinedContact.getUserItem());
    }

    /**
     * Finds the user's personal conversation, or creates it, off the main thread and announces it
     * with BEStartConversation. Does nothing unless the context, the user and its id are all
     * non-null.
     */
    public static void startNewChat(final Context context, final UserItem userItem) {
        final Context appContext = context.getApplicationContext();
        if (appContext != null && userItem != null && userItem.getId() != null) {
            // fromCallable defers the database work until subscription, which happens on
            // Schedulers.io(); the result and any error go to EmptyObserver.
            Observable.fromCallable(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    ConversationItem conv = ConversationRepository.getConversationPersonalForUserId(appContext, userItem
                            .getId());
                    if (conv == null) {
                        // not exist => create it
                        conv = ConversationUtils.createConversationForUser(appContext, userItem);
                    }

                    // Posts only when a conversation was found or created; otherwise the call ends
                    // without any signal.
                    if (conv != null) {
                        EventBus.post(new BEStartConversation(conv.getId(), null, -1L));
                    }
                    return null;
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(EmptyObserver.INSTANCE);
        }
    }

    @Override
    public void inviteUser(final UserItem userItem) {
        if (userItem != null) {
            // Progress stays visible until an invite event with this user's seq, or the loaded or
            // error callback, hides it.
            this.view.showProgress();
            UserInvitesController.getInstance()
                    .newIntentInvite(appContext, userItem);
        }
    }

    @Override
    public void cancelInvite() {
        // Uses the seq cached by the last load, which is null before any load has delivered a user
        // item.
        UserInvitesController.getInstance().newIntentInviteCancel(appContext, userSeq);
    }

    @Override
    public void acceptInvite() {
        // Same request as declineInvite, but with the accept flag true.
        UserInvitesController.getInstance().newIntentInviteAccept(appContext, userSeq, true);
    }

    @Override
    public void declineInvite() {
        UserInvitesController.getInstance().newIntentInviteAccept(appContext, userSeq, false);
    }

    @Override
    public void mute(boolean isChecked, int muteTimeVariant, ConversationItem conversationItem) {
        // resultReceiver hides the progress when the service reports mute success or failure.
        this.view.showProgress();
        muteConversation(appContext, conversationItem.getId(), isChecked, muteTimeVariant);
    }

    private void muteConversation(Context applicationContext, long conversationId, boolean requiredFlag, int muteTime) {
        newIntentMute(applicationContext, conversationId, requiredFlag, muteTime);
    }

    private void newIntentMute(Context context, long conversationId, boolean flag, int muteTime) {
        // resultReceiver travels in the intent so the service's outcome comes back to this
        // presenter on the UI handler.
        Intent serviceIntent = new Intent(context, NetworkService.class)
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("CONVERSATION_MUTE", flag)
                .putExtra("CONVERSATION_MUTE_EXP", muteTime)
                .putExtra("CONVERSATION_ID", conversationId)
                .setAction("MUTE_CONVERSATION");
        context.startService(serviceIntent);
    }

    //region Internal invite management

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inviteSent(BEInviteSent event) {
        // Progress is hidden and the user reloaded only on a seq match, but the sent dialog below
        // is shown whatever the seq.
        this.handleInviteEvent(event.getSeq());

        this.view.showInviteSentDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inviteSentError(BEInviteSentError event) {
        this.handleInviteEvent(event.getSeq());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inviteAcceptDone(BEInviteAccept event) {
        this.handleInviteEvent(event.getSeq());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inviteDeclineDone(BEInviteDecline event) {
        this.handleInviteEvent(event.getSeq());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inviteError(BEInviteError event) {
        this.handleInviteEvent(event.getSeq());
    }

    // when an invite event arrives
    private void handleInviteEvent(String seq) {
        // hide progress if seq is the same
        if (seq != null && seq.equals(userSeq)) {
            // Reloads with needServerRequest false, so the server is asked only if the user info
            // is still not initialized.
            this.view.hideProgress();
            // now reload user
            requestUserInfo(false);
        }
    }

    // internal contact deleted, reload user info
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEInternalContactDeleted event) {
        // The event is not checked, so any deleted contact triggers a reload of this one.
        this.requestUserInfo(false);
    }


    //endregion


    // region getters/setters

    @Override
    public long getContactId() {
        return contactId;
    }

    //endregion


    //region actions
    @Override
    public void unfriendUser(final Context context, final CombinedContact combinedContact) {
        // Without a user item nothing happens and no progress is shown.
        if (combinedContact != null && combinedContact.getUserItem() != null) {
            this.view.showProgress();
            String seq = combinedContact.getUserItem().getSeq();
            // Assigning friendListener inside the call replaces any earlier pending listener,
            // which then is no longer kept here.
            USER_FRIEND_HANDLE_CONTROLLER.newIntentUnfriend(context, seq,
                    friendListener = new UserFriendHandleController.UserFriendHandleListener() {
                @Override
                public void onResult() {
                    CombinedUserInfoPresenter.this.view.hideProgress();
                    CombinedUserInfoPresenter.this.requestUserInfo(false);
                }
            });
        }
    }

    @Override
    public void friendUser(final Context context, final CombinedContact combinedContact) {
        if (combinedContact != null && combinedContact.getUserItem() != null) {
            this.view.showProgress();
            String seq = combinedContact.getUserItem().getSeq();
            // The friend request takes an array of seqs; here it holds just this user's.
            USER_FRIEND_HANDLE_CONTROLLER.newIntentFriend(context, new String[]{seq},
                    friendListener = new UserFriendHandleController.UserFriendHandleListener() {
                @Override
                public void onResult() {
                    CombinedUserInfoPresenter.this.view.hideProgress();
                    // Unlike unfriend, tells the view a restore happened before reloading.
                    CombinedUserInfoPresenter.this.view.notifyRestore();
                    CombinedUserInfoPresenter.this.requestUserInfo(false);
                }
            });
        }
    }

    @Override
    public void shareContact(Activity activity, String userSeq) {
        // Uses the seq passed in, which shadows the cached userSeq field.
        Intent shareIntent = new Intent(activity, ShareActivity.class)
                .setAction("SEND_BUTTON_CONTACT")
                .putExtra("EXTRA_BUTTON_USER", userSeq)
                .setType("buttonContact");
        activity.startActivity(shareIntent);
    }

    //endregion

    @Override
    public void loaded(String userSeq) {
        // Hides progress for any non-null seq, even another user's; error hides it even for null.
        if (userSeq != null) {
            this.view.hideProgress();
        }
    }

    @Override
    public void error(String userSeq) {
        this.view.hideProgress();
    }

    //region proxy

    private ResultReceiver resultReceiver = new ResultReceiver(ExecutorUtils.UI_HANDLER) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A null bundle is ignored and leaves the progress indicator shown.
            if (resultData != null) {
                // Defaults to false, so a missing flag shows the unmuted text.
                boolean isChecked = resultData.getBoolean("CONVERSATION_MUTE", false);
                // Any other result code changes nothing.
                switch (resultCode) {
                    // mute request succeeded
                    case ResultReceiverErrorCodes.MUTE_CHAT_CORRECT:
                        view.hideProgress();
                        view.updateScreen();
                        view.showSnackbar(isChecked ? R.string.muted : R.string.unmuted);
                        break;
                    // mute request failed
                    case ResultReceiverErrorCodes.MUTE_CHAT_ERROR:
                        view.hideProgress();
                        view.showSnackbar(R.string.error_mute_chat);
                        break;
                }
            }
        }
    };
    //endregion
}
