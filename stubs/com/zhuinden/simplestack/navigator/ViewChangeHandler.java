/*
 * Stand-in for simple-stack's navigator.ViewChangeHandler (com.zhuinden:simple-stack, not served by
 * the registry). Written from the project's callers.
 */
package com.zhuinden.simplestack.navigator;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts the new view into the container in place of the previous one, and calls the completion
 * callback once the previous view has been removed.
 */
public interface ViewChangeHandler {
    void performViewChange(@NonNull ViewGroup container, @NonNull View previousView, @NonNull View newView,
            int direction, @NonNull CompletionCallback completionCallback);

    interface CompletionCallback {
        void onCompleted();
    }
}
