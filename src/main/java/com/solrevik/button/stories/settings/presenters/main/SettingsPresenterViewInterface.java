/*
 * Callback through which SettingsPresenter hands the loaded user item to the screen; NONE discards
 * it.
 */
package com.solrevik.button.stories.settings.presenters.main;

import com.solrevik.button.db.model.UserItem;

public interface SettingsPresenterViewInterface {
    SettingsPresenterViewInterface NONE = new SettingsPresenterViewInterface() {
        @Override
        public void fillUserData(UserItem userItem) {

        }
    };

    void fillUserData(UserItem userItem);

}
