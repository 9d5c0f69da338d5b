/*
 * A success screen built on the shared status layout, with a primary-colour background, a success
 * header and a done button. Each attach subscribes to done-button clicks: every click is logged as
 * a click event, passed to OnBoardingBridge's chat observer, and then finishes the hosting
 * activity. Detach unsubscribes the click stream. onBack always returns true.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.onboarding.OnBoardingBridge;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MigrationSetPasswordSuccessLayout extends RelativeLayout implements OnHardwareBackListener {
    /**
     * Recreated on each attach and unsubscribed on detach, so only one click subscription is live
     * while the view is attached.
     */
    private CompositeSubscription mSubscription;

    @BindView(R.id.status_button)
    Button mStatusButton;
    @BindView(R.id.status_message)
    TextView mMessageText;

    public MigrationSetPasswordSuccessLayout(final Context context) {
        super(context);
        buildLayout();
    }

    public MigrationSetPasswordSuccessLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MigrationSetPasswordSuccessLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.widget_status_layout, this);
        // The background colour is applied even in edit mode, while the texts are set only outside
        // it.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veon_primary));
        if (!isInEditMode()) {
            mMessageText.setText(R.string.onboarding_migration_italy_set_password_success_header);
            // The done string is set as the button text.
            mStatusButton.setText(R.string.onboarding_migration_italy_set_password_success_done);
        }
    }

    private void bindViews() {
        mSubscription = new CompositeSubscription();
        final ClickEvent clickEvent = new ClickEvent(getResources()
                .getString(R.string.click_onboarding_migration_italy_set_password_success_id),
                getResources().getString(R.string.click_onboarding_migration_italy_set_password_success_name));
        // The doOnNext steps run in order for each click: the analytics event first, then the chat
        // observer, and finally the activity is finished.
        mSubscription.add(RxView.clicks(mStatusButton).compose(ClickEventUtil.compose(clickEvent))
                .doOnNext(OnBoardingBridge.getInstance().openChatObserver())
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The activity is searched for through the view's context. When none is
                        // found, an IllegalStateException is thrown from inside the click stream.
                        final Activity activity = ActivityUtils.tryToFindActivity(getContext());
                        if (activity != null) {
                            activity.finish();
                        } else {
                            throw new IllegalStateException("Activity should be null");
                        }
                    }
                })
                .subscribe());
    }

    /**
     * Always returns true and takes no other action on a hardware back press.
     */
    @Override
    public boolean onBack() {
        return true;
    }
}
