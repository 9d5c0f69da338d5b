/*
 * Operations the call presenter performs on a call screen: user info, ringing, incoming, talking,
 * hold, reconnect, timers, second-call handling, rating and permission prompts, visibility and
 * avatar border colour. None is a null object that ignores every call and reports not fullscreen.
 * CallPresenter stores NONE while no screen is attached and checks for it by identity. Because of
 * that, any show method that checks isFullscreen launches CallActivity while NONE is stored. A
 * real view that reports fullscreen is updated in place instead.
 */
package com.solrevik.button.stories.call.presenters;

import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.stories.call.CallEntity;
import com.solrevik.button.stories.call.CallRating;

public interface CallViewInterface {

    /**
     * Use this shared instance rather than a new None: CallPresenter tests view != NONE by
     * reference, so another None object would count as an attached view.
     */
    CallViewInterface NONE = new None();

    void showUserInfo(CombinedContact combinedContact);

    void showRinging();

    void showIncomingCall(CallEntity call);

    void showCallStarted(CallEntity call);

    void showHoldScreen(int enter, int source);

    /**
     * CallPresenter passes true for showEndCall whenever a rating is pending.
     */
    void closeCallingScreen(int cause, boolean showEndCall);

    void showReconnect(boolean isReconnect);

    void mute(boolean muted);

    /**
     * CallPresenter passes the new speaker-on value here, true meaning the speaker is on.
     */
    void speakerOn(boolean speakerOff);

    void showTime(String seq, String callId, String time);

    void showPreparingAnswerScreen();

    void showWaitingAcceptIncoming(CallEntity showWaitingAcceptIncoming);

    void closeAcceptIncoming(String closeAcceptIncoming);

    void closeSecondCall(String secondCallFromSeq);

    /**
     * CallPresenter calls this before most show methods and with false when the screen closes or a
     * recall is offered.
     */
    void setCallViewVisible(boolean showCallView);

    void setAvatarBorderColor(int color);

    /**
     * Cause comes from EXTRA_CAUSE and is 0 when no bundle was given.
     */
    void showRecall(String seq, int cause);

    void showConnecting();

    void showSelectRating(CallRating currentRating);

    void showMicPermissionDialog();

    /**
     * When true, CallPresenter updates this view instead of launching CallActivity and casts it to
     * CallFragment when opening a chat.
     */
    boolean isFullscreen();


    /**
     * No-op view; isFullscreen returns false so presenter logic treats it as having no fullscreen
     * screen.
     */
    class None implements CallViewInterface {

        @Override
        public void showUserInfo(CombinedContact combinedContact) {

        }

        @Override
        public void showRinging() {

        }

        @Override
        public void showIncomingCall(CallEntity call) {

        }

        @Override
        public void showCallStarted(CallEntity call) {

        }

        @Override
        public void showHoldScreen(int enter, int source) {

        }

        @Override
        public void closeCallingScreen(int cause, boolean showEndCall) {

        }

        @Override
        public void showReconnect(boolean isReconnect) {

        }

        @Override
        public void mute(boolean muted) {

        }

        @Override
        public void speakerOn(boolean speakerOff) {

        }

        @Override
        public void showTime(String seq, String callId, String time) {

        }

        @Override
        public void showPreparingAnswerScreen() {

        }

        @Override
        public void showWaitingAcceptIncoming(CallEntity showWaitingAcceptIncoming) {

        }

        @Override
        public void closeAcceptIncoming(String closeAcceptIncoming) {

        }

        @Override
        public void closeSecondCall(String secondCallFromSeq) {

        }

        @Override
        public void setCallViewVisible(boolean showCallView) {

        }

        @Override
        public void setAvatarBorderColor(int color) {

        }

        @Override
        public void showRecall(String seq, int cause) {

        }

        @Override
        public void showConnecting() {

        }

        @Override
        public void showSelectRating(CallRating currentRating) {

        }

        @Override
        public void showMicPermissionDialog() {

        }

        @Override
        public boolean isFullscreen() {
            return false;
        }
    }
}
