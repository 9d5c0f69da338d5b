/*
 * A vertical LinearLayout that acts as an Alert with one tappable text. Each constructor inflates
 * and binds the layout. The dismiss, no and yes streams are all clicks on that single TextView, so
 * one tap reaches every one of them that has a subscriber.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.services;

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

public class PendingServiceDialog extends LinearLayout implements Alert {

    @BindView(R.id.selfcare_subscriptions_services_pending_dialog_text)
    TextView mAcceptText;

    public PendingServiceDialog(Context context) {
        super(context);
        buildLayout();
    }

    public PendingServiceDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public PendingServiceDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Binding is what fills mAcceptText, so every constructor calls this before any getter can be
     * used. Without it the click streams would be built on a null field.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_subscriptions_services_pending_dialog, this);
        setOrientation(VERTICAL);
    }

    @Override
    public Observable<Void> getDismiss() {
        // Each call returns a new click Observable. getNo and getYes below watch the same view, so
        // a subscriber cannot tell the three answers apart by source.
        return RxView.clicks(mAcceptText);
    }

    @Override
    public Observable<Void> getNo() {
        return RxView.clicks(mAcceptText);
    }

    @Override
    public Observable<Void> getYes() {
        return RxView.clicks(mAcceptText);
    }
}
