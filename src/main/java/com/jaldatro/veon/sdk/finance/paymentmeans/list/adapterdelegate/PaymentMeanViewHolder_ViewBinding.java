/*
 * Wires and clears the view fields of PaymentMeanViewHolder. The constructor looks up each of the
 * ten views by id in source and writes it straight into the holder's package-private fields,
 * failing if a view is missing or has the wrong type. unbind nulls all ten fields and drops the
 * held holder. It can succeed only once per binding.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldatro.veon.sdk.R;

public final class PaymentMeanViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound; set to null by unbind, which marks the binding as cleared.
     */
    private PaymentMeanViewHolder target;

    @UiThread
    public PaymentMeanViewHolder_ViewBinding(PaymentMeanViewHolder target, View source) {
        this.target = target;

        // The quoted field name describes the failure if the id is not found. The AsType variants
        // also cast the found view to the given class.
        target.mPaymentMeanCardExpiration = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_list_item_card_expiry_value, "field 'mPaymentMeanCardExpiration'", TextView.class);
        target.mPaymentMeanIcon = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_list_item_icon, "field 'mPaymentMeanIcon'", ImageView.class);
        // Plain findRequiredView is used where the field is typed as View, so no cast is needed.
        target.mPaymentMeanItemLayout = Utils.findRequiredView(source, R.id.finance_paymentmeans_list_item_layout, "field 'mPaymentMeanItemLayout'");
        target.mPaymentMeanEndWithLayout = Utils.findRequiredView(source, R.id.finance_paymentmeans_list_item_end_with, "field 'mPaymentMeanEndWithLayout'");
        target.mPaymentMeanCardNumberEndWith = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_list_item_card_value, "field 'mPaymentMeanCardNumberEndWith'", TextView.class);
        target.mPaymentMeanCardExpirationLayout = Utils.findRequiredView(source, R.id.finance_paymentmeans_list_item_card_expiry_layout, "field 'mPaymentMeanCardExpirationLayout'");
        target.mPaymentMeanActiveTag = Utils.findRequiredView(source, R.id.finance_paymentmeans_list_item_active_tag, "field 'mPaymentMeanActiveTag'");
        target.mPaymentMeanListItemCardNumberValue = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_list_item_card_number_value, "field 'mPaymentMeanListItemCardNumberValue'", TextView.class);
        target.mPaymentMeanListItemSubtitle = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_list_item_card_number_label, "field 'mPaymentMeanListItemSubtitle'", TextView.class);
        target.mPaymentMeanListItemCardNumberLayout = Utils.findRequiredViewAsType(source, R.id.finance_paymentmeans_list_item_card_number, "field 'mPaymentMeanListItemCardNumberLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PaymentMeanViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so this binding no longer reaches the holder once unbind
        // runs.
        this.target = null;

        // Dropping these references means the holder's fields no longer keep the row's views
        // reachable.
        target.mPaymentMeanCardExpiration = null;
        target.mPaymentMeanIcon = null;
        target.mPaymentMeanItemLayout = null;
        target.mPaymentMeanEndWithLayout = null;
        target.mPaymentMeanCardNumberEndWith = null;
        target.mPaymentMeanCardExpirationLayout = null;
        target.mPaymentMeanActiveTag = null;
        target.mPaymentMeanListItemCardNumberValue = null;
        target.mPaymentMeanListItemSubtitle = null;
        target.mPaymentMeanListItemCardNumberLayout = null;
    }
}
