/*
 * Callbacks that an avatar presenter uses to drive a group avatar screen: the progress indicator,
 * error messages, the avatar image, a full screen refresh and the media picker buttons.
 */
package com.solrevik.button.stories.conversation.presenters.groupinfo.avatar;

import android.support.annotation.StringRes;

import com.solrevik.button.db.model.ConversationItem;

public interface AvatarPresenterView {
    void showProgress();

    void hideProgress();

    void showSnackbar(@StringRes int errorText);

    void updateAvatarView(ConversationItem item);

    void updateScreen();

    void setMediaButtonsVisible(boolean visible);

    /**
     * No-op view that presenters hold while nothing is attached, so late results can call it
     * without null checks.
     */
    AvatarPresenterView NONE = new AvatarPresenterView() {
        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void showSnackbar(int errorText) {

        }

        @Override
        public void updateAvatarView(ConversationItem conversationItem) {

        }

        @Override
        public void updateScreen() {

        }

        @Override
        public void setMediaButtonsVisible(boolean visible) {

        }
    };

}
