/*
 * Reuses the standard removal confirmation's layout and buttons and swaps in the title and
 * subtitle for the active mean.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.jaldatro.veon.sdk.R;

/**
 * Confirmation dialog for removing the active (default) payment mean.
 */
public class RemovePaymentMeanActiveAlert extends RemovePaymentMeanStandardAlert {

    public RemovePaymentMeanActiveAlert(Context context) {
        super(context);
    }

    public RemovePaymentMeanActiveAlert(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemovePaymentMeanActiveAlert(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTitleRes() {
        return R.string.finance_paymentmeans_list_remove_active_title;
    }

    @Override
    protected int getSubtitleRes() {
        return R.string.finance_paymentmeans_list_remove_active_subtitle;
    }
}
