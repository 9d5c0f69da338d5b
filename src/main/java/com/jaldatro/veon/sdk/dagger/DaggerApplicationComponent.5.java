package com.jaldatro.veon.sdk.dagger;

import com.jaldatro.veon.sdk.finance.TopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpApi;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpPresenter;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.auto.create.CreateAutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.create.sheet.StrategyPresenter;
import com.jaldatro.veon.sdk.finance.auto.create.sheet.StrategySheet;
import com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessLayout;
import com.jaldatro.veon.sdk.finance.auto.current.CurrentAutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.current.CurrentAutoTopUpPresenter;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpLinesPresenter;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpLinesSheet;
import com.jaldatro.veon.sdk.finance.auto.subscriptions.AutoTopUpStrategySubscriptionsLayout;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryApi;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryLayout;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryService;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansApi;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansPresenter;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansService;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.AddNewCardLayout;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.EvlabexAddCardEntry;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.ActivePaymentMeanPresenter;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.ListPaymentMeansPresenter;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMeansLayout;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMethodsLayout;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.RemovePaymentMeanPresenter;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindInitApi;
import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.WindCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.WindTransactionService;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.paypal.WindPayPalServiceImpl;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CardStorageServiceFactory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStorageAfterPaymentPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStoragePresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.use.UseCreditCardPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationService;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationAfterPaymentPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationService;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.MtopupCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceProvider;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceWidgetPresenter;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.detail.ReceiptDetailPresenter;
import com.jaldatro.veon.sdk.finance.psp.russia.transaction.MtopupTransactionService;
import com.jaldatro.veon.sdk.finance.psp.transaction.SingleTransactionPresenter;
import com.jaldatro.veon.sdk.finance.psp.transaction.TransactionServiceFactory;
import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalPresenter;
import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalServiceFactory;
import com.jaldatro.veon.sdk.finance.psp.evlabex.network.EvlabexInitApi;
import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.EvlabexCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.evlabex.transaction.EvlabexTransactionService;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpApi;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpLayout;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpService;
import com.jaldatro.veon.sdk.finance.single.paypal.PayPalLayout;
import com.jaldatro.veon.sdk.finance.single.success.SingleTopUpSuccessLayout;
import com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureLayout;
import com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureStateRepository;
import com.jaldatro.veon.sdk.finance.single.usecard.UseCardLayout;
import com.jaldatro.veon.sdk.finance.single.usecard.EvlabexTransactionCardEntry;
import com.jaldatro.veon.sdk.finance.transactions.AutoTransactionPresenter;
import com.jaldatro.veon.sdk.finance.transactions.TransactionApi;
import com.jaldatro.veon.sdk.finance.transactions.TransactionDeleteAutoTopUpPresenter;
import com.jaldatro.veon.sdk.finance.transactions.TransactionService;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldAfterPaymentLayout;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldLayout;
import com.jaldatro.veon.sdk.finance.verification.mpin.MpinVerificationAlert;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentLayout;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureLayout;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureStateRepository;
import com.jaldatro.veon.sdk.finance.widget.PhoneNumberLayout;
import com.jaldatro.veon.sdk.finance.widget.amountentry.AmountRestrictionRepository;
import com.jaldatro.veon.sdk.finance.widget.sheet.LinesBottomSheet;
import com.jaldatro.veon.sdk.selfcare.line.info.LineInfoLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsApiModule;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsComponent;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsModule;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.MySubscriptionsLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.OfferCategoriesLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.RussiaCheckoutLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsLayout;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptDetailLayout;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptPreferenceWidgetLayout;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Dagger component for the application scope. Subcomponents are inner classes so they can read
 * this component's providers without being handed them.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {

  /**
   * Application-level scheduler provider. SelfcareComponentImpl declares a field with the same
   * name, so inside that class the bare name means its own field, and this one is reachable only
   * as DaggerApplicationComponent.this.provideSchedulerProvider.
   */
  private Provider<Scheduler> provideSchedulerProvider;

  /**
   * Each inject method hands an already constructed instance to its MembersInjector, which fills
   * that instance's injected members. Each inject call needs its injector field set first; with
   * the field still null it throws NullPointerException.
   */
  private final class SubscriptionsComponentImpl implements SubscriptionsComponent {

    @Override
    public void inject(OfferDetailsLayout offerDetailsLayout) {
      // This only fills fields on the object passed in. It does not create or replace the object,
      // so the caller keeps ownership of it.
      offerDetailsLayoutMembersInjector.injectMembers(offerDetailsLayout);

    }

    @Override
    public void inject(OffersCheckoutLayout offersCheckoutLayout) {
      offersCheckoutLayoutMembersInjector.injectMembers(offersCheckoutLayout);

    }

    @Override
    public void inject(ServiceDetailsLayout serviceDetailsLayout) {
      serviceDetailsLayoutMembersInjector.injectMembers(serviceDetailsLayout);

    }

    @Override
    public void inject(OfferCategoriesLayout offerCategoriesLayout) {
      offerCategoriesLayoutMembersInjector.injectMembers(offerCategoriesLayout);

    }

    @Override
    public void inject(LineInfoLayout lineInfoLayout) {
      lineInfoLayoutMembersInjector.injectMembers(lineInfoLayout);

    }

    @Override
    public void inject(RussiaCheckoutLayout russiaCheckoutLayout) {
      russiaCheckoutLayoutMembersInjector.injectMembers(russiaCheckoutLayout);

    }

    @Override
    public void inject(MySubscriptionsLayout mySubscriptionsLayout) {
      mySubscriptionsLayoutMembersInjector.injectMembers(mySubscriptionsLayout);

    }

    private MembersInjector<OfferDetailsLayout> offerDetailsLayoutMembersInjector;

    private MembersInjector<OffersCheckoutLayout> offersCheckoutLayoutMembersInjector;

    private MembersInjector<ServiceDetailsLayout> serviceDetailsLayoutMembersInjector;

    private MembersInjector<OfferCategoriesLayout> offerCategoriesLayoutMembersInjector;

    private MembersInjector<LineInfoLayout> lineInfoLayoutMembersInjector;

    private MembersInjector<RussiaCheckoutLayout> russiaCheckoutLayoutMembersInjector;

    private MembersInjector<MySubscriptionsLayout> mySubscriptionsLayoutMembersInjector;

  }

  /**
   * Inner, not static, so the component it builds is tied to this application component instance.
   */
  private final class SubscriptionsComponentBuilder implements SubscriptionsComponent.Builder {

    private SubscriptionsApiModule subscriptionsApiModule;

    private SubscriptionsModule subscriptionsModule;

    /**
     * Both modules are optional. Any module still null when build runs gets a default from its
     * no-argument constructor.
     */
    @Override
    public SubscriptionsComponent build() {
      // A module already present is kept, and only a null one is replaced. After the first build
      // the fields stay set, so a second build on the same builder reuses those same module
      // instances.
      if (subscriptionsApiModule == null) {
        this.subscriptionsApiModule = new SubscriptionsApiModule();
      }
      if (subscriptionsModule == null) {
        this.subscriptionsModule = new SubscriptionsModule();
      }
      // The builder itself is passed on, so the new component reads its modules from these fields.
      // Each call returns a separate component object.
      return new SubscriptionsComponentImpl(this);
    }
  }

  /**
   * Subcomponent for the top-up and payment screens. It holds one MembersInjector per injectable
   * screen type plus providers for the presenters, services and APIs they depend on.
   */
  private final class SelfcareComponentImpl implements SelfcareComponent {
    private SelfcareComponentImpl(
        SelfcareComponentBuilder builder) {
      // This check runs only when the JVM has assertions enabled. Otherwise a null builder gets
      // past it and fails inside initialize instead.
      assert builder != null;
      // The builder is only read during construction. No field keeps it, so later changes to the
      // builder do not reach this component.
      initialize(builder);
    }

    private MembersInjector<TopUpHistoryLayout> topUpHistoryLayoutMembersInjector;

    private MembersInjector<TopUpLayout> topUpLayoutMembersInjector;

    private MembersInjector<PaymentMeansLayout> paymentMeansLayoutMembersInjector;

    private MembersInjector<CreateAutoTopUpLayout> createAutoTopUpLayoutMembersInjector;

    private MembersInjector<PhoneNumberLayout> phoneNumberLayoutMembersInjector;

    private MembersInjector<CreateAutoTopUpSuccessLayout> createAutoTopUpSuccessLayoutMembersInjector;

    private MembersInjector<LinesBottomSheet> linesBottomSheetMembersInjector;

    private MembersInjector<StrategySheet> strategySheetMembersInjector;

    private MembersInjector<HoldLayout> holdLayoutMembersInjector;

    private MembersInjector<EvlabexAddCardEntry> evlabexAddCardEntryMembersInjector;

    private MembersInjector<CurrentAutoTopUpLayout> currentAutoTopUpLayoutMembersInjector;

    private MembersInjector<MpinVerificationAlert> mpinVerificationAlertMembersInjector;

    private MembersInjector<AutoTopUpStrategySubscriptionsLayout> autoTopUpStrategySubscriptionsLayoutMembersInjector;

    private MembersInjector<PayPalLayout> payPalLayoutMembersInjector;

    private MembersInjector<UseCardLayout> useCardLayoutMembersInjector;

    private MembersInjector<AutoTopUpLayout> autoTopUpLayoutMembersInjector;

    private MembersInjector<ThreeDSecureAfterPaymentLayout> threeDSecureAfterPaymentLayoutMembersInjector;

    private MembersInjector<HoldAfterPaymentLayout> holdAfterPaymentLayoutMembersInjector;

    private MembersInjector<ReceiptDetailLayout> receiptDetailLayoutMembersInjector;

    private MembersInjector<AutoTopUpLinesSheet> autoTopUpLinesSheetMembersInjector;

    private MembersInjector<ReceiptPreferenceWidgetLayout> receiptPreferenceWidgetLayoutMembersInjector;

    private MembersInjector<EvlabexTransactionCardEntry> evlabexTransactionCardEntryMembersInjector;

    private MembersInjector<ThreeDSecureLayout> threeDSecureLayoutMembersInjector;

    private MembersInjector<SingleTopUpLayout> singleTopUpLayoutMembersInjector;

    private MembersInjector<AddNewCardLayout> addNewCardLayoutMembersInjector;

    private MembersInjector<SingleTopUpSuccessLayout> singleTopUpSuccessLayoutMembersInjector;

    private MembersInjector<PaymentMethodsLayout> paymentMethodsLayoutMembersInjector;

    private MembersInjector<SingleTopUpThreeDSecureLayout> singleTopUpThreeDSecureLayoutMembersInjector;

    private Provider<ActivePaymentMeanPresenter> activePaymentMeanPresenterProvider;

    private Provider<AutoTopUpLinesPresenter> autoTopUpLinesPresenterProvider;

    private Provider<AutoTopUpPresenter> autoTopUpPresenterProvider;

    private Provider<AutoTransactionPresenter> autoTransactionPresenterProvider;

    private Provider<CreditCardStorageAfterPaymentPresenter> creditCardStorageAfterPaymentPresenterProvider;

    private Provider<CreditCardStoragePresenter> creditCardStoragePresenterProvider;

    private Provider<CurrentAutoTopUpPresenter> currentAutoTopUpPresenterProvider;

    private Provider<HoldVerificationPresenter> holdVerificationPresenterProvider;

    private Provider<ListPaymentMeansPresenter> listPaymentMeansPresenterProvider;

    private Provider<PayPalPresenter> payPalPresenterProvider;

    private Provider<PaymentMeansPresenter> paymentMeansPresenterProvider;

    /**
     * Provider name and type differ. This one supplies ThreeDSecureVerificationService even though
     * the field says 3DSecureService.
     */
    private Provider<ThreeDSecureVerificationService> provide3DSecureServiceProvider;

    private Provider<AmountRestrictionRepository> provideAmountRestrictionRepositoryProvider;

    private Provider<AutoTopUpApi> provideAutoTopUpApiProvider;

    private Provider<AutoTopUpService> provideAutoTopUpServiceProvider;

    private Provider<AutoTransactionDataProvider> provideAutoTransactionDataProvider;

    private Provider<CardStorageServiceFactory> provideCardStorageServiceFactoryProvider;

    private Provider<HoldVerificationService> provideHoldVerificationServiceProvider;

    private Provider<MtopupCreditCardStoreService> provideMtopupCreditCardStoreServiceProvider;

    private Provider<PayPalServiceFactory> providePayPalServiceFactoryProvider;

    private Provider<ReceiptPreferenceProvider> provideReceiptPreferenceProvider;

    /**
     * This name is the same as the outer component's scheduler provider field and hides it within
     * this class. It is a separate Provider<Scheduler> from the outer one.
     */
    private Provider<Scheduler> provideSchedulerProvider;

    private Provider<SingleTopUpApi> provideSingleTopUpApiProvider;

    private Provider<SingleTopUpService> provideSingleTopUpServiceProvider;

    private Provider<SingleTopUpThreeDSecureStateRepository> provideSingleTopUpThreeDSecureStateRepositoryProvider;

    private Provider<SingleTransactionDataProvider> provideSingleTransactionDataProvider;

    private Provider<ThreeDSecureStateRepository> provideThreeDSecureStateRepositoryProvider;

    private Provider<TopUpHistoryApi> provideTopUpHistoryApiProvider;

    private Provider<TopUpHistoryService> provideTopUpHistoryServiceProvider;

    private Provider<TransactionServiceFactory> provideTransactionServiceFactoryProvider;

    private Provider<WindInitApi> provideWindInitApiProvider;

    /**
     * Typed on the concrete WindPayPalServiceImpl class rather than an interface, so anything
     * depending on this provider gets that implementation directly.
     */
    private Provider<WindPayPalServiceImpl> provideWindPayPalServiceProvider;

    private Provider<WindTransactionService> provideWindTransactionServiceProvider;

    private Provider<EvlabexCreditCardStoreService> provideEvlabexCreditCardStoreServiceProvider;

    private Provider<EvlabexInitApi> provideEvlabexInitApiProvider;

    private Provider<EvlabexTransactionService> provideEvlabexTransactionServiceProvider;

    /**
     * Fields named providesX and provideX sit side by side. The prefix varies, but each one is
     * still a single Provider for the type shown.
     */
    private Provider<MtopupTransactionService> providesMTopUpTransactionServiceProvider;

    private Provider<PaymentMeansApi> providesPaymentMeansApiProvider;

    private Provider<PaymentMeansService> providesPaymentMeansServiceProvider;

    private Provider<TransactionApi> providesTransactionApiProvider;

    private Provider<TransactionService> providesTransactionServiceProvider;

    private Provider<ReceiptDetailPresenter> receiptDetailPresenterProvider;

    private Provider<ReceiptPreferenceWidgetPresenter> receiptPreferenceWidgetPresenterProvider;

    private Provider<RemovePaymentMeanPresenter> removePaymentMeanPresenterProvider;

    private Provider<SingleTransactionPresenter> singleTransactionPresenterProvider;

    private Provider<StrategyPresenter> strategyPresenterProvider;

    private Provider<ThreeDSecureVerificationAfterPaymentPresenter> threeDSecureVerificationAfterPaymentPresenterProvider;

    private Provider<ThreeDSecureVerificationPresenter> threeDSecureVerificationPresenterProvider;

    /**
     * Two presenter classes share the simple name ThreeDSecureVerificationPresenter. The imported
     * one comes from psp.paymentmeans.creditcard.verification.threedsecure, and this one from
     * psp.transaction.threedsecure, so it must be spelled out in full and have a different field
     * name.
     */
    private Provider<com.jaldatro.veon.sdk.finance.psp.transaction.threedsecure.ThreeDSecureVerificationPresenter> threeDSecureVerificationPresenterProvider2;

    /**
     * This provider has no type argument, so get returns Object and any use needs a cast. The
     * compiler does not check what type it hands out.
     */
    private Provider topUpHistoryPresenterProvider;

    private Provider<TransactionDeleteAutoTopUpPresenter> transactionDeleteAutoTopUpPresenterProvider;

    private Provider<UseCreditCardPresenter> useCreditCardPresenterProvider;

    private Provider<WindCreditCardStoreService> windCreditCardStoreServiceProvider;

  }
}
