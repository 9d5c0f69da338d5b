package com.jaldatro.common.android;

import android.view.View;
import android.view.ViewTreeObserver;

import org.jetbrains.annotations.NotNull;

/**
 * Runs work once at a given point of a view's next layout or draw pass.
 */
public final class SchedulingUtils {

    private SchedulingUtils() {
    }

    /**
     * Runs the action once, after the next layout pass of the view's tree.
     */
    public static void doAfterLayout(@NotNull final View view, @NotNull final Runnable runnable) {
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The observer taken at registration may have died since; the view's current one
                // holds the listener then.
                if (observer.isAlive()) {
                    observer.removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                runnable.run();
            }
        });
    }

    /**
     * Runs the action once, just before the view's tree is next drawn; that frame is still drawn.
     */
    public static void doPreDraw(@NotNull final View view, @NotNull final Runnable runnable) {
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                } else {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                runnable.run();
                return true;
            }
        });
    }
}
