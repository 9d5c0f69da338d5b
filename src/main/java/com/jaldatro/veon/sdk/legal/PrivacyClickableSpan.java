/*
 * Legal link span that opens a fresh PrivacyPolicyKey on each click; logging, keyboard hiding and
 * coloring come from LegalClickableSpan.
 */
package com.jaldatro.veon.sdk.legal;

import android.support.annotation.NonNull;

import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public final class PrivacyClickableSpan extends LegalClickableSpan {

    public PrivacyClickableSpan(@NonNull ClickEvent event) {
        super(event);
    }

    @Override
    public LayoutKey getKey() {
        return new PrivacyPolicyKey();
    }
}
