package com.jaldatro.veon.sdk.dagger;

import android.content.Context;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.VeonSdkActivity_MembersInjector;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;
import com.jaldatro.veon.sdk.localisation.countries.InMemoryCountryRepository;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.notification.NotificationRouter;
import com.jaldatro.veon.sdk.onboarding.account.AccountApi;
import com.jaldatro.veon.sdk.onboarding.account.AccountManagementService;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountLayout;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountPresenter;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.association.AssociationApi;
import com.jaldatro.veon.sdk.onboarding.association.AssociationLayout;
import com.jaldatro.veon.sdk.onboarding.association.AssociationLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.association.AssociationPresenter;
import com.jaldatro.veon.sdk.onboarding.association.AssociationPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.association.AssociationProposalLayout;
import com.jaldatro.veon.sdk.onboarding.association.AssociationProposalLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.association.AssociationService;
import com.jaldatro.veon.sdk.onboarding.association.AssociationStateRepository;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationApi;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationPresenter;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationService;
import com.jaldatro.veon.sdk.onboarding.authentication.OnboardingAuthenticationLayout;
import com.jaldatro.veon.sdk.onboarding.authentication.OnboardingAuthenticationLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsApi;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsLayout;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsRepository;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsService;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideAccountApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideAssociationApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideAuthenticationApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideChangePasswordApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideConsentsApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideDetectionApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideDiscoveryApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideEmailVerificationApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideForceUpdateApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideHeaderEnrichmentAvailabilityFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideMigrationApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvidePasswordApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideVerificationApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_AppVersionFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideAccountManagementServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideAssociationServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideAssociationStateRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideAuthenticationServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideChangePasswordServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideConsentsRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideConsentsServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideCountryDetectionServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideCountryRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideCreateAccountStateRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideDeviceVerificationServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideDiscoveryServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideDiscoveryStateRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideForceUpdateServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideLayoutKeyFactoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideMsisdnValidatorFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideOnboardingStateRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideResetPasswordStateRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideResetPasswordVerificationServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideResetSetPasswordServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideRestoreMigrationItalyOnboardingStateRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideRestoreOnboardingStateRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideSchedulerFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvidesEmailVerificationStateRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvidesIdentityRepositoryFacadeFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvidesIdentityServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvidesMigrationEmailVerificationStateRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvidesVerificationStateRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.discovery.CountryCodeSheet;
import com.jaldatro.veon.sdk.onboarding.discovery.CountryCodeSheet_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryLayout;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryPresenter;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.existing.ExistingAccountPromptLayout;
import com.jaldatro.veon.sdk.onboarding.existing.ExistingAccountPromptLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationCreateAccountLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationCreateAccountLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationCreateAccountPresenter;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationCreateAccountPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationGreetingLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationGreetingLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationResetPasswordVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationResetPasswordVerificationLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationResetPasswordVerificationPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeEditEmailLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeEditEmailLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeEditEmailPresenter;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeEditEmailPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordInfoLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordInfoLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationVerificationLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationVerificationPresenter;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationVerificationPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.DetectIsMigrationNeededUseCase;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.DetectIsMigrationNeededUseCase_Factory;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.MigrateAccountUseCase;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.MigrateAccountUseCase_Factory;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.RefreshStateUseCase_Factory;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordApi;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordLayout;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordPresenter;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordService;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordCheckLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordCheckPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.proposition.opco.OpCoUserPropositionDecisionLayout;
import com.jaldatro.veon.sdk.onboarding.proposition.opco.OpCoUserPropositionDecisionLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.proposition.unknown.UnknownUserPropositionDecisionLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.returning.ReturningUserPromptLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.returning.ReturningUserPromptPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.splash.SplashLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.splash.SplashPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.splash.interactor.DetermineUserStateUseCase;
import com.jaldatro.veon.sdk.onboarding.splash.interactor.DetermineUserStateUseCase_Factory;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenService_Factory;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepository;
import com.jaldatro.veon.sdk.widget.email.EmailValidator_Factory;
import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;
import retrofit2.Retrofit;

