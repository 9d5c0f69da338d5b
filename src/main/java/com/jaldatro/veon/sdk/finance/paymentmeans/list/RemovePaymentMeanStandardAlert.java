/*
 * Builds the removal confirmation view by inflating a dialog layout into itself, setting its title
 * and subtitle from two overridable string-resource methods, and exposing the cancel and confirm
 * views' clicks as the Alert's dismiss, no and yes streams. Every constructor ends in buildLayout,
 * so those overridable methods run while the superclass is still being constructed.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.Alert;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;

/**
 * Confirmation dialog for removing a payment mean that is neither the active one nor the last one.
 * The other remove confirmations reuse its layout with their own texts.
 */
public class RemovePaymentMeanStandardAlert extends LinearLayout implements Alert {

    /**
     * Expected to be filled by the binding step in buildLayout, which uses the title and subtitle
     * fields right afterwards.
     */
    @BindView(R.id.finance_paymentmeans_list_remove_dialog_title)
    TextView mFinancePaymentmeansListRemoveDialogTitle;

    @BindView(R.id.finance_paymentmeans_list_remove_dialog_subtitle)
    TextView mFinancePaymentmeansListRemoveDialogSubtitle;

    @BindView(R.id.finance_paymentmeans_confirm_removes_cancel)
    TextView mFinancePaymentmeansConfirmRemovesCancel;

    @BindView(R.id.finance_paymentmeans_confirm_remove_ok)
    TextView mFinancePaymentmeansConfirmRemoveOk;

    public RemovePaymentMeanStandardAlert(Context context) {
        super(context);
        buildLayout();
    }

    public RemovePaymentMeanStandardAlert(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public RemovePaymentMeanStandardAlert(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @StringRes
    protected int getTitleRes() {
        return R.string.finance_paymentmeans_list_remove_standard_title;
    }

    @StringRes
    protected int getSubtitleRes() {
        return R.string.finance_paymentmeans_list_remove_standard_subtitle;
    }

    /**
     * Dismiss and No both emit on clicks of the cancel view.
     */
    @Override
    public Observable<Void> getDismiss() {
        return RxView.clicks(mFinancePaymentmeansConfirmRemovesCancel);
    }

    @Override
    public Observable<Void> getNo() {
        return RxView.clicks(mFinancePaymentmeansConfirmRemovesCancel);
    }

    @Override
    public Observable<Void> getYes() {
        return RxView.clicks(mFinancePaymentmeansConfirmRemoveOk);
    }

    private void buildLayout() {
        setOrientation(LinearLayout.VERTICAL);
        // Binding must come before the setText calls below, which read the fields it fills.
        ViewLayoutBinder.bind(R.layout.finance_paymentmeans_list_remove_dialog, this);
        // Calls the overridable getters, which in a subclass run before that subclass's own fields
        // are initialised.
        mFinancePaymentmeansListRemoveDialogTitle.setText(getTitleRes());
        mFinancePaymentmeansListRemoveDialogSubtitle.setText(getSubtitleRes());
    }
}
