/*
 * Sets or removes a conversation's avatar by starting services and reacting to the result codes
 * they send back through one ResultReceiver. startConvertAvatar sends a caller-built intent. A
 * successful conversion that carries a media content id leads to prepareAvatar, which looks up the
 * item's external media id and calls setNewAvatar. setNewAvatar then sends the update-chat
 * request, whose result refreshes the view. The conversationId field filters results, so replies
 * for another conversation are ignored. showProgress and mediaButtonsVisible keep UI state between
 * detach and the next attach, which must come first because the service calls need appContext.
 */
package com.solrevik.button.stories.conversation.presenters.setconversationavatar.avatar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.solrevik.button.R;
import com.solrevik.button.ResultReceiverErrorCodes;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.repository.ConversationRepositoryRx;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.network.services.NetworkService;
import com.solrevik.button.utils.ExecutorUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class ChatAvatarPresenter implements ChatAvatarPresenterInterface {

    private static final int POST_DELAY = 500;
    /**
     * Static, so every presenter instance shares it. It is bound to the main looper, so the
     * receiver callbacks and all the delayed runnables below run on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts as an empty subscription so that detach and requestConversation can unsubscribe it
     * before any load has been made.
     */
    private Subscription subscription = Subscriptions.empty();

    /**
     * Id of the conversation whose service results are acted on. It is set by startConvertAvatar
     * and setNewAvatar and compared with the CONVERSATION_ID in each result.
     */
    private long conversationId;

    private AvatarPresenterView view;

    private boolean mediaButtonsVisible;

    /**
     * Remembered progress state; attach restores it, and it is cleared when any handled result's
     * runnable fires.
     */
    private boolean showProgress;

    private Context appContext;

    /**
     * One receiver per presenter is put into every intent, so all results for this presenter
     * arrive here on the main-looper handler. Results without a bundle are ignored.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(handler) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            if (resultData != null) {

                final long conversationId = resultData.getLong("CONVERSATION_ID");
                // Defaults to -1 when the result carries no media id; a conversion result without
                // one only hides progress and refreshes the screen.
                final long mediaContentId = resultData.getLong("MEDIA_CONTENT_ID", -1);

                switch (resultCode) {

                    case ResultReceiverErrorCodes.AVATAR_CONVERT_FINISHED_ERROR:
                    case ResultReceiverErrorCodes.MEDIA_CONVERT_FINISHED_ERROR:

                        if (ChatAvatarPresenter.this.conversationId == conversationId) {

                            // view is checked when the runnable fires, because detach may clear
                            // it during the delay.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    showProgress = false;
                                    if (view != null) {
                                        view.hideProgress();
                                        view.showSnackbar(R.string.error_update_chat);
                                    }
                                }
                            }, POST_DELAY);
                        }
                        break;

                    case ResultReceiverErrorCodes.AVATAR_CONVERT_FINISHED_CORRECT:
                    case ResultReceiverErrorCodes.MEDIA_CONVERT_FINISHED_CORRECT:

                        if (ChatAvatarPresenter.this.conversationId == conversationId) {

                            // The 500 ms delay applies to every handled code before the view is
                            // touched. Progress is cleared here even though, when a media id is
                            // present, an update-chat request is still to follow.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // Only a positive id starts the follow-up. For example,
                                    // MEDIA_CONTENT_ID 42 leads to prepareAvatar(42, id), while a
                                    // missing id, read as -1, skips it.
                                    if (mediaContentId > 0) {
                                        // The repository lookup is handed to the
                                        // ExecutorUtils.UI_FEEDBACK executor instead of running
                                        // inside this main-thread runnable.
                                        ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
                                            @Override
                                            public void run() {
                                                prepareAvatar(mediaContentId, conversationId);
                                            }
                                        });
                                    }

                                    showProgress = false;

                                    if (view != null) {
                                        view.hideProgress();
                                        view.updateScreen();
                                    }
                                }
                            }, POST_DELAY);
                        }
                        break;

                    // An update failure refreshes the screen as well as showing the error, unlike
                    // the conversion failure above, which only shows the error.
                    case ResultReceiverErrorCodes.UPDATE_CHAT_ERROR:

                        if (ChatAvatarPresenter.this.conversationId == conversationId) {

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    showProgress = false;
                                    if (view != null) {
                                        view.hideProgress();
                                        view.updateScreen();
                                        view.showSnackbar(R.string.error_update_chat);
                                    }
                                }
                            }, POST_DELAY);
                        }
                        break;

                    case ResultReceiverErrorCodes.UPDATE_CHAT_CORRECT:

                        if (ChatAvatarPresenter.this.conversationId == conversationId) {

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    showProgress = false;
                                    if (view != null) {
                                        view.hideProgress();
                                        view.updateScreen();
                                    }
                                }
                            }, POST_DELAY);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Turns a stored media content item into the external id that the update request needs. A
     * missing item or an empty external id ends the chain with no request, and progress is already
     * hidden by then.
     */
    private void prepareAvatar(final long mediaContentId, final long conversationId) {

        if (mediaContentId != -1) {

            final MediaContentItem mediaContentItem = MediaContentItemRepository.getMediaContentItemWithId(appContext, mediaContentId);
            if (mediaContentItem != null) {

                final String avatarId = mediaContentItem.getExtMediaId();

                if (!TextUtils.isEmpty(avatarId)) {
                    // Uses the conversation id carried by the result, applied on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setNewAvatar(avatarId, conversationId);
                        }
                    });
                }
            }
        }
    }

    /**
     * Restores the remembered progress and media-button state onto the new view. The view must be
     * non-null because it is used without a check. A null context keeps the application context
     * stored earlier.
     */
    @Override
    public void attach(Context context, AvatarPresenterView args) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        this.view = args;
        if (showProgress) {
            view.showProgress();
        } else {
            view.hideProgress();
        }
        view.setMediaButtonsVisible(mediaButtonsVisible);
    }

    /**
     * Cancels any pending conversation load and drops the view, which the queued result runnables
     * check for null. showProgress is kept, so the next attach shows progress again if a request
     * is still outstanding.
     */
    @Override
    public void detach() {

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        view = null;
    }

    /**
     * Stores the visibility even with no view attached, so that attach can apply it later.
     */
    @Override
    public void setMediaSelectorVisibility(boolean visible) {
        this.mediaButtonsVisible = visible;

        if (view != null) {
            view.setMediaButtonsVisible(mediaButtonsVisible);
        }
    }

    @Override
    public boolean isMediaSelectorOpened() {
        return mediaButtonsVisible;
    }

    /**
     * Does nothing until attach has stored an application context. Progress is marked only when a
     * view is attached. conversationId is set before the service starts so that its result passes
     * the receiver's filter.
     */
    @Override
    public void startConvertAvatar(Intent intent, long conversationId) {

        if (appContext != null) {

            if (view != null) {
                view.showProgress();
                showProgress = true;
            }

            this.conversationId = conversationId;

            // The caller supplies the intent's target and action; only the receiver and the
            // conversation id are added here.
            intent.putExtra("RESULT_RECEIVER", resultReceiver);
            intent.putExtra("CONVERSATION_ID", conversationId);

            appContext.startService(intent);
        }
    }

    /**
     * conversationId is updated even when no request can be sent because there is no application
     * context. The request goes to NetworkService with action REQUEST_UPDATE_CHAT_ACTION and the
     * avatar id.
     */
    @Override
    public void setNewAvatar(String avatarId, long conversationId) {
        this.conversationId = conversationId;

        if (appContext != null) {

            Intent intent = new Intent(appContext, NetworkService.class);
            intent.setAction("REQUEST_UPDATE_CHAT_ACTION");
            intent.putExtra("CONVERSATION_ID", conversationId);
            intent.putExtra("RESULT_RECEIVER", resultReceiver);
            intent.putExtra("AVATAR_ID", avatarId);

            appContext.startService(intent);
        }
    }

    /**
     * Only the latest load reaches the view, because any earlier subscription is cancelled first.
     * Items are delivered on the main thread. onError and onCompleted do nothing, so a failed load
     * leaves the avatar view as it was.
     */
    @Override
    public void requestConversation(long conversationId) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        subscription = ConversationRepositoryRx.getConversation(appContext, conversationId)
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ConversationItem>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ConversationItem conversationItem) {
                        if (view != null) {
                            view.updateAvatarView(conversationItem);
                        }
                    }
                });
    }

    /**
     * Removal is sent as an ordinary update with an empty avatar id.
     */
    @Override
    public void deleteAvatar(long conversationId) {
        setNewAvatar("", conversationId);
    }
}
