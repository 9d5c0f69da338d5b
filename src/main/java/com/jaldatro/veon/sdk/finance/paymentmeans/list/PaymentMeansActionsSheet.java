/*
 * Builds a vertical view with make-preferred, remove and cancel rows for a payment mean and
 * exposes taps on them as Rx streams through the Sheet interface. Every constructor calls
 * buildLayout, which binds the layout and then shows or hides the make-preferred row according to
 * mShowActivate. getSelectedItems turns taps on the two action rows into PaymentMeansActions
 * values, while getDismisses reports cancel taps as a separate stream.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.Sheet;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;
import rx.functions.Func1;

public class PaymentMeansActionsSheet extends LinearLayout implements Sheet<PaymentMeansActions> {

    /**
     * Read only inside buildLayout, so changing it after construction leaves the make-preferred
     * row as it was; the three standard constructors keep the default of true, which shows the
     * row.
     */
    private boolean mShowActivate = true;

    @BindView(R.id.finance_paymentmeans_item_make_preffered)
    TextView mFinancePaymentmeansItemMakePreffered;

    @BindView(R.id.finance_paymentmeans_item_remove)
    TextView mFinancePaymentmeansItemRemove;

    @BindView(R.id.finance_paymentmeans_sheet_cancel)
    Button mFinancePaymentmeansSheetCancel;

    public PaymentMeansActionsSheet(Context context) {
        super(context);
        buildLayout();
    }

    public PaymentMeansActionsSheet(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public PaymentMeansActionsSheet(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    public PaymentMeansActionsSheet(Context context, boolean showActivate) {
        super(context);
        // Assigned before buildLayout runs because buildLayout reads it; with the calls in the
        // other order the row would always be shown.
        mShowActivate = showActivate;
        buildLayout();
    }

    @Override
    public Observable<Void> getDismisses() {
        // Emits one item per cancel tap; nothing in this class reacts to it, so closing the sheet
        // is up to the subscriber.
        return RxView.clicks(mFinancePaymentmeansSheetCancel);
    }

    @Override
    public Observable<PaymentMeansActions> getSelectedItems() {

        // Each click becomes a fixed enum value, e.g. a tap on the remove row emits REMOVE; the
        // Void click payload is ignored.
        final Observable<PaymentMeansActions> clickPreffered = RxView.clicks(mFinancePaymentmeansItemMakePreffered)
                .map(getFunc(PaymentMeansActions.MAKE_PREFERRED));

        final Observable<PaymentMeansActions> clickRemove = RxView.clicks(mFinancePaymentmeansItemRemove)
                .map(getFunc(PaymentMeansActions.REMOVE));

        // Merging lets one subscriber receive both actions in tap order; each call builds a new
        // pair of click streams over the same two views.
        return Observable.merge(clickPreffered, clickRemove);
    }

    @NonNull
    private static Func1<Void, PaymentMeansActions> getFunc(final PaymentMeansActions clickType) {
        return new Func1<Void, PaymentMeansActions>() {
            @Override
            public PaymentMeansActions call(Void aVoid) {
                return clickType;
            }
        };
    }

    private void buildLayout() {
        setOrientation(LinearLayout.VERTICAL);
        // The visibility branch below reads the bound row field, so this binding must happen
        // first.
        ViewLayoutBinder.bind(R.layout.finance_paymentmeans_action_sheete, this);

        // With GONE the row takes no space and cannot be tapped, so the MAKE_PREFERRED stream
        // never emits.
        if (mShowActivate) {
            mFinancePaymentmeansItemMakePreffered.setVisibility(View.VISIBLE);
        } else {
            mFinancePaymentmeansItemMakePreffered.setVisibility(View.GONE);
        }

    }

}
