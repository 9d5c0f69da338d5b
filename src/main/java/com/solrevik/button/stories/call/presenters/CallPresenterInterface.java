/*
 * Contract the call screen uses to drive the presenter: view attach and detach, loading user info,
 * call control actions, speaker and mute, hold, switching calls, opening the chat, rating and the
 * microphone permission check. NONE is a null object for holders without a real presenter: every
 * action does nothing and the queries return false or null.
 */
package com.solrevik.button.stories.call.presenters;

import android.content.Context;

import com.solrevik.button.stories.call.CallEntity;
import com.solrevik.button.stories.call.CallRating;

public interface CallPresenterInterface {

    /**
     * Shared no-op presenter; isMuted, isSpeakerOn and isViewVisible return false, and
     * getCurrentRating returns null.
     */
    CallPresenterInterface NONE = new CallPresenterInterface() {
        @Override
        public void attachView(Context context, CallViewInterface userInfoViewInterface) {

        }

        @Override
        public void detachView(Context context) {

        }

        @Override
        public void getUserInfo(Context context, String seq, boolean needRequest) {

        }

        @Override
        public void cancelCallPressed() {

        }

        @Override
        public void declineCallPressed() {

        }

        @Override
        public void acceptCallPressed() {

        }

        @Override
        public void speakerClicked() {

        }

        @Override
        public void muteClicked() {

        }

        @Override
        public boolean isMuted() {
            return false;
        }

        @Override
        public boolean isSpeakerOn() {
            return false;
        }

        @Override
        public void checkHold() {

        }

        @Override
        public void switchToCall(CallEntity callAlive) {

        }

        @Override
        public void showUserConversation(String seq) {

        }

        @Override
        public void setCurrentRating(CallRating currentRating) {

        }

        @Override
        public CallRating getCurrentRating() {
            return null;
        }

        @Override
        public void sendCallRating() {

        }

        @Override
        public boolean isViewVisible() {
            return false;
        }

        @Override
        public void checkMicPermission() {

        }
    };

    /**
     * attachView and detachView bracket a view's lifetime; presenter calls between them go to that
     * view.
     */
    void attachView(Context context, CallViewInterface userInfoViewInterface);
    void detachView(Context context);

    /**
     * needRequest asks, in CallPresenter, for a contacts check after the stored contact is shown.
     */
    void getUserInfo(Context context, String seq, boolean needRequest);

    void cancelCallPressed();
    void declineCallPressed();
    void acceptCallPressed();
    void speakerClicked();
    void muteClicked();
    boolean isMuted();
    boolean isSpeakerOn();
    void checkHold();
    void switchToCall(CallEntity callAlive);
    void showUserConversation(String seq);
    /**
     * A rating set here stays pending until sendCallRating sends and clears it.
     */
    void setCurrentRating(CallRating currentRating);
    CallRating getCurrentRating();
    void sendCallRating();
    boolean isViewVisible();

    void checkMicPermission();
}
