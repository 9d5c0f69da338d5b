/*
 * Presents the info screen of a group conversation. It loads the conversation and its member list
 * off the main thread, and turns user actions such as rename, avatar change, mute, leave, kick,
 * invite and adding members into intents for background services. Each service request carries one
 * ResultReceiver bound to a Handler. A result is applied to the view after a fixed delay, but only
 * if its conversation id matches the current one. The progress flag and its text id live in the
 * presenter rather than the view, so a view attached again after detach gets the same progress
 * state back. attach must run first, since it sets the application context, handler, receiver and
 * EventBus registration the other methods rely on.
 */
package com.solrevik.button.stories.conversation.presenters.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;

import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.kennyc.bottomsheet.menu.BottomSheetMenuItem;
import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.conversation.BEMuteTimePeriodNum;
import com.solrevik.button.eventbus.users.BEChooseDeleteAvatar;
import com.solrevik.button.eventbus.users.BEInviteSent;
import com.solrevik.button.eventbus.users.BEInviteSentError;
import com.solrevik.button.media.services.MediaFilesConverterService;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.dialogs.EditNameFragment;
import com.solrevik.button.stories.conversation.activities.SetConversationAvatarActivity;
import com.solrevik.button.stories.conversation.utils.LeaveConversationController;
import com.solrevik.button.stories.friends.UserInvitesController;
import com.solrevik.button.stories.friends.presenters.combinedusers.combineduser.CombinedUserInfoPresenter;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.MuteVariants;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConversationGroupInfoPresenter implements ConversationGroupInfoPresenterInterface {

    /**
     * Delay in milliseconds between a service result arriving and its UI work running; every
     * handled result case posts with this delay.
     */
    private static final int POST_DELAY = 500;
    /**
     * Shared leave controller; leaveChat attaches the caller's listener to it for the conversation
     * id before starting the leave.
     */
    private static final LeaveConversationController LEAVE_CONTROLLER = LeaveConversationController.getInstance();

    private Subscription usersSubscription;
    private Context appContext;
    /**
     * Starts at -1, so nothing loads until attach gets a positive id; results whose
     * CONVERSATION_ID differs from this value are dropped.
     */
    private long conversationId = -1;
    /**
     * Written by the conversation load on the IO scheduler and null until that load finishes;
     * leaveChat, mute and the mute dialog skip their work while it is null.
     */
    private ConversationItem conversationItem;
    /**
     * NONE marks the detached state; attach checks for it to decide whether to register with
     * EventBus.
     */
    private ConversationGroupInfoView view = ConversationGroupInfoView.NONE;

    private Handler handler;
    private ResultReceiver resultReceiver;
    /**
     * Survives detach so attach can show progress again; cleared when a result is handled, by
     * resetProgress, or when attach switches to a different conversation.
     */
    private boolean showProgress;
    private Subscription conversationSubsription;
    /**
     * Text shown when attach restores progress; set by showProgress and muteConversation.
     */
    private int currentProgressTextId;

    @Override
    public void attach(Context appContext, long conversationId, ConversationGroupInfoView view) {
        // Progress belongs to one conversation: switching ids drops the flag so the new
        // conversation does not start with the old one's spinner.
        if (this.conversationId != conversationId) {
            showProgress = false;
        }

        // Uses the view parameter, because the field still holds the previous view or NONE at this
        // point.
        if (showProgress) {
            view.showProgress(currentProgressTextId);
        } else {
            view.hideProgress();
        }

        this.conversationId = conversationId;

        // Handler and receiver are made once per presenter; new Handler() binds to the looper of
        // the thread calling attach, and that is where results are delivered.
        if (handler == null) {
            handler = new Handler();
            if (resultReceiver == null)
                initResultReceiver();
        }

        // Only the application context is kept, so no activity is held between attachments.
        if (this.appContext == null) {
            this.appContext = appContext.getApplicationContext();
        }

        // Registers only on the first attach or after detach, so repeated attach calls with a live
        // view do not register twice.
        if (this.view == ConversationGroupInfoView.NONE) {
            EventBus.register(this);
        }

        this.view = view;
        // Ids of 0 or below, such as the initial -1, load nothing.
        if (conversationId > 0) {
            requestConversationData(conversationId);
        }
    }

    /**
     * Builds the single receiver passed to every service intent. onReceiveResult runs on the
     * handler's thread. It ignores a null bundle, reads all possible extras up front, and for each
     * known code posts the UI work with POST_DELAY, only when the bundle's CONVERSATION_ID equals
     * the current one. The posted runnables read the view field when they run, so they reach
     * whatever view is attached then, or NONE after detach. Unknown codes match no case and are
     * ignored.
     */
    private synchronized void initResultReceiver() {
        if (resultReceiver == null) {
            resultReceiver = new ResultReceiver(handler) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {

                    if (resultData == null) {
                        return;
                    }

                    long conversationId = resultData.getLong("CONVERSATION_ID");
                    // Defaults to -1 when absent; prepareAvatar ignores ids of 0 or below.
                    final long mediaContentId = resultData.getLong("MEDIA_CONTENT_ID", -1);
                    final boolean muted = resultData.getBoolean("CONVERSATION_MUTE", false);
                    final String avatarId = resultData.getString("USER_AVATAR_ID", null);
                    final String newName = resultData.getString("CONVERSATION_NAME", null);
                    switch (resultCode) {
                        case ResultReceiverErrorCodes.UPDATE_CHAT_CORRECT:
                            if (ConversationGroupInfoPresenter.this.conversationId == conversationId) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        ConversationGroupInfoPresenter.this.view.updateScreen();

                                        // A result carrying CONVERSATION_NAME shows the name
                                        // message even if an avatar id is also present; with
                                        // neither key, only the screen is refreshed.
                                        if (newName != null) {
                                            ConversationGroupInfoPresenter.this.view.showSnackbar(R.string.chat_name_updated);
                                        } else {
                                            if (avatarId != null) {
                                                ConversationGroupInfoPresenter.this.view.showSnackbar(R.string.avatar_updated);
                                            }
                                        }

                                    }
                                }, POST_DELAY);
                            }
                            break;
                        case ResultReceiverErrorCodes.UPDATE_CHAT_ERROR:
                            if (ConversationGroupInfoPresenter.this.conversationId == conversationId) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        // Any update error without a new name is reported as an
                                        // avatar error.
                                        if (newName != null) {
                                            view.showSnackbar(R.string.updating_name_error);
                                        } else {
                                            view.showSnackbar(R.string.avatar_update_error);
                                        }
                                    }
                                }, POST_DELAY);
                            }
                            break;
                        case ResultReceiverErrorCodes.ADD_USERS_CORRECT:
                            if (ConversationGroupInfoPresenter.this.conversationId == conversationId) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        view.updateScreen();
                                    }
                                }, POST_DELAY);
                            }
                            break;
                        case ResultReceiverErrorCodes.ADD_USERS_ERROR:
                            if (ConversationGroupInfoPresenter.this.conversationId == conversationId) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        view.showSnackbar(R.string.error_add_users_to_chat);
                                    }
                                }, POST_DELAY);
                            }
                            break;
                        case ResultReceiverErrorCodes.MEDIA_CONVERT_FINISHED_CORRECT:
                            if (ConversationGroupInfoPresenter.this.conversationId == conversationId) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // prepareAvatar runs after the progress is cleared. It
                                        // can itself call setNewAvatar, which shows progress and
                                        // sends a new request.
                                        hideProgress();
                                        view.updateScreen();
                                        prepareAvatar(mediaContentId);
                                    }
                                }, POST_DELAY);
                            }

                            break;
                        case ResultReceiverErrorCodes.MEDIA_CONVERT_FINISHED_ERROR:
                            if (ConversationGroupInfoPresenter.this.conversationId == conversationId) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same effect as hideProgress(), done inline.
                                        view.hideProgress();
                                        showProgress = false;
                                        view.showSnackbar(R.string.error_update_chat);
                                    }
                                }, POST_DELAY);
                            }
                            break;
                        case ResultReceiverErrorCodes.MUTE_CHAT_CORRECT:
                            if (ConversationGroupInfoPresenter.this.conversationId == conversationId) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        view.updateScreen();

                                        // muted defaults to false, so a result without
                                        // CONVERSATION_MUTE shows the unmuted message.
                                        view.showSnackbar(muted ? R.string.muted : R.string.unmuted);
                                    }
                                }, POST_DELAY);
                            }
                            break;
                        case ResultReceiverErrorCodes.MUTE_CHAT_ERROR:
                            if (ConversationGroupInfoPresenter.this.conversationId == conversationId) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        view.showSnackbar(R.string.error_mute_chat);
                                    }
                                }, POST_DELAY);
                            }
                            break;
                        case ResultReceiverErrorCodes.KICK_USER_FINISHED_CORRECT:
                            if (ConversationGroupInfoPresenter.this.conversationId == conversationId) {
                                // The name is looked up here, on the receiving thread before the
                                // delay, from the removed user's seq; with no seq the message gets
                                // an empty name.
                                final String seq = resultData.getString("USER_SEQ", null);
                                String name = "";
                                if (!TextUtils.isEmpty(seq)) {
                                    name = ButtonTextUtils.composeName(CombinedContactRepository.getCombinedContactForSeq(appContext, seq), "");
                                }
                                final String finalString = name;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        view.updateScreen();
                                        view.showSnackbar(appContext.getString(R.string.removed_from_group_correct, finalString));
                                    }
                                }, POST_DELAY);
                            }
                            break;
                        case ResultReceiverErrorCodes.KICK_USER_FINISHED_ERROR:
                            if (ConversationGroupInfoPresenter.this.conversationId == conversationId) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        view.showSnackbar(R.string.error_kick_user);
                                    }
                                }, POST_DELAY);
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * Takes the converted media item's external id and sends it as the new avatar. Nothing is sent
     * for ids of 0 or below, for an item the repository does not return, or for an empty external
     * id.
     */
    private void prepareAvatar(long mediaContentId) {
        if (mediaContentId > 0) {
            MediaContentItem mediaContentItem = MediaContentItemRepository.getMediaContentItemWithId(appContext, mediaContentId);
            if (mediaContentItem != null) {
                String avatarId = mediaContentItem.getExtMediaId();
                if (!TextUtils.isEmpty(avatarId)) {
                    setNewAvatar(avatarId);
                }
            }
        }
    }

    /**
     * Observable that reads the conversation when subscribed. Besides emitting it, it stores the
     * item in the conversationItem field, so that field is written on the subscribing scheduler
     * (IO in requestConversationData). A null item is emitted as is, and repository exceptions go
     * to onError.
     */
    @NonNull
    private Observable<ConversationItem> getConversationItemObservable(final long conversationId) {
        return Observable.create(new Observable.OnSubscribe<ConversationItem>() {
            @Override
            public void call(Subscriber<? super ConversationItem> subscriber) {
                // Skips the read when the subscriber has already unsubscribed, such as after a
                // newer request replaced this one.
                if (subscriber == null || subscriber.isUnsubscribed())
                    return;
                try {
                    conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
                    subscriber.onNext(conversationItem);
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        });
    }

    /**
     * Runs on the main thread (MAIN). It sends an empty avatar id, the same as
     * deleteAvatar().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAvatar(BEChooseDeleteAvatar beChooseDeleteAvatar) {
        setNewAvatar("");
    }

    /**
     * Hands the cropped capture file to the converter service. This call shows no progress; the
     * receiver's MEDIA_CONVERT_FINISHED_* cases handle the outcome, and the success case passes
     * MEDIA_CONTENT_ID to prepareAvatar.
     */
    @Override
    public void startConvertToMedia(String captureMediaFileNameForCropped) {
        Intent intent = new Intent(appContext, MediaFilesConverterService.class)
                .setAction("REQUEST_CONVERT_TO_AVATAR_FROM_FILE")
                .putExtra("CAPTURED_MEDIA_FILE_NAME", captureMediaFileNameForCropped)
                .putExtra("CONVERSATION_ID", conversationId)
                .putExtra("RESULT_RECEIVER", resultReceiver);
        appContext.startService(intent);

    }

    @Override
    public void leaveChat(LeaveConversationController.LeaveControllerListener controllerListener) {
        showProgress(R.string.leaving_group);
        if (conversationItem != null) {
            // The listener is attached before the leave starts, so it is registered by the time
            // the controller reports for this conversation id.
            LEAVE_CONTROLLER.attachListener(conversationItem.getId(), controllerListener);
            LEAVE_CONTROLLER.leaveConversation(appContext, conversationItem.getId());
        }
    }

    @Override
    public void mute(boolean mute, int muteExp) {
        showProgress(mute ? R.string.muting_group : R.string.unmuting_group);
        // The request itself is built by muteConversation, which also sets the saved progress text
        // and checks the conversation id.
        if (conversationItem != null) {
            muteConversation(mute, muteExp);
        }
    }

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
                            // Selections are not acted on here: each item becomes a period number
                            // 0 to 3 posted on EventBus for whichever subscriber handles
                            // BEMuteTimePeriodNum.
                            switch (menuItem.getItemId()) {
                                case R.id.mute_one_hour:
                                    EventBus.post(new BEMuteTimePeriodNum(0));
                                    break;
                                case R.id.mute_one_day:
                                    EventBus.post(new BEMuteTimePeriodNum(1));
                                    break;
                                case R.id.mute_one_week:
                                    EventBus.post(new BEMuteTimePeriodNum(2));
                                    break;
                                case R.id.mute_until_unmute:
                                    EventBus.post(new BEMuteTimePeriodNum(3));
                                    break;
                            }
                        }

                        @Override
                        public void onSheetDismissed(@NonNull BottomSheet bottomSheet, @BottomSheetListener.DismissEvent int i) {

                        }
                    });
            // Labels and ids are paired by index, so MuteVariants.IDS must have at least as many
            // entries as the label array.
            String[] muteVariants = MuteVariants.get(appContext).getMuteVariants();
            for (int i = 0; i < muteVariants.length; i++) {
                String muteVariant = muteVariants[i];
                int id = MuteVariants.IDS[i];
                builder.addMenuItem(new BottomSheetMenuItem(appContext, id, muteVariant, null));
            }

            builder.show();
        }
    }

    /**
     * Builds the member list for the screen. The first contact is always the main user, followed
     * by one contact per conversation user item, so the contact list is one longer than the item
     * list and contact i+1 belongs to item i. Example: a group with 3 user items yields 4 contacts
     * and logs the id, 3, 4. Users without a stored contact get one built from their user item.
     */
    @NonNull
    private Observable<Pair<List<CombinedContact>, List<ConversationUserItem>>> getUsersObservable(final long conversationId) {
        return Observable.create(new Observable.OnSubscribe<Pair<List<CombinedContact>, List<ConversationUserItem>>>() {
            @Override
            public void call(Subscriber<? super Pair<List<CombinedContact>, List<ConversationUserItem>>> subscriber) {
                if (subscriber == null || subscriber.isUnsubscribed())
                    return;
                try {
                    List<CombinedContact> users = new ArrayList<>();
                    UserItem mainUser = UserItemRepository.getMainUserItem(appContext);
                    users.add(CombinedContactRepository.fakeForUserItem(mainUser));

                    List<ConversationUserItem> conversationUserItems = ConversationUserItemRepository.getAllConvUserItemsForConversation(appContext, conversationId);
                    for (ConversationUserItem item : conversationUserItems) {
                        CombinedContact contact = CombinedContactRepository.getCombinedContactForUserId(appContext, item.getUserId());
                        if (contact == null) {
                            contact = CombinedContactRepository.fakeForUserItem(item.getUserItem());
                            String name = ButtonTextUtils.composeName(contact, "");
                            // An empty composed name becomes null rather than an empty display
                            // name.
                            if (TextUtils.isEmpty(name)) {
                                name = null;
                            }
                            contact.setDisplayName(name);
                        }
                        users.add(contact);
                    }
                    Timber.d("getUsers: %d, %d, %d", conversationId, conversationUserItems.size(), users.size());
                    subscriber.onNext(new Pair<>(users, conversationUserItems));
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        });
    }

    @Override
    public void deleteAvatar() {
        // Like any avatar change, this shows avatar progress and logs the analytics event.
        setNewAvatar("");

    }

    /**
     * Loads the conversation, then its members. concat subscribes to the member query only after
     * the conversation query completes, so fillConversationInfo, when the item is not null, comes
     * before fillUsers. If the first query fails, the member query never runs. Both run on IO and
     * are delivered on the main thread. Calling again cancels the previous load first, so only the
     * latest request reaches the view.
     */
    @Override
    public void requestConversationData(final long conversationId) {
        SubscriptionUtils.unsubscribe(conversationSubsription);
        conversationSubsription = Observable.concat(getConversationItemObservable(conversationId), getUsersObservable(conversationId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void onNext(Object object) {
                        // Emissions are told apart by type; a null conversation item matches
                        // neither branch and is dropped.
                        if (object instanceof ConversationItem) {
                            view.fillConversationInfo((ConversationItem) object);
                        } else if (object instanceof Pair) {
                            view.fillUsers((Pair<List<CombinedContact>, List<ConversationUserItem>>) object);
                        }
                    }
                });
    }

    @Override
    public void kickUser(UserItem userItem) {
        // Sends the kick by the user's seq; the KICK_USER_FINISHED_CORRECT case reads that seq
        // back to name the removed user.
        view.showProgress(-1);
        showProgress = true;
        Intent intent = new Intent(appContext, NetworkService.class)
                .setAction("KICK_USER")
                .putExtra("CONVERSATION_ID", conversationId)
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("USER_SEQ", userItem.getSeq());
        appContext.startService(intent);
    }

    @Override
    public void inviteUser(UserItem userItem) {
        // Progress is shown on the view only, without setting the flag, so a later attach does not
        // restore it; the BEInviteSent and BEInviteSentError handlers hide it.
        view.showProgress(R.string.invite);
        UserInvitesController.getInstance().newIntentInvite(appContext, userItem);
    }

    /**
     * MAIN handlers run on the main thread. Success and failure both reload the conversation
     * data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inviteSent(BEInviteSent event) {
        view.hideProgress();
        view.showSnackbar(R.string.invite_sent_label);
        requestConversationData(conversationId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inviteSentError(BEInviteSentError event) {
        view.hideProgress();
        view.showSnackbar(R.string.error);
        requestConversationData(conversationId);
    }

    @Override
    public void startNewChat(Context context, UserItem userItem) {
        CombinedUserInfoPresenter.startNewChat(context, userItem);
    }

    @Override
    public void showEditAvatar(Activity activity, ConversationItem conversationItem) {
        // Uses the passed item, not the field, so the caller must supply a non-null item; a null
        // activity does nothing.
        if (activity != null) {
            Intent intent = new Intent(activity, SetConversationAvatarActivity.class)
                    .putExtra("EXTRA_CONVERSATION_ID", conversationItem.getId());
            activity.startActivity(intent);
        }
    }

    @Override
    public void resetProgress() {
        // Clears only the flag and leaves the view as it is; the next attach will then hide
        // progress.
        showProgress = false;
    }

    @Override
    public ConversationItem getConversationItem() {
        return conversationItem;
    }

    @Override
    public void detach() {
        // Cancels both loads so no emission reaches a detached view, and sets NONE so the next
        // attach registers with EventBus again. The handler, receiver and progress flag stay, so
        // results arriving later are still handled.
        EventBus.unregister(this);
        if (usersSubscription != null && !usersSubscription.isUnsubscribed()) {
            usersSubscription.unsubscribe();
        }
        usersSubscription = null;
        if (conversationSubsription != null && !conversationSubsription.isUnsubscribed()) {
            conversationSubsription.unsubscribe();
        }
        conversationSubsription = null;

        view = ConversationGroupInfoView.NONE;
    }

    @Override
    public void addUsersToConversation(ArrayList<String> users) {
        // A null list sends nothing and shows no progress. Otherwise the seqs are copied into a
        // String array, e.g. a list of two seqs becomes String[2] under USERS_SEQS; the
        // ADD_USERS_* cases handle the outcome.
        if (users != null) {
            showProgress(R.string.adding_users);

            String[] usersArray = new String[users.size()];
            users.toArray(usersArray);

            Intent intent = new Intent(appContext, NetworkService.class)
                    .setAction("REQUEST_ADD_USERS_TO_CHAT_ACTION")
                    .putExtra("RESULT_RECEIVER", resultReceiver)
                    .putExtra("CONVERSATION_ID", conversationId)
                    .putExtra("USERS_SEQS", usersArray);
            appContext.startService(intent);
        }
    }

    private void muteConversation(boolean mute, int muteExp) {
        // Sends nothing unless a positive conversation id is set. The MUTE_CHAT_CORRECT case reads
        // CONVERSATION_MUTE from the result to choose the muted or unmuted message.
        if (conversationId > 0) {
            currentProgressTextId = mute ? R.string.muting_group : R.string.unmuting_group;
            view.showProgress(currentProgressTextId);
            Intent intent = new Intent(appContext, NetworkService.class)
                    .putExtra("RESULT_RECEIVER", resultReceiver)
                    .putExtra("CONVERSATION_MUTE", mute)
                    .putExtra("CONVERSATION_MUTE_EXP", muteExp)
                    .putExtra("CONVERSATION_ID", conversationId)
                    .setAction("MUTE_CONVERSATION");
            appContext.startService(intent);
        }
    }

    @Override
    public void setNewName(String newName) {
        // Shares the update action with setNewAvatar; only the extra key differs, and the receiver
        // tells the two apart by whether the result carries CONVERSATION_NAME.
        showProgress(R.string.updating_name);
        Intent intent = new Intent(appContext, NetworkService.class)
                .setAction("REQUEST_UPDATE_CHAT_ACTION")
                .putExtra("CONVERSATION_ID", conversationId)
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("CONVERSATION_NAME", newName);
        appContext.startService(intent);

    }

    @Override
    public void setNewAvatar(String avatar) {
        // deleteAvatar calls this with an empty string. The analytics event is logged on every
        // call, deletion included.
        showProgress(R.string.avatar_updating);
        Intent intent = new Intent(appContext, NetworkService.class)
                .setAction("REQUEST_UPDATE_CHAT_ACTION")
                .putExtra("CONVERSATION_ID", conversationId)
                .putExtra("RESULT_RECEIVER", resultReceiver)
                .putExtra("AVATAR_ID", avatar);
        appContext.startService(intent);
        AnalyticsHolder.logEvent("click36", "done");
    }

    @Override
    public long getConversationId() {
        return conversationId;
    }

    @Override
    public void showEditNameDialog(BaseActivity activity) {
        // Requires a loaded conversation and an attached view that is a Fragment: the name is read
        // from conversationItem, and the view is cast to become the dialog's target with request
        // code 0.
        EditNameFragment editNameDialog = EditNameFragment.newInstance(conversationItem.getName(), activity.getString(R.string.edit_name));
        editNameDialog.setTargetFragment((Fragment) view, 0);
        editNameDialog.show(activity.getSupportFragmentManager(), "EDIT_NAME");
    }

    /**
     * Shows the text in the view and sets the flag, so a later attach shows the progress again.
     */
    private void showProgress(int textId) {
        currentProgressTextId = textId;
        view.showProgress(textId);
        showProgress = true;
    }

    /**
     * Counterpart of showProgress: clears the flag so a later attach shows no progress.
     */
    private void hideProgress() {
        view.hideProgress();
        showProgress = false;
    }

}
