/*
 * Receives integer progress updates; the package-private NONE instance ignores every update.
 */
package com.solrevik.button.stories.common.viewer;

interface ViewerViewInterface {

    ViewerViewInterface NONE = new ViewerViewInterface() {
        @Override
        public void onProgress(int progress) {
            // none
        }
    };

    void onProgress(int progress);

}
