/*
 * Base for every screen key: each names a layout and supplies the animation used when its screen
 * is shown, a fade by default or none when animation is turned off.
 */
package com.jaldatro.veon.sdk.flow;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.analytics.ScreenEventKey;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeKey;
import com.zhuinden.simplestack.navigator.StateKey;
import com.zhuinden.simplestack.navigator.ViewChangeHandler;
import com.zhuinden.simplestack.navigator.changehandlers.AnimatorViewChangeHandler;
import com.zhuinden.simplestack.navigator.changehandlers.FadeViewChangeHandler;
import com.zhuinden.simplestack.navigator.changehandlers.NoOpViewChangeHandler;

import org.parceler.Transient;

public abstract class LayoutKey implements ScreenEventKey, StateKey, ScopeKey {
	/**
	 * Transient keeps the handler out of Parceler serialization.
	 */
	@Transient
	private AnimatorViewChangeHandler mAnimatorViewChangeHandler = new FadeViewChangeHandler();
	private boolean mShouldAnimate = true;

	@Override
	@LayoutRes
	public abstract int layout();

	@NonNull
	@Override
	public final ViewChangeHandler viewChangeHandler() {
		ViewChangeHandler viewChangeHandler;
		if (mShouldAnimate) {
			viewChangeHandler = mAnimatorViewChangeHandler;
		} else {
			viewChangeHandler = new NoOpViewChangeHandler();
		}
		return viewChangeHandler;
	}

	public AnimatorViewChangeHandler getAnimatorViewChangeHandler() {
		return mAnimatorViewChangeHandler;
	}

	public void setAnimatorViewChangeHandler(@NonNull AnimatorViewChangeHandler animatorViewChangeHandler) {
		mAnimatorViewChangeHandler = animatorViewChangeHandler;
	}

	/**
	 * Read on each viewChangeHandler call, so setting it before navigation decides how this key's
	 * screen appears.
	 */
	public void setShouldAnimate(boolean shouldAnimate) {
		mShouldAnimate = shouldAnimate;
	}

	/* package */ boolean isShouldAnimate() {
		return mShouldAnimate;
	}
}
