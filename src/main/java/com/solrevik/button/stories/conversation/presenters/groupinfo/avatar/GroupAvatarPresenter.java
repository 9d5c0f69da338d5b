/*
 * Manages a group conversation's avatar. startConvertAvatar hands an intent to a service, and the
 * service reports back through resultReceiver. Results are handled only when they match the stored
 * conversationId, and each outcome reaches the view after a delay. On a successful conversion, the
 * converted media's external id and bucket are written into the conversation on the UI_FEEDBACK
 * executor. Progress and media-button state live in the presenter, so a view attached later gets
 * them replayed. detach swaps in the no-op view, so results that arrive afterwards change state
 * but draw nothing.
 */
package com.solrevik.button.stories.conversation.presenters.groupinfo.avatar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationRepositoryRx;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.utils.ExecutorUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class GroupAvatarPresenter implements GroupAvatarPresenterInterface {

    /**
     * Milliseconds between receiving a service result and showing it in the view.
     */
    private static final int POST_DELAY = 500;
    /**
     * True from startConvertAvatar until a delayed result runnable clears it, so attach can
     * restore the spinner.
     */
    private boolean showProgress;
    /**
     * Null until attach receives a non-null context, and startConvertAvatar does nothing while it
     * is null.
     */
    private Context appContext;
    /**
     * Starts as an empty subscription rather than null, and tracks only the latest
     * requestConversation load.
     */
    private Subscription subscription = Subscriptions.empty();
    private AvatarPresenterView view = AvatarPresenterView.NONE;
    private boolean mediaButtonsVisible;
    /**
     * Conversation of the latest conversion request; results carrying any other id are dropped.
     */
    private long conversationId;

    @Override
    public void attach(Context context, AvatarPresenterView view) {
        // A null context keeps the previously stored application context.
        if (context != null) appContext = context.getApplicationContext();
        this.view = view;
        // Replays the stored state onto the newly attached view.
        if (showProgress) {
            view.showProgress();
        } else {
            view.hideProgress();
        }
        view.setMediaButtonsVisible(mediaButtonsVisible);
    }

    @Override
    public void detach() {
        // Only the conversation load is cancelled; resultReceiver keeps receiving, and its
        // runnables then hit the no-op view.
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
        view = AvatarPresenterView.NONE;
    }

    @Override
    public void setMediaSelectorVisibility(boolean visible) {
        // Stored as well as applied, so attach can apply it to a later view.
        this.mediaButtonsVisible = visible;
        view.setMediaButtonsVisible(this.mediaButtonsVisible);
    }

    @Override
    public void startConvertAvatar(Intent intent, long conversationId) {
        if (appContext != null) {
            view.showProgress();
            showProgress = true;
            this.conversationId = conversationId;
            // The service gets both the receiver and the conversation id; onReceiveResult reads
            // CONVERSATION_ID from each result bundle and compares it with this field.
            intent.putExtra("RESULT_RECEIVER", this.resultReceiver);
            intent.putExtra("CONVERSATION_ID", conversationId);
            appContext.startService(intent);
        }
    }

    @Override
    public void requestConversation(long conversationId) {
        // Cancelling first means only the newest load can reach the view.
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
        // Ids of zero or less cancel the old load but start no new one.
        if (conversationId > 0) {
            subscription = ConversationRepositoryRx
                    .getConversation(appContext, conversationId)
                    .observeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<ConversationItem>() {
                        @Override
                        public void onNext(ConversationItem conversationItem) {
                            view.updateAvatarView(conversationItem);
                        }
                    });
        }
    }

    @Override
    public void deleteAvatar(final long conversationId) {
        // The read, change and save run on the UI_FEEDBACK executor rather than on the caller's
        // thread.
        ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
            @Override
            public void run() {
                if (conversationId > 0) {
                    ConversationItem conversationItem =
                            ConversationRepository.getConversationItemForId(appContext, conversationId);
                    if (conversationItem != null) {
                        // Sets the external avatar id to an empty string and saves with an event,
                        // then reloads so the view receives the updated conversation.
                        conversationItem.setExtAvatarId("");
                        ConversationRepository.updateWithEvent(appContext, conversationItem);
                        requestConversation(conversationId);
                    }
                }
            }
        });
    }

    /**
     * Built with UI_HANDLER, so onReceiveResult runs on that handler's thread.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(ExecutorUtils.UI_HANDLER) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A null bundle, or any result code not listed below, is ignored and leaves the
            // progress indicator as it is.
            if (resultData != null) {
                final long conversationId = resultData.getLong("CONVERSATION_ID");
                // Defaults to -1 when absent, and prepareAvatar runs only for ids above zero.
                final long mediaContentId = resultData.getLong("MEDIA_CONTENT_ID", -1);
                // result codes sent back by the conversion service
                switch (resultCode){
                    case ResultReceiverErrorCodes.MEDIA_CONVERT_FINISHED_CORRECT:
                        // Example: start a conversion for conversation 7, then one for 9; a later
                        // result for 7 fails this check and is dropped.
                        if (GroupAvatarPresenter.this.conversationId == conversationId){
                            ExecutorUtils.UI_HANDLER.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The database update is submitted without waiting, so
                                    // updateScreen below may run before the avatar is saved.
                                    if (mediaContentId > 0)
                                        ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
                                            @Override
                                            public void run() {
                                                prepareAvatar(mediaContentId);
                                            }
                                        });
                                    showProgress = false;
                                    view.hideProgress();
                                    view.updateScreen();
                                }
                            }, POST_DELAY);
                        }
                        break;
                    // A failed conversion hides progress and shows an error, with no screen
                    // refresh.
                    case ResultReceiverErrorCodes.MEDIA_CONVERT_FINISHED_ERROR:
                        if (GroupAvatarPresenter.this.conversationId == conversationId){
                            ExecutorUtils.UI_HANDLER.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress = false;
                                    view.hideProgress();
                                    view.showSnackbar(R.string.error_update_chat);
                                }
                            },POST_DELAY);
                        }
                        break;
                    // Same UI steps as a successful conversion, but nothing is written to the
                    // database.
                    case ResultReceiverErrorCodes.UPDATE_CHAT_CORRECT:
                        if (GroupAvatarPresenter.this.conversationId == conversationId){
                            ExecutorUtils.UI_HANDLER.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    view.hideProgress();
                                    showProgress = false;
                                    view.updateScreen();
                                }
                            }, POST_DELAY);
                        }
                        break;
                    // Refreshes the screen and also shows the error snackbar.
                    case ResultReceiverErrorCodes.UPDATE_CHAT_ERROR:
                        if (GroupAvatarPresenter.this.conversationId == conversationId){
                            ExecutorUtils.UI_HANDLER.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showProgress = false;
                                    view.hideProgress();
                                    view.updateScreen();
                                    view.showSnackbar(R.string.error_update_chat);
                                }
                            }, POST_DELAY);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Copies the media item's external id and bucket into the conversation named by the
     * conversationId field. It does nothing if the media item is missing, its id is empty, or the
     * conversation is not found.
     */
    private void prepareAvatar(long avatarMediaId) {
        MediaContentItem avatarMediaItem = MediaContentItemRepository.getMediaContentItemWithId(appContext, avatarMediaId);
        if (avatarMediaItem != null) {
            String avatarId = avatarMediaItem.getExtMediaId();
            if (!TextUtils.isEmpty(avatarId)){
                ConversationItem item = ConversationRepository.getConversationItemForId(appContext, conversationId);
                if (item != null){
                    item.setExtAvatarId(avatarId);
                    item.setAvatarBucket(avatarMediaItem.getBucket());
                    ConversationRepository.updateWithEvent(appContext, item);
                }
            }
        }
    }
}
