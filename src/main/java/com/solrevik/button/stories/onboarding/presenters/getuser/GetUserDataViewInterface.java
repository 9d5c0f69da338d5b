/*
 * Callbacks a get-user presenter uses to drive its screen: progress, errors, the end of user setup
 * and delivery of the loaded UserItem, plus the context and whether the just-registered call is
 * wanted. NONE does nothing and answers false.
 */
package com.solrevik.button.stories.onboarding.presenters.getuser;

import android.content.Context;

import com.solrevik.button.db.model.UserItem;

public interface GetUserDataViewInterface {

    GetUserDataViewInterface NONE = new GetUserDataViewInterface() {
        @Override
        public void userPrepared() {

        }

        @Override
        public void getUserItemDone(UserItem userItem) {

        }

        @Override
        public boolean shouldSendJustRegistered() {
            return false;
        }

        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void showError(String error) {

        }

        @Override
        public Context getContext() {
            // Presenters call getContext().getApplicationContext() in attach, so NONE must never
            // be attached.
            return null;
        }
    };

    Context getContext();
    void userPrepared();
    void getUserItemDone(UserItem userItem);
    boolean shouldSendJustRegistered();
    void showProgress();
    void hideProgress();
    void showError(String errorMessage);
}
