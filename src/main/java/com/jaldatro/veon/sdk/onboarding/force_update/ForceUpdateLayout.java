/*
 * Android view for the update prompt: it inflates its layout, starts with the later button hidden,
 * and exposes button clicks as shared RxJava streams through the Alert methods. The caller picks
 * soft or hard mode with setIsSoftUpdate. getDismiss and getNo both come from later-button clicks
 * and getYes from update-now clicks. Each is tagged with its own ClickEvent built from string
 * resources.
 */
package com.jaldatro.veon.sdk.onboarding.force_update;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.widget.Alert;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.Observable;

public final class ForceUpdateLayout extends LinearLayoutCompat implements Alert
{
    @BindView(R.id.onboarding_force_update_later)
    View mLaterView;

    @BindView(R.id.onboarding_force_update_update_now)
    View mUpdateNowView;

    private Observable<Void> mLaterObservable;
    private Observable<Void> mUpdateNowObservable;

    public ForceUpdateLayout(final Context context)
    {
        super(context);
        buildLayout();
    }

    public ForceUpdateLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        buildLayout();
    }

    public ForceUpdateLayout(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Shared by all three constructors. The binding call has to come first, because the later and
     * update-now views are read right after it. The later button starts hidden, so the default is
     * the hard-update form.
     */
    private void buildLayout()
    {
        ViewLayoutBinder.bind(R.layout.onboarding_force_update, this);

        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veon_white));
        mLaterView.setVisibility(GONE);
        // share() lets every stream returned by getDismiss, getNo and getYes ride on one click
        // listener per view. RxView.clicks sets the view's single click listener, so separate
        // subscriptions would otherwise replace one another's listener.
        mLaterObservable = RxView.clicks(mLaterView).share();
        mUpdateNowObservable = RxView.clicks(mUpdateNowView).share();
    }

    /**
     * Shows the later button only for a soft update, so in hard mode the update-now button is the
     * only one left visible in this layout.
     */
    public void setIsSoftUpdate(final boolean softUpdate)
    {
        if(softUpdate)
        {
            mLaterView.setVisibility(VISIBLE);
        }
        else
        {
            mLaterView.setVisibility(GONE);
        }
    }

    /**
     * Each call builds a fresh ClickEvent and returns a newly composed stream, so a caller that
     * calls again gets a separate stream over the same shared clicks.
     */
    @Override
    public Observable<Void> getDismiss()
    {
        final ClickEvent analyticsEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_force_update_dismiss_id),
                getResources().getString(R.string.click_onboarding_force_update_dismiss_name)
        );
        return mLaterObservable.compose(ClickEventUtil.compose(analyticsEvent));
    }

    @Override
    public Observable<Void> getNo()
    {
        // Uses the same later-button clicks as getDismiss and differs only in its ClickEvent ids,
        // so both streams fire on one tap if both are subscribed.
        final ClickEvent analyticsEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_force_update_no_id),
                getResources().getString(R.string.click_onboarding_force_update_no_name)
        );
        return mLaterObservable.compose(ClickEventUtil.compose(analyticsEvent));
    }

    @Override
    public Observable<Void> getYes()
    {
        final ClickEvent analyticsEvent = new ClickEvent(
                getResources().getString(R.string.click_onboarding_force_update_yes_id),
                getResources().getString(R.string.click_onboarding_force_update_yes_name)
        );
        return mUpdateNowObservable.compose(ClickEventUtil.compose(analyticsEvent));
    }
}
