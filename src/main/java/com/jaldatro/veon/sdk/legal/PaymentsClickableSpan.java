/*
 * Legal link span that opens a fresh PaymentsPolicyKey on each click; logging, keyboard hiding and
 * coloring come from LegalClickableSpan.
 */
package com.jaldatro.veon.sdk.legal;

import android.support.annotation.NonNull;

import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.veon.sdk.flow.LayoutKey;

public class PaymentsClickableSpan extends LegalClickableSpan {

    public PaymentsClickableSpan(@NonNull ClickEvent event) {
        super(event);
    }

    @Override
    public LayoutKey getKey() {
        return new PaymentsPolicyKey();
    }
}
