/*
 * Declares a dependency-injection subcomponent that combines the bindings of SelfcareApiModule and
 * SelfcareModule and uses them to fill the injected members of the top-up, auto top-up, payment
 * means, verification and receipt views listed below. A caller gets one through the nested
 * Builder, then either calls inject with a constructed view or calls one of the four accessor
 * methods to fetch an object directly. Every provides method in SelfcareModule carries the same
 * @Selfcare annotation as this interface, so within one component each of those objects is built
 * once and reused.
 */
package com.jaldatro.veon.sdk.finance.dagger;

import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;
import com.jaldatro.veon.sdk.finance.TopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.create.CreateAutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.create.sheet.StrategySheet;
import com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessLayout;
import com.jaldatro.veon.sdk.finance.auto.current.CurrentAutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpLinesSheet;
import com.jaldatro.veon.sdk.finance.auto.subscriptions.AutoTopUpStrategySubscriptionsLayout;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryLayout;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansService;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.AddNewCardLayout;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.EvlabexAddCardEntry;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMeansLayout;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMethodsLayout;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpLayout;
import com.jaldatro.veon.sdk.finance.single.paypal.PayPalLayout;
import com.jaldatro.veon.sdk.finance.single.success.SingleTopUpSuccessLayout;
import com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureLayout;
import com.jaldatro.veon.sdk.finance.single.usecard.UseCardLayout;
import com.jaldatro.veon.sdk.finance.single.usecard.EvlabexTransactionCardEntry;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldAfterPaymentLayout;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldLayout;
import com.jaldatro.veon.sdk.finance.verification.mpin.MpinVerificationAlert;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentLayout;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureLayout;
import com.jaldatro.veon.sdk.finance.widget.PhoneNumberLayout;
import com.jaldatro.veon.sdk.finance.widget.amountentry.AmountRestrictionRepository;
import com.jaldatro.veon.sdk.finance.widget.amountentry.FixedAmountEntry;
import com.jaldatro.veon.sdk.finance.widget.amountentry.FreeAmountEntry;
import com.jaldatro.veon.sdk.finance.widget.sheet.LinesBottomSheet;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptDetailLayout;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptPreferenceWidgetLayout;

import dagger.Subcomponent;

/**
 * Both modules must be installed together because SelfcareModule's services need PaymentMeansApi
 * and TransactionApi, and those come from SelfcareApiModule.
 */
@Selfcare
@Subcomponent(modules = { SelfcareApiModule.class,
                          SelfcareModule.class,
                        })
public interface SelfcareComponent extends VeonComponent
{
    // Dagger implements this builder. Its type parameter lets code written against
    // VeonComponentBuilder produce a SelfcareComponent.
    @Subcomponent.Builder
    interface Builder extends VeonComponentBuilder<SelfcareComponent>
    {
        SelfcareComponent build();
    }

    // Dagger picks the inject overload from the argument's static type. A subclass passed as its
    // declared parent type gets only the parent's injected members filled, and each target must
    // already be constructed.
    void inject(TopUpLayout target);
    void inject(AutoTopUpLayout target);
    void inject(CreateAutoTopUpLayout target);
    void inject(StrategySheet target);
    void inject(CreateAutoTopUpSuccessLayout target);
    void inject(CurrentAutoTopUpLayout target);
    void inject(AutoTopUpLinesSheet target);
    void inject(AutoTopUpStrategySubscriptionsLayout target);
    void inject(TopUpHistoryLayout target);
    void inject(AddNewCardLayout target);
    void inject(EvlabexAddCardEntry target);
    void inject(PaymentMeansLayout target);
    void inject(PaymentMethodsLayout target);
    void inject(SingleTopUpLayout singleTopUpLayout);
    void inject(PayPalLayout target);
    void inject(SingleTopUpSuccessLayout singleTopUpSuccessLayout);
    void inject(SingleTopUpThreeDSecureLayout singleTopUpThreeDSecureLayout);
    void inject(UseCardLayout target);
    void inject(EvlabexTransactionCardEntry target);
    void inject(HoldAfterPaymentLayout target);
    void inject(HoldLayout target);
    void inject(MpinVerificationAlert target);
    void inject(ThreeDSecureAfterPaymentLayout target);
    void inject(ThreeDSecureLayout target);
    void inject(PhoneNumberLayout target);
    void inject(FixedAmountEntry target);
    void inject(FreeAmountEntry target);
    void inject(LinesBottomSheet target);
    void inject(ReceiptPreferenceWidgetLayout target);
    void inject(ReceiptDetailLayout target);

    // Accessor methods hand out objects without an inject target. All four come from
    // SelfcareModule, so under the @Selfcare scope they are the same instances given to views and
    // to AmountRestrictionRepository in that component.
    AutoTransactionDataProvider provideAutoTransactionDataProvider();

    PaymentMeansService providePaymentMeanService();

    // Fetching this repository requires SingleTopUpService, AutoTopUpService and both transaction
    // data providers, so any of them not yet created is created first.
    AmountRestrictionRepository provideAmountRestrictionRepository();

    SingleTransactionDataProvider provideSingleTransactionDataProvider();
}
