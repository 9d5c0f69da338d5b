package com.jaldatro.veon.sdk.dagger;

import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.finance.TopUpLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpApi;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpPresenter;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpPresenter_Factory;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.auto.create.CreateAutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.create.CreateAutoTopUpLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.create.sheet.StrategyPresenter_Factory;
import com.jaldatro.veon.sdk.finance.auto.create.sheet.StrategySheet_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessLayout;
import com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.current.CurrentAutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.current.CurrentAutoTopUpLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.current.CurrentAutoTopUpPresenter;
import com.jaldatro.veon.sdk.finance.auto.current.CurrentAutoTopUpPresenter_Factory;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpLinesPresenter;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpLinesPresenter_Factory;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpLinesSheet;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpLinesSheet_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.subscriptions.AutoTopUpStrategySubscriptionsLayout;
import com.jaldatro.veon.sdk.finance.auto.subscriptions.AutoTopUpStrategySubscriptionsLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvideAutoTopUpApiFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvideSingleTopUpApiFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvideTopUpHistoryApiFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvideWindInitApiFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvideEvlabexInitApiFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvidesPaymentMeansApiFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvidesTransactionApiFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_Provide3DSecureServiceFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideAmountRestrictionRepositoryFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideAutoTopUpServiceFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideAutoTransactionDataProviderFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideCardStorageServiceFactoryFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideHoldVerificationServiceFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideMtopupCreditCardStoreServiceFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvidePayPalServiceFactoryFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideReceiptPreferenceProviderFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideSchedulerFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideSingleTopUpServiceFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideSingleTopUpThreeDSecureStateRepositoryFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideSingleTransactionDataProviderFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideThreeDSecureStateRepositoryFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideTopUpHistoryServiceFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideTransactionServiceFactoryFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideWindPayPalServiceFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideWindTransactionServiceFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideEvlabexCreditCardStoreServiceFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvideEvlabexTransactionServiceFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvidesMTopUpTransactionServiceFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvidesPaymentMeansServiceFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule_ProvidesTransactionServiceFactory;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryApi;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryPresenter_Factory;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryService;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansPresenter;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansPresenter_Factory;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.AddNewCardLayout;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.AddNewCardLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.EvlabexAddCardEntry_MembersInjector;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.ActivePaymentMeanPresenter;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.ActivePaymentMeanPresenter_Factory;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.ListPaymentMeansPresenter;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.ListPaymentMeansPresenter_Factory;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMeansLayout;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMeansLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMethodsLayout;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMethodsLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.RemovePaymentMeanPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindInitApi;
import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.WindCreditCardStoreService_Factory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CardStorageServiceFactory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStorageAfterPaymentPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStorageAfterPaymentPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStoragePresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStoragePresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.use.UseCreditCardPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationService;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationAfterPaymentPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationService;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.MtopupCreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceProvider;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceWidgetPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.detail.ReceiptDetailPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.transaction.SingleTransactionPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.transaction.TransactionServiceFactory;
import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalPresenter;
import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalServiceFactory;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpApi;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpService;
import com.jaldatro.veon.sdk.finance.single.paypal.PayPalLayout;
import com.jaldatro.veon.sdk.finance.single.paypal.PayPalLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.single.success.SingleTopUpSuccessLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureStateRepository;
import com.jaldatro.veon.sdk.finance.single.usecard.UseCardLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.single.usecard.EvlabexTransactionCardEntry_MembersInjector;
import com.jaldatro.veon.sdk.finance.transactions.AutoTransactionPresenter;
import com.jaldatro.veon.sdk.finance.transactions.AutoTransactionPresenter_Factory;
import com.jaldatro.veon.sdk.finance.transactions.TransactionDeleteAutoTopUpPresenter_Factory;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldAfterPaymentLayout;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldAfterPaymentLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldLayout;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.verification.mpin.MpinVerificationAlert;
import com.jaldatro.veon.sdk.finance.verification.mpin.MpinVerificationAlert_MembersInjector;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureStateRepository;
import com.jaldatro.veon.sdk.finance.widget.PhoneNumberLayout;
import com.jaldatro.veon.sdk.finance.widget.PhoneNumberLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.widget.amountentry.AmountRestrictionRepository;
import com.jaldatro.veon.sdk.finance.widget.sheet.LinesBottomSheet;
import com.jaldatro.veon.sdk.finance.widget.sheet.LinesBottomSheet_MembersInjector;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.SubscriptionRepository;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptDetailLayout_MembersInjector;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptPreferenceWidgetLayout_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import de.evlabex.paymentsdk.EvlabexClient;

