/*
 * Shows the total usage cost: the full amount formatted with its currency in the user's chosen
 * locale, followed by one inflated label and value row per AmountItem. Tapping anywhere on the row
 * navigates to usage details with a key built from two nulls.
 */
package com.jaldatro.veon.sdk.selfcare.usage.summary.delegates;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.solvarel.selfcare.usage.models.AmountItem;
import com.solvarel.selfcare.usage.models.TotalItem;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.selfcare.usage.details.UsageDetailsKey;
import com.jaldatro.veon.sdk.settings.LocaleHelper;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.math.BigDecimal;
import java.util.Locale;

import rx.functions.Action1;

class TotalItemViewHolder extends DelegateViewHolder<Object> {

    @BindView(R2.id.selfcare_usage_summary_total_item_full_amount)
    TextView mFullAmount;

    @BindView(R2.id.selfcare_usage_summary_item_other_amount_wrapper)
    LinearLayout mOtherAmountWrapper;

    TotalItemViewHolder(@NonNull final View itemView) {
        super(itemView);

        final Context context = itemView.getContext();
        // Subscribed once at construction, so the tap does the same thing whichever TotalItem is
        // bound later. The details key carries no data from the item.
        RxView.clicks(itemView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                NavigationEngine.goTo(context, new UsageDetailsKey(null, null));
            }
        });
    }

    @Override
    public void bind(final Object data) {
        // This throws ClassCastException for anything other than a TotalItem. The delegate's
        // isForViewType limits binding to TotalItem positions.
        final TotalItem totalItem = (TotalItem) data;

        final BigDecimal fullAmount = totalItem.getAmount();
        // The locale is read on every bind, so a change of chosen locale shows on the next rebind.
        final Locale userChosenLocale = LocaleHelper.getUserChosenLocale(itemView.getContext());

        CharSequence totalCost = ValueWithUnitFormatter.formatBalanceWithCurrency(fullAmount, totalItem.getCurrency(), userChosenLocale);
        mFullAmount.setText(totalCost);

        // Holders are recycled, so earlier rows must be removed first. For example, binding a
        // total with 2 amounts and then one with 3 leaves 3 rows; without this step it would leave
        // 5.
        mOtherAmountWrapper.removeAllViews();
        for (AmountItem amount : totalItem.getAmountItems()) {
            // Inflated against the wrapper so layout params match it, but not attached here;
            // addView below attaches it.
            View amountView = LayoutInflater.from(mOtherAmountWrapper.getContext())
                    .inflate(R.layout.selfcare_usage_summaty_total_item_other_amount, mOtherAmountWrapper, false);

            final TextView label = (TextView) amountView.findViewById(R.id.selfcare_usage_summary_item_other_amount_label);
            label.setText(amount.getDescription());

            final TextView value = (TextView) amountView.findViewById(R.id.selfcare_usage_summary_item_other_amount_value);
            // Each amount is wrapped in a BigDecimal and formatted like the full amount, but with
            // the amount item's own currency.
            CharSequence otherValue = ValueWithUnitFormatter.formatBalanceWithCurrency(new BigDecimal(amount.getAmount()), amount.getCurrency(), userChosenLocale);
            value.setText(otherValue);

            mOtherAmountWrapper.addView(amountView);
        }
    }
}
