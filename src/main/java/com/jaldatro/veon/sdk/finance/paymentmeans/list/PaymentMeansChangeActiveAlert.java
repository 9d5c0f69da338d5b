/*
 * Shows a vertical confirmation view for changing the active payment mean and exposes its cancel
 * and confirm taps as Rx streams through the Alert interface. Every constructor binds the activate
 * dialog layout, so the stream accessors can be called once construction finishes.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.Alert;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;

public class PaymentMeansChangeActiveAlert extends LinearLayout implements Alert {

    @BindView(R.id.finance_paymentmeans_confirm_activate_cancel)
    TextView mFinancePaymentmeansConfirmActivateCancel;

    @BindView(R.id.finance_paymentmeans_confirm_activate_ok)
    TextView mFinancePaymentmeansConfirmActivateOk;

    public PaymentMeansChangeActiveAlert(Context context) {
        super(context);
        buildLayout();
    }

    public PaymentMeansChangeActiveAlert(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public PaymentMeansChangeActiveAlert(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    public Observable<Void> getDismiss() {
        // Dismiss and No both come from the same cancel view, so a single tap on it reaches
        // subscribers of both streams.
        return RxView.clicks(mFinancePaymentmeansConfirmActivateCancel);
    }

    @Override
    public Observable<Void> getNo() {
        return RxView.clicks(mFinancePaymentmeansConfirmActivateCancel);
    }

    @Override
    public Observable<Void> getYes() {
        // Only the confirm view feeds Yes; the bound layout has no other control that reports
        // confirmation.
        return RxView.clicks(mFinancePaymentmeansConfirmActivateOk);
    }

    private void buildLayout() {
        setOrientation(LinearLayout.VERTICAL);
        // The accessors above read the bound fields, so this must run before any of them; each
        // constructor ensures that order.
        ViewLayoutBinder.bind(R.layout.finance_paymentmeans_list_activate_dialog, this);
    }
}
