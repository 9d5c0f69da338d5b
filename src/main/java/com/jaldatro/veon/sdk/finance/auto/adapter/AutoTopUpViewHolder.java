/*
 * Shows one auto top-up entry: its phone number, a formatted strategy line and the amount with its
 * currency, inserted into a localized string. Clicks on the phone-number area are mapped to the
 * item most recently passed to bind. The holder can therefore be subscribed once and then reused
 * across positions.
 */
package com.jaldatro.veon.sdk.finance.auto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpItem;
import com.jaldatro.veon.sdk.finance.auto.util.AutoTopUpStrategyFormatter;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.util.Locale;

import rx.Observable;
import rx.functions.Func1;

class AutoTopUpViewHolder extends DelegateViewHolder<AutoTopUpItem> {

    /**
     * Taken from the item view at construction and used for both the string resource and the
     * strategy formatter.
     */
    private final Context mContext;
    @BindView(R.id.selfcare_topup_auto_bottom_sheet_auto_phone_number_wrapper)
    ViewGroup mPhoneNumberWrapper;
    @BindView(R.id.selfcare_topup_auto_bottom_sheet_auto_phone_number_text)
    TextView mPhoneNumberText;
    @BindView(R.id.selfcare_topup_auto_bottom_sheet_auto_strategy)
    TextView mStrategyText;
    @BindView(R.id.selfcare_topup_auto_bottom_sheet_auto_amount)
    TextView mAmountText;

    /**
     * Read at click time rather than captured when the subscription is made, so a rebound holder
     * reports its current item; it is null until bind runs.
     */
    private AutoTopUpItem mItem;

    AutoTopUpViewHolder(View itemView) {
        super(itemView);
        this.mContext = itemView.getContext();
    }

    @Override
    public void bind(AutoTopUpItem item) {
        mItem = item;
        mPhoneNumberText.setText(item.getMsisdn());
        mStrategyText.setText(AutoTopUpStrategyFormatter.format(mContext, item.getStrategy()));
        // The default locale is read on every bind and handed to the formatter along with the
        // amount's value and currency.
        final CharSequence amountFormatted = ValueWithUnitFormatter.formatBalanceWithCurrency(
                item.getAmount().getValue(),
                item.getAmount().getCurrency(),
                Locale.getDefault());
        // The formatted amount is passed as the format argument of the amount string resource.
        mAmountText.setText(mContext.getString(R.string.selfcare_topup_auto_lines_sheet_amount, amountFormatted));
    }

    Observable<AutoTopUpItem> itemSelected() {
        // Each call builds a new click stream on the wrapper view; the delegate calls this once
        // per holder.
        return RxView.clicks(mPhoneNumberWrapper)
                .asObservable()
                .map(new Func1<Void, AutoTopUpItem>() {
                    @Override
                    public AutoTopUpItem call(Void aVoid) {
                        return mItem;
                    }
                });
    }

}
