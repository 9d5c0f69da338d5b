/*
 * A process-wide presenter that turns call events from CallManager into calls on whichever call
 * view is attached, and starts CallActivity when no fullscreen view is present. State and hold
 * callbacks are posted to a main-thread Handler. There handleState records the last state and
 * merges each bundle into lastBundle, so a view attached later can be brought up to date through
 * restoreState. Between detachView and the next attachView the view is CallViewInterface.NONE, so
 * calls made in that gap do nothing. getInstance must run with a Context before any other use,
 * because it fills appContext, callManager and the avatar colours.
 */
package com.solrevik.button.stories.call.presenters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.solrevik.button.ActivityCounter;
import com.solrevik.button.BaseApplication;
import com.solrevik.button.Button;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.call.CallEntity;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.CallRating;
import com.solrevik.button.stories.call.CallState;
import com.solrevik.button.stories.call.ui.CallActivity;
import com.solrevik.button.stories.call.ui.CallFragment;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.friends.UserServiceController;
import com.solrevik.button.utils.ConversationUtils;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.NotificationManager;
import com.jaldatro.common.timber.Timber;

import java.util.Collections;
import java.util.NoSuchElementException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class CallPresenter implements CallPresenterInterface, UserServiceController.UserServiceControllerListener, CallManager.OnStateChangeListener {

    /**
     * Created eagerly, but its fields stay unset until the first getInstance call.
     */
    private static final CallPresenter INSTANCE = new CallPresenter();
    private static final String ANDROID_PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    /**
     * NONE is compared by identity elsewhere to mean no view is attached.
     */
    private CallViewInterface view = CallViewInterface.NONE;
    /**
     * Toggled only by speakerClicked and reset to false when the call reaches NONE; isSpeakerOn
     * reports this flag.
     */
    private boolean speakerOn;
    private Context appContext;

    /**
     * User of the call, set by getUserInfo; used for the notification, for detaching the listener
     * and for filtering loaded callbacks.
     */
    private String seq;

    private CallPresenter() {
    }

    public static CallPresenter getInstance(Context context) {
        // Only the first call initialises the singleton; Context values passed later are ignored.
        // The application context is kept so the singleton does not hold on to an Activity.
        if (INSTANCE.appContext == null) {
            INSTANCE.appContext = context.getApplicationContext();
            INSTANCE.callManager = CallManager.getInstance(INSTANCE.appContext);
            INSTANCE.errorAvatarColor = ContextCompat.getColor(context, R.color.call_error_red);
            INSTANCE.connectingAvatarColor = ContextCompat.getColor(context, R.color.call_status_normal);
            INSTANCE.talkingAvatarColor = ContextCompat.getColor(context, R.color.call_status_normal);
            // When the call_available resource is false, the presenter is never registered as
            // CallManager's state listener.
            boolean callAvailable = context.getResources().getBoolean(R.bool.call_available);
            if (callAvailable) {
                INSTANCE.callManager.setOnStateListener(INSTANCE);
            }
        }
        return INSTANCE;
    }

    private CallManager callManager;

    private CallRating currentRating;

    /**
     * Extras merged from every non-null bundle given to handleState; later keys overwrite earlier
     * ones. restoreState replays them.
     */
    private Bundle lastBundle;
    private int lastState;
    /**
     * True only when the last hold event had enter == 1 and source == 1; it forces the error
     * border colour and the hold screen after each state change.
     */
    private boolean virtualHold;
    /**
     * lastEnter, lastSource and lastReconnectShow are replayed by restoreState and checkHold, and
     * reset when the call screen closes or a recall is offered.
     */
    private int lastEnter;
    private int lastSource;
    private boolean lastReconnectShow;
    /**
     * Set once CallActivity has been launched for a call, so later states update the view instead
     * of launching it again; cleared by closeCallingScreen and showRecall.
     */
    private boolean callScreenStarted;
    private int talkingAvatarColor;
    private int connectingAvatarColor;
    private int errorAvatarColor;

    @Override
    public void attachView(Context context, CallViewInterface view) {
        this.view = view;

        CallEntity currentCall = callManager.getCurrentCall();
        CallEntity secondCall = callManager.getSecondCall();

        Timber.d("attachView: %s\nsecondCall: %s", currentCall, secondCall);

        // Replays the stored state before the two-call layout below, so the posted work here runs
        // after restoreState's own posted runnable.
        restoreState(view);

        // With two calls and the second still NONE or HAVE_OFFER, the current call is shown active
        // and the second as waiting. Otherwise the second is shown started, the current as
        // waiting, and then the current as started too.
        if (currentCall != null && secondCall != null) {
            if (Values.in(secondCall.getState(), CallState.NONE, CallState.HAVE_OFFER)) {
                view.showCallStarted(currentCall);
                view.showWaitingAcceptIncoming(secondCall);
            } else {
                handler.post(new Runnable() {
                    public void run() {
                        view.showCallStarted(secondCall);
                        view.showWaitingAcceptIncoming(currentCall);
                        view.showCallStarted(currentCall);
                    }
                });
            }
        }

        // A rating that was set but not yet sent is offered again once no call is current.
        if (currentRating != null && currentCall == null) {
            view.showSelectRating(currentRating);
        }


    }

    /**
     * Every CallManager callback is marshalled through this handler, so view updates run on the
     * main thread in the order they arrived.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void restoreState(final CallViewInterface callViewInterface) {
        Timber.d("restoreState");

        // Runs synchronously and may launch CallActivity when the new view is not fullscreen and
        // no launch has happened yet.
        handleState(lastState, lastBundle);

        handler.post(new Runnable() {
            public void run() {
                // getState is read when the runnable runs, so a state that arrives before then
                // decides visibility.
                if (getState() == CallState.NONE) {
                    callViewInterface.setCallViewVisible(false);
                } else {
                    callViewInterface.setCallViewVisible(true);
                    callViewInterface.showHoldScreen(lastEnter, lastSource);
                    callViewInterface.showReconnect(lastReconnectShow);
                    Timber.d("restoreState: done");
                }
            }
        });
    }

    private void showRecall(Bundle bundle) {
        // Without a bundle the recall gets a null user and cause 0.
        String seq = null;
        int cause = 0;
        if (bundle != null) {
            seq = bundle.getString("EXTRA_BUTTON_USER");
            cause = bundle.getInt("EXTRA_CAUSE");
        }

        // Cleared so the next call can launch CallActivity again.
        callScreenStarted = false;

        view.setCallViewVisible(false);
        view.showRecall(seq, cause);
        lastEnter = 0;
        lastSource = 0;
        lastReconnectShow = false;
    }

    private void updateAvatarBorderColor(int state) {
        Timber.d("updateAvatarBorderColor: %d, %b", state, virtualHold);
        // Virtual hold overrides the state colour; states not listed below leave the border as it
        // was.
        if (virtualHold) {
            view.setAvatarBorderColor(errorAvatarColor);
        } else {
            switch (state) {
                case CallState.TALK:
                    view.setAvatarBorderColor(talkingAvatarColor);
                    break;
                case CallState.HAVE_OFFER:
                case CallState.HAVE_OFFER_ACCEPTED:
                case CallState.SENT_OFFER:
                case CallState.RINGING:
                case CallState.SENT_OFFER_HAVE_ANSWER:
                case CallState.INTERRUPTION:
                    view.setAvatarBorderColor(connectingAvatarColor);
                    break;
                case CallState.TALK_TEMPORARY_RTP_FAIL:
                    view.setAvatarBorderColor(errorAvatarColor);
                    break;
            }
        }
    }

    private void handleState(int state, Bundle bundleIn) {
        // Set first, so getState inside the show methods already returns the new state.
        lastState = state;

        // an empty bundle falls back to the stored one, otherwise it is merged into it
        Bundle bundle = bundleIn;
        if (bundle == null) {
            bundle = lastBundle;
        } else {
            if (lastBundle == null) {
                // The first bundle object itself becomes the store, so later putAll calls write
                // into it. The switch below still uses the incoming bundle, not the merged one,
                // unless the incoming one was null.
                lastBundle = bundle;
            } else {
                lastBundle.putAll(bundle);
            }
        }

        // HAVE_OFFER_SENT_ANSWER, HAVE_OFFER, RINGING and PREPARE_STATE_CONNECTING read
        // EXTRA_BUTTON_USER from the bundle, so they need an incoming bundle or a stored one.
        // States not listed go straight to the hold and border handling.
        switch (state) {
            case CallState.HAVE_OFFER_SENT_ANSWER:
                showPreparingAnswerScreen(bundle);
                break;
            case CallState.HAVE_OFFER:
                showIncomingCallScreen(bundle);
                AnalyticsHolder.showScreen("screen75", "profile", "incoming-call-voip");
                break;
            case CallState.RINGING:
                showCallScreen(bundle);
                break;
            case CallState.PREPARE_STATE_CONNECTING:
                showCallScreen(bundle);
                AnalyticsHolder.showScreen("screen76", "profile", "outgoing-call-voip");
                break;
            case CallState.TALK:
                showTalkingScreen();
                break;
            case CallState.TALK_TEMPORARY_RTP_FAIL:
                boolean showReconnect = false;
                if (bundle != null) {
                    // A missing cause counts as 1, so reconnect shows only for an explicit
                    // EXTRA_CAUSE of 0; with no bundle it stays false.
                    showReconnect = bundle.getInt("EXTRA_CAUSE", 1) == 0;
                }

                showTalkingScreen();
                showTemporaryUnavailableScreen(showReconnect);
                break;
            case CallState.NONE:
                processNoneState(bundle);
                // Returns early so an ended call gets no hold screen or border update.
                return;
        }

        // Re-applied after each state so a virtual hold stays on screen while call states change.
        if (virtualHold) {
            view.setCallViewVisible(true);
            view.showHoldScreen(lastEnter, lastSource);
        }

        updateAvatarBorderColor(state);
    }

    private void processNoneState(Bundle bundle) {
        speakerOn = false;
        virtualHold = false;
        // Defaults: cause 200 and state 0 when the bundle or its keys are missing.
        int cause = 200;
        if (bundle != null) {
            cause = bundle.getInt("EXTRA_CAUSE", 200);
        }

        int state = 0;
        if (bundle != null) {
            state = bundle.getInt("EXTRA_STATE", 0);
        }

        boolean isIncomingOffer = bundle != null && bundle.getBoolean("IS_INCOMING_OFFER", false);

        NotificationManager.clearCallNotification(appContext);

        // The screen closes for an incoming offer, a cause of 200 or EXTRA_STATE 1, and the end
        // screen is skipped only for an incoming offer. Example: EXTRA_CAUSE 0, EXTRA_STATE 0 and
        // no incoming flag lead to showRecall instead.
        if (isIncomingOffer || cause == 200 || state == 1) {
            closeCallingScreen(cause, !isIncomingOffer);
        } else {
            // показываем диалог с повтором звонка
            showRecall(bundle);
        }
    }

    private void showHoldCallScreen(int enter, int source) {
        view.setCallViewVisible(true);
        view.showHoldScreen(enter, source);

        // Example: enter 1 with source 0 shows the hold screen but clears virtual hold.
        virtualHold = enter == 1 && source == 1;

        lastEnter = enter;
        lastSource = source;
    }

    private void showPreparingAnswerScreen(Bundle bundle) {
        // NONE reports not fullscreen, so with no view attached CallActivity is launched, once per
        // call. Otherwise the attached view is updated in place.
        if (!view.isFullscreen() && !callScreenStarted) {
            String seq = bundle.getString("EXTRA_BUTTON_USER");
            Intent intent = createCallIntent()
                    .putExtra("EXTRA_BUTTON_USER", seq)
                    .putExtra("EXTRA_START_CALL", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            appContext.startActivity(intent);
            callScreenStarted = true;
        } else {
            view.setCallViewVisible(true);
            view.showPreparingAnswerScreen();
        }
    }

    private Intent createCallIntent() {
        // Base intent for the call screen; showCallScreen builds its own intent without the
        // CHECK_KEEP_LOGGED extra.
        return new Intent(appContext, CallActivity.class)
                .putExtra("CHECK_KEEP_LOGGED", true);
    }

    @Override
    public void detachView(Context context) {
        // Guarded so a repeated detach does nothing.
        if (view != CallViewInterface.NONE) {
            view = CallViewInterface.NONE;
            //закрытие вью - возможно будет показан триггер, поэтому обновляем уведомление
            if (lastState != CallState.NONE) {
                // With the view gone and a call still active, the notification shows the call,
                // with the seq and mute state known at this point.
                NotificationManager.showCallNotification(context, seq, lastState, isMuted());
            }
            UserServiceController.getInstance().detachListener(seq, this);
        }
    }

    public int getState() {
        return lastState;
    }

    @Override
    public void getUserInfo(final Context context, final String seq, final boolean needRequest) {
        // Seq is stored and the listener attached before loading, so a loaded callback for this
        // user reaches showUserData.
        this.seq = seq;
        UserServiceController.getInstance().attachListener(seq, this);
        //загрузка данных из БД в фоновом режиме
        ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(seq)) {
                    try {
                        CombinedContact combinedContact = CombinedContactRepository.getCombinedContactForSeq(context, seq);
                        if (combinedContact != null) {
                            view.setCallViewVisible(true);
                            view.showUserInfo(combinedContact);
                            if (needRequest && !TextUtils.isEmpty(seq)) {
                                UserServiceController.getInstance().checkContactsInitialized(Collections.singletonList(combinedContact));
                            }
                        }
                    } catch (Throwable e) {
                        Timber.e(e);
                    }
                }
            }
        });
    }

    @Override
    public void cancelCallPressed() {
        // If cancelCurrentCall returns false, the presenter closes the view itself with cause 200
        // and shows the end screen only when a rating is pending.
        if (!callManager.cancelCurrentCall(200)) {
            view.closeCallingScreen(200, currentRating != null);
        }

        AnalyticsHolder.logEvent("click85", "end-call");
    }

    @Override
    public void declineCallPressed() {
        callManager.declineCurrentIncomingCall();
    }

    @Override
    public void acceptCallPressed() {
        callManager.acceptCurrentIncomingCall();
    }

    @Override
    public void speakerClicked() {
        // The local flag flips first and is then pushed to both CallManager and the view, so all
        // three agree.
        speakerOn = !speakerOn;
        callManager.speakerOn(speakerOn);
        view.setCallViewVisible(true);
        view.speakerOn(speakerOn);

        AnalyticsHolder.logEvent("click82", "speaker");

    }

    @Override
    public void muteClicked() {
        // The mute value shown is read back from the current call after switching, not toggled
        // locally.
        callManager.switchMute();
        view.setCallViewVisible(true);
        view.mute(isMuted());
        AnalyticsHolder.logEvent("click84", "mute");
    }

    @Override
    public boolean isMuted() {
        CallEntity current = callManager.getCurrentCall();
        // False when there is no current call.
        return current != null && current.isMuted();
    }

    @Override
    public boolean isSpeakerOn() {
        return speakerOn;
    }

    @Override
    public void checkHold() {
        // Replays the hold screen only during a virtual hold.
        if (virtualHold) {
            view.setCallViewVisible(true);
            view.showHoldScreen(lastEnter, lastSource);
        }
    }

    @Override
    public void switchToCall(CallEntity callAlive) {
        callManager.switchToCall(callAlive);
    }

    @Override
    public void showUserConversation(final String seq) {
        // Cancels an unfinished earlier lookup so only the latest request can open a chat.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The database work runs on an io thread and onNext is posted to the main thread. An
        // unknown user emits nothing at all.
        subscription = Observable.create(new Observable.OnSubscribe<ConversationItem>() {
                    @Override
                    public void call(Subscriber<? super ConversationItem> subscriber) {
                        if (subscriber == null || subscriber.isUnsubscribed()) {
                            return;
                        }
                        UserItem userItem = UserItemRepository.getUserItemForSeq(appContext, seq);
                        // A missing personal conversation is created; onError is raised only when
                        // creating one also fails.
                        if (userItem != null) {
                            ConversationItem conversationItem = ConversationRepository.getConversationPersonalForUserId(appContext, userItem.getId());
                            if (conversationItem == null) {
                                conversationItem = ConversationUtils.createConversationForUser(appContext, userItem);
                            }
                            if (conversationItem != null) {

                                subscriber.onNext(conversationItem);
                                subscriber.onCompleted();

                            } else {
                                subscriber.onError(new NoSuchElementException("No conversation"));
                            }
                        }
                    }
                }
        ).subscribeOn(Schedulers.io()).subscribe(new SimpleObserver<ConversationItem>() {
            @Override
            public void onNext(final ConversationItem conversationItem) {
                if (conversationItem != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(appContext, Button.class)
                                    .putExtra("EXTRA_CONVERSATION_ID", conversationItem.getId())
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            appContext.startActivity(intent);
                            // A fullscreen view is cast to CallFragment, and its activity is
                            // finished after the chat activity is started.
                            if (view.isFullscreen()) {
                                ((CallFragment) view).getActivity().finish();
                            }
                        }
                    });
                }
            }
        });

        AnalyticsHolder.logEvent("click83", "chat");

    }

    @Override
    public void setCurrentRating(CallRating currentRating) {
        this.currentRating = currentRating;
    }

    @Override
    public CallRating getCurrentRating() {
        return currentRating;
    }

    @Override
    public void sendCallRating() {
        // Sends at most once: clearing the rating stops attachView and closeCallingScreen from
        // acting on it again.
        if (currentRating != null) {
            callManager.sendCallRating(currentRating);
            currentRating = null;
        } else {
            Timber.e("sendCallRating: null");
        }
    }

    @Override
    public boolean isViewVisible() {
        return view != CallViewInterface.NONE;
    }

    @Override
    public void checkMicPermission() {
        // Only asks the view to show a dialog; no permission request is made here.
        if (ActivityCompat.checkSelfPermission(appContext, ANDROID_PERMISSION_RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            view.showMicPermissionDialog();
        }
    }

    private Subscription subscription;

    @Override
    public void loaded(String seq) {
        showUserData(view, seq);
    }

    private void showUserData(CallViewInterface callViewInterface, String seq) {
        // Ignores updates for any user other than the one from the last getUserInfo; the
        // repository read runs on the calling thread.
        if (callViewInterface != null && seq != null && seq.equals(this.seq)) {
            CombinedContact combinedContact = CombinedContactRepository.getCombinedContactForSeq(appContext, seq);

            callViewInterface.showUserInfo(combinedContact);
        }
    }

    @Override
    public void error(String seq) {

    }

    @Override
    public void onStateChanged(final int state, final Bundle bundle) {
        handler.post(new Runnable() {
            public void run() {
                handleState(state, bundle);
            }
        });
    }

    @Override
    public void onHoldCalls(final int enter, final int source) {
        // Posted like state changes, so hold events keep their order relative to them.
        handler.post(new Runnable() {
            public void run() {
                showHoldCallScreen(enter, source);
            }
        });
    }

    @Override
    public void waitingAcceptIncoming(final CallEntity callEntity) {
        Timber.d("waitingAcceptIncoming: %s", callEntity);
        handler.post(new Runnable() {
            public void run() {
                view.setCallViewVisible(true);
                view.showWaitingAcceptIncoming(callEntity);

                if (!view.isFullscreen()) {
                    Intent intent = createCallIntent()
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .putExtra("EXTRA_BUTTON_USER", callEntity.getSeq());
                    appContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void closeAcceptIncoming(String seq) {
        // Runs on the caller's thread, unlike the posted callbacks.
        Timber.d("closeAcceptIncoming: %s", seq);
        view.setCallViewVisible(true);
        view.closeAcceptIncoming(seq);
    }

    @Override
    public void closeSecondCall(String seq) {
        Timber.d("closeSecondCall: %s", seq);
        view.closeSecondCall(seq);

    }

    private void showCallScreen(Bundle bundle) {
        String seq = bundle.getString("EXTRA_BUTTON_USER");

        // Same launch-once rule as the other call screens; an attached view gets the connecting or
        // ringing screen instead.
        if (!view.isFullscreen() && !callScreenStarted) {
            Timber.i("Show call screen");
            Intent intent = new Intent(appContext, CallActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtra("EXTRA_BUTTON_USER", seq)
                    .putExtra("EXTRA_START_CALL", true);
            appContext.startActivity(intent);
            callScreenStarted = true;
        } else {
            if (view != CallViewInterface.NONE) {
                // lastState was already set by handleState, so PREPARE_STATE_CONNECTING shows
                // connecting and RINGING shows ringing.
                if (getState() == CallState.PREPARE_STATE_CONNECTING) {
                    view.showConnecting();
                } else {
                    view.showRinging();
                }
                view.setCallViewVisible(true);
            }
        }
    }

    private void showIncomingCallScreen(Bundle bundle) {
        String seq = bundle.getString("EXTRA_BUTTON_USER");

        if (!view.isFullscreen() && !callScreenStarted) {

            Intent intent = createCallIntent()
                    .putExtra("EXTRA_START_CALL", true)
                    .putExtra("EXTRA_BUTTON_USER", seq)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ActivityCounter activityCounter = ((BaseApplication) appContext).getActivityCounter();

            // Zero counted activities is treated as background: CLEAR_TASK starts the call screen
            // in a fresh task, otherwise REORDER_TO_FRONT reuses the existing one.
            boolean isInBG = activityCounter.getActivitiesCount() == 0;
            Timber.d("showIncomingCallScreen: %b", isInBG);
            intent.addFlags(isInBG ? Intent.FLAG_ACTIVITY_CLEAR_TASK : Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            appContext.startActivity(intent);
            callScreenStarted = true;
        } else {

            // The attached view is shown the current call from CallManager, not the bundle's user.
            CallEntity call = callManager.getCurrentCall();
            if (view != CallViewInterface.NONE && call != null) {
                view.setCallViewVisible(true);
                view.showIncomingCall(call);
            }
        }
    }


    private void showTalkingScreen() {
        // Without a view the call is reflected in the notification instead.
        if (view != CallViewInterface.NONE) {
            CallEntity call = callManager.getCurrentCall();
            if (call != null) {
                view.setCallViewVisible(true);
                view.showCallStarted(call);
            }
        } else {
            NotificationManager.showCallNotification(appContext, seq, lastState, isMuted());
        }
    }

    private void closeCallingScreen(int cause, boolean showEndScreen) {
        // Reset so the next call launches CallActivity again.
        callScreenStarted = false;

        view.setCallViewVisible(false);
        // A pending rating forces the end screen even when the caller passed false.
        view.closeCallingScreen(cause, showEndScreen || currentRating != null);
        lastEnter = 0;
        lastSource = 0;
        lastReconnectShow = false;
    }


    private void showTemporaryUnavailableScreen(boolean isReconnect) {
        // Stored so restoreState can show the reconnect state again on a new view.
        lastReconnectShow = isReconnect;
        view.setCallViewVisible(true);
        view.showReconnect(isReconnect);
    }

    /**
     * Passes straight to the attached view; it does nothing when none is attached.
     */
    public void showTime(String seq, String callId, String time) {
        view.showTime(seq, callId, time);
    }
}
