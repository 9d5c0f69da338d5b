/*
 * Assigns the widget's four child views, found by id in a source view, to its fields; each lookup
 * is required and typed. unbind clears the target and nulls those fields.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public class FreeAmountEntry_ViewBinding implements Unbinder
{
    private FreeAmountEntry target;

    @UiThread
    public FreeAmountEntry_ViewBinding(final FreeAmountEntry target) {
        this(target, target);
    }

    @UiThread
    public FreeAmountEntry_ViewBinding(final FreeAmountEntry target, final View source) {
        this.target = target;

        target.mAmountCurrencyText = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_free_amount_currency, "field 'mAmountCurrencyText'", TextView.class);
        target.mAmountEditText = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_free_amount_edit_text, "field 'mAmountEditText'", EditText.class);
        target.mAmountHintText = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_free_amount_hint, "field 'mAmountHintText'", TextView.class);
        target.mAmountWrapper = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_free_amount_wrapper, "field 'mAmountWrapper'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final FreeAmountEntry target = this.target;
        // A second unbind finds the target already cleared and throws instead of nulling the
        // fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAmountCurrencyText = null;
        target.mAmountEditText = null;
        target.mAmountHintText = null;
        target.mAmountWrapper = null;
    }
}