import javax.inject.Provider;
import retrofit2.Retrofit;

import rx.Scheduler;

/**
 * Application-level component. Its fields hold the providers shared by the whole app, and the
 * selfcare subcomponent reads them through DaggerApplicationComponent.this.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {

    /**
     * These outer providers must be assigned before any SelfcareComponentImpl is initialized. The
     * subcomponent reads the field values once, in initialize(), and keeps those references, so a
     * provider assigned later is never seen by it.
     */
    private Provider<SubscriptionRepository> getSubscriptionRepositoryProvider;
    private Provider<IdentityRepository> provideIdentityRepositoryProvider;
    private Provider<LinesRepository> provideLinesRepositoryProvider;
    private Provider<MtopupApi> provideMtopupApiProvider;
    private Provider<OpcoPartnerFactory> provideOpCoFactoryProvider;
    private Provider<Scheduler> provideSchedulerProvider;
    private Provider<Retrofit> provideTokenInterceptorRetrofitProvider;
    private Provider<WindFinanceApi> provideWindFinanceApiProvider;
    private Provider<EvlabexClient> providesEvlabexClientProvider;

    /**
     * Inner (non-static) class, so every instance is tied to one outer component and shares its
     * application-level providers. Providers wrapped in DoubleCheck are scoped to one
     * SelfcareComponentImpl instance. Providers that are not wrapped build a new object on every
     * get().
     */
    private final class SelfcareComponentImpl implements SelfcareComponent {
        private Provider<ActivePaymentMeanPresenter> activePaymentMeanPresenterProvider;
        private MembersInjector<AddNewCardLayout> addNewCardLayoutMembersInjector;
        private MembersInjector<AutoTopUpLayout> autoTopUpLayoutMembersInjector;
        private Provider<AutoTopUpLinesPresenter> autoTopUpLinesPresenterProvider;
        private MembersInjector<AutoTopUpLinesSheet> autoTopUpLinesSheetMembersInjector;
        private Provider<AutoTopUpPresenter> autoTopUpPresenterProvider;
        private MembersInjector<AutoTopUpStrategySubscriptionsLayout> autoTopUpStrategySubscriptionsLayoutMembersInjector;
        private Provider<AutoTransactionPresenter> autoTransactionPresenterProvider;
        private MembersInjector<CreateAutoTopUpLayout> createAutoTopUpLayoutMembersInjector;
        private MembersInjector<CreateAutoTopUpSuccessLayout> createAutoTopUpSuccessLayoutMembersInjector;
        private Provider<CreditCardStorageAfterPaymentPresenter> creditCardStorageAfterPaymentPresenterProvider;
        private Provider<CreditCardStoragePresenter> creditCardStoragePresenterProvider;
        private MembersInjector<CurrentAutoTopUpLayout> currentAutoTopUpLayoutMembersInjector;
        private Provider<CurrentAutoTopUpPresenter> currentAutoTopUpPresenterProvider;
        private MembersInjector<HoldAfterPaymentLayout> holdAfterPaymentLayoutMembersInjector;
        private MembersInjector<HoldLayout> holdLayoutMembersInjector;
        private Provider<HoldVerificationPresenter> holdVerificationPresenterProvider;
        private MembersInjector<LinesBottomSheet> linesBottomSheetMembersInjector;
        private Provider<ListPaymentMeansPresenter> listPaymentMeansPresenterProvider;
        private MembersInjector<MpinVerificationAlert> mpinVerificationAlertMembersInjector;
        private MembersInjector<PayPalLayout> payPalLayoutMembersInjector;
        private Provider<PayPalPresenter> payPalPresenterProvider;
        private MembersInjector<PaymentMeansLayout> paymentMeansLayoutMembersInjector;
        private Provider<PaymentMeansPresenter> paymentMeansPresenterProvider;
        private MembersInjector<PaymentMethodsLayout> paymentMethodsLayoutMembersInjector;
        private MembersInjector<PhoneNumberLayout> phoneNumberLayoutMembersInjector;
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
         * Shadows the outer provideSchedulerProvider. Unqualified uses inside this class get the
         * scheduler from SelfcareModule, not the application one. Qualify with
         * DaggerApplicationComponent.this to reach the outer field.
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
        private Provider topUpHistoryPresenterProvider;

        /**
         * Wires the selfcare graph. Order matters: each create() call captures the current value
         * of the provider fields passed to it. If a line moves above the assignment of a field it
         * reads, that dependency is captured as null and fails only when the object is first
         * requested. Module instances come from the builder and are captured by every
         * module-backed provider here.
         */
        private void initialize(SelfcareComponentBuilder builder) {
            // Scoped, so every single top-up screen injected by this component sees the same data
            // holder. The MPIN alert, PayPal, card, 3-D Secure and success screens pass
            // transaction state through this one instance.
            this.provideSingleTransactionDataProvider = DoubleCheck.provider(SelfcareModule_ProvideSingleTransactionDataProviderFactory.create(builder.selfcareModule));
            this.mpinVerificationAlertMembersInjector = MpinVerificationAlert_MembersInjector.create(this.provideSingleTransactionDataProvider);
            // Assigned before every service that needs a scheduler. Moving it down would hand
            // those services a null provider.
            this.provideSchedulerProvider = DoubleCheck.provider(SelfcareModule_ProvideSchedulerFactory.create(builder.selfcareModule));
            // Every *Api provider in this method is built from the same Retrofit provider of the
            // outer component. Changing that Retrofit affects all of them.
            this.provideWindInitApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvideWindInitApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
            this.provideWindPayPalServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideWindPayPalServiceFactory.create(builder.selfcareModule, provideSchedulerProvider, provideWindInitApiProvider));
            // The PayPal service factory receives the identity repository together with the Wind
            // PayPal service. Any choice between them is made inside the module method, not here.
            this.providePayPalServiceFactoryProvider = DoubleCheck.provider(SelfcareModule_ProvidePayPalServiceFactoryFactory.create(builder.selfcareModule, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideWindPayPalServiceProvider));
            // Unscoped: each get() builds a fresh PayPalPresenter over the shared service factory
            // and transaction data.
            this.payPalPresenterProvider = PayPalPresenter_Factory.create(providePayPalServiceFactoryProvider, provideSingleTransactionDataProvider);
            // Shared 3-D Secure state. The PayPal, add-card, 3-D Secure, single top-up and
            // after-payment 3-D Secure layouts all receive this same instance. The single top-up
            // flow also has a separate repository, assigned further down.
            this.provideThreeDSecureStateRepositoryProvider = DoubleCheck.provider(SelfcareModule_ProvideThreeDSecureStateRepositoryFactory.create(builder.selfcareModule));
            this.payPalLayoutMembersInjector = PayPalLayout_MembersInjector.create(payPalPresenterProvider, provideThreeDSecureStateRepositoryProvider);
            this.provideEvlabexInitApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvideEvlabexInitApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
            // The Evlabex transaction and card store services share the scoped init API and
            // scheduler with the outer EvlabexClient provider. Both must stay after the init API
            // assignment.
            this.provideEvlabexTransactionServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideEvlabexTransactionServiceFactory.create(builder.selfcareModule, provideEvlabexInitApiProvider, provideSchedulerProvider, DaggerApplicationComponent.this.providesEvlabexClientProvider));
            this.evlabexTransactionCardEntryMembersInjector = EvlabexTransactionCardEntry_MembersInjector.create(provideEvlabexTransactionServiceProvider);
            this.provideEvlabexCreditCardStoreServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideEvlabexCreditCardStoreServiceFactory.create(builder.selfcareModule, provideEvlabexInitApiProvider, provideSchedulerProvider, DaggerApplicationComponent.this.providesEvlabexClientProvider));
            this.evlabexAddCardEntryMembersInjector = EvlabexAddCardEntry_MembersInjector.create(provideEvlabexCreditCardStoreServiceProvider);
            this.provideReceiptPreferenceProvider = DoubleCheck.provider(SelfcareModule_ProvideReceiptPreferenceProviderFactory.create(builder.selfcareModule));
            // Reuses the scoped receipt preference provider assigned just above. The Mtopup
            // transaction service further down receives the same instance.
            this.provideMtopupCreditCardStoreServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideMtopupCreditCardStoreServiceFactory.create(builder.selfcareModule, DaggerApplicationComponent.this.provideMtopupApiProvider, provideSchedulerProvider, this.provideReceiptPreferenceProvider));
            // Not wrapped in DoubleCheck, so each get() builds a new Wind store service.
            // MembersInjectors.noOp() means no field injection is performed on it. Its only
            // consumer here is the scoped card storage factory, which is built once per component.
            this.windCreditCardStoreServiceProvider = WindCreditCardStoreService_Factory.create(MembersInjectors.noOp(), provideSchedulerProvider, DaggerApplicationComponent.this.provideWindFinanceApiProvider, this.provideWindInitApiProvider);
            // Receives the identity repository alongside the Evlabex, Mtopup and Wind store
            // services. All four must be assigned before this line. Which service is used is
            // decided inside the module method.
            this.provideCardStorageServiceFactoryProvider = DoubleCheck.provider(SelfcareModule_ProvideCardStorageServiceFactoryFactory.create(builder.selfcareModule, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, this.provideEvlabexCreditCardStoreServiceProvider, this.provideMtopupCreditCardStoreServiceProvider, this.windCreditCardStoreServiceProvider));
            this.creditCardStoragePresenterProvider = CreditCardStoragePresenter_Factory.create(provideCardStorageServiceFactoryProvider);
            this.addNewCardLayoutMembersInjector = AddNewCardLayout_MembersInjector.create(this.creditCardStoragePresenterProvider, this.provideThreeDSecureStateRepositoryProvider);
            this.receiptPreferenceWidgetPresenterProvider = ReceiptPreferenceWidgetPresenter_Factory.create(provideReceiptPreferenceProvider);
            this.receiptPreferenceWidgetLayoutMembersInjector = ReceiptPreferenceWidgetLayout_MembersInjector.create(this.receiptPreferenceWidgetPresenterProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
            this.receiptDetailPresenterProvider = ReceiptDetailPresenter_Factory.create(provideReceiptPreferenceProvider);
            this.receiptDetailLayoutMembersInjector = ReceiptDetailLayout_MembersInjector.create(this.receiptDetailPresenterProvider);
            // Scoped, and reused below by the transaction service as well as the payment means
            // service. Both must come after this line.
            this.providesPaymentMeansApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvidesPaymentMeansApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
            this.providesPaymentMeansServiceProvider = DoubleCheck.provider(SelfcareModule_ProvidesPaymentMeansServiceFactory.create(builder.selfcareModule, providesPaymentMeansApiProvider, provideSchedulerProvider));
            // The list presenter provider is reused later by PaymentMethodsLayout. Each injection
            // still gets its own presenter, because the provider is unscoped.
            this.listPaymentMeansPresenterProvider = ListPaymentMeansPresenter_Factory.create(providesPaymentMeansServiceProvider);
            this.activePaymentMeanPresenterProvider = ActivePaymentMeanPresenter_Factory.create(providesPaymentMeansServiceProvider);
            this.removePaymentMeanPresenterProvider = RemovePaymentMeanPresenter_Factory.create(providesPaymentMeansServiceProvider);
            this.paymentMeansLayoutMembersInjector = PaymentMeansLayout_MembersInjector.create(listPaymentMeansPresenterProvider, activePaymentMeanPresenterProvider, removePaymentMeanPresenterProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
            // Hold verification and 3-D Secure verification talk to the Mtopup API from the outer
            // component, not to a Retrofit-built API in this method.
            this.provideHoldVerificationServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideHoldVerificationServiceFactory.create(builder.selfcareModule, provideSchedulerProvider, DaggerApplicationComponent.this.provideMtopupApiProvider));
            // Shared by HoldLayout and HoldAfterPaymentLayout. Being unscoped, each layout gets a
            // separate presenter over the one scoped service.
            this.holdVerificationPresenterProvider = HoldVerificationPresenter_Factory.create(provideHoldVerificationServiceProvider);
            this.holdLayoutMembersInjector = HoldLayout_MembersInjector.create(holdVerificationPresenterProvider);
            this.provide3DSecureServiceProvider = DoubleCheck.provider(SelfcareModule_Provide3DSecureServiceFactory.create(builder.selfcareModule, provideSchedulerProvider, DaggerApplicationComponent.this.provideMtopupApiProvider));
            this.threeDSecureVerificationPresenterProvider = ThreeDSecureVerificationPresenter_Factory.create(provide3DSecureServiceProvider);
            this.threeDSecureLayoutMembersInjector = ThreeDSecureLayout_MembersInjector.create(threeDSecureVerificationPresenterProvider, provideThreeDSecureStateRepositoryProvider);
            // A separate 3-D Secure state store for the single top-up flow. It is injected into
            // SingleTopUpLayout and SingleTopUpThreeDSecureLayout, so state written by one is
            // visible to the other.
            this.provideSingleTopUpThreeDSecureStateRepositoryProvider = DoubleCheck.provider(SelfcareModule_ProvideSingleTopUpThreeDSecureStateRepositoryFactory.create(builder.selfcareModule));
            this.providesMTopUpTransactionServiceProvider = DoubleCheck.provider(SelfcareModule_ProvidesMTopUpTransactionServiceFactory.create(builder.selfcareModule, provideSchedulerProvider, DaggerApplicationComponent.this.provideMtopupApiProvider, this.provideReceiptPreferenceProvider));
            this.provideWindTransactionServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideWindTransactionServiceFactory.create(builder.selfcareModule, provideSchedulerProvider, DaggerApplicationComponent.this.provideWindFinanceApiProvider, this.provideWindInitApiProvider));
            // The transaction service factory needs the Evlabex, Mtopup and Wind transaction
            // services, all assigned above. It receives the identity repository so it can choose
            // among them.
            this.provideTransactionServiceFactoryProvider = DoubleCheck.provider(SelfcareModule_ProvideTransactionServiceFactoryFactory.create(builder.selfcareModule, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, this.provideEvlabexTransactionServiceProvider, this.providesMTopUpTransactionServiceProvider, this.provideWindTransactionServiceProvider));
            this.providesTransactionApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvidesTransactionApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
            // Depends on both the transaction API and the payment means API. The auto top-up
            // presenters and the delete presenter further down also receive this service.
            this.providesTransactionServiceProvider = DoubleCheck.provider(SelfcareModule_ProvidesTransactionServiceFactory.create(builder.selfcareModule, providesTransactionApiProvider, providesPaymentMeansApiProvider, provideSchedulerProvider));
            this.singleTransactionPresenterProvider = SingleTransactionPresenter_Factory.create(provideTransactionServiceFactoryProvider, providesTransactionServiceProvider, provideSingleTransactionDataProvider);
            // Shared by SingleTopUpLayout and SingleTopUpThreeDSecureLayout. Each injection gets
            // its own presenter over the shared card storage factory and transaction data.
            this.creditCardStorageAfterPaymentPresenterProvider = CreditCardStorageAfterPaymentPresenter_Factory.create(provideCardStorageServiceFactoryProvider, provideSingleTransactionDataProvider);
            this.singleTopUpLayoutMembersInjector = SingleTopUpLayout_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, this.provideSingleTopUpThreeDSecureStateRepositoryProvider, this.provideThreeDSecureStateRepositoryProvider, singleTransactionPresenterProvider, creditCardStorageAfterPaymentPresenterProvider, this.provideSingleTransactionDataProvider);
            this.provideAutoTopUpApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvideAutoTopUpApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
            // The auto top-up service reads lines from the outer LinesRepository. It must be
            // assigned before the auto top-up presenters and the amount restriction repository
            // that use it.
            this.provideAutoTopUpServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideAutoTopUpServiceFactory.create(builder.selfcareModule, provideAutoTopUpApiProvider, DaggerApplicationComponent.this.provideLinesRepositoryProvider));
            // Scoped like the single transaction data. The auto top-up, create, strategy, lines
            // sheet, current top-up and success screens share one instance and pass auto top-up
            // state through it.
            this.provideAutoTransactionDataProvider = DoubleCheck.provider(SelfcareModule_ProvideAutoTransactionDataProviderFactory.create(builder.selfcareModule));
            this.autoTopUpPresenterProvider = AutoTopUpPresenter_Factory.create(DaggerApplicationComponent.this.provideLinesRepositoryProvider, provideAutoTopUpServiceProvider, provideAutoTransactionDataProvider);
            this.autoTopUpLayoutMembersInjector = AutoTopUpLayout_MembersInjector.create(autoTopUpPresenterProvider);
            this.paymentMeansPresenterProvider = PaymentMeansPresenter_Factory.create(providesPaymentMeansServiceProvider, provideAutoTransactionDataProvider);
            this.autoTransactionPresenterProvider = AutoTransactionPresenter_Factory.create(providesTransactionServiceProvider, provideAutoTopUpServiceProvider, provideAutoTransactionDataProvider);
            this.createAutoTopUpLayoutMembersInjector = CreateAutoTopUpLayout_MembersInjector.create(paymentMeansPresenterProvider, autoTransactionPresenterProvider, this.provideAutoTransactionDataProvider);
            this.strategyPresenterProvider = StrategyPresenter_Factory.create(provideAutoTopUpServiceProvider, this.provideAutoTransactionDataProvider);
            this.strategySheetMembersInjector = StrategySheet_MembersInjector.create(strategyPresenterProvider);
            this.provideTopUpHistoryApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvideTopUpHistoryApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
            this.provideTopUpHistoryServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideTopUpHistoryServiceFactory.create(builder.selfcareModule, provideTopUpHistoryApiProvider, provideSchedulerProvider));
            // Uses the scoped history service and the outer LinesRepository.
            this.topUpHistoryPresenterProvider = TopUpHistoryPresenter_Factory.create(provideTopUpHistoryServiceProvider, DaggerApplicationComponent.this.provideLinesRepositoryProvider);
            this.topUpHistoryLayoutMembersInjector = TopUpHistoryLayout_MembersInjector.create(topUpHistoryPresenterProvider);
            this.autoTopUpLinesPresenterProvider = AutoTopUpLinesPresenter_Factory.create(provideAutoTopUpServiceProvider, this.provideAutoTransactionDataProvider);
            this.autoTopUpLinesSheetMembersInjector = AutoTopUpLinesSheet_MembersInjector.create(autoTopUpLinesPresenterProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
            this.currentAutoTopUpPresenterProvider = CurrentAutoTopUpPresenter_Factory.create(provideAutoTopUpServiceProvider, this.provideAutoTransactionDataProvider);
            this.transactionDeleteAutoTopUpPresenterProvider = TransactionDeleteAutoTopUpPresenter_Factory.create(providesTransactionServiceProvider);
            // The current auto top-up layout gets two presenters. The delete presenter goes
            // through the shared transaction service, not the auto top-up service.
            this.currentAutoTopUpLayoutMembersInjector = CurrentAutoTopUpLayout_MembersInjector.create(currentAutoTopUpPresenterProvider, transactionDeleteAutoTopUpPresenterProvider);
            this.createAutoTopUpSuccessLayoutMembersInjector = CreateAutoTopUpSuccessLayout_MembersInjector.create(provideAutoTransactionDataProvider);
            this.useCreditCardPresenterProvider = UseCreditCardPresenter_Factory.create(provideSingleTransactionDataProvider);
            this.useCardLayoutMembersInjector = UseCardLayout_MembersInjector.create(useCreditCardPresenterProvider);
            this.singleTopUpSuccessLayoutMembersInjector = SingleTopUpSuccessLayout_MembersInjector.create(provideSingleTransactionDataProvider);
            // Fully qualified because a ThreeDSecureVerificationPresenter_Factory from the
            // verification package is already imported, used further up. This one comes from the
            // transaction package and is a different class. It takes the transaction service
            // factory and single transaction data, not the 3-D Secure service.
            this.threeDSecureVerificationPresenterProvider2 = com.jaldatro.veon.sdk.finance.psp.transaction.threedsecure.ThreeDSecureVerificationPresenter_Factory.create(provideTransactionServiceFactoryProvider, provideSingleTransactionDataProvider);
            this.singleTopUpThreeDSecureLayoutMembersInjector = SingleTopUpThreeDSecureLayout_MembersInjector.create(threeDSecureVerificationPresenterProvider2, provideSingleTopUpThreeDSecureStateRepositoryProvider, creditCardStorageAfterPaymentPresenterProvider);
            // The after-payment 3-D Secure presenter uses the same scoped 3-D Secure service as
            // ThreeDSecureLayout, plus the shared single transaction data.
            this.threeDSecureVerificationAfterPaymentPresenterProvider = ThreeDSecureVerificationAfterPaymentPresenter_Factory.create(provide3DSecureServiceProvider, provideSingleTransactionDataProvider);
            this.threeDSecureAfterPaymentLayoutMembersInjector = ThreeDSecureAfterPaymentLayout_MembersInjector.create(threeDSecureVerificationAfterPaymentPresenterProvider, provideThreeDSecureStateRepositoryProvider);
            this.holdAfterPaymentLayoutMembersInjector = HoldAfterPaymentLayout_MembersInjector.create(holdVerificationPresenterProvider);
            // Built only from outer-component providers, so it does not depend on anything
            // assigned earlier in this method.
            this.topUpLayoutMembersInjector = TopUpLayout_MembersInjector.create(DaggerApplicationComponent.this.provideOpCoFactoryProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, DaggerApplicationComponent.this.getSubscriptionRepositoryProvider);
            this.phoneNumberLayoutMembersInjector = PhoneNumberLayout_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, DaggerApplicationComponent.this.provideLinesRepositoryProvider);
            this.linesBottomSheetMembersInjector = LinesBottomSheet_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, DaggerApplicationComponent.this.provideLinesRepositoryProvider);
            // Gives the payment methods screen the same single transaction data holder as the
            // single top-up screens.
            this.paymentMethodsLayoutMembersInjector = PaymentMethodsLayout_MembersInjector.create(this.listPaymentMeansPresenterProvider, this.provideSingleTransactionDataProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
            this.autoTopUpStrategySubscriptionsLayoutMembersInjector = AutoTopUpStrategySubscriptionsLayout_MembersInjector.create(this.provideAutoTransactionDataProvider);
            this.provideSingleTopUpApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvideSingleTopUpApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
            this.provideSingleTopUpServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideSingleTopUpServiceFactory.create(builder.selfcareModule, provideSingleTopUpApiProvider));
            // Must stay last among its dependencies. It reads both top-up services and both
            // transaction data providers, and any of them assigned after this line would be
            // captured as null.
            this.provideAmountRestrictionRepositoryProvider = DoubleCheck.provider(SelfcareModule_ProvideAmountRestrictionRepositoryFactory.create(builder.selfcareModule, provideSingleTopUpServiceProvider, provideAutoTopUpServiceProvider, provideSingleTransactionDataProvider, provideAutoTransactionDataProvider));
        }
    }
}
