/*
 * Declares the operations a screen calls on the avatar presenter. NONE is a do-nothing
 * implementation a screen can hold in place of a real presenter, so calls need no null checks.
 */
package com.solrevik.button.stories.me.presenters.avatar;

import android.content.Intent;
import android.support.v4.app.Fragment;

public interface AvatarPresenterInterface {
    void attach(AvatarPresenterView view);

    void detach();

    void startConvertAvatar(Intent intent);
    void setNewAvatar(String bucket, String avatar);
    void requestUseFacebookAvatar(Fragment fragment);

    /**
     * Must be set before a change starts, because AvatarPresenter reads the flag each time it
     * chooses which service to call.
     */
    void setOnboarding(boolean onboarding);

    AvatarPresenterInterface NONE = new AvatarPresenterInterface() {
        @Override
        public void attach(AvatarPresenterView view) {

        }

        @Override
        public void detach() {

        }

        @Override
        public void startConvertAvatar(Intent intent) {

        }

        @Override
        public void setNewAvatar(String bucket, String avatar) {

        }

        @Override
        public void requestUseFacebookAvatar(Fragment fragment) {

        }

        @Override
        public void setOnboarding(boolean onboarding) {

        }
    };
}
