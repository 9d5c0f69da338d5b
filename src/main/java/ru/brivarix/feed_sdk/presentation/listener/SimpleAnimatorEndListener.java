package ru.brivarix.feed_sdk.presentation.listener;

import android.animation.Animator;

/**
 * Animator listener for callers that only react to the end of an animation.
 */
public abstract class SimpleAnimatorEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
        // not needed
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // not needed
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // not needed
    }
}
