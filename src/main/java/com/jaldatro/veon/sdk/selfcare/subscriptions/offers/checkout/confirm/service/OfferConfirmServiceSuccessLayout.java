/*
 * Shows the success status screen after a service offer is confirmed, with a fixed header and a
 * done button. Inflation, background colour and texts are set once by every constructor through
 * buildLayout. The click wiring is created in onAttachedToWindow and torn down in
 * onDetachedFromWindow, so each attach gets a fresh subscription. Pressing done logs a click event
 * and then navigates to the breakdown screen.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.service;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.view.RxView;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.selfcare.dashboard.breakdown.BreakdownKey;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import rx.subscriptions.CompositeSubscription;

public class OfferConfirmServiceSuccessLayout extends RelativeLayout
{
    /**
     * Assigned through the ButterKnife view binding, which requires each of these ids in the
     * inflated layout.
     */
    @BindView(R.id.status_message) TextView mMessageText;
    @BindView(R.id.status_sub_message) TextView mSubMessageText;
    @BindView(R.id.status_button) Button mStatusButton;
    @BindView(R.id.status_icon) ImageView mStatusIcon;

    private CompositeSubscription mSubscription;

    public OfferConfirmServiceSuccessLayout(Context context)
    {
        super(context);
        buildLayout();
    }

    public OfferConfirmServiceSuccessLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        buildLayout();
    }

    public OfferConfirmServiceSuccessLayout(Context context,
            AttributeSet attrs,
            int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Edit mode is skipped so the layout preview never subscribes to clicks.
        if (!isInEditMode())
        {
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Ends the click stream so a detached view no longer reacts to the button.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout()
    {
        // Called from every constructor, including in edit mode, so the preview still shows the
        // layout and colour; only the texts are skipped there.
        ViewLayoutBinder.bind(R.layout.widget_status_layout, this);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veon_primary));

        if (!isInEditMode())
        {
            mMessageText.setText(R.string.screen_selfcare_subscription_offers_confirm_service_success_header);
            // The done string is set as the button text.
            mStatusButton.setText(R.string.screen_selfcare_subscription_offers_confirm_service_success_done);
        }
    }

    private void bindViews()
    {
        // A new container on each attach, since the previous one was unsubscribed on detach.
        mSubscription = new CompositeSubscription();

        ClickEvent clickDoneEvent =
                new ClickEvent(getResources().getString(R.string.click_selfcare_subscriptions_offers_confirm_plan_success_done_id),
                        getResources().getString(R.string.click_selfcare_subscriptions_offers_confirm_plan_success_done_name));
        // ClickEventUtil.compose is applied before doOnNext, so the analytics step sits in the
        // stream ahead of navigation, and each click hands replaceWith a new BreakdownKey.
        mSubscription.add(RxView.clicks(mStatusButton)
                .compose(ClickEventUtil.compose(clickDoneEvent))
                .doOnNext(aVoid -> NavigationEngine.replaceWith(getContext(), new BreakdownKey()))
                .subscribe());
    }
}
