/*
 * Confirmation content for deactivating an auto top-up, shown through AlertDialogGenerator by
 * CurrentAutoTopUpLayout. It binds two text views used as buttons and exposes their clicks as
 * shared streams: the cancel button through getNo and getDismiss, and the confirm button through
 * getYes. The click streams are created once, when the layout is built, so every getter call
 * returns the same stream.
 */
package com.jaldatro.veon.sdk.finance.auto.current;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.widget.Alert;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;

class DeleteAutoTopUpDialog extends LinearLayout implements Alert {

    @BindView(R.id.selfcare_topup_auto_current_deactivate_button_cancel)
    TextView mDeactivateNoButtonTextView;

    @BindView(R.id.selfcare_topup_auto_current_deactivate_button_ok)
    TextView mDeactivateYesButtonTextView;

    /**
     * Backs both getDismiss and getNo, so the cancel button serves as both the no answer and the
     * dismissal.
     */
    private Observable<Void> mDismissObservable;

    private Observable<Void> mYesObservable;

    DeleteAutoTopUpDialog(final Context context) {
        super(context);
        buildLayout();
    }

    DeleteAutoTopUpDialog(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    DeleteAutoTopUpDialog(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_topup_auto_current_deactivate_alert_dialog, this);

        // share keeps a single click listener on each button however many subscribers attach; the
        // buttons must already be bound by the call above.
        mDismissObservable = RxView.clicks(mDeactivateNoButtonTextView).share();
        mYesObservable = RxView.clicks(mDeactivateYesButtonTextView).share();
    }

    @Override
    public Observable<Void> getDismiss() {
        onCancelClickEvent();
        return mDismissObservable;
    }

    @Override
    public Observable<Void> getNo() {
        onCancelClickEvent();
        return mDismissObservable;
    }

    @Override
    public Observable<Void> getYes() {
        final ClickEvent event = new ClickEvent(
                getResources().getString(R.string.click_selfcare_topup_auto_current_deactivate_confirm_alert_ok_id),
                getResources().getString(R.string.click_selfcare_topup_auto_current_deactivate_confirm_alert_ok_name)
        );

        Analytics.getInstance().logClickEvent(event);
        return mYesObservable;
    }

    /**
     * Builds the cancel event from string resources; getDismiss and getNo both use it.
     */
    private void onCancelClickEvent() {
        final ClickEvent event = new ClickEvent(
                getResources().getString(R.string.click_selfcare_topup_auto_current_deactivate_confirm_alert_cancel_id),
                getResources().getString(R.string.click_selfcare_topup_auto_current_deactivate_confirm_alert_cancel_name)
        );

        Analytics.getInstance().logClickEvent(event);
    }
}
