/*
 * Shows the confirmation screen after an offer plan is bought, filled from the CheckOutModel of
 * the current navigation key. Every constructor inflates the layout and starts the tick's bounce.
 * On attach the view reads the key and sets the header, subheading, plan title, phone number,
 * today's date and the one-time price, then subscribes the Done button. Done records a click event
 * and moves to the breakdown screen. The click subscription lives from attach to detach, so the
 * two callbacks must stay paired.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.confirm.plan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Charge;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Price;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferFormatUtils;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models.CheckOutModel;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public final class OfferConfirmPlanSuccessLayout extends RelativeLayout
{
    /**
     * The view fields are package-private so the binding class in this package can assign them
     * directly.
     */
    @BindView(R.id.selfcare_subscriptions_offers_confirm_plan_success_label_header)
    TextView mOfferHeaderLabelView;
    @BindView(R.id.selfcare_subscriptions_offers_confirm_plan_success_subheading)
    TextView mSubheadingTextView;
    @BindView(R.id.selfcare_subscriptions_offers_confirm_plan_success_date)
    TextView mDateWalletTextView;
    @BindView(R.id.selfcare_subscriptions_offers_confirm_plan_success_payment_method)
    TextView mPaymentMethodTextView;
    @BindView(R.id.selfcare_subscriptions_offers_confirm_plan_success_phone_number)
    TextView mPhoneNumberTextView;
    @BindView(R.id.selfcare_subscriptions_offers_confirm_plan_success_rate_plan)
    TextView mRatePlanText;
    @BindView(R.id.selfcare_subscriptions_offers_confirm_plan_success_requested_amount)
    TextView mRequestedAmountTextView;
    @BindView(R.id.selfcare_subscriptions_offers_confirm_plan_success_tick)
    ImageView mTickImageView;
    @BindView(R.id.selfcare_subscriptions_offers_confirm_plan_success_done_button)
    Button mDoneButton;

    /**
     * Day, month and four-digit year separated by slashes, with day and month zero-padded to two
     * digits.
     */
    private static final String DD_MM_YYYY = "dd/MM/yyyy";

    /**
     * Created anew on each attach outside edit mode and unsubscribed on detach.
     */
    private CompositeSubscription mSubscription;

    public OfferConfirmPlanSuccessLayout(Context context)
    {
        super(context);
        buildLayout();
    }

    public OfferConfirmPlanSuccessLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        buildLayout();
    }

    public OfferConfirmPlanSuccessLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // The current key must be an OfferConfirmPlanSuccessKey: a null key throws here, and any
        // other key type fails the cast.
        OfferConfirmPlanSuccessKey key = (OfferConfirmPlanSuccessKey) NavigationEngine.getHere(getContext());
        if (key == null)
        {
            throw new RuntimeException("'OffersCheckoutKey' mustn't be null.");
        }

        CheckOutModel checkOutModel = key.getCheckoutModel();

        mOfferHeaderLabelView.setText(R.string.selfcare_subscriptions_offers_confirm_plan_success_header);

        mSubheadingTextView.setText(getContext().getString(
                R.string.selfcare_subscriptions_offers_confirm_plan_success_subheading,
                checkOutModel.getOfferTitle()));

        mRatePlanText.setText(checkOutModel.getOfferTitle());
        mPhoneNumberTextView.setText(checkOutModel.getMsisdn());
        // The date shown is the device's current date at attach time, formatted in the default
        // locale, not a date taken from the model.
        DateFormat dateFormat = new SimpleDateFormat(DD_MM_YYYY, Locale.getDefault());

        Date utilDate = Calendar.getInstance().getTime();

        mDateWalletTextView.setText(dateFormat.format(utilDate));

        mPaymentMethodTextView.setText("");

        Price offerPrice = checkOutModel.getOfferPrice();
        if (offerPrice != null)
        {
            Charge oneTimeCharge = offerPrice.getOneTimeCharge();
            // Without a price or a one-time charge, the amount view keeps whatever text it already
            // has.
            if (oneTimeCharge != null)
            {
                mRequestedAmountTextView.setText(OfferFormatUtils.formatPriceAmount(getContext(), oneTimeCharge));
            }
        }

        // In edit mode no click subscription is made, so mSubscription stays unset.
        if (!isInEditMode())
        {
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Ends the Done click subscription so a detached view no longer navigates.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void buildLayout()
    {
        // The tick view is used right after this call, so it relies on this binding having filled
        // it.
        ViewLayoutBinder.bind(R.layout.selfcare_subscriptions_offers_confirm_plan_success_layout, this);

        if (!isInEditMode())
        {
            Animation bounceAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
            mTickImageView.startAnimation(bounceAnim);
        }
    }

    private void bindViews()
    {
        mSubscription = new CompositeSubscription();

        // The analytics id and name for the click come from string resources.
        ClickEvent event = new ClickEvent(
                getResources().getString(R.string.click_selfcare_subscriptions_offers_confirm_plan_success_done_id),
                getResources().getString(R.string.click_selfcare_subscriptions_offers_confirm_plan_success_done_name));

        // Each click first passes through ClickEventUtil.compose with the Done event, then goes
        // through NavigationEngine.replaceWith to a new BreakdownKey.
        mSubscription.add(RxView.clicks(mDoneButton)
                .compose(ClickEventUtil.compose(event))
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(final Void params) {
                        NavigationEngine.replaceWith(getContext(), new BreakdownKey());
                    }
                }).subscribe());
    }
}
