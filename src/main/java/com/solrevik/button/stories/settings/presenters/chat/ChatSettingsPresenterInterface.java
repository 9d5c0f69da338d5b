/*
 * The calls a chat settings screen makes on its presenter: attach and detach bracket the view's
 * lifetime, fillData refreshes the shown values, and the two switch methods record the user's
 * toggles.
 */
package com.solrevik.button.stories.settings.presenters.chat;

public interface ChatSettingsPresenterInterface {

    void attach(ChatSettingsViewInterface view);

    void detach();

    void fillData();

    void switchMuteAll(boolean isChecked);

    void switchReadReceipt(boolean isChecked);

    /**
     * A no-op presenter that a screen can hold before a real one is set, so it never needs a null
     * check.
     */
    ChatSettingsPresenterInterface NONE = new ChatSettingsPresenterInterface() {
        @Override
        public void attach(ChatSettingsViewInterface view) {
        }

        @Override
        public void detach() {
        }

        @Override
        public void switchMuteAll(boolean isChecked) {
        }

        @Override
        public void switchReadReceipt(boolean isChecked) {
        }

        @Override
        public void fillData() {
        }
    };
}
