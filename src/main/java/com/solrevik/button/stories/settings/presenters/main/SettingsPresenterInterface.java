/*
 * Contract for a settings presenter: attach a view, load user data into it, detach. NONE
 * implements all three as no-ops.
 */
package com.solrevik.button.stories.settings.presenters.main;

public interface SettingsPresenterInterface {
    SettingsPresenterInterface NONE = new SettingsPresenterInterface() {
        @Override
        public void attach(SettingsPresenterViewInterface viewInterface) {
        }

        @Override
        public void detach() {
        }

        @Override
        public void requestUserData() {

        }

    };

    void attach(SettingsPresenterViewInterface viewInterface);

    void detach();

    void requestUserData();
}
