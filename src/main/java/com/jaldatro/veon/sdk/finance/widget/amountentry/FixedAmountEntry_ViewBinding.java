/*
 * Connects the three view fields of FixedAmountEntry to the views with the matching ids in a
 * source view, and clears them on unbind. The short constructor uses the target itself as the
 * source.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class FixedAmountEntry_ViewBinding implements Unbinder {
    private FixedAmountEntry target;

    @UiThread
    public FixedAmountEntry_ViewBinding(FixedAmountEntry target) {
        this(target, target);
    }

    @UiThread
    public FixedAmountEntry_ViewBinding(FixedAmountEntry target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing or the view
        // has a different type, so a layout change shows up when binding.
        target.mAmountLayout = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_widget_fixed_amount_layout, "field 'mAmountLayout'", ViewGroup.class);
        target.mAmountCurrencyText = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_widget_fixed_amount_currency, "field 'mAmountCurrencyText'", TextView.class);
        target.mAmountText = Utils.findRequiredViewAsType(source, R.id.selfcare_topup_widget_fixed_amount_text, "field 'mAmountText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FixedAmountEntry target = this.target;
        // A second unbind call throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAmountLayout = null;
        target.mAmountCurrencyText = null;
        target.mAmountText = null;
    }
}
