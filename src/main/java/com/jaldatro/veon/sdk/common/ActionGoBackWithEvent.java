/*
 * Toolbar click handler that optionally hides the soft keyboard, goes back from the given context,
 * then logs a fixed click event to analytics.
 */
package com.jaldatro.veon.sdk.common;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.base.Preconditions;

import rx.functions.Action1;

/**
 * Java 8 lambda replacement class united Action1 with go back action and click event send to analytics.
 */

public class ActionGoBackWithEvent implements Action1<VeonBaseToolbar.ToolbarAction> {

    private final boolean mDoHideKeyboard;
    private final Context mContext;
    private final ClickEvent mClickEvent;

    /**
     * The keyboard is left alone when this constructor is used.
     */
    public ActionGoBackWithEvent(@NonNull Context context, @NonNull ClickEvent clickEvent) {
        this(context, clickEvent, false);
    }

    public ActionGoBackWithEvent(@NonNull Context context, @NonNull ClickEvent clickEvent, boolean doHideKeyboard) {
        mContext = Preconditions.checkNotNull(context, "context");
        mClickEvent = Preconditions.checkNotNull(clickEvent, "clickEvent");
        mDoHideKeyboard = doHideKeyboard;
    }

    /**
     * The toolbarAction argument is ignored; every call performs the same steps.
     */
    @Override
    public void call(VeonBaseToolbar.ToolbarAction toolbarAction) {
        // The keyboard is hidden before the back navigation runs.
        if (mDoHideKeyboard) {
            KeyboardUtils.tryToHideSoftKeyboard(mContext);
        }
        ActivityUtils.tryToGoBack(mContext);
        // Logged after the back attempt, on every call.
        Analytics.getInstance().logClickEvent(mClickEvent);
    }
}
