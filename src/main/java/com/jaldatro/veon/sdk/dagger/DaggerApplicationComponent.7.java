package com.jaldatro.veon.sdk.dagger;

import com.jaldatro.veon.sdk.finance.TopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.create.CreateAutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.create.sheet.StrategySheet;
import com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessLayout;
import com.jaldatro.veon.sdk.finance.auto.current.CurrentAutoTopUpLayout;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpLinesSheet;
import com.jaldatro.veon.sdk.finance.auto.subscriptions.AutoTopUpStrategySubscriptionsLayout;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule;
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
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountLayout;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountPresenter;
import com.jaldatro.veon.sdk.onboarding.association.AssociationLayout;
import com.jaldatro.veon.sdk.onboarding.association.AssociationPresenter;
import com.jaldatro.veon.sdk.onboarding.association.AssociationProposalLayout;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationPresenter;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsLayout;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.discovery.CountryCodeSheet;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryLayout;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryPresenter;
import com.jaldatro.veon.sdk.onboarding.existing.ExistingAccountPromptLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationCreateAccountLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationCreateAccountPresenter;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationGreetingLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationResetPasswordVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeEditEmailLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeEditEmailPresenter;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordInfoLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationVerificationPresenter;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.DetectIsMigrationNeededUseCase;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.MigrateAccountUseCase;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordLayout;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordPresenter;
import com.jaldatro.veon.sdk.onboarding.splash.interactor.DetermineUserStateUseCase;
import com.jaldatro.veon.sdk.widget.password.PasswordComponent;
import com.jaldatro.veon.sdk.widget.password.PasswordEntryLayout;
import com.jaldatro.veon.sdk.widget.password.PasswordEntryLayout_MembersInjector;
import com.jaldatro.veon.sdk.widget.password.PasswordIndicatorPresenter_Factory;
import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptDetailLayout;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptPreferenceWidgetLayout;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/*
 * Generated application component. Holds the nested component implementations and their
 * member injectors and providers, which wire up the selfcare, password and onboarding screens.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * PasswordComponentImpl.initialize reads this field when each password component is built. It
     * must be assigned before PasswordComponentBuilder.build() is called, or the indicator
     * presenter factory receives null.
     */
    private Provider<PasswordLengthValidator> providePasswordLenghtValidatorProvider;

    /**
     * Onboarding child component. It holds the providers and members injectors for the account,
     * discovery, consent, association, password and migration screens. Layouts receive presenters
     * through their members injectors, so each presenter provider has to exist before the injector
     * that uses it.
     */
    private final class OnBoardingComponentImpl implements OnBoardingComponent {
        /**
         * Raw provider; its element type is not declared at this field.
         */
        private Provider consentsPresenterProvider;

        private Provider<CreateAccountPresenter> createAccountPresenterProvider;

        private MembersInjector<CreateAccountLayout> createAccountLayoutMembersInjector;

        private Provider<AuthenticationPresenter> authenticationPresenterProvider;

        private Provider<DiscoveryPresenter> discoveryPresenterProvider;

        private MembersInjector<DiscoveryLayout> discoveryLayoutMembersInjector;

        private Provider<DetermineUserStateUseCase> determineUserStateUseCaseProvider;

        /**
         * Plain String binding; the presenters that take it depend only on the value handed out at
         * injection.
         */
        private Provider<String> appVersionProvider;

        private Provider<MigrateAccountUseCase> migrateAccountUseCaseProvider;

        private Provider<MigrationCreateAccountPresenter> migrationCreateAccountPresenterProvider;

        private MembersInjector<ConsentsLayout> consentsLayoutMembersInjector;

        private MembersInjector<ExistingAccountPromptLayout> existingAccountPromptLayoutMembersInjector;

        private Provider<AssociationPresenter> associationPresenterProvider;

        private MembersInjector<AssociationLayout> associationLayoutMembersInjector;

        private MembersInjector<AssociationProposalLayout> associationProposalLayoutMembersInjector;

        private MembersInjector<MigrationCreateAccountLayout> migrationCreateAccountLayoutMembersInjector;

        private Provider<DetectIsMigrationNeededUseCase> detectIsMigrationNeededUseCaseProvider;

        private MembersInjector<CountryCodeSheet> countryCodeSheetMembersInjector;

        private Provider<MigrationSendTempCodeEditEmailPresenter>
        migrationSendTempCodeEditEmailPresenterProvider;

        private MembersInjector<MigrationGreetingLayout> migrationGreetingLayoutMembersInjector;

        private MembersInjector<MigrationVerificationLayout>
        migrationVerificationLayoutMembersInjector;

        private MembersInjector<MigrationSetPasswordInfoLayout>
        migrationSetPasswordInfoLayoutMembersInjector;

        private MembersInjector<MigrationSendTempCodeLayout>
        migrationSendTempCodeLayoutMembersInjector;

        private MembersInjector<MigrationSendTempCodeEditEmailLayout>
        migrationSendTempCodeEditEmailLayoutMembersInjector;

        private MembersInjector<MigrationResetPasswordVerificationLayout>
        migrationResetPasswordVerificationLayoutMembersInjector;

        private MembersInjector<MigrationSetPasswordLayout>
        migrationSetPasswordLayoutMembersInjector;

        /**
         * Raw provider like the consents presenter provider. The migration reset-password
         * presenter type is not named here.
         */
        private Provider migrationResetPasswordVerificationPresenterProvider;

        private MembersInjector<ChangePasswordLayout> changePasswordLayoutMembersInjector;

        private Provider<ChangePasswordPresenter> changePasswordPresenterProvider;

        private Provider<MigrationVerificationPresenter> migrationVerificationPresenterProvider;

    }

    /**
     * Inner, not static, so the component it builds can reach the enclosing component's fields. It
     * holds no state, so every build() yields a separate component with its own providers.
     */
    private final class PasswordComponentBuilder implements PasswordComponent.Builder {
        @Override
        public PasswordComponent build() {
            // The builder passes itself in. The component constructor uses it only to run
            // initialize.
            return new PasswordComponentImpl(this);
        }
    }

    /**
     * Child component for the password entry widget. Its presenter provider depends on the
     * enclosing component's validator provider, so it can only be built from an existing
     * DaggerApplicationComponent.
     */
    private final class PasswordComponentImpl implements PasswordComponent {
        /**
         * Raw type: the factory's element type is not declared here, which is why initialize
         * suppresses unchecked warnings.
         */
        private Provider passwordIndicatorPresenterProvider;

        private MembersInjector<PasswordEntryLayout> passwordEntryLayoutMembersInjector;

        private PasswordComponentImpl(PasswordComponentBuilder builder) {
            // Java assertions only run when enabled at runtime, so this line does not stop a null
            // builder in normal runs. Nothing else in the constructor uses the builder, except to
            // pass it to initialize.
            assert builder != null;
            initialize(builder);
        }

        /**
         * The presenter provider field is a raw Provider, so assigning the factory result is
         * unchecked. This annotation silences that warning for this method only.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final PasswordComponentBuilder builder) {

            // This must run before the injector below is created, since the injector is handed
            // this provider. The outer validator provider field is read here, at build time. A
            // later change to that field does not reach a component that already exists.
            this.passwordIndicatorPresenterProvider =
                    PasswordIndicatorPresenter_Factory.create(
                            DaggerApplicationComponent.this.providePasswordLenghtValidatorProvider);

            this.passwordEntryLayoutMembersInjector =
                    PasswordEntryLayout_MembersInjector.create(
                            passwordIndicatorPresenterProvider);
        }

        @Override
        public void inject(PasswordEntryLayout passwordEntryLayout) {
            // The layout is constructed by its caller, so its members are filled in after
            // construction. Call this before the layout uses the injected presenter.
            passwordEntryLayoutMembersInjector.injectMembers(passwordEntryLayout);
        }
    }

    /**
     * Builder for the selfcare child component. Both modules are optional, because build()
     * supplies defaults for any left null.
     */
    private final class SelfcareComponentBuilder implements SelfcareComponent.Builder {
        private SelfcareModule selfcareModule;

        private SelfcareApiModule selfcareApiModule;

        @Override
        public SelfcareComponent build() {
            // A module already set on the builder is kept. Only a missing one is replaced by a
            // default instance, so the component is never given a null module.
            if (selfcareModule == null) {
                this.selfcareModule = new SelfcareModule();
            }
            // Same rule as the module above: fill the gap with a default and keep an existing
            // instance.
            if (selfcareApiModule == null) {
                this.selfcareApiModule = new SelfcareApiModule();
            }
            return new SelfcareComponentImpl(this);
        }
    }

    /**
     * Selfcare child component. Every inject method delegates to the members injector field for
     * that exact type. A field must be assigned before its inject method is called, or the call
     * throws NullPointerException.
     */
    private final class SelfcareComponentImpl implements SelfcareComponent {
        private MembersInjector<TopUpLayout> topUpLayoutMembersInjector;

        private Provider<PaymentMeansService> providesPaymentMeansServiceProvider;

        private MembersInjector<PayPalLayout> payPalLayoutMembersInjector;

        private MembersInjector<EvlabexTransactionCardEntry> evlabexTransactionCardEntryMembersInjector;

        private MembersInjector<EvlabexAddCardEntry> evlabexAddCardEntryMembersInjector;

        private MembersInjector<AddNewCardLayout> addNewCardLayoutMembersInjector;

        private Provider<SingleTransactionDataProvider> provideSingleTransactionDataProvider;

        private Provider<AutoTransactionDataProvider> provideAutoTransactionDataProvider;

        private Provider<AmountRestrictionRepository> provideAmountRestrictionRepositoryProvider;

        private MembersInjector<ReceiptDetailLayout> receiptDetailLayoutMembersInjector;

        private MembersInjector<ReceiptPreferenceWidgetLayout>
        receiptPreferenceWidgetLayoutMembersInjector;

        private MembersInjector<PaymentMeansLayout> paymentMeansLayoutMembersInjector;

        private MembersInjector<HoldLayout> holdLayoutMembersInjector;

        private MembersInjector<ThreeDSecureLayout> threeDSecureLayoutMembersInjector;

        private MembersInjector<SingleTopUpLayout> singleTopUpLayoutMembersInjector;

        private MembersInjector<AutoTopUpLayout> autoTopUpLayoutMembersInjector;

        private MembersInjector<CreateAutoTopUpLayout> createAutoTopUpLayoutMembersInjector;

        private MembersInjector<StrategySheet> strategySheetMembersInjector;

        private MembersInjector<TopUpHistoryLayout> topUpHistoryLayoutMembersInjector;

        private MembersInjector<AutoTopUpLinesSheet> autoTopUpLinesSheetMembersInjector;

        private MembersInjector<CurrentAutoTopUpLayout> currentAutoTopUpLayoutMembersInjector;

        private MembersInjector<CreateAutoTopUpSuccessLayout>
        createAutoTopUpSuccessLayoutMembersInjector;

        private MembersInjector<UseCardLayout> useCardLayoutMembersInjector;

        private MembersInjector<SingleTopUpSuccessLayout> singleTopUpSuccessLayoutMembersInjector;

        private MembersInjector<SingleTopUpThreeDSecureLayout>
        singleTopUpThreeDSecureLayoutMembersInjector;

        private MembersInjector<ThreeDSecureAfterPaymentLayout>
        threeDSecureAfterPaymentLayoutMembersInjector;

        private MembersInjector<HoldAfterPaymentLayout> holdAfterPaymentLayoutMembersInjector;

        private MembersInjector<PhoneNumberLayout> phoneNumberLayoutMembersInjector;

        private MembersInjector<MpinVerificationAlert> mpinVerificationAlertMembersInjector;

        private MembersInjector<LinesBottomSheet> linesBottomSheetMembersInjector;

        private MembersInjector<PaymentMethodsLayout> paymentMethodsLayoutMembersInjector;

        private MembersInjector<AutoTopUpStrategySubscriptionsLayout>
        autoTopUpStrategySubscriptionsLayoutMembersInjector;

        /**
         * Fills the top-up layout's injectable members; the layout itself is created by the
         * caller.
         */
        @Override
        public void inject(TopUpLayout topUpLayout) {
            topUpLayoutMembersInjector.injectMembers(topUpLayout);
        }

        @Override
        public void inject(PayPalLayout payPalLayout) {
            payPalLayoutMembersInjector.injectMembers(payPalLayout);
        }

        @Override
        public void inject(EvlabexTransactionCardEntry cardEntry) {
            evlabexTransactionCardEntryMembersInjector.injectMembers(cardEntry);
        }

        @Override
        public void inject(EvlabexAddCardEntry cardEntry) {
            evlabexAddCardEntryMembersInjector.injectMembers(cardEntry);
        }

        @Override
        public void inject(AddNewCardLayout addNewCardLayout) {
            addNewCardLayoutMembersInjector.injectMembers(addNewCardLayout);
        }

        @Override
        public SingleTransactionDataProvider provideSingleTransactionDataProvider() {
            // Each call goes through the provider. Whether callers share one instance or get a new
            // one depends on how that provider was bound, not on this method.
            return provideSingleTransactionDataProvider.get();
        }

        @Override
        public AutoTransactionDataProvider provideAutoTransactionDataProvider() {
            // As with the single transaction provider, sharing follows the binding behind the
            // provider field.
            return provideAutoTransactionDataProvider.get();
        }

        @Override
        public AmountRestrictionRepository provideAmountRestrictionRepository() {
            // Sharing of the repository follows the binding behind the provider field, not this
            // accessor.
            return provideAmountRestrictionRepositoryProvider.get();
        }

        @Override
        public void inject(ReceiptPreferenceWidgetLayout receiptPreferenceWidgetLayout) {
            receiptPreferenceWidgetLayoutMembersInjector.injectMembers(
                    receiptPreferenceWidgetLayout);
        }

        @Override
        public void inject(ReceiptDetailLayout receiptDetailLayout) {
            receiptDetailLayoutMembersInjector.injectMembers(receiptDetailLayout);
        }

        @Override
        public void inject(PaymentMeansLayout paymentMeansLayout) {
            paymentMeansLayoutMembersInjector.injectMembers(paymentMeansLayout);
        }

        @Override
        public void inject(HoldLayout holdLayout) {
            holdLayoutMembersInjector.injectMembers(holdLayout);
        }

        @Override
        public void inject(ThreeDSecureLayout threeDSecureLayout) {
            threeDSecureLayoutMembersInjector.injectMembers(threeDSecureLayout);
        }

        @Override
        public void inject(SingleTopUpLayout singleTopUpLayout) {
            singleTopUpLayoutMembersInjector.injectMembers(singleTopUpLayout);
        }

        @Override
        public void inject(FreeAmountEntry freeAmountEntry) {
            // FreeAmountEntry has nothing to inject. The no-op injector sets no fields, and this
            // method exists only because the component interface declares it.
            MembersInjectors.<FreeAmountEntry>noOp().injectMembers(freeAmountEntry);
        }

        @Override
        public void inject(FixedAmountEntry fixedAmountEntry) {
            // Same as FreeAmountEntry: the no-op injector leaves the entry unchanged.
            MembersInjectors.<FixedAmountEntry>noOp().injectMembers(fixedAmountEntry);
        }

        @Override
        public void inject(AutoTopUpLayout autoTopUpLayout) {
            autoTopUpLayoutMembersInjector.injectMembers(autoTopUpLayout);
        }

        @Override
        public void inject(CreateAutoTopUpLayout createAutoTopUpLayout) {
            createAutoTopUpLayoutMembersInjector.injectMembers(createAutoTopUpLayout);
        }

        @Override
        public void inject(StrategySheet strategySheet) {
            strategySheetMembersInjector.injectMembers(strategySheet);
        }

        @Override
        public void inject(TopUpHistoryLayout topUpHistoryLayout) {
            topUpHistoryLayoutMembersInjector.injectMembers(topUpHistoryLayout);
        }

        @Override
        public void inject(AutoTopUpLinesSheet autoTopUpLinesSheet) {
            autoTopUpLinesSheetMembersInjector.injectMembers(autoTopUpLinesSheet);
        }

        @Override
        public void inject(CurrentAutoTopUpLayout currentAutoTopUpLayout) {
            currentAutoTopUpLayoutMembersInjector.injectMembers(currentAutoTopUpLayout);
        }

        @Override
        public void inject(CreateAutoTopUpSuccessLayout createAutoTopUpSuccessLayout) {
            createAutoTopUpSuccessLayoutMembersInjector.injectMembers(createAutoTopUpSuccessLayout);
        }

        @Override
        public void inject(UseCardLayout useCardLayout) {
            useCardLayoutMembersInjector.injectMembers(useCardLayout);
        }

        /**
         * The parameter name differs from the type, but the single top-up success injector is used
         * whatever the name.
         */
        @Override
        public void inject(SingleTopUpSuccessLayout singleTopUpPspSuccessLayout) {
            singleTopUpSuccessLayoutMembersInjector.injectMembers(singleTopUpPspSuccessLayout);
        }

        @Override
        public void inject(SingleTopUpThreeDSecureLayout singleTopUpThreeDSecureLayout) {
            singleTopUpThreeDSecureLayoutMembersInjector.injectMembers(
                    singleTopUpThreeDSecureLayout);
        }

        @Override
        public void inject(ThreeDSecureAfterPaymentLayout threeDSecureAfterPaymentLayout) {
            threeDSecureAfterPaymentLayoutMembersInjector.injectMembers(
                    threeDSecureAfterPaymentLayout);
        }

        @Override
        public void inject(HoldAfterPaymentLayout holdAfterPaymentLayout) {
            holdAfterPaymentLayoutMembersInjector.injectMembers(holdAfterPaymentLayout);
        }

        @Override
        public void inject(PhoneNumberLayout phoneNumberLayout) {
            phoneNumberLayoutMembersInjector.injectMembers(phoneNumberLayout);
        }

        @Override
        public void inject(MpinVerificationAlert verificationLayout) {
            mpinVerificationAlertMembersInjector.injectMembers(verificationLayout);
        }

        @Override
        public void inject(LinesBottomSheet linesBottomSheet) {
            linesBottomSheetMembersInjector.injectMembers(linesBottomSheet);
        }

        @Override
        public void inject(PaymentMethodsLayout paymentMethodsLayout) {
            paymentMethodsLayoutMembersInjector.injectMembers(paymentMethodsLayout);
        }

        /**
         * Only the strategy subscriptions injector is used here; it fills that layout's members in
         * place.
         */
        @Override
        public void inject(
                AutoTopUpStrategySubscriptionsLayout autoTopUpStrategySubscriptionsLayout) {
            autoTopUpStrategySubscriptionsLayoutMembersInjector.injectMembers(
                    autoTopUpStrategySubscriptionsLayout);
        }

        @Override
        public PaymentMeansService providePaymentMeanService() {
            // Whether every caller gets the same service depends on the provider's binding.
            return providesPaymentMeansServiceProvider.get();
        }
    }
}
