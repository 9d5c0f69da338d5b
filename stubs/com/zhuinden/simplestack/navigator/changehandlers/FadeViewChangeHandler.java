/*
 * Stand-in for simple-stack's FadeViewChangeHandler (com.zhuinden:simple-stack, not served by the
 * registry). Written from the project's callers.
 */
package com.zhuinden.simplestack.navigator.changehandlers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Fades the previous view out and the new view in, at the same time.
 */
public class FadeViewChangeHandler extends AnimatorViewChangeHandler {
    public FadeViewChangeHandler() {
    }

    @NonNull
    @Override
    protected Animator createAnimator(@NonNull View previousView, @NonNull View newView, int direction) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(previousView, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(newView, View.ALPHA, 0f, 1f));
        set.setDuration(newView.getResources().getInteger(android.R.integer.config_shortAnimTime));
        return set;
    }

    @Override
    protected void resetPreviousViewValues(@NonNull View previousView) {
        previousView.setAlpha(1f);
    }
}
