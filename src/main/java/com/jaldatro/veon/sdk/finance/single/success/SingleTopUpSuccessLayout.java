/*
 * Shows the outcome of a single top-up payment and clears the shared transaction data when the
 * user leaves. Construction inflates the view, injects the data provider, starts the tick
 * animation and shows today's date. Each attach to a window subscribes to several provider
 * streams, taking one value from each to fill in the subheading, phone number, requested and
 * received amounts, payment method and top-up code. Each detach drops those subscriptions. The
 * Done button and the hardware back path both call deleteData on the provider.
 */
package com.jaldatro.veon.sdk.finance.single.success;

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
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.psp.PaymentOptionResource;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SingleTopUpSuccessLayout extends RelativeLayout implements OnHardwareBackListener {

    /**
     * Two-digit day and month and a four-digit year, separated by slashes.
     */
    private static final String DD_MM_YYYY = "dd/MM/yyyy";

    /**
     * Filled in during buildLayout through the SelfcareComponent; null in the layout editor, where
     * injection is skipped.
     */
    @Inject
    SingleTransactionDataProvider mProvider;

    @BindView(R.id.selfcare_topup_single_success_subheading)
    TextView mSubheadingTextView;

    @BindView(R.id.selfcare_topup_single_success_date)
    TextView mDateWalletTextView;

    @BindView(R.id.selfcare_topup_single_success_payment_method)
    TextView mPaymentMethodTextView;

    @BindView(R.id.selfcare_topup_single_success_phone_number)
    TextView mPhoneNumberTextView;

    @BindView(R.id.selfcare_topup_single_success_topup_code)
    TextView mTopupCodeTextView;

    @BindView(R.id.selfcare_topup_single_success_topup_code_label)
    TextView mTopupCodeLabelTextView;

    @BindView(R.id.selfcare_topup_single_success_requested_amount)
    TextView mRequestedAmountTextView;

    @BindView(R.id.selfcare_topup_single_success_received_amount_label)
    TextView mReceivedAmountLabelTextView;

    @BindView(R.id.selfcare_topup_single_success_received_amount)
    TextView mReceivedAmountTextView;

    @BindView(R.id.selfcare_topup_single_success_tick)
    ImageView mTickImageView;

    @BindView(R.id.selfcare_topup_single_success_done_button)
    Button mDoneButton;

    /**
     * Holds every subscription made by one bindViews call, so that a single unsubscribe on detach
     * releases all of them.
     */
    private CompositeSubscription mSubscription;

    public SingleTopUpSuccessLayout(Context context) {
        super(context);
        buildLayout();
    }

    public SingleTopUpSuccessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public SingleTopUpSuccessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();

    }

    /**
     * Shared by all three constructors, so however the view is created it is inflated and bound
     * before use.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_topup_single_success_layout, this);

        // The layout editor has no Dagger graph or provider, so injection, animation and date
        // setup run only in a real app.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);

            Animation bounceAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
            mTickImageView.startAnimation(bounceAnim);

            // The date is captured once, when the view is built, and is not updated while the
            // screen stays open.
            DateFormat simpleDateFormat = new SimpleDateFormat(DD_MM_YYYY, Locale.getDefault());
            Date date = Calendar.getInstance().getTime();
            mDateWalletTextView.setText(simpleDateFormat.format(date));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Binding happens on attach rather than in buildLayout, so subscriptions live only while
        // the view is in a window.
        if (!isInEditMode()) {
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases every subscription from the last bindViews call, including the Done button
        // click listener.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void bindViews() {
        // A new composite is made on each attach, because an unsubscribed composite is not reused.
        mSubscription = new CompositeSubscription();
        // take(1) makes each stream update the views at most once per attach.
        mSubscription.add(mProvider.getWasSavePaymentOptionSuccessful()
                .take(1)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean wasSavedCardSuccessful) {
                        // If the current navigation key is some other type, the cast fails, the
                        // error is logged, and key stays null.
                        SingleTopUpSuccessKey key = null;
                        try {
                            key = (SingleTopUpSuccessKey) NavigationEngine.getHere(getContext());
                        } catch (ClassCastException ex) {
                            Timber.e(ex, "Unable to cast class");
                        }
                        // A null key counts as not being in the save-card flow.
                        boolean isSaveCreditCardFlow = false;
                        if (key != null) {
                            isSaveCreditCardFlow = key.isSavingCreditCard();
                        }

                        // The Boolean is unboxed here, so the stream must not emit null. Card
                        // saved shows the saved message; save attempted but not confirmed hides
                        // the subheading while keeping its space; otherwise the default subheading
                        // is shown.
                        if (wasSavedCardSuccessful) {
                            mSubheadingTextView.setVisibility(VISIBLE);
                            mSubheadingTextView.setText(R.string.selfcare_topup_single_success_card_saved);
                        } else if (isSaveCreditCardFlow) {
                            mSubheadingTextView.setVisibility(INVISIBLE);
                        } else {
                            mSubheadingTextView.setVisibility(VISIBLE);
                            mSubheadingTextView.setText(R.string.selfcare_topup_single_success_subheading);
                        }
                    }
                }));

        mSubscription.add(mProvider.getReceiver()
                .take(1)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String receiverMsisdn) {
                        // The receiver number is shown as formatted by formatMsisdnWithPlus.
                        mPhoneNumberTextView.setText(ValueWithUnitFormatter.formatMsisdnWithPlus(receiverMsisdn));
                    }
                }));

        mSubscription.add(mProvider.getAmount()
                .take(1)
                .subscribe(new Action1<MoneyAmount>() {
                    @Override
                    public void call(MoneyAmount amount) {
                        // Amounts use the device locale for formatting, as the date does.
                        mRequestedAmountTextView.setText(ValueWithUnitFormatter.formatBalanceWithCurrency(amount.getValue(), amount.getCurrency(), Locale.getDefault()));
                    }
                }));

        mSubscription.add(mProvider.getPaymentOption()
                .take(1)
                .subscribe(new Action1<PaymentOption>() {
                    @Override
                    public void call(PaymentOption paymentOption) {
                        mPaymentMethodTextView.setText(PaymentOptionResource.getLabel(getContext(), paymentOption));
                    }
                }));

        mSubscription.add(mProvider.getPaymentSuccessful()
                .take(1)
                .subscribe(new Action1<PaymentSuccessful>() {
                    @Override
                    public void call(PaymentSuccessful paymentSuccessful) {
                        // An empty id hides both the code and its label with GONE, so they take no
                        // space instead of showing a blank value.
                        if (!Strings.isEmpty(paymentSuccessful.getId())) {
                            mTopupCodeTextView.setText(paymentSuccessful.getId());
                            mTopupCodeTextView.setVisibility(VISIBLE);
                            mTopupCodeLabelTextView.setVisibility(VISIBLE);
                        } else {
                            mTopupCodeTextView.setVisibility(GONE);
                            mTopupCodeLabelTextView.setVisibility(GONE);
                        }

                        // The received amount and its label are shown or removed together,
                        // depending on whether the payment result carries an amount.
                        MoneyAmount amount = paymentSuccessful.getReceivedAmount();
                        if (amount != null) {
                            mReceivedAmountTextView.setText(ValueWithUnitFormatter.formatBalanceWithCurrency(amount.getValue(), amount.getCurrency(), Locale.getDefault()));
                            mReceivedAmountLabelTextView.setVisibility(VISIBLE);
                            mReceivedAmountTextView.setVisibility(VISIBLE);
                        } else {
                            mReceivedAmountLabelTextView.setVisibility(GONE);
                            mReceivedAmountTextView.setVisibility(GONE);
                        }
                    }
                }));

        // Analytics ids and names come from string resources; the event is built once per bind and
        // passed to ClickEventUtil.compose.
        ClickEvent event = new ClickEvent(
                getResources().getString(R.string.click_selfcare_topup_single_pspsuccess_done_id),
                getResources().getString(R.string.click_selfcare_topup_single_pspsuccess_done_name));
        // Clicks pass through the transformer from ClickEventUtil.compose before the action below
        // runs.
        mSubscription.add(RxView.clicks(mDoneButton)
                .compose(ClickEventUtil.compose(event))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Data is deleted before navigating back, matching onBack, so leaving by
                        // either path clears the provider.
                        mProvider.deleteData();
                        ActivityUtils.tryToGoBack(getContext());
                    }
                }));
    }

    @Override
    public boolean onBack() {
        // Clears the provider's data and returns false.
        mProvider.deleteData();
        return false;
    }
}
