/*
 * Stand-in for simple-stack's NoOpViewChangeHandler (com.zhuinden:simple-stack, not served by the
 * registry). Written from the project's callers.
 */
package com.zhuinden.simplestack.navigator.changehandlers;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.zhuinden.simplestack.navigator.ViewChangeHandler;

/**
 * Swaps the views at once, without animation.
 */
public class NoOpViewChangeHandler implements ViewChangeHandler {
    public NoOpViewChangeHandler() {
    }

    @Override
    public void performViewChange(@NonNull ViewGroup container, @NonNull View previousView, @NonNull View newView,
            int direction, @NonNull CompletionCallback completionCallback) {
        container.removeView(previousView);
        container.addView(newView);
        completionCallback.onCompleted();
    }
}
