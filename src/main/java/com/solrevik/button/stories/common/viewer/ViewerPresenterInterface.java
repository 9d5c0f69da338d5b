/*
 * Contract for a presenter that attaches to a viewer view with a Context, downloads a media item
 * for a user, and is later detached.
 */
package com.solrevik.button.stories.common.viewer;

import android.content.Context;

import com.solrevik.button.db.model.MediaItem;

public interface ViewerPresenterInterface {

    /**
     * A presenter whose three methods do nothing, usable wherever no real presenter is set.
     */
    ViewerPresenterInterface NONE = new ViewerPresenterInterface() {
        @Override
        public void attach(Context context, ViewerViewInterface view) {
            // none
        }

        @Override
        public void download(String userId, MediaItem mediaItem) {
            // none
        }

        @Override
        public void detach() {
            // none
        }
    };

    void attach(Context context, ViewerViewInterface view);

    void download(String userId, MediaItem mediaItem);

    void detach();

}
