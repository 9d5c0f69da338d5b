/*
 * Adds fillOffers to the settings view contract; MyVeonPresenter starts with and returns to NONE,
 * whose callbacks ignore both offers and user data, so late results are dropped.
 */
package com.solrevik.button.stories.settings.presenters.main;

import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.UserItem;

import java.util.List;

public interface MyVeonPresenterViewInterface extends SettingsPresenterViewInterface {
    MyVeonPresenterViewInterface NONE = new MyVeonPresenterViewInterface() {
        @Override
        public void fillOffers(List<ContentOfferItem> offerItems) {

        }

        @Override
        public void fillUserData(UserItem userItem) {

        }
    };

    void fillOffers(List<ContentOfferItem> offerItems);
}
