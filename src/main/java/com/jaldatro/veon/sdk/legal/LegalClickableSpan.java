/*
 * Base for legal link spans: a click logs the stored ClickEvent, hides the soft keyboard, then
 * navigates with the clicked view's context to the key that the subclass returns from getKey.
 */
package com.jaldatro.veon.sdk.legal;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;

/**
 * Span that logs a click and navigates to a legal document screen
 */
abstract class LegalClickableSpan extends ClickableSpan {

    private final ClickEvent mEvent;

    LegalClickableSpan(@NonNull ClickEvent event) {
        // A null event fails here, at construction, instead of on click.
        mEvent = Preconditions.checkNotNull(event, "event");
    }

    @Override
    public void onClick(View view) {

        Analytics.getInstance().logClickEvent(mEvent);

        KeyboardUtils.tryToHideSoftKeyboard(view.getContext());
        NavigationEngine.goTo(view.getContext(), getKey());
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Without a super call the default underline is not applied; only the color is set.
        textPaint.setColor(textPaint.linkColor);
    }

    public abstract LayoutKey getKey();

}
