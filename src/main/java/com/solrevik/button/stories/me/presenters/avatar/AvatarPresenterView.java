/*
 * Lists the callbacks the avatar presenter makes on its screen: progress, the result of the user
 * update, the result of the avatar upload, Facebook callback wiring and the context. NONE ignores
 * every call and is what AvatarPresenter holds while no screen is attached.
 */
package com.solrevik.button.stories.me.presenters.avatar;

import android.content.Context;

import com.facebook.CallbackManager;

public interface AvatarPresenterView {

    void showProgress();
    void hideProgress();

    void updatedCorrect();
    void updatedError();

    void avatarUpdatedCorrect();
    void avatarUpdatedError();

    void setFacebookCallbackManager(CallbackManager callbackManager);

    /**
     * AvatarPresenter reads this on the first attach to get the application context.
     */
    Context getContext();

    AvatarPresenterView NONE = new AvatarPresenterView() {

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
        public void avatarUpdatedCorrect() {

        }

        @Override
        public void avatarUpdatedError() {

        }

        @Override
        public void setFacebookCallbackManager(CallbackManager callbackManager) {

        }

        @Override
        public Context getContext() {
            // NONE returns null, so it can never be the first view passed to
            // AvatarPresenter.attach.
            return null;
        }
    };
}
