/*
 * Alert view that shows the given email and offers only an OK tap. getYes emits each click on the
 * OK text after composing it with a click analytics event. getDismiss and getNo never emit, so
 * these streams give no cancel or decline path.
 */
package com.jaldatro.veon.sdk.onboarding.password;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.widget.Alert;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;

public class ResetAgainPasswordAlert extends LinearLayout implements Alert
{
    @BindView(R.id.onboarding_reset_again_password_email)
    TextView mOnboardingResetAgainPasswordEmail;

    @BindView(R.id.onboarding_reset_password_ok)
    TextView mOnboardingResetPasswordOk;

    public ResetAgainPasswordAlert(Context context, CharSequence email)
    {
        super(context);
        buildLayout(email);
    }

    private void buildLayout(CharSequence email)
    {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout must be inflated and bound first; until then the email text view field is
        // still null.
        ViewLayoutBinder.bind(R.layout.onboarding_reset_again_password_dialog, this);

        // In the layout editor preview, the email text is not set.
        if (!isInEditMode())
        {
            mOnboardingResetAgainPasswordEmail.setText(email);
        }
    }

    @Override
    public Observable<Void> getDismiss()
    {
        return Observable.never();
    }

    @Override
    public Observable<Void> getNo()
    {
        return Observable.never();
    }

    @Override
    public Observable<Void> getYes()
    {
        // The click event is built once per getYes call from two string resources. Every click on
        // the OK view is composed with that event through ClickEventUtil.
        final ClickEvent event = new ClickEvent(getResources()
            .getString(R.string.click_onboarding_reset_password_again_alert_ok_id),
            getResources().getString(R.string.click_onboarding_reset_password_again_alert_ok_name));
        return RxView.clicks(mOnboardingResetPasswordOk)
            .compose(ClickEventUtil.compose(event));
    }
}
