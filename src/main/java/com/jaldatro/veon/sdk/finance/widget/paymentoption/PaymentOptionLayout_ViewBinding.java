/*
 * Looks up the three child views of PaymentOptionLayout by resource id, stores them in its fields,
 * and sets those fields back to null on unbind.
 */
package com.jaldatro.veon.sdk.finance.widget.paymentoption;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class PaymentOptionLayout_ViewBinding implements Unbinder {
    private PaymentOptionLayout target;

    @UiThread
    public PaymentOptionLayout_ViewBinding(PaymentOptionLayout target) {
        // Uses the layout itself as the root in which the child views are searched.
        this(target, target);
    }

    @UiThread
    public PaymentOptionLayout_ViewBinding(PaymentOptionLayout target, View source) {
        this.target = target;

        // Butterknife's findRequiredViewAsType throws when the id is absent or the view has
        // another type, and the quoted field name goes into the message.
        target.mPaymentMeanIcon = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_card_icon, "field 'mPaymentMeanIcon'", ImageView.class);
        target.mPaymentMeanCardNumberTextView = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_card_number_value, "field 'mPaymentMeanCardNumberTextView'", TextView.class);
        target.mPaymentMeanCardSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.widget_selfcare_card_card_number_label, "field 'mPaymentMeanCardSubtitleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PaymentOptionLayout target = this.target;
        // The first call sets target to null, so a second unbind throws instead of clearing
        // anything twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields means the layout no longer holds these views once bindings are
        // released.
        target.mPaymentMeanIcon = null;
        target.mPaymentMeanCardNumberTextView = null;
        target.mPaymentMeanCardSubtitleTextView = null;
    }
}
