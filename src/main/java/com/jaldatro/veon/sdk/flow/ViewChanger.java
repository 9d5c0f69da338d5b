/*
 * Runs on each navigation as the external state changer: it logs a screen event for the new top
 * key when that key describes a screen, then reports the change as complete.
 */
package com.jaldatro.veon.sdk.flow;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ScreenEvent;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.analytics.ScreenEventKey;
import com.zhuinden.simplestack.StateChange;
import com.zhuinden.simplestack.StateChanger;

import java.lang.ref.WeakReference;

class ViewChanger implements StateChanger {
	private static final String NO_ACTIVITY_EXCEPTION = "No Activity reference in KeyChanger";
	/**
	 * Held weakly so the changer does not keep the activity alive; a cleared reference makes
	 * handleStateChange throw.
	 */
	private final WeakReference<Activity> mWeakActivity;

	ViewChanger(@NonNull Activity activity) {
		mWeakActivity = new WeakReference<>(Preconditions.checkNotNull(activity, "activity"));
	}

	@Override
	public void handleStateChange(@NonNull StateChange stateChange, @NonNull Callback callback) {
		Activity activity = mWeakActivity.get();
		if (activity == null) {
			throw new IllegalStateException(NO_ACTIVITY_EXCEPTION);
		}

		Object newState = stateChange.topNewState();

		dispatchScreenEvent(activity, newState);
		// Completion must be signaled for the navigator to finish this state change.
		callback.stateChangeComplete();
	}

	private static void dispatchScreenEvent(Context context, Object newState) {
		if (newState instanceof ScreenEventKey) {
			ScreenEventKey screenEventKey = (ScreenEventKey) newState;
			// The three screen fields are string resource ids, resolved through the activity
			// context.
			ScreenEvent event = new ScreenEvent(context.getString(screenEventKey.getScreenName()),
					context.getString(screenEventKey.getScreenComponent()),
					context.getString(screenEventKey.getScreenId()));
			Analytics.getInstance().logScreenEvent(event);
		}
	}
}
