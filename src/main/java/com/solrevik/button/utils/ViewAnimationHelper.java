/*
 * Animates a view's layout size between zero and a target over 200 ms. The public methods choose
 * the start, the end and the axis; animate writes each animated value into the view's layout
 * params and requests a new layout. Expanding without a target first measures the view with no
 * limits. Collapsing hides the view at the end and resets that dimension to wrap content.
 */
package com.solrevik.button.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grows a view from nothing to its size (expand) or shrinks it to nothing and hides it (collapse),
 * vertically or horizontally.
 */
public final class ViewAnimationHelper {

    private static final long DURATION = 200;

    private ViewAnimationHelper() {
    }

    public static void expand(View view) {
        expand(view, measure(view, false));
    }

    public static void expand(View view, int targetHeight) {
        animate(view, 0, targetHeight, false, false);
    }

    public static void collapse(View view) {
        animate(view, view.getHeight(), 0, false, true);
    }

    public static void expandHorizontally(View view) {
        expandHorizontally(view, measure(view, true));
    }

    public static void expandHorizontally(View view, int targetWidth) {
        animate(view, 0, targetWidth, true, false);
    }

    public static void collapseHorizontally(View view) {
        animate(view, view.getWidth(), 0, true, true);
    }

    /**
     * Both dimensions are unspecified, so the result is the size the content asks for, not one
     * clipped by the parent.
     */
    private static int measure(View view, boolean horizontal) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return horizontal ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    private static void animate(final View view, int from, final int to, final boolean horizontal, final boolean hideAtEnd) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params cannot be sized, so it only gets its final visibility, with
        // no animation.
        if (params == null) {
            view.setVisibility(hideAtEnd ? View.GONE : View.VISIBLE);
            return;
        }
        // The start size is set before the view is made visible, so it first appears at that size.
        setSize(params, horizontal, from);
        view.setVisibility(View.VISIBLE);
        view.requestLayout();
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same params object is changed in place on every frame; requestLayout makes
                // the parent apply the new size.
                setSize(params, horizontal, (Integer) animation.getAnimatedValue());
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAtEnd) {
                    view.setVisibility(View.GONE);
                    // gives the view back its own size for a later expand
                    setSize(params, horizontal, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    // The exact end value is written, for example 120 for an expand to 120 pixels,
                    // so the view keeps that fixed size afterwards.
                    setSize(params, horizontal, to);
                }
                view.requestLayout();
            }
        });
        animator.start();
    }

    private static void setSize(ViewGroup.LayoutParams params, boolean horizontal, int size) {
        if (horizontal) {
            params.width = size;
        } else {
            params.height = size;
        }
    }
}