import rx.Scheduler;

/**
 * Root component. It holds the application-level providers that each OnBoardingComponentImpl wires
 * into its own graph.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Application-wide providers. The onboarding component reads them through
   * DaggerApplicationComponent.this, so every onboarding component built from this one shares the
   * instances they hand out.
   */
  private Provider<Context> provideApplicationContextProvider;
  private Provider<BuildProvider> buildProvider;
  private Provider<Retrofit> provideTokenInterceptorRetrofitProvider;
  private Provider<TokenRepository> providesTokenRepositoryProvider;
  private Provider<WayfRepository> providesWayfRepositoryProvider;
  private Provider<NotificationRouter> provideNotificationRouterProvider;
  private Provider<IdentityRepository> provideIdentityRepositoryProvider;
  private Provider<OpcoPartnerFactory> provideOpCoFactoryProvider;
  private Provider<Retrofit> provideHttpTokenInterceptorRetrofitProvider;
  private Provider<InMemoryCountryRepository> inMemoryCountryRepositoryProvider;
  private Provider<Scheduler> provideSchedulerProvider;
  private Provider<MigrationDataProvider> getMigrationDataProvider;
  private Provider<DataPersistence> provideDataPersistenceManagerProvider;
  /**
   * Every presenter here that checks password length receives this same provider.
   */
  private Provider<PasswordLengthValidator> providePasswordLenghtValidatorProvider;

  /**
   * Component for the onboarding screens. Each call of initialize creates new DoubleCheck
   * wrappers, so memoized services and state repositories belong to one instance of this class.
   * Application-level providers are shared with every instance.
   */
  private final class OnBoardingComponentImpl implements OnBoardingComponent {
    private MembersInjector<OpCoUserPropositionDecisionLayout> opCoUserPropositionDecisionLayoutMembersInjector;

    private Provider<AssociationStateRepository> provideAssociationStateRepositoryProvider;

    private MembersInjector<AssociationProposalLayout> associationProposalLayoutMembersInjector;

    private Provider<CountryRepository> provideCountryRepositoryProvider;

    private Provider<DiscoveryPresenter> discoveryPresenterProvider;

    private MembersInjector<DiscoveryLayout> discoveryLayoutMembersInjector;

    private Provider<AuthenticationApi> provideAuthenticationApiProvider;

    private Provider<AssociationApi> provideAssociationApiProvider;

    private Provider<AssociationService> provideAssociationServiceProvider;

    private Provider<AuthenticationService> provideAuthenticationServiceProvider;

    private Provider<AuthenticationPresenter> authenticationPresenterProvider;

    private MembersInjector<OnboardingAuthenticationLayout> onboardingAuthenticationLayoutMembersInjector;

    private Provider<DetermineUserStateUseCase> determineUserStateUseCaseProvider;

    private Provider<DetectIsMigrationNeededUseCase> detectIsMigrationNeededUseCaseProvider;

    private Provider<String> appVersionProvider;

    private MembersInjector<ExistingAccountPromptLayout> existingAccountPromptLayoutMembersInjector;

    private Provider<ConsentsApi> provideConsentsApiProvider;

    private Provider<ConsentsRepository> provideConsentsRepositoryProvider;

    private Provider<ConsentsService> provideConsentsServiceProvider;

    private Provider<AccountApi> provideAccountApiProvider;

    private Provider<AccountManagementService> provideAccountManagementServiceProvider;

    /**
     * Raw type. It is passed into ConsentsLayout_MembersInjector.create, one of the unchecked uses
     * suppressed on initialize.
     */
    private Provider consentsPresenterProvider;

    private MembersInjector<ConsentsLayout> consentsLayoutMembersInjector;

    private Provider<AssociationPresenter> associationPresenterProvider;

    private MembersInjector<AssociationLayout> associationLayoutMembersInjector;

    private Provider<ChangePasswordApi> provideChangePasswordApiProvider;

    private Provider<ChangePasswordService> provideChangePasswordServiceProvider;

    private Provider<ChangePasswordPresenter> changePasswordPresenterProvider;

    private MembersInjector<ChangePasswordLayout> changePasswordLayoutMembersInjector;

    private MembersInjector<CountryCodeSheet> countryCodeSheetMembersInjector;

    private MembersInjector<MigrationGreetingLayout> migrationGreetingLayoutMembersInjector;

    private MembersInjector<MigrationSendTempCodeLayout> migrationSendTempCodeLayoutMembersInjector;

    private Provider<MigrationSendTempCodeEditEmailPresenter> migrationSendTempCodeEditEmailPresenterProvider;

    private MembersInjector<MigrationSendTempCodeEditEmailLayout> migrationSendTempCodeEditEmailLayoutMembersInjector;

    private MembersInjector<MigrationSetPasswordLayout> migrationSetPasswordLayoutMembersInjector;

    private Provider<MigrationVerificationPresenter> migrationVerificationPresenterProvider;

    private MembersInjector<MigrationVerificationLayout> migrationVerificationLayoutMembersInjector;

    private Provider<MigrateAccountUseCase> migrateAccountUseCaseProvider;

    private Provider<MigrationCreateAccountPresenter> migrationCreateAccountPresenterProvider;

    private MembersInjector<MigrationCreateAccountLayout> migrationCreateAccountLayoutMembersInjector;

    private MembersInjector<MigrationSetPasswordInfoLayout> migrationSetPasswordInfoLayoutMembersInjector;

    /**
     * Raw type, like consentsPresenterProvider, and passed into a typed members injector in the
     * same way.
     */
    private Provider migrationResetPasswordVerificationPresenterProvider;

    private MembersInjector<MigrationResetPasswordVerificationLayout> migrationResetPasswordVerificationLayoutMembersInjector;

    private Provider<CreateAccountPresenter> createAccountPresenterProvider;

    private MembersInjector<CreateAccountLayout> createAccountLayoutMembersInjector;

    /**
     * Builds the onboarding graph. Each create call receives the current value of the provider
     * fields it names, so a field has to be assigned on an earlier line than any line that reads
     * it. Moving a line above its inputs passes null, and the failure shows only when that
     * provider's get is called. The unchecked suppression covers the raw-typed presenter providers
     * being passed into typed create methods.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final OnBoardingComponentBuilder builder) {
      // DoubleCheck calls the factory on the first get and caches the result under double-checked
      // locking. Every consumer in this component therefore gets the same repository: the layout
      // key factory, the proposal layout, the association presenter and the association layout all
      // share one association state. Without the wrapper each of them would get a separate
      // instance.
      this.provideAssociationStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideAssociationStateRepositoryFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideDataPersistenceManagerProvider));
      this.provideLayoutKeyFactoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideLayoutKeyFactoryFactory.create(builder.onBoardingModule, provideAssociationStateRepositoryProvider));
      this.veonSdkActivityMembersInjector = VeonSdkActivity_MembersInjector.create(provideLayoutKeyFactoryProvider, DaggerApplicationComponent.this.provideNotificationRouterProvider);
      this.opCoUserPropositionDecisionLayoutMembersInjector = OpCoUserPropositionDecisionLayout_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
      this.associationProposalLayoutMembersInjector = AssociationProposalLayout_MembersInjector.create(provideAssociationStateRepositoryProvider, DaggerApplicationComponent.this.provideOpCoFactoryProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
      this.provideDiscoveryApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideDiscoveryApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      // Built on the HTTP token interceptor Retrofit. The migration API is the only other one on
      // that instance. The discovery, verification, authentication, association, force update,
      // consents, account, password, email verification and change password APIs use the token
      // interceptor Retrofit.
      this.provideDetectionApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideDetectionApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideHttpTokenInterceptorRetrofitProvider));
      // One scheduler for this component. The services and presenters below all receive this same
      // provider, so this line must stay above the first of them.
      this.provideSchedulerProvider = DoubleCheck.provider(OnBoardingModule_ProvideSchedulerFactory.create(builder.onBoardingModule));
      this.provideOnboardingStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideOnboardingStateRepositoryFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideDataPersistenceManagerProvider));
      // Needs the discovery API, the detection API, the scheduler and the onboarding state
      // repository from the lines above. The discovery API and the detection API are built on
      // different Retrofit instances.
      this.provideDiscoveryServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideDiscoveryServiceFactory.create(builder.onBoardingModule, provideDiscoveryApiProvider, provideDetectionApiProvider, provideSchedulerProvider, DaggerApplicationComponent.this.providesWayfRepositoryProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideOnboardingStateRepositoryProvider));
      this.provideDiscoveryStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideDiscoveryStateRepositoryFactory.create(builder.onBoardingModule));
      this.provideCountryRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideCountryRepositoryFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideApplicationContextProvider, DaggerApplicationComponent.this.buildProvider));
      this.provideMsisdnValidatorProvider = DoubleCheck.provider(OnBoardingModule_ProvideMsisdnValidatorFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.buildProvider));
      // Not wrapped in DoubleCheck, so each get returns a new presenter. Every DiscoveryLayout
      // injection gets its own presenter, while the discovery service, repositories and scheduler
      // beneath it stay memoized and shared.
      this.discoveryPresenterProvider = DiscoveryPresenter_Factory.create(provideDiscoveryServiceProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideDiscoveryStateRepositoryProvider, provideCountryRepositoryProvider, provideMsisdnValidatorProvider, provideSchedulerProvider);
      this.providesVerificationStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvidesVerificationStateRepositoryFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideDataPersistenceManagerProvider));
      this.provideCountryDetectionServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideCountryDetectionServiceFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.inMemoryCountryRepositoryProvider));
      this.discoveryLayoutMembersInjector = DiscoveryLayout_MembersInjector.create(discoveryPresenterProvider, providesVerificationStateRepositoryProvider, provideCountryDetectionServiceProvider);
      this.provideVerificationApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideVerificationApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideDeviceVerificationServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideDeviceVerificationServiceFactory.create(builder.onBoardingModule, provideVerificationApiProvider, provideSchedulerProvider));
      this.verificationPresenterProvider = VerificationPresenter_Factory.create(provideDeviceVerificationServiceProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideOnboardingStateRepositoryProvider, providesVerificationStateRepositoryProvider);
      this.provideRestoreOnboardingStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideRestoreOnboardingStateRepositoryFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideDataPersistenceManagerProvider));
      this.verificationLayoutMembersInjector = VerificationLayout_MembersInjector.create(verificationPresenterProvider, provideRestoreOnboardingStateRepositoryProvider);
      this.provideAuthenticationApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideAuthenticationApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideAssociationApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideAssociationApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideAssociationServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideAssociationServiceFactory.create(builder.onBoardingModule, provideAssociationApiProvider, provideSchedulerProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider));
      // The authentication service takes the association service, so the association API and
      // association service lines must come first.
      this.provideAuthenticationServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideAuthenticationServiceFactory.create(builder.onBoardingModule, provideAuthenticationApiProvider, DaggerApplicationComponent.this.providesTokenRepositoryProvider, provideAssociationServiceProvider, provideSchedulerProvider));
      this.providesIdentityRepositoryFacadeProvider = DoubleCheck.provider(OnBoardingModule_ProvidesIdentityRepositoryFacadeFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideIdentityRepositoryProvider));
      // The password length validator and identity repository come from the application component,
      // so every onboarding component shares those instances. The services created here are
      // memoized separately for each onboarding component.
      this.authenticationPresenterProvider = AuthenticationPresenter_Factory.create(provideAuthenticationServiceProvider, provideSchedulerProvider, DaggerApplicationComponent.this.providePasswordLenghtValidatorProvider, provideOnboardingStateRepositoryProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, providesIdentityRepositoryFacadeProvider);
      this.onboardingAuthenticationLayoutMembersInjector = OnboardingAuthenticationLayout_MembersInjector.create(authenticationPresenterProvider, providesVerificationStateRepositoryProvider);
      this.provideHeaderEnrichmentAvailabilityProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideHeaderEnrichmentAvailabilityFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideApplicationContextProvider));
      // Unscoped, so each splash presenter gets a fresh use case. It is built over the shared
      // identity repository, authentication service, header enrichment availability, discovery
      // service and country repository.
      this.determineUserStateUseCaseProvider = DetermineUserStateUseCase_Factory.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideAuthenticationServiceProvider, provideHeaderEnrichmentAvailabilityProvider, provideDiscoveryServiceProvider, provideCountryRepositoryProvider);
      this.detectIsMigrationNeededUseCaseProvider = DetectIsMigrationNeededUseCase_Factory.create(DaggerApplicationComponent.this.getMigrationDataProvider, provideDiscoveryServiceProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideCountryRepositoryProvider, provideSchedulerProvider);
      this.provideForceUpdateApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideForceUpdateApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideForceUpdateServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideForceUpdateServiceFactory.create(builder.onBoardingModule, provideForceUpdateApiProvider));
      // Memoized, so the app version is derived from the application context once per component
      // and then reused.
      this.appVersionProvider = DoubleCheck.provider(OnBoardingModule_AppVersionFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideApplicationContextProvider));
      // Must follow the two use case lines, the force update service and the app version.
      this.splashPresenterProvider = SplashPresenter_Factory.create(determineUserStateUseCaseProvider, detectIsMigrationNeededUseCaseProvider, provideForceUpdateServiceProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, appVersionProvider, provideSchedulerProvider);
      // This repository and the next receive only the module. Of the state repositories here, only
      // the association, onboarding, verification and restore onboarding ones take the data
      // persistence provider.
      this.provideRestoreMigrationItalyOnboardingStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideRestoreMigrationItalyOnboardingStateRepositoryFactory.create(builder.onBoardingModule));
      this.providesMigrationEmailVerificationStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvidesMigrationEmailVerificationStateRepositoryFactory.create(builder.onBoardingModule));
      this.splashLayoutMembersInjector = SplashLayout_MembersInjector.create(splashPresenterProvider, provideRestoreOnboardingStateRepositoryProvider, provideRestoreMigrationItalyOnboardingStateRepositoryProvider, providesMigrationEmailVerificationStateRepositoryProvider, provideOnboardingStateRepositoryProvider, DaggerApplicationComponent.this.getMigrationDataProvider);
      this.returningUserPromptPresenterProvider = ReturningUserPromptPresenter_Factory.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideDiscoveryServiceProvider);
      this.returningUserPromptLayoutMembersInjector = ReturningUserPromptLayout_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, returningUserPromptPresenterProvider);
      this.existingAccountPromptLayoutMembersInjector = ExistingAccountPromptLayout_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, providesVerificationStateRepositoryProvider);
      this.provideConsentsApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideConsentsApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideConsentsRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideConsentsRepositoryFactory.create(builder.onBoardingModule));
      this.provideConsentsServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideConsentsServiceFactory.create(builder.onBoardingModule, provideConsentsApiProvider, provideSchedulerProvider, provideConsentsRepositoryProvider));
      this.provideAccountApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideAccountApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideAccountManagementServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideAccountManagementServiceFactory.create(builder.onBoardingModule, provideAccountApiProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, DaggerApplicationComponent.this.providesTokenRepositoryProvider, provideSchedulerProvider));
      this.providePasswordApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvidePasswordApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      // Needs the password API from the line above. It also needs the consents, account
      // management, association and authentication services, so it has to stay after all of them.
      this.consentsPresenterProvider = ConsentsPresenter_Factory.create(provideConsentsServiceProvider, provideAccountManagementServiceProvider, provideAssociationServiceProvider, provideAuthenticationServiceProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, providePasswordApiProvider, provideSchedulerProvider, provideOnboardingStateRepositoryProvider);
      this.consentsLayoutMembersInjector = ConsentsLayout_MembersInjector.create(consentsPresenterProvider);
      this.associationPresenterProvider = AssociationPresenter_Factory.create(provideAssociationServiceProvider, provideAssociationStateRepositoryProvider);
      this.associationLayoutMembersInjector = AssociationLayout_MembersInjector.create(associationPresenterProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideRestoreOnboardingStateRepositoryProvider, DaggerApplicationComponent.this.provideOpCoFactoryProvider, provideAssociationStateRepositoryProvider);
      this.provideEmailVerificationApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideEmailVerificationApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideResetPasswordStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideResetPasswordStateRepositoryFactory.create(builder.onBoardingModule));
      // Shares the discovery API instance with the discovery service. It shares the password API
      // with the consents presenter and the reset set password service. The email verification API
      // and the reset password state repository must already be assigned above.
      this.provideResetPasswordVerificationServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideResetPasswordVerificationServiceFactory.create(builder.onBoardingModule, providePasswordApiProvider, provideDiscoveryApiProvider, provideEmailVerificationApiProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideResetPasswordStateRepositoryProvider, provideSchedulerProvider));
      this.providesEmailVerificationStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvidesEmailVerificationStateRepositoryFactory.create(builder.onBoardingModule));
      // The reset password verification presenter and the reset password check presenter both read
      // the one memoized email verification state repository. State written through one is visible
      // to the other.
      this.resetPasswordVerificationPresenterProvider = ResetPasswordVerificationPresenter_Factory.create(provideResetPasswordVerificationServiceProvider, provideResetPasswordStateRepositoryProvider, providesEmailVerificationStateRepositoryProvider);
      this.resetPasswordVerificationLayoutMembersInjector = ResetPasswordVerificationLayout_MembersInjector.create(resetPasswordVerificationPresenterProvider);
      this.resetPasswordCheckPresenterProvider = ResetPasswordCheckPresenter_Factory.create(provideResetPasswordVerificationServiceProvider, providesEmailVerificationStateRepositoryProvider);
      this.resetPasswordCheckLayoutMembersInjector = ResetPasswordCheckLayout_MembersInjector.create(resetPasswordCheckPresenterProvider);
      this.provideChangePasswordApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideChangePasswordApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideChangePasswordServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideChangePasswordServiceFactory.create(builder.onBoardingModule, provideChangePasswordApiProvider, provideSchedulerProvider));
      this.changePasswordPresenterProvider = ChangePasswordPresenter_Factory.create(DaggerApplicationComponent.this.providePasswordLenghtValidatorProvider, provideChangePasswordServiceProvider);
      this.changePasswordLayoutMembersInjector = ChangePasswordLayout_MembersInjector.create(changePasswordPresenterProvider);
      this.provideResetSetPasswordServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideResetSetPasswordServiceFactory.create(builder.onBoardingModule, providePasswordApiProvider, provideResetPasswordStateRepositoryProvider, provideOnboardingStateRepositoryProvider, provideSchedulerProvider));
      this.resetSetPasswordPresenterProvider = ResetSetPasswordPresenter_Factory.create(DaggerApplicationComponent.this.providePasswordLenghtValidatorProvider, provideResetSetPasswordServiceProvider);
      this.resetSetPasswordLayoutMembersInjector = ResetSetPasswordLayout_MembersInjector.create(resetSetPasswordPresenterProvider);
      this.unknownUserPropositionDecisionLayoutMembersInjector = UnknownUserPropositionDecisionLayout_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
      this.countryCodeSheetMembersInjector = CountryCodeSheet_MembersInjector.create(provideCountryRepositoryProvider, DaggerApplicationComponent.this.buildProvider, provideCountryDetectionServiceProvider);
      this.migrationGreetingLayoutMembersInjector = MigrationGreetingLayout_MembersInjector.create(providesVerificationStateRepositoryProvider);
      this.migrationSendTempCodeLayoutMembersInjector = MigrationSendTempCodeLayout_MembersInjector.create(DaggerApplicationComponent.this.getMigrationDataProvider, providesMigrationEmailVerificationStateRepositoryProvider);
      this.providesIdentityServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvidesIdentityServiceFactory.create(builder.onBoardingModule));
      // EmailValidator_Factory.create takes no dependencies. This call and the one in the create
      // account presenter line each make their own factory.
      this.migrationSendTempCodeEditEmailPresenterProvider = MigrationSendTempCodeEditEmailPresenter_Factory.create(EmailValidator_Factory.create(), DaggerApplicationComponent.this.provideIdentityRepositoryProvider, providesIdentityServiceProvider, provideSchedulerProvider);
      this.migrationSendTempCodeEditEmailLayoutMembersInjector = MigrationSendTempCodeEditEmailLayout_MembersInjector.create(DaggerApplicationComponent.this.getMigrationDataProvider, migrationSendTempCodeEditEmailPresenterProvider, providesMigrationEmailVerificationStateRepositoryProvider);
      // Reuses the reset set password presenter provider. The migration set password screen gets a
      // new presenter on each injection, backed by the same memoized reset set password service.
      this.migrationSetPasswordLayoutMembersInjector = MigrationSetPasswordLayout_MembersInjector.create(resetSetPasswordPresenterProvider, DaggerApplicationComponent.this.getMigrationDataProvider);
      // Takes exactly the same dependencies as the verification presenter, including the shared
      // device verification service and the verification state repository.
      this.migrationVerificationPresenterProvider = MigrationVerificationPresenter_Factory.create(provideDeviceVerificationServiceProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideOnboardingStateRepositoryProvider, providesVerificationStateRepositoryProvider);
      this.migrationVerificationLayoutMembersInjector = MigrationVerificationLayout_MembersInjector.create(migrationVerificationPresenterProvider, provideRestoreMigrationItalyOnboardingStateRepositoryProvider, provideOnboardingStateRepositoryProvider);
      // Built on the HTTP token interceptor Retrofit, like the detection API.
      this.provideMigrationApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideMigrationApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideHttpTokenInterceptorRetrofitProvider));
      this.migrateAccountUseCaseProvider = MigrateAccountUseCase_Factory.create(DaggerApplicationComponent.this.providesTokenRepositoryProvider, provideMigrationApiProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideSchedulerProvider, provideOnboardingStateRepositoryProvider);
      this.refreshStateUseCaseProvider = RefreshStateUseCase_Factory.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideOnboardingStateRepositoryProvider, provideDiscoveryApiProvider, provideSchedulerProvider);
      this.migrationCreateAccountPresenterProvider = MigrationCreateAccountPresenter_Factory.create(migrateAccountUseCaseProvider, DaggerApplicationComponent.this.getMigrationDataProvider, refreshStateUseCaseProvider);
      this.migrationCreateAccountLayoutMembersInjector = MigrationCreateAccountLayout_MembersInjector.create(migrationCreateAccountPresenterProvider, providesVerificationStateRepositoryProvider);
      this.migrationSetPasswordInfoLayoutMembersInjector = MigrationSetPasswordInfoLayout_MembersInjector.create(DaggerApplicationComponent.this.getMigrationDataProvider);
      // Differs from the reset password verification presenter only in one input: it takes the
      // migration email verification state repository instead of the email verification one.
      this.migrationResetPasswordVerificationPresenterProvider = MigrationResetPasswordVerificationPresenter_Factory.create(provideResetPasswordVerificationServiceProvider, provideResetPasswordStateRepositoryProvider, providesMigrationEmailVerificationStateRepositoryProvider);
      this.migrationResetPasswordVerificationLayoutMembersInjector = MigrationResetPasswordVerificationLayout_MembersInjector.create(migrationResetPasswordVerificationPresenterProvider, providesMigrationEmailVerificationStateRepositoryProvider);
      this.provideCreateAccountStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideCreateAccountStateRepositoryFactory.create(builder.onBoardingModule));
      this.createAccountPresenterProvider = CreateAccountPresenter_Factory.create(EmailValidator_Factory.create(), DaggerApplicationComponent.this.providePasswordLenghtValidatorProvider, provideCreateAccountStateRepositoryProvider);
      this.createAccountLayoutMembersInjector = CreateAccountLayout_MembersInjector.create(createAccountPresenterProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideCreateAccountStateRepositoryProvider);
      // Reads the authentication service and the application-level token repository, so it must
      // follow both. Nothing below depends on it.
      this.tokenServiceProvider = TokenService_Factory.create(provideAuthenticationServiceProvider, DaggerApplicationComponent.this.providesTokenRepositoryProvider);
    }
  }
}
