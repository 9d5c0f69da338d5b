/*
 * Builds preconfigured LayoutTransition objects for animating views as they are added, removed or
 * resized inside a container. Both factory methods create a new instance on every call, turn on
 * all five transition types, and set stagger, interpolator, start delay and duration for each
 * type. getLayoutTransition runs every animation at once with a decelerating curve.
 * getLayoutTransitionWithSlowerAppearing keeps the same change animations but holds back and
 * lengthens the appearing animation.
 */
package de.evlabex.paymentsdk.helpers.ui;

import android.animation.LayoutTransition;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Helper class for animations
 *
 */
public class AnimationHelper {

    /**
     * @return predefined transition for view hide and show animations.
     */
    public static LayoutTransition getLayoutTransition(){
        // A new transition is created on each call, so no settings are shared between containers
        // that use it.
        LayoutTransition layoutTransition = new LayoutTransition();

        // CHANGING is off by default in LayoutTransition; enabling it also animates child layout
        // changes that are not caused by adding or removing a view.
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);

        // These four types are on by default; enabling them explicitly keeps every type active no
        // matter what was set before.
        layoutTransition.enableTransitionType(LayoutTransition.APPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING);

        // Zero stagger starts the animation of every affected child at the same moment instead of
        // one after another.
        layoutTransition.setStagger(LayoutTransition.APPEARING, 0);
        layoutTransition.setStagger(LayoutTransition.CHANGE_APPEARING, 0);
        layoutTransition.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 0);
        layoutTransition.setStagger(LayoutTransition.CHANGING, 0);
        layoutTransition.setStagger(LayoutTransition.DISAPPEARING, 0);

        layoutTransition.setInterpolator(LayoutTransition.APPEARING, new DecelerateInterpolator());
        layoutTransition.setInterpolator(LayoutTransition.CHANGE_APPEARING, new DecelerateInterpolator());
        layoutTransition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, new DecelerateInterpolator());
        layoutTransition.setInterpolator(LayoutTransition.CHANGING, new DecelerateInterpolator());
        layoutTransition.setInterpolator(LayoutTransition.DISAPPEARING, new DecelerateInterpolator());

        // With no start delay, all animations begin as soon as the layout changes.
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0l);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0l);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0l);
        layoutTransition.setStartDelay(LayoutTransition.CHANGING, 0l);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0l);

        // Moves and resizes of neighbouring views take 250 ms, while a view fading in or out takes
        // 150 ms, so the appearing or vanishing view finishes first.
        layoutTransition.setDuration(LayoutTransition.CHANGING, 250l);
        layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 250l);
        layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 250l);
        layoutTransition.setDuration(LayoutTransition.APPEARING, 150l);
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 150l);

        return layoutTransition;
    }

    /**
     * Same setup as getLayoutTransition, except that APPEARING gets a 100 stagger, an accelerating
     * curve, a 100 ms delay and a 250 ms duration.
     */
    public static LayoutTransition getLayoutTransitionWithSlowerAppearing(){
        LayoutTransition layoutTransition = new LayoutTransition();

        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);

        layoutTransition.enableTransitionType(LayoutTransition.APPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING);

        layoutTransition.setStagger(LayoutTransition.APPEARING, 100);
        layoutTransition.setStagger(LayoutTransition.CHANGE_APPEARING, 0);
        layoutTransition.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 0);
        layoutTransition.setStagger(LayoutTransition.CHANGING, 0);
        layoutTransition.setStagger(LayoutTransition.DISAPPEARING, 0);

        // The accelerating curve starts the new view slowly and speeds it up toward the end.
        layoutTransition.setInterpolator(LayoutTransition.APPEARING, new AccelerateInterpolator());
        layoutTransition.setInterpolator(LayoutTransition.CHANGE_APPEARING, new DecelerateInterpolator());
        layoutTransition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, new DecelerateInterpolator());
        layoutTransition.setInterpolator(LayoutTransition.CHANGING, new DecelerateInterpolator());
        layoutTransition.setInterpolator(LayoutTransition.DISAPPEARING, new DecelerateInterpolator());

        // Traced timing: neighbours finish moving at 250 ms, and the new view starts at 100 ms and
        // ends at 100 + 250 = 350 ms, so it is still appearing after the layout has settled.
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 100l);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0l);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0l);
        layoutTransition.setStartDelay(LayoutTransition.CHANGING, 0l);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0l);

        layoutTransition.setDuration(LayoutTransition.CHANGING, 250l);
        layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 250l);
        layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 250l);
        layoutTransition.setDuration(LayoutTransition.APPEARING, 250l);
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 150l);

        return layoutTransition;
    }

}
