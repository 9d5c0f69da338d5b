/*
 * Shows one top-up history entry as three texts: day/month, 24-hour time and amount, each
 * formatted for the device's default locale. HistoryItemViewHolder_ViewBinding assigns the three
 * TextView fields from the item view's ids, and bind then writes into them.
 */
package com.jaldatro.veon.sdk.finance.history;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.finance.history.models.HistoryItem;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

class HistoryItemViewHolder extends DelegateViewHolder<HistoryItem> {
    private static final String DD_MM = "dd/MM";
    private static final String HH_MM = "HH:mm";
    /**
     * Amounts always show at least two decimals. For example, 5 becomes 5.00 in an English locale,
     * and the decimal separator follows the locale.
     */
    private static final int MINIMUM_FRACTION_DIGITS = 2;

    @BindView(R.id.selfcare_topup_history_item_date)
    TextView mTopUpHistoryItemDateTextView;

    @BindView(R.id.selfcare_topup_history_item_hour)
    TextView mTopUpHistoryItemHourTextView;

    @BindView(R.id.selfcare_topup_history_item_amount)
    TextView mTopUpHistoryItemAmountTextView;

    HistoryItemViewHolder(@NonNull final View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final HistoryItem historyItem) {
        // A null item leaves the texts untouched, so a recycled row keeps whatever it showed
        // before.
        if (historyItem != null) {
            // New formatters are built on every bind, so each bind reads the default locale
            // current at that moment.
            final SimpleDateFormat sdf = new SimpleDateFormat(DD_MM, Locale.getDefault());
            final SimpleDateFormat timeFormat = new SimpleDateFormat(HH_MM, Locale.getDefault());
            final NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
            numberFormat.setMinimumFractionDigits(MINIMUM_FRACTION_DIGITS);

            mTopUpHistoryItemDateTextView.setText(sdf.format(historyItem.getTimeStamp()));
            mTopUpHistoryItemHourTextView.setText(timeFormat.format(historyItem.getTimeStamp()));
            mTopUpHistoryItemAmountTextView.setText(numberFormat.format(historyItem.getAmount()));
        }
    }
}
