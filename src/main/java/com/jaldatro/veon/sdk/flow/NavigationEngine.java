/*
 * Static helpers that edit the back stack reached from a context. Most copy the current history,
 * change the copy and hand it back with setHistory, so each call is one state change. Each checks
 * its context, and its key where it takes one, before touching the stack.
 */
package com.jaldatro.veon.sdk.flow;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryKey;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordKey;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordSuccessKey;
import com.jaldatro.veon.sdk.onboarding.password.FromChangePasswordSuccessKey;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationKey;
import com.jaldatro.veon.sdk.widget.success.BaseSuccessKey;
import com.zhuinden.simplestack.Backstack;
import com.zhuinden.simplestack.KeyContextWrapper;
import com.zhuinden.simplestack.navigator.Navigator;

import java.util.LinkedList;
import java.util.List;

public final class NavigationEngine {
	private static final String NULL_CONTEXT = "context";
	private static final String NULL_LAYOUT_KEY = "layoutKey";

	private NavigationEngine() {
	}

	/**
	 * The context must be one created for a key by the navigator; the cast to T is unchecked, so a
	 * wrong type fails where the result is used.
	 */
	public static <T extends LayoutKey> T getHere(@NonNull Context context) {
		Preconditions.checkNotNull(context, NULL_CONTEXT);
		return Objects.uncheckedCast(KeyContextWrapper.getKey(context));
	}

	public static void goTo(@NonNull Context context, @NonNull LayoutKey layoutKey) {
		Preconditions.checkNotNull(context, NULL_CONTEXT);
		Preconditions.checkNotNull(layoutKey, NULL_LAYOUT_KEY);
		Navigator.getBackstack(context).goTo(layoutKey);
	}

	public static void resetHistory(@NonNull Context context, @NonNull LayoutKey layoutKey) {
		Preconditions.checkNotNull(context, NULL_CONTEXT);
		Preconditions.checkNotNull(layoutKey, NULL_LAYOUT_KEY);

		// A new single-entry history makes the given key the whole stack.
		List<Object> history = new LinkedList<>();
		history.add(layoutKey);
		Navigator.getBackstack(context).setHistory(history, 0);
	}

	public static void replaceWith(@NonNull Context context, @NonNull LayoutKey layoutKey) {
		replaceWith(context, 1, layoutKey);
	}

	public static void replaceWith(@NonNull Context context, int keysToRemove, @NonNull LayoutKey layoutKey) {
		Preconditions.checkNotNull(context, NULL_CONTEXT);
		Preconditions.checkNotNull(layoutKey, NULL_LAYOUT_KEY);
		Preconditions.checkArgument(keysToRemove > 0, "Keys to remove must be greater than zero");

		// Edits a copy and commits it in one setHistory call.
		List<Object> history = new LinkedList<>(Navigator.getBackstack(context).getHistory());

		Preconditions.checkArgument(history.size() >= keysToRemove,
				"Keys to remove cannot be bigger than the number of keys in the stack");

		// Removes keysToRemove entries from the top; for [A, B, C] with 2 it leaves [A], and
		// adding the key gives [A, key]. Removing every entry is allowed, leaving only the new
		// key.
		for (int i = keysToRemove - 1; i >= 0; i--) {
			history.remove(history.size() - 1);
		}
		history.add(layoutKey);
		Navigator.getBackstack(context).setHistory(history, 0);
	}

	public static void removeLast(@NonNull Context context) {
		Preconditions.checkNotNull(context, NULL_CONTEXT);
		List<Object> history = new LinkedList<>(Navigator.getBackstack(context).getHistory());

		// The bottom key is never removed; with one entry the same history is set again.
		if (history.size() > 1) {
			history.remove(history.size() - 1);
		}
		Navigator.getBackstack(context).setHistory(history, 0);
	}

	public static void restoreSmsFlow(@NonNull Context context, @NonNull LayoutKey layoutKey) {
		Preconditions.checkNotNull(context, NULL_CONTEXT);
		Preconditions.checkNotNull(layoutKey, NULL_LAYOUT_KEY);

		Backstack backstack = Navigator.getBackstack(context);
		List<Object> history = new LinkedList<>(backstack.getHistory());
		// Appends three keys so VerificationKey is on top and back steps through DiscoveryKey to
		// the given key.
		history.add(layoutKey);
		history.add(new DiscoveryKey());
		history.add(new VerificationKey());

		backstack.setHistory(history, 0);
	}

	public static void resetPasswordCompleteFlow(@NonNull Context context) {
		Preconditions.checkNotNull(context, NULL_CONTEXT);
		Backstack backstack = Navigator.getBackstack(context);
		List<Object> history = new LinkedList<>(backstack.getHistory());

		BaseSuccessKey successKey = new ChangePasswordSuccessKey();

		// For an empty history this is -1, and no removal happens below.
		int lastIndex = history.size() - 1;

		// If the key below the top is ChangePasswordKey, the top and it are replaced by
		// FromChangePasswordSuccessKey. Otherwise only the top becomes ChangePasswordSuccessKey.
		// For example, [A, ChangePasswordKey, B] gives [A, FromChangePasswordSuccessKey].
		if (history.size() > 1 && history.get(lastIndex - 1) instanceof ChangePasswordKey) {
			history.remove(lastIndex);

			successKey = new FromChangePasswordSuccessKey();
			lastIndex--;
		}

		// Guards the empty case; for [A, B] with A not a ChangePasswordKey, this removes B and the
		// result is [A, ChangePasswordSuccessKey].
		if (history.size() > 0) {
			history.remove(lastIndex);
		}

		history.add(successKey);

		backstack.setHistory(history, 0);
	}

}
