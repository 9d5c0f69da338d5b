/*
 * Stand-in for simple-stack's AnimatorViewChangeHandler (com.zhuinden:simple-stack, not served by
 * the registry). Written from the project's callers.
 */
package com.zhuinden.simplestack.navigator.changehandlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.zhuinden.simplestack.StateChange;
import com.zhuinden.simplestack.navigator.ViewChangeHandler;

/**
 * Swaps the views through an animator: the new view is added (on top when going forward, below
 * the previous view when going back), the animator runs, then the previous view is removed and
 * its animated values are reset. Subclasses need a public no-argument constructor, as keys are
 * restored with a new instance of their handler's class.
 */
public abstract class AnimatorViewChangeHandler implements ViewChangeHandler {

    @Override
    public final void performViewChange(@NonNull final ViewGroup container, @NonNull final View previousView,
            @NonNull final View newView, int direction, @NonNull final CompletionCallback completionCallback) {
        if (direction == StateChange.BACKWARD) {
            container.addView(newView, container.indexOfChild(previousView));
        } else {
            container.addView(newView);
        }
        Animator animator = createAnimator(previousView, newView, direction);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(previousView);
                resetPreviousViewValues(previousView);
                completionCallback.onCompleted();
            }
        });
        animator.start();
    }

    /**
     * The animator that takes the previous view out and brings the new one in.
     */
    @NonNull
    protected abstract Animator createAnimator(@NonNull View previousView, @NonNull View newView, int direction);

    /**
     * Puts back the values the animator changed on the previous view, which may be shown again.
     */
    protected abstract void resetPreviousViewValues(@NonNull View previousView);
}
