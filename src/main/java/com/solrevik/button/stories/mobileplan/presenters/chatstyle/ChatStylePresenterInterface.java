/*
 * Contract for starting the two chat-background pickers from a fragment.
 */
package com.solrevik.button.stories.mobileplan.presenters.chatstyle;

import android.support.v4.app.Fragment;

public interface ChatStylePresenterInterface {

    void pickBackgroundFromPhone(Fragment fragment);
    void pickGalleryBackground(Fragment fragment);
}
