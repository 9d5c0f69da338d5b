/*
 * Looks up the value TextView by id in a source view, stores it in the layout's
 * mWidgetReceiptValue field, and clears that field again on unbind. The one-argument constructor
 * uses the layout itself as the source.
 */
package com.jaldatro.veon.sdk.widget.receipt;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class ReceiptPreferenceWidgetLayout_ViewBinding implements Unbinder {
    private ReceiptPreferenceWidgetLayout target;

    @UiThread
    public ReceiptPreferenceWidgetLayout_ViewBinding(ReceiptPreferenceWidgetLayout target) {
        this(target, target);
    }

    @UiThread
    public ReceiptPreferenceWidgetLayout_ViewBinding(ReceiptPreferenceWidgetLayout target, View source) {
        this.target = target;

        target.mWidgetReceiptValue = Utils.findRequiredViewAsType(source, R.id.widget_receipt_value, "field 'mWidgetReceiptValue'", TextView.class);
    }

    @Override
    public void unbind() {
        ReceiptPreferenceWidgetLayout target = this.target;
        // A second unbind throws, because target is set to null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWidgetReceiptValue = null;
    }
}
