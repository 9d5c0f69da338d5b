/*
 * The callbacks a chat settings presenter uses to drive its screen: progress state, the outcome of
 * an update, the two toggle states and the number of deleted contacts.
 */
package com.solrevik.button.stories.settings.presenters.chat;

public interface ChatSettingsViewInterface {

    void showProgress();

    void hideProgress();

    void updatedCorrect();

    void updatedError();

    void setMuteAll(boolean muteAll);

    void setReadReceipt(boolean readReceipt);

    void updateDeletedCount(int count);

    /**
     * A no-op view. The presenter swaps this in on detach, so results that arrive after the screen
     * is gone, such as the deleted count, are silently dropped.
     */
    ChatSettingsViewInterface NONE = new ChatSettingsViewInterface() {
        @Override
        public void showProgress() {
        }

        @Override
        public void hideProgress() {
        }

        @Override
        public void updatedCorrect() {
        }

        @Override
        public void updatedError() {
        }

        @Override
        public void setMuteAll(boolean muteAll) {
        }

        @Override
        public void setReadReceipt(boolean readReceipt) {
        }

        @Override
        public void updateDeletedCount(int count) {
        }
    };
}
