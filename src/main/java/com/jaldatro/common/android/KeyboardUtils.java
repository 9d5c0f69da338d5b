/*
 * Shows or hides the soft keyboard through the system InputMethodManager, either for a given view
 * or for whichever view has focus in the Activity found behind a Context.
 */
package com.jaldatro.common.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.jetbrains.annotations.NotNull;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static boolean showSoftKeyboard(@NotNull View view) {
        // Focus is requested first because the input method only shows for a view that has input
        // focus.
        view.requestFocus();

        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void tryToHideSoftKeyboard(@NotNull Context context) {
        Activity activity = ActivityUtils.tryToFindActivity(context);
        // Hiding needs the focused view's window token, so nothing happens when no Activity is
        // found or no view in it holds focus.
        if (activity != null && activity.getCurrentFocus() != null) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void tryToHideSoftKeyboard(@NotNull View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
