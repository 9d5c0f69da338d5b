/*
 * Success screen for a newly created automatic top-up. It inflates its layout, gets its data
 * provider through injection and bounces the tick image. On attach it fills four text views from
 * the provider's strategy, payment option, amount and top-up item streams, then wires the done
 * button. Both the done button and hardware back clear the provider's data. The subscriptions live
 * in one CompositeSubscription that is made on attach and unsubscribed on detach.
 */
package com.jaldatro.veon.sdk.finance.auto.create.success;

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
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.auto.sheet.BaseAutoTopUpItem;
import com.jaldatro.veon.sdk.finance.auto.util.AutoTopUpStrategyFormatter;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.SavedPaymentMean;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;
import com.jaldatro.veon.sdk.utils.ValueWithUnitFormatter;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import java.util.Locale;
import java.util.regex.Pattern;

import javax.inject.Inject;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class CreateAutoTopUpSuccessLayout extends RelativeLayout implements OnHardwareBackListener {

    /**
     * Used to strip every asterisk from a saved card label, so a label like "**** 1234" is shown
     * as " 1234" inside the prefix string.
     */
    private static final Pattern ASTERISK_PATTERN = Pattern.compile("\\*");

    @Inject
    AutoTransactionDataProvider mProvider;

    @BindView(R.id.selfcare_topup_auto_create_success_tick)
    ImageView mTickImageView;

    @BindView(R.id.selfcare_topup_auto_create_success_phone_number)
    TextView mPhoneNumberTextView;

    @BindView(R.id.selfcare_topup_auto_create_success_when)
    TextView mWhenTextView;

    @BindView(R.id.selfcare_topup_auto_create_success_payment_method)
    TextView mPaymentMethodTextView;

    @BindView(R.id.selfcare_topup_auto_create_success_requested_amount)
    TextView mRequestedAmountTextView;

    @BindView(R.id.selfcare_topup_auto_create_success_done_button)
    Button mDoneButton;

    /**
     * Replaced with a new instance on every attach, so a view that is detached and attached again
     * subscribes afresh. It stays null until the first attach.
     */
    private CompositeSubscription mSubscription;

    public CreateAutoTopUpSuccessLayout(Context context) {
        super(context);
        buildLayout();
    }

    public CreateAutoTopUpSuccessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public CreateAutoTopUpSuccessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * All three constructors call this. Binding must come first because it fills mTickImageView
     * before the animation starts. In edit mode, injection and animation are skipped.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_topup_auto_create_success_layout, this);

        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);

            Animation bounceAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
            mTickImageView.startAnimation(bounceAnim);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // bindViews relies on mProvider, which is injected only outside edit mode, so the same
        // guard is needed here.
        if (!isInEditMode()) {
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    private void bindViews() {
        mSubscription = new CompositeSubscription();

        // take(1) on each stream means every text view is set once from the first emission, and
        // later emissions are ignored while the view stays attached.
        mSubscription.add(mProvider
                .getStrategy()
                .take(1)
                .subscribe(new Action1<AutoTopUpStrategy>() {
                    @Override
                    public void call(AutoTopUpStrategy strategy) {
                        mWhenTextView.setText(AutoTopUpStrategyFormatter.format(getContext(), strategy));
                    }
                }));

        mSubscription.add(mProvider
                .getPaymentOption()
                .take(1)
                .subscribe(new Action1<PaymentOption>() {
                    @Override
                    public void call(PaymentOption paymentOption) {
                        // Only a SavedPaymentMean fills the payment text; any other option leaves
                        // the view as the layout set it.
                        if (paymentOption instanceof SavedPaymentMean) {
                            SavedPaymentMean savedPaymentMean = (SavedPaymentMean) paymentOption;

                            mPaymentMethodTextView.setText(
                                    getContext().getString(R.string.selfcare_topup_single_success_credit_card_number_prefix
                                    , ASTERISK_PATTERN.matcher(savedPaymentMean.getLabel()).replaceAll("")));
                        }
                    }
                }));

        // Nulls are filtered before take(1), so the text is set from the first non-null amount
        // rather than being consumed by a null.
        mSubscription.add(mProvider
                .getAmount()
                .filter(new FilterNotNull<MoneyAmount>())
                .take(1)
                .subscribe(new Action1<MoneyAmount>() {
                    @Override
                    public void call(MoneyAmount moneyAmount) {
                        mRequestedAmountTextView.setText(
                                ValueWithUnitFormatter.formatBalanceWithCurrency(
                                        moneyAmount.getValue(), moneyAmount.getCurrency(), Locale.getDefault()));
                    }
                }));

        mSubscription.add(mProvider
                .getAutoTopUpItem()
                .take(1)
                .subscribe(new Action1<BaseAutoTopUpItem>() {
                    @Override
                    public void call(BaseAutoTopUpItem autoTopUpItem) {
                        mPhoneNumberTextView.setText(ValueWithUnitFormatter.formatMsisdnWithPlus(autoTopUpItem.getMsisdn()));
                    }
                }));

        // The event's id and name are read from string resources once per attach and handed to
        // ClickEventUtil.compose for the click stream.
        ClickEvent event = new ClickEvent(getResources().getString(
                R.string.click_selfcare_topup_auto_create_success_done_id),
                getResources().getString(R.string.click_selfcare_topup_auto_create_success_done_name));

        mSubscription.add(
                RxView
                        .clicks(mDoneButton)
                        .compose(ClickEventUtil.compose(event))
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // Provider data is cleared before navigating back, so the next
                                // screen does not see this flow's values.
                                mProvider.deleteData();
                                ActivityUtils.tryToGoBack(getContext());
                            }
                        })
        );
    }

    @Override
    public boolean onBack() {
        mProvider.deleteData();
        return false;
    }
}
