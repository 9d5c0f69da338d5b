/*
 * Alert body that shows the MPIN help layout and reports only one event, a tap on its dismiss
 * button. The yes and no streams never emit, so a caller that waits on them alone would never
 * continue.
 */
package com.jaldatro.veon.sdk.finance.verification.mpin;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.widget.Alert;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;

public class MpinHelpAlert extends LinearLayout implements Alert {

    @BindView(R2.id.finance_mpi_help_dismiss_button)
    TextView mDismissButtonTextView;

    private Observable<Void> mDismissObservable;

    public MpinHelpAlert(Context context) {
        super(context);
        buildLayout();
    }

    public MpinHelpAlert(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MpinHelpAlert(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Binding must come first, because it assigns mDismissButtonTextView, which the click
        // stream below needs.
        ViewLayoutBinder.bind(R.layout.finance_verification_mpi_help_dialog, this);
        // share lets several subscribers reuse one click listener instead of each one installing
        // its own and replacing the last.
        mDismissObservable = RxView.clicks(mDismissButtonTextView).share();
    }

    @Override
    public Observable<Void> getNo() {
        // Never emits or completes, because this alert offers no yes/no choice.
        return Observable.never();
    }

    @Override
    public Observable<Void> getDismiss() {
        return mDismissObservable;
    }

    @Override
    public Observable<Void> getYes() {
        return Observable.never();
    }
}
