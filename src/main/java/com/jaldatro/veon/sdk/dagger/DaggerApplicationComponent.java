/*
 * Builds the SDK's object graph. An application-level component creates the shared dependencies in
 * initialize, and inner subcomponent classes cover onboarding, self-care payments, subscriptions,
 * usage, settings, offers, the dashboard and smaller areas. Callers go through Builder, which
 * requires the application and Android modules and fills in defaults for the rest. Most shared
 * objects sit behind caching providers, so the HTTP clients, Retrofit instances, repositories and
 * CMS service exist once per component, while presenters are rebuilt on each request. A map from
 * component interface class to builder provider is injected into VeonDagger; each builder yields a
 * fresh subcomponent that reads the outer fields directly and keeps its own cached providers.
 */
package com.jaldatro.veon.sdk.dagger;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.solvarel.cms.CmsService;
import com.solvarel.cms.wind.network.WindCmsApi;
import com.solvarel.partners.audio.AudioPartnerComponent;
import com.solvarel.partners.audio.AudioPlayer;
import com.solvarel.veon.common.lines.LineApi;
import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.LinesService;
import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.AppsFlyerAnalytics;
import com.jaldatro.veon.sdk.association.UnassociateAccountAlert;
import com.jaldatro.veon.sdk.association.dagger.AssociationComponent;
import com.jaldatro.veon.sdk.dagger.components.LayoutKeyParcelerComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.flow.UserStatusRedirections;
import com.jaldatro.veon.sdk.home.HomeComponent;
import com.jaldatro.veon.sdk.invite.InvitationCodeService;
import com.jaldatro.veon.sdk.invite.InvitationService;
import com.jaldatro.veon.sdk.invite.InviteComponent;
import com.jaldatro.veon.sdk.localisation.countries.InMemoryCountryRepository;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.notification.NotificationRouter;
import com.jaldatro.veon.sdk.notification.RalnevanNotificationsManager;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.discovery.util.CountryDetectionService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityApi;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepository;
import com.jaldatro.veon.sdk.retrofit.TokenManagementApi;
import com.jaldatro.veon.sdk.retrofit.environment.CertificatePinnerConfig;
import com.jaldatro.veon.sdk.retrofit.mtopup.CredentialInterceptor;
import com.jaldatro.veon.sdk.retrofit.wind.WindCredentialInterceptor;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsComponent;
import com.jaldatro.veon.sdk.selfcare.dashboard.DashboardApi;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardService;
import com.jaldatro.veon.sdk.selfcare.dashboard.SubscriptionRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.dagger.GlobalDashboardComponent;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutApi;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutInteractor;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutRepository;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsComponent;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageComponent;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersComponent;
import com.jaldatro.veon.sdk.utils.VeonSecureStoreConfig;
import com.jaldatro.veon.sdk.widget.password.PasswordComponent;
import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;
import com.solvarel.partners.audio.AudioPartnerModule_ProvideApiServiceFactory;
import com.jaldatro.veon.sdk.BuildProvider_Factory;
import com.jaldatro.veon.sdk.VeonDagger_MembersInjector;
import com.jaldatro.veon.sdk.association.UnassociateAccountAlert_MembersInjector;
import com.jaldatro.veon.sdk.cms.italy.dagger.CmsServiceApiModule_ProvideWindCmsApiFactory;
import com.jaldatro.veon.sdk.dagger.modules.AndroidModule_ProvideApplicationContextFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApiModule_ProvideHttpTokenInterceptorRetrofitFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApiModule_ProvideJacksonConverterFactoryFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApiModule_ProvideObjectMapperFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApiModule_ProvideRxJavaCallAdapterFactoryFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApiModule_ProvideTokenInterceptorRetrofitFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApiModule_ProvideTokenManagementApiFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_GetMigrationDataProviderFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_GetSubscriptionRepositoryFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideAppsFlyerAnalyticsFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideCertificatePinnerConfigFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideCmsServiceFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideConnectTimeoutInSecondsFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideDashboardApiFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideDataPersistenceManagerFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideDataStoreFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideGlobalDashboardServiceFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideGsonFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideHttpEndpointFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideHttpsEndpointFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideIdentityApiFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideIdentityRepositoryFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideLinesApiFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideLinesRepositoryFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideLinesServiceFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideMtopupApiFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideNotificationRouterFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideNotificationsManagerFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideOpCoFactoryFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvidePasswordLenghtValidatorFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideReadTimeoutInSecondsFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideSchedulerFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideUserStatusRedirectionsFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideVeonCmsApiEndpointFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideVeonOutApiFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideVeonOutInteractorFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvideWindFinanceApiFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvidesDemoStoreConfigurationFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvidesTokenRepositoryFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvidesVeonOutRepositoryFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvidesWayfRepositoryFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule_ProvidesEvlabexClientFactory;
import com.jaldatro.veon.sdk.dagger.modules.ClientModule_ProvideAuthenticatorFactory;
import com.jaldatro.veon.sdk.dagger.modules.ClientModule_ProvideDynamicUrlInterceptorFactory;
import com.jaldatro.veon.sdk.dagger.modules.ClientModule_ProvideHttpLoggingInterceptorFactory;
import com.jaldatro.veon.sdk.dagger.modules.ClientModule_ProvideLanguageInterceptorFactory;
import com.jaldatro.veon.sdk.dagger.modules.ClientModule_ProvideLoggerFactory;
import com.jaldatro.veon.sdk.dagger.modules.ClientModule_ProvideTokenInterceptorFactory;
import com.jaldatro.veon.sdk.dagger.modules.ClientModule_ProvideTokenInterceptorOkHttpClientFactory;
import com.jaldatro.veon.sdk.dagger.modules.ClientModule_ProvideUserAgentInterceptorFactory;
import com.jaldatro.veon.sdk.invite.InviteModule_ProvideApiServiceFactory;
import com.jaldatro.veon.sdk.invite.InviteModule_ProvideCodeRetrieverFactory;
import com.jaldatro.veon.sdk.invite.InviteModule_ProvideInvitationServiceFactory;
import com.jaldatro.veon.sdk.invite.InviteModule_ProvideStateHolderFactory;
import com.jaldatro.veon.sdk.localisation.countries.InMemoryCountryRepository_Factory;
import com.jaldatro.veon.sdk.onboarding.discovery.util.CountryDetectionService_Factory;
import com.jaldatro.veon.sdk.retrofit.mtopup.CredentialInterceptor_Factory;
import com.jaldatro.veon.sdk.retrofit.wind.WindCredentialInterceptor_Factory;
import com.solvarel.partners.audio.AudioPlaylistLayout;
import com.solvarel.partners.audio.AudioPlaylistLayout_MembersInjector;
import com.solvarel.selfcare.usage.details.UsageDetailsApi;
import com.solvarel.selfcare.usage.details.UsageDetailsInteractor;
import com.solvarel.selfcare.usage.details.UsageDetailsPresenter;
import com.solvarel.selfcare.usage.details.UsageDetailsPresenter_Factory;
import com.solvarel.selfcare.usage.details.UsageDetailsRepository;
import com.solvarel.selfcare.usage.summary.UsageSummaryApi;
import com.solvarel.selfcare.usage.summary.UsageSummaryInteractor;
import com.solvarel.selfcare.usage.summary.UsageSummaryPresenter;
import com.solvarel.selfcare.usage.summary.UsageSummaryPresenter_Factory;
import com.solvarel.selfcare.usage.summary.UsageSummaryRepository;
import com.solvarel.spotlight.SpotlightComponent;
import com.solvarel.spotlight.SpotlightModule;
import com.jaldatro.veon.sdk.association.AssociateAccountAlert;
import com.jaldatro.veon.sdk.association.AssociateAccountAlert_MembersInjector;
import com.jaldatro.veon.sdk.association.CoachNotePopupLayout;
import com.jaldatro.veon.sdk.association.CoachNotePopupLayout_MembersInjector;
import com.jaldatro.veon.sdk.association.UnassociateAccountLayout;
import com.jaldatro.veon.sdk.association.UnassociateAccountLayout_MembersInjector;
import com.jaldatro.veon.sdk.association.dagger.AssociationModule_ProvideUnassociateUserPopupPresenterFactory;
import com.jaldatro.veon.sdk.onboarding.association.AssociationApi;
import com.jaldatro.veon.sdk.onboarding.association.AssociationService;
import com.jaldatro.veon.sdk.onboarding.association.UnassociateAccountPresenter;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideAssociationApiFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideAssociationServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideSchedulerFactory;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageApiModule;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageApiModule_ProvidesUsageDetailsApiFactory;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageApiModule_ProvidesUsageSummaryApiFactory;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageModule;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageModule_ProvideSchedulerFactory;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageModule_ProvidesUsageDetailsInteractorFactory;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageModule_ProvidesUsageDetailsRepositoryFactory;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageModule_ProvidesUsageRepositoryFactory;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageModule_ProvidesUsageSummaryInteractorFactory;
import com.jaldatro.veon.sdk.selfcare.usage.details.UsageDetailsLayout;
import com.jaldatro.veon.sdk.selfcare.usage.details.UsageDetailsLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.usage.summary.UsageSummaryLayout;
import com.jaldatro.veon.sdk.selfcare.usage.summary.UsageSummaryLayout_MembersInjector;
import com.jaldatro.veon.sdk.utils.parceler.CheckOutModelParceler;
import com.jaldatro.veon.sdk.utils.parceler.CheckOutModelParceler_MembersInjector;
import com.jaldatro.veon.sdk.utils.parceler.ThreeDSecureVerificationParceler;
import com.jaldatro.veon.sdk.utils.parceler.ThreeDSecureVerificationParceler_MembersInjector;
import com.solvarel.cms.offers.WhatsNewPresenter;
import com.solvarel.cms.topoffers.TopOfferService;
import com.solvarel.cms.topoffers.TopOffersPresenter;
import com.solvarel.veon.common.lines.info.LineInfoPresenter;
import com.solvarel.veon.common.lines.info.LineInfoPresenter_Factory;
import com.jaldatro.veon.sdk.association.dagger.AssociationModule;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsApi;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsRepository;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule;
import com.jaldatro.veon.sdk.selfcare.consents.ExistingConsentsLayout;
import com.jaldatro.veon.sdk.selfcare.consents.ExistingConsentsLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsApiModule;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsApiModule_ProvideConsentsApiFactory;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsApiModule_ProvideConsentsRepositoryFactory;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsModule;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsModule_ProvideOffersServiceFactory;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsModule_ProvideSchedulerFactory;
import com.jaldatro.veon.sdk.selfcare.line.info.LineInfoLayout;
import com.jaldatro.veon.sdk.selfcare.line.info.LineInfoLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsApiModule_ProvideOffersApiFactory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsApiModule_ProvideServicesApiFactory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsModule_ProvideOffersServiceFactory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsModule_ProvideSchedulerFactory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsModule_ProvideServicesServiceFactory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscription.MySubscriptionsPresenter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscription.MySubscriptionsPresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.MySubscriptionsLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.MySubscriptionsLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.OfferCategoriesLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.OfferCategoriesLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.OfferCategoriesPresenter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.OfferCategoriesPresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OfferCheckoutPresenter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OfferCheckoutPresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.RussiaCheckoutLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.RussiaCheckoutLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDescriptionPresenter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDescriptionPresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesService;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsPresenter;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsPresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.windoffers.TopOffersLayout;
import com.jaldatro.veon.sdk.selfcare.windoffers.TopOffersLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.windoffers.WhatsNewLayout;
import com.jaldatro.veon.sdk.selfcare.windoffers.WhatsNewLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersModule;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersModule_ProvideTopofferServiceFactory;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersModule_ProvideTopoffersPresenterFactory;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersModule_ProvideWhatsNewPresenterFactory;
import com.jaldatro.veon.sdk.settings.consents.ExistingConsentsPresenter;
import com.jaldatro.veon.sdk.settings.consents.ExistingConsentsPresenter_Factory;
import com.jaldatro.veon.sdk.settings.consents.ExistingConsentsService;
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
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsApiModule;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsModule;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptDetailLayout;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptPreferenceWidgetLayout;
import com.jaldatro.veon.sdk.finance.TopUpLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpPresenter_Factory;
import com.jaldatro.veon.sdk.finance.auto.create.CreateAutoTopUpLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.create.sheet.StrategyPresenter_Factory;
import com.jaldatro.veon.sdk.finance.auto.create.sheet.StrategySheet_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.create.success.CreateAutoTopUpSuccessLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.current.CurrentAutoTopUpLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.current.CurrentAutoTopUpPresenter_Factory;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpLinesPresenter_Factory;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpLinesSheet_MembersInjector;
import com.jaldatro.veon.sdk.finance.auto.subscriptions.AutoTopUpStrategySubscriptionsLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvideAutoTopUpApiFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvideSingleTopUpApiFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvideTopUpHistoryApiFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvideWindInitApiFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvideEvlabexInitApiFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvidesPaymentMeansApiFactory;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule_ProvidesTransactionApiFactory;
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
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.history.TopUpHistoryPresenter_Factory;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansPresenter_Factory;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.AddNewCardLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.EvlabexAddCardEntry_MembersInjector;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.ActivePaymentMeanPresenter_Factory;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.ListPaymentMeansPresenter_Factory;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMeansLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMethodsLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.RemovePaymentMeanPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.WindCreditCardStoreService_Factory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStorageAfterPaymentPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStoragePresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.use.UseCreditCardPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.holdpayment.HoldVerificationPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationAfterPaymentPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.verification.threedsecure.ThreeDSecureVerificationPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceWidgetPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.detail.ReceiptDetailPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.transaction.SingleTransactionPresenter_Factory;
import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalPresenter_Factory;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.single.paypal.PayPalLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.single.success.SingleTopUpSuccessLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.single.usecard.UseCardLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.single.usecard.EvlabexTransactionCardEntry_MembersInjector;
import com.jaldatro.veon.sdk.finance.transactions.AutoTransactionPresenter_Factory;
import com.jaldatro.veon.sdk.finance.transactions.TransactionDeleteAutoTopUpPresenter_Factory;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldAfterPaymentLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.verification.mpin.MpinVerificationAlert_MembersInjector;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.widget.PhoneNumberLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.widget.sheet.LinesBottomSheet_MembersInjector;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptDetailLayout_MembersInjector;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptPreferenceWidgetLayout_MembersInjector;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareApiModule;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareModule;
import com.jaldatro.veon.sdk.finance.widget.amountentry.FixedAmountEntry;
import com.jaldatro.veon.sdk.finance.widget.amountentry.FreeAmountEntry;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountLayout;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountPresenter;
import com.jaldatro.veon.sdk.onboarding.association.AssociationLayout;
import com.jaldatro.veon.sdk.onboarding.association.AssociationPresenter;
import com.jaldatro.veon.sdk.onboarding.association.AssociationProposalLayout;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationPresenter;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsLayout;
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
import com.jaldatro.veon.sdk.widget.password.PasswordEntryLayout;
import com.jaldatro.veon.sdk.widget.password.PasswordEntryLayout_MembersInjector;
import com.jaldatro.veon.sdk.widget.password.PasswordIndicatorPresenter_Factory;
import com.jaldatro.veon.sdk.VeonSdkActivity_MembersInjector;
import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;
import com.jaldatro.veon.sdk.onboarding.account.AccountApi;
import com.jaldatro.veon.sdk.onboarding.account.AccountManagementService;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.association.AssociationLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.association.AssociationPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.association.AssociationProposalLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.association.AssociationStateRepository;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationApi;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationService;
import com.jaldatro.veon.sdk.onboarding.authentication.OnboardingAuthenticationLayout;
import com.jaldatro.veon.sdk.onboarding.authentication.OnboardingAuthenticationLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsService;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingApiModule_ProvideAccountApiFactory;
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
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_AppVersionFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvideAccountManagementServiceFactory;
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
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvidesEmailVerificationStateRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvidesIdentityRepositoryFacadeFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvidesIdentityServiceFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvidesMigrationEmailVerificationStateRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingModule_ProvidesVerificationStateRepositoryFactory;
import com.jaldatro.veon.sdk.onboarding.discovery.CountryCodeSheet_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.existing.ExistingAccountPromptLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationCreateAccountLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationCreateAccountPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationGreetingLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationResetPasswordVerificationLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationResetPasswordVerificationPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeEditEmailLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeEditEmailPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSendTempCodeLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordInfoLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationSetPasswordLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationVerificationLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationVerificationPresenter_Factory;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.DetectIsMigrationNeededUseCase_Factory;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.MigrateAccountUseCase_Factory;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.RefreshStateUseCase_Factory;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordApi;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordLayout_MembersInjector;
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
import com.jaldatro.veon.sdk.onboarding.splash.interactor.DetermineUserStateUseCase_Factory;
import com.jaldatro.veon.sdk.onboarding.token.TokenService_Factory;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationLayout_MembersInjector;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationPresenter_Factory;
import com.jaldatro.veon.sdk.widget.email.EmailValidator_Factory;
import com.solvarel.spotlight.AppIndexingUpdateService;
import com.solvarel.spotlight.ContactsIndexer;
import com.solvarel.spotlight.ContactsIndexerService;
import com.solvarel.spotlight.SearchProvider;
import com.solvarel.veon.common.lines.LineSwitcherPresenter;
import com.solvarel.veon.common.lines.LineSwitcherPresenter_Factory;
import com.jaldatro.veon.sdk.VeonConfigurator;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.home.HomeLandingLayout;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordCheckLayout;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationLayout;
import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordLayout;
import com.jaldatro.veon.sdk.onboarding.proposition.unknown.UnknownUserPropositionDecisionLayout;
import com.jaldatro.veon.sdk.onboarding.returning.ReturningUserPromptLayout;
import com.jaldatro.veon.sdk.onboarding.splash.SplashLayout;
import com.jaldatro.veon.sdk.onboarding.token.TokenService;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.breakdown.BreakdownLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.breakdown.BreakdownLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.dashboard.breakdown.BreakdownPresenter;
import com.jaldatro.veon.sdk.selfcare.dashboard.breakdown.BreakdownPresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.dashboard.bundles.BundlesLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.bundles.BundlesLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.dashboard.glance.GlanceLayout;
import com.jaldatro.veon.sdk.selfcare.dashboard.glance.GlanceLayout_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.dashboard.glance.GlancePresenter;
import com.jaldatro.veon.sdk.selfcare.dashboard.glance.GlancePresenter_Factory;
import com.jaldatro.veon.sdk.selfcare.dashboard.myveon.MyVeonCard;
import com.jaldatro.veon.sdk.selfcare.dashboard.myveon.MyVeonCard_MembersInjector;
import com.jaldatro.veon.sdk.selfcare.dashboard.myveon.MyVeonPresenter;
import com.jaldatro.veon.sdk.selfcare.dashboard.myveon.MyVeonPresenter_Factory;
import com.jaldatro.veon.sdk.widget.lines.switcher.LinesSwitcherLayout;
import com.jaldatro.veon.sdk.widget.lines.switcher.LinesSwitcherLayout_MembersInjector;
import com.solvarel.partners.audio.AudioPartnerModule;
import com.solvarel.spotlight.AppIndexingUpdateService_MembersInjector;
import com.solvarel.spotlight.SearchProvider_MembersInjector;
import com.solvarel.spotlight.SpotlightModule_ProvideContactsIndexerFactory;
import com.solvarel.spotlight.SpotlightModule_ProvideContactsIndexerServiceFactory;
import com.jaldatro.veon.sdk.cms.italy.dagger.CmsServiceApiModule;
import com.jaldatro.veon.sdk.dagger.modules.AndroidModule;
import com.jaldatro.veon.sdk.dagger.modules.ApiModule;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule;
import com.jaldatro.veon.sdk.dagger.modules.ClientModule;
import com.jaldatro.veon.sdk.invite.InviteModule;
import com.jaldatro.veon.sdk.LayoutKeyFactory;
import com.jaldatro.veon.sdk.onboarding.OnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.RestoreOnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.account.CreateAccountStateRepository;
import com.jaldatro.veon.sdk.onboarding.discovery.DetectionApi;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryApi;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryService;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryStateRepository;
import com.jaldatro.veon.sdk.onboarding.discovery.MsisdnValidator;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateApi;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryFacade;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;
import com.jaldatro.veon.sdk.onboarding.migration.RestoreMigrationItalyOnboardingStateRepository;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationEmailVerificationStateRepository;
import com.jaldatro.veon.sdk.onboarding.migration.italy.api.MigrationApi;
import com.jaldatro.veon.sdk.onboarding.migration.italy.interactors.RefreshStateUseCase;
import com.jaldatro.veon.sdk.onboarding.password.EmailVerificationApi;
import com.jaldatro.veon.sdk.onboarding.password.EmailVerificationStateRepository;
import com.jaldatro.veon.sdk.onboarding.password.PasswordApi;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordCheckPresenter;
import com.jaldatro.veon.sdk.onboarding.password.ResetPasswordVerificationService;
import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordPresenter;
import com.jaldatro.veon.sdk.onboarding.password.ResetSetPasswordService;
import com.jaldatro.veon.sdk.onboarding.returning.ReturningUserPromptPresenter;
import com.jaldatro.veon.sdk.onboarding.splash.HeaderEnrichmentAvailability;
import com.jaldatro.veon.sdk.onboarding.splash.SplashPresenter;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationApi;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationService;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationStateRepository;
import com.jaldatro.veon.sdk.onboarding.wayf.ResetPasswordStateRepository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MapProviderFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import de.evlabex.paymentsdk.EvlabexClient;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

import rx.Scheduler;

/**
 * Holds one field per application-level binding. The constructor fills every field through
 * initialize. After that, the accessor methods, the two inject methods and the inner subcomponent
 * classes only read them, and nothing in the class assigns an outer field again.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Set near the end of initialize, after the builder map that it injects; inject(VeonDagger)
   * delegates to it.
   */
  private MembersInjector<VeonDagger> veonDaggerMembersInjector;

  /**
   * Not wrapped in DoubleCheck, so each get() calls AndroidModule again. Several bindings take
   * their context from here: the store configuration, persistence manager, Evlabex client,
   * language and user-agent interceptors, BuildProvider, country repositories and header
   * enrichment check.
   */
  private Provider<Context> provideApplicationContextProvider;

  /**
   * Each typed builder provider such as this one hands out a new builder on every get(). The same
   * object is also stored, through a raw cast, in a matching VeonComponentBuilder field so it can
   * go into the component map.
   */
  private Provider<UsageComponent.Builder> usageComponentBuilderProvider;

  private Provider<HomeComponent.Builder> homeComponentBuilderProvider;

  private Provider<SubscriptionsComponent.Builder> subscriptionsComponentBuilderProvider;

  private Provider<SettingsComponent.Builder> settingsComponentBuilderProvider;

  private Provider<AudioPartnerComponent.Builder> audioPartnerComponentBuilderProvider;

  /**
   * Cached per application component. The in-memory country repository, the onboarding country
   * repository, the MSISDN validator and the country-code sheet all read this one instance.
   */
  private Provider<BuildProvider> buildProvider;

  private Provider<SelfcareComponent.Builder> selfcareComponentBuilderProvider;

  /**
   * Main Retrofit instance on the HTTPS endpoint, built on the authenticated client. The identity,
   * lines, dashboard and VeonOut APIs here, and most APIs in the subcomponents, are created from
   * it.
   */
  private Provider<Retrofit> provideTokenInterceptorRetrofitProvider;

  private Provider<Converter.Factory> provideJacksonConverterFactoryProvider;

  /**
   * A single Jackson mapper, shared by the converter factory and by the Mtopup credential
   * interceptor.
   */
  private Provider<ObjectMapper> provideObjectMapperProvider;

  /**
   * Plain HTTP base URL; within this class only the second authenticated Retrofit instance is
   * built from it.
   */
  private Provider<HttpUrl> provideHttpEndpointProvider;

  private Provider<CallAdapter.Factory> provideRxJavaCallAdapterFactoryProvider;

  /**
   * The authenticated HTTP client. Both token-interceptor Retrofit instances are built on it, so
   * any change here reaches every API created from either of them.
   */
  private Provider<OkHttpClient> provideTokenInterceptorOkHttpClientProvider;

  private Provider<Interceptor> provideTokenInterceptorProvider;

  /**
   * Built from the identity repository, the token repository and the token management API; see
   * initialize for why that API is kept off this client.
   */
  private Provider<Authenticator> provideAuthenticatorProvider;

  /**
   * Connect timeout in seconds. Together with the read timeout it is passed to three separate
   * builds: the authenticated client, the token management API and the Wind CMS API.
   */
  private Provider<Long> provideConnectTimeoutInSecondsProvider;

  private Provider<Long> provideReadTimeoutInSecondsProvider;

  private Provider<Interceptor> provideLanguageInterceptorProvider;

  private Provider<Interceptor> provideUserAgentInterceptorProvider;

  /**
   * Built from the Wayf repository. It is passed to both the authenticated client and the token
   * management API, so the two share one instance.
   */
  private Provider<Interceptor> provideDynamicUrlInterceptorProvider;

  /**
   * One logging interceptor shared by the authenticated client, the token management API and the
   * Wind CMS API.
   */
  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  /**
   * Built without the authenticator or the token interceptor, because the authenticator itself
   * depends on this API.
   */
  private Provider<TokenManagementApi> provideTokenManagementApiProvider;

  /**
   * Second Retrofit instance, on the plain HTTP endpoint but on the same authenticated client; the
   * onboarding detection and migration APIs are created from it.
   */
  private Provider<Retrofit> provideHttpTokenInterceptorRetrofitProvider;

  /**
   * Built from the credential interceptor instead of from either shared Retrofit instance.
   */
  private Provider<MtopupApi> provideMtopupApiProvider;

  /**
   * Backed by the secure store configuration. The identity, token and Wayf repositories are all
   * built from this one store.
   */
  private Provider<DataStore> provideDataStoreProvider;

  /**
   * Application-wide persistence built from the context. The onboarding and association state
   * repositories and the invite state holder read it.
   */
  private Provider<DataPersistence> provideDataPersistenceManagerProvider;

  /**
   * Uncached, so every get() asks the module again, including each call to
   * provideUserStatusRedirections().
   */
  private Provider<UserStatusRedirections> provideUserStatusRedirectionsProvider;

  /**
   * Same object as usageComponentBuilderProvider, widened so it fits the component map; the other
   * get...BuilderProvider fields follow the same pattern.
   */
  private Provider<VeonComponentBuilder> getUsageComponentBuilderProvider;

  private Provider<VeonComponentBuilder> getHomeBuilderProvider;

  private Provider<VeonComponentBuilder> getSubscriptionsBuilderProvider;

  private Provider<VeonComponentBuilder> getSettingsBuilderProvider;

  private Provider<WindOffersComponent.Builder> windOffersComponentBuilderProvider;

  private Provider<PasswordComponent.Builder> passwordComponentBuilderProvider;

  private Provider<OnBoardingComponent.Builder> onBoardingComponentBuilderProvider;

  private Provider<GlobalDashboardComponent.Builder> globalDashboardComponentBuilderProvider;

  private Provider<InviteComponent.Builder> inviteComponentBuilderProvider;

  private Provider<AssociationComponent.Builder> associationComponentBuilderProvider;

  private Provider<LayoutKeyParcelerComponent.Builder> layoutKeyParcelerComponentBuilderProvider;

  /**
   * Provider of the map from component interface class to builder provider; VeonDagger receives it
   * through its members injector.
   */
  private Provider<Map<Class<? extends VeonComponent>, Provider<VeonComponentBuilder>>> mapOfClassOfAndProviderOfVeonComponentBuilderProvider;

  /**
   * Injects the application identity repository into the alert; used by
   * inject(UnassociateAccountAlert).
   */
  private MembersInjector<UnassociateAccountAlert> unassociateAccountAlertMembersInjector;

  /**
   * Uncached, and built over the uncached in-memory country repository.
   */
  private Provider<CountryDetectionService> countryDetectionServiceProvider;

  /**
   * Uncached; the cached Mtopup API is the only binding in this class built from it.
   */
  private Provider<CredentialInterceptor> credentialInterceptorProvider;

  private Provider<VeonComponentBuilder> getAssociationBuilderProvider;

  private Provider<VeonComponentBuilder> getDashboardBuilderProvider;

  private Provider<VeonComponentBuilder> getDeezerComponentBuilderProvider;

  private Provider<VeonComponentBuilder> getInviteComponentBuilderProvider;

  private Provider<VeonComponentBuilder> getLayoutKeyComponentBuilderProvider;

  /**
   * Cached migration data. In onboarding it is read by the migration-needed use case, the splash
   * layout, and the migration layouts and presenter.
   */
  private Provider<MigrationDataProvider> getMigrationDataProvider;

  private Provider<VeonComponentBuilder> getOnboardingBuilderProvider;

  private Provider<VeonComponentBuilder> getPasswordBuilderProvider;

  private Provider<VeonComponentBuilder> getSelfcareBuilderProvider;

    /**
     * Cached subscription repository. It is read by the global dashboard service and injected into
     * TopUpLayout.
     */
    private Provider<SubscriptionRepository> getSubscriptionRepositoryProvider;

  private Provider<VeonComponentBuilder> getTopoffersComponentBuilderProvider;

  /**
   * Uncached. The onboarding subcomponent wraps it in its own cached country detection service.
   */
  private Provider<InMemoryCountryRepository> inMemoryCountryRepositoryProvider;

  /**
   * Raw Provider for the invitation API service, built on the main Retrofit instance; the
   * invitation service factory takes it.
   */
  private Provider provideApiServiceProvider;

  /**
   * Audio player provider, uncached; the audio partner subcomponent passes it to playlist layouts.
   */
  private Provider<AudioPlayer> provideApiServiceProvider2;

  private Provider<AppsFlyerAnalytics> provideAppsFlyerAnalyticsProvider;

  private Provider<CertificatePinnerConfig> provideCertificatePinnerConfigProvider;

  /**
   * Cached CMS service built over the Wind CMS API and the application scheduler. The
   * notifications manager, the notification router and the WindOffers subcomponent use this one
   * instance.
   */
  private Provider<CmsService> provideCmsServiceProvider;

  private Provider<InvitationCodeService> provideCodeRetrieverProvider;

  private Provider<DashboardApi> provideDashboardApiProvider;

  /**
   * Cached dashboard service, shared by the dashboard presenters and by the offer checkout
   * presenter.
   */
  private Provider<GlobalDashboardService> provideGlobalDashboardServiceProvider;

  /**
   * Cached Gson; both parcelers in the layout-key parceler subcomponent receive this instance.
   */
  private Provider<Gson> provideGsonProvider;

  private Provider<HttpUrl> provideHttpsEndpointProvider;

  private Provider<IdentityApi> provideIdentityApiProvider;

  private Provider<IdentityRepository> provideIdentityRepositoryProvider;

  private Provider<InvitationService> provideInvitationServiceProvider;

  private Provider<LineApi> provideLinesApiProvider;

  /**
   * Cached lines repository. Nearly every subcomponent reads this single instance, so all of them
   * see the same repository state.
   */
  private Provider<LinesRepository> provideLinesRepositoryProvider;

  private Provider<LinesService> provideLinesServiceProvider;

  private Provider<HttpLoggingInterceptor.Logger> provideLoggerProvider;

  private Provider<NotificationRouter> provideNotificationRouterProvider;

  private Provider<RalnevanNotificationsManager> provideNotificationsManagerProvider;

  private Provider<OpcoPartnerFactory> provideOpCoFactoryProvider;

    /**
     * Cached password length validator, shared by the authentication, change-password,
     * reset-set-password and create-account presenters and by the password indicator.
     */
    private Provider<PasswordLengthValidator> providePasswordLenghtValidatorProvider;

  /**
   * Application scheduler. Several subcomponents declare their own field with this name, which
   * shadows this one inside them; the WindOffers subcomponent declares none and so uses this one.
   */
  private Provider<Scheduler> provideSchedulerProvider;

  /**
   * Raw Provider for the invite state holder, built on the persistence manager.
   */
  private Provider provideStateHolderProvider;

  private Provider<HttpUrl> provideVeonCmsApiEndpointProvider;

  private Provider<VeonOutApi> provideVeonOutApiProvider;

  private Provider<VeonOutInteractor> provideVeonOutInteractorProvider;

  /**
   * Built with its own CMS endpoint and without token handling; see initialize.
   */
  private Provider<WindCmsApi> provideWindCmsApiProvider;

  private Provider<WindFinanceApi> provideWindFinanceApiProvider;

  /**
   * Cached secure store configuration built from the context; the DataStore is built from it.
   */
  private Provider<VeonSecureStoreConfig> providesDemoStoreConfigurationProvider;

  private Provider<TokenRepository> providesTokenRepositoryProvider;

  private Provider<VeonOutRepository> providesVeonOutRepositoryProvider;

  private Provider<WayfRepository> providesWayfRepositoryProvider;

  /**
   * Cached Evlabex payment client. It is passed into the Evlabex transaction and card store
   * services of every self-care subcomponent.
   */
  private Provider<EvlabexClient> providesEvlabexClientProvider;

  /**
   * Uncached; the cached Wind finance API is the only binding built from it.
   */
  private Provider<WindCredentialInterceptor> windCredentialInterceptorProvider;

  /**
   * Reached only from Builder.build, which passes itself. The assert runs only when JVM assertions
   * are enabled.
   */
  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Entry point for callers: returns a Builder with every module still unset.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns every application-level provider in dependency order. DoubleCheck.provider makes the
   * first get() build the object and every later get() return that same instance, with locking so
   * concurrent first calls still build it once. Bare factories build again on each get(). Each
   * create() receives the current value of the provider fields it is given, so passing a field
   * before its own assignment would hand the factory a null.
   */
  private void initialize(final Builder builder) {
    // HTTPS base URL, read by both the token management API and the main Retrofit instance, so it
    // comes first.
    this.provideHttpsEndpointProvider =
        DoubleCheck.provider(ApplicationModule_ProvideHttpsEndpointFactory.create(builder.applicationModule));
    // One ObjectMapper, shared by the converter factory on the next line and by the credential
    // interceptor further down.
    this.provideObjectMapperProvider = DoubleCheck.provider(ApiModule_ProvideObjectMapperFactory.create(builder.apiModule));
    // Has to follow the ObjectMapper assignment, since it captures that provider.
    this.provideJacksonConverterFactoryProvider = DoubleCheck.provider(ApiModule_ProvideJacksonConverterFactoryFactory.create(builder.apiModule, provideObjectMapperProvider));
    // Rx call adapter factory, reused by the token management API, both authenticated Retrofit
    // instances and the Wind CMS API.
    this.provideRxJavaCallAdapterFactoryProvider = DoubleCheck.provider(ApiModule_ProvideRxJavaCallAdapterFactoryFactory.create(builder.apiModule));
    // Connect and read timeouts in seconds. Changing the module values changes the authenticated
    // client, the token management API and the Wind CMS API together.
    this.provideConnectTimeoutInSecondsProvider = DoubleCheck.provider(ApplicationModule_ProvideConnectTimeoutInSecondsFactory.create(builder.applicationModule));
    this.provideReadTimeoutInSecondsProvider = DoubleCheck.provider(ApplicationModule_ProvideReadTimeoutInSecondsFactory.create(builder.applicationModule));
    // Left uncached; cached bindings further down capture whatever it returns on their own first
    // get().
    this.provideApplicationContextProvider = AndroidModule_ProvideApplicationContextFactory.create(builder.androidModule);
    // Start of the storage chain: the context gives the secure store configuration, which gives
    // the DataStore, which backs the identity, token and Wayf repositories created next.
    this.providesDemoStoreConfigurationProvider = DoubleCheck.provider(ApplicationModule_ProvidesDemoStoreConfigurationFactory.create(builder.applicationModule, provideApplicationContextProvider));
    this.provideDataStoreProvider = DoubleCheck.provider(ApplicationModule_ProvideDataStoreFactory.create(builder.applicationModule, providesDemoStoreConfigurationProvider));
    // One identity repository per application component; subcomponents and most views read this
    // same instance.
    this.provideIdentityRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideIdentityRepositoryFactory.create(builder.applicationModule, provideDataStoreProvider));
    // Token repository on the same store; the token interceptor, authenticator, credential
    // interceptor and onboarding token services read it.
    this.providesTokenRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidesTokenRepositoryFactory.create(builder.applicationModule, provideDataStoreProvider));
    // Wayf repository on the same store; it has to precede the dynamic URL interceptor, which is
    // built from it.
    this.providesWayfRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidesWayfRepositoryFactory.create(builder.applicationModule, provideDataStoreProvider));
    this.provideDynamicUrlInterceptorProvider = DoubleCheck.provider(ClientModule_ProvideDynamicUrlInterceptorFactory.create(builder.clientModule, providesWayfRepositoryProvider));
    // The logger has to exist before the logging interceptor that wraps it.
    this.provideLoggerProvider = DoubleCheck.provider(ClientModule_ProvideLoggerFactory.create(builder.clientModule));
    this.provideHttpLoggingInterceptorProvider = DoubleCheck.provider(ClientModule_ProvideHttpLoggingInterceptorFactory.create(builder.clientModule, provideLoggerProvider));
    // The token management API gets timeouts, the dynamic URL and logging interceptors, the HTTPS
    // endpoint, the converter and the call adapter, but not the authenticator or the token
    // interceptor. The authenticator on the next line depends on this API. If the API were given
    // the authenticated client, that client would depend on itself through the authenticator.
    this.provideTokenManagementApiProvider = DoubleCheck.provider(ApiModule_ProvideTokenManagementApiFactory.create(builder.apiModule, provideConnectTimeoutInSecondsProvider, provideReadTimeoutInSecondsProvider, provideDynamicUrlInterceptorProvider, provideHttpLoggingInterceptorProvider, provideHttpsEndpointProvider, provideJacksonConverterFactoryProvider, provideRxJavaCallAdapterFactoryProvider));
    // Placed after the identity repository, the token repository and the token management API, all
    // three of which it captures.
    this.provideAuthenticatorProvider = DoubleCheck.provider(ClientModule_ProvideAuthenticatorFactory.create(builder.clientModule, provideIdentityRepositoryProvider, providesTokenRepositoryProvider, provideTokenManagementApiProvider));
    // The token interceptor reads only the token repository.
    this.provideTokenInterceptorProvider = DoubleCheck.provider(ClientModule_ProvideTokenInterceptorFactory.create(builder.clientModule, providesTokenRepositoryProvider));
    // The language and user-agent interceptors both need the context provider.
    this.provideLanguageInterceptorProvider = DoubleCheck.provider(ClientModule_ProvideLanguageInterceptorFactory.create(builder.clientModule, provideApplicationContextProvider));
    this.provideUserAgentInterceptorProvider = DoubleCheck.provider(ClientModule_ProvideUserAgentInterceptorFactory.create(builder.clientModule, provideApplicationContextProvider));
    // Certificate pinner settings. The module provides them with no inputs, and only the
    // authenticated client below uses them.
    this.provideCertificatePinnerConfigProvider = DoubleCheck.provider(ApplicationModule_ProvideCertificatePinnerConfigFactory.create(builder.applicationModule));
    // Assembles the authenticated client from nine providers: both timeouts, the authenticator,
    // then the token, dynamic URL, language, user-agent and logging interceptors, and the
    // certificate pinner config. Every one of them is assigned above, which fixes where this line
    // can sit.
    this.provideTokenInterceptorOkHttpClientProvider = DoubleCheck.provider(ClientModule_ProvideTokenInterceptorOkHttpClientFactory.create(builder.clientModule, provideConnectTimeoutInSecondsProvider, provideReadTimeoutInSecondsProvider, provideAuthenticatorProvider, provideTokenInterceptorProvider, provideDynamicUrlInterceptorProvider, provideLanguageInterceptorProvider, provideUserAgentInterceptorProvider, provideHttpLoggingInterceptorProvider, provideCertificatePinnerConfigProvider));
    // Main Retrofit instance: HTTPS endpoint, converter, call adapter and authenticated client.
    this.provideTokenInterceptorRetrofitProvider = DoubleCheck.provider(ApiModule_ProvideTokenInterceptorRetrofitFactory.create(builder.apiModule, provideHttpsEndpointProvider, provideJacksonConverterFactoryProvider, provideRxJavaCallAdapterFactoryProvider, provideTokenInterceptorOkHttpClientProvider));
    // Identity API created from the main Retrofit instance; exposed through provideIdentityApi().
    this.provideIdentityApiProvider = DoubleCheck.provider(ApplicationModule_ProvideIdentityApiFactory.create(builder.applicationModule, provideTokenInterceptorRetrofitProvider));
    // OpCo partner factory with no inputs; many views in the subcomponents receive it.
    this.provideOpCoFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideOpCoFactoryFactory.create(builder.applicationModule));
    // Persistence manager built from the context; later read by state repositories in onboarding
    // and association and by the invite state holder.
    this.provideDataPersistenceManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideDataPersistenceManagerFactory.create(builder.applicationModule, provideApplicationContextProvider));
    // Uncached, so the notification router, the offer layouts and provideUserStatusRedirections()
    // each get a value straight from the module.
    this.provideUserStatusRedirectionsProvider = ApplicationModule_ProvideUserStatusRedirectionsFactory.create(builder.applicationModule);
    // CMS endpoint, separate from both HTTP and HTTPS endpoints above.
    this.provideVeonCmsApiEndpointProvider = DoubleCheck.provider(ApplicationModule_ProvideVeonCmsApiEndpointFactory.create(builder.applicationModule));
    // The CMS API receives timeouts, logging, its own endpoint, the converter and the call
    // adapter, but no token interceptor or authenticator.
    this.provideWindCmsApiProvider = DoubleCheck.provider(CmsServiceApiModule_ProvideWindCmsApiFactory.create(builder.cmsServiceApiModule, provideConnectTimeoutInSecondsProvider, provideReadTimeoutInSecondsProvider, provideHttpLoggingInterceptorProvider, provideVeonCmsApiEndpointProvider, provideJacksonConverterFactoryProvider, provideRxJavaCallAdapterFactoryProvider));
    // Application scheduler used by the CMS, lines, VeonOut, dashboard and invitation services and
    // by the WindOffers subcomponent.
    this.provideSchedulerProvider = DoubleCheck.provider(ApplicationModule_ProvideSchedulerFactory.create(builder.applicationModule));
    // CMS service over the CMS API and the application scheduler; the notifications manager,
    // router and top offer service all share it.
    this.provideCmsServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideCmsServiceFactory.create(builder.applicationModule, provideWindCmsApiProvider, provideSchedulerProvider));
    // Notifications manager built from the context and the CMS service; it must follow both.
    this.provideNotificationsManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideNotificationsManagerFactory.create(builder.applicationModule, provideApplicationContextProvider, provideCmsServiceProvider));
    // Uncached, so each get() builds a new router over the cached notifications manager and CMS
    // service and a fresh user-status redirection value.
    this.provideNotificationRouterProvider = ApplicationModule_ProvideNotificationRouterFactory.create(builder.applicationModule, provideUserStatusRedirectionsProvider, provideNotificationsManagerProvider, provideCmsServiceProvider);
    // Each get() returns a new builder, and each build() makes a new subcomponent with its own
    // cached providers. State cached inside one subcomponent instance is therefore never shared
    // with another instance obtained through the map.
    this.globalDashboardComponentBuilderProvider = new Factory<GlobalDashboardComponent.Builder>() {
      @Override public GlobalDashboardComponent.Builder get() {
        return new GlobalDashboardComponentBuilder();
      }
    }
    ;
    // Raw cast so the typed builder provider can sit in the map, whose values are
    // Provider<VeonComponentBuilder>.
    this.getDashboardBuilderProvider = (Provider) globalDashboardComponentBuilderProvider;
    // Onboarding builder provider; every get() yields a builder whose build() creates fresh
    // onboarding and onboarding API modules.
    this.onBoardingComponentBuilderProvider = new Factory<OnBoardingComponent.Builder>() {
      @Override public OnBoardingComponent.Builder get() {
        return new OnBoardingComponentBuilder();
      }
    }
    ;
    this.getOnboardingBuilderProvider = (Provider) onBoardingComponentBuilderProvider;
    // Password builder provider; every get() yields a builder for a new password subcomponent.
    this.passwordComponentBuilderProvider = new Factory<PasswordComponent.Builder>() {
      @Override public PasswordComponent.Builder get() {
        return new PasswordComponentBuilder();
      }
    }
    ;
    this.getPasswordBuilderProvider = (Provider) passwordComponentBuilderProvider;
    // Self-care builder provider; every build() creates a new self-care subcomponent with its own
    // transaction data and payment services.
    this.selfcareComponentBuilderProvider = new Factory<SelfcareComponent.Builder>() {
      @Override public SelfcareComponent.Builder get() {
        return new SelfcareComponentBuilder();
      }
    }
    ;
    this.getSelfcareBuilderProvider = (Provider) selfcareComponentBuilderProvider;
    // Subscriptions builder provider, following the same pattern.
    this.subscriptionsComponentBuilderProvider = new Factory<SubscriptionsComponent.Builder>() {
      @Override public SubscriptionsComponent.Builder get() {
        return new SubscriptionsComponentBuilder();
      }
    }
    ;
    this.getSubscriptionsBuilderProvider = (Provider) subscriptionsComponentBuilderProvider;
    // WindOffers builder provider. Its map key is WindOffersComponent.class, while the alias field
    // holding it is named for top offers.
    this.windOffersComponentBuilderProvider = new Factory<WindOffersComponent.Builder>() {
      @Override public WindOffersComponent.Builder get() {
        return new WindOffersComponentBuilder();
      }
    }
    ;
    this.getTopoffersComponentBuilderProvider = (Provider) windOffersComponentBuilderProvider;
    // Settings builder provider, following the same pattern.
    this.settingsComponentBuilderProvider = new Factory<SettingsComponent.Builder>() {
      @Override public SettingsComponent.Builder get() {
        return new SettingsComponentBuilder();
      }
    }
    ;
    this.getSettingsBuilderProvider = (Provider) settingsComponentBuilderProvider;
    // Home builder provider; the home subcomponent it leads to holds no bindings.
    this.homeComponentBuilderProvider = new Factory<HomeComponent.Builder>() {
      @Override public HomeComponent.Builder get() {
        return new HomeComponentBuilder();
      }
    }
    ;
    this.getHomeBuilderProvider = (Provider) homeComponentBuilderProvider;
    // Association builder provider; its subcomponent builds its own association API and service,
    // separate from those in onboarding.
    this.associationComponentBuilderProvider = new Factory<AssociationComponent.Builder>() {
      @Override public AssociationComponent.Builder get() {
        return new AssociationComponentBuilder();
      }
    }
    ;
    this.getAssociationBuilderProvider = (Provider) associationComponentBuilderProvider;
    // Layout-key parceler builder provider, following the same pattern.
    this.layoutKeyParcelerComponentBuilderProvider = new Factory<LayoutKeyParcelerComponent.Builder>() {
      @Override public LayoutKeyParcelerComponent.Builder get() {
        return new LayoutKeyParcelerComponentBuilder();
      }
    }
    ;
    this.getLayoutKeyComponentBuilderProvider = (Provider) layoutKeyParcelerComponentBuilderProvider;
    // Invite builder provider; its subcomponent only forwards to the application invitation
    // service.
    this.inviteComponentBuilderProvider = new Factory<InviteComponent.Builder>() {
      @Override public InviteComponent.Builder get() {
        return new InviteComponentBuilder();
      }
    }
    ;
    this.getInviteComponentBuilderProvider = (Provider) inviteComponentBuilderProvider;
    // Usage builder provider, following the same pattern.
    this.usageComponentBuilderProvider = new Factory<UsageComponent.Builder>() {
      @Override public UsageComponent.Builder get() {
        return new UsageComponentBuilder();
      }
    }
    ;
    this.getUsageComponentBuilderProvider = (Provider) usageComponentBuilderProvider;
    // Audio partner builder provider. Its alias field carries a different name from the component
    // class, and the map keys it by AudioPartnerComponent.class.
    this.audioPartnerComponentBuilderProvider = new Factory<AudioPartnerComponent.Builder>() {
      @Override public AudioPartnerComponent.Builder get() {
        return new AudioPartnerComponentBuilder();
      }
    }
    ;
    this.getDeezerComponentBuilderProvider = (Provider) audioPartnerComponentBuilderProvider;
    // Builds a provider of a 13-entry map keyed by component interface class; the size hint 13
    // matches the 13 put calls. For example, a lookup of OnBoardingComponent.class returns
    // getOnboardingBuilderProvider, whose get() returns a new OnBoardingComponentBuilder. All
    // thirteen alias fields must be assigned before this line.
    this.mapOfClassOfAndProviderOfVeonComponentBuilderProvider = MapProviderFactory.<Class<? extends VeonComponent>, VeonComponentBuilder>builder(13).put(GlobalDashboardComponent.class, (Provider) getDashboardBuilderProvider).put(OnBoardingComponent.class, (Provider) getOnboardingBuilderProvider).put(PasswordComponent.class, (Provider) getPasswordBuilderProvider).put(SelfcareComponent.class, (Provider) getSelfcareBuilderProvider).put(SubscriptionsComponent.class, (Provider) getSubscriptionsBuilderProvider).put(WindOffersComponent.class, (Provider) getTopoffersComponentBuilderProvider).put(SettingsComponent.class, (Provider) getSettingsBuilderProvider).put(HomeComponent.class, (Provider) getHomeBuilderProvider).put(AssociationComponent.class, (Provider) getAssociationBuilderProvider).put(LayoutKeyParcelerComponent.class, (Provider) getLayoutKeyComponentBuilderProvider).put(InviteComponent.class, (Provider) getInviteComponentBuilderProvider).put(UsageComponent.class, (Provider) getUsageComponentBuilderProvider).put(AudioPartnerComponent.class, (Provider) getDeezerComponentBuilderProvider).build();
    // Must follow the map assignment, since the injector captures that provider.
    this.veonDaggerMembersInjector = VeonDagger_MembersInjector.create(mapOfClassOfAndProviderOfVeonComponentBuilderProvider);
    // The alert only receives the identity repository.
    this.unassociateAccountAlertMembersInjector = UnassociateAccountAlert_MembersInjector.create(provideIdentityRepositoryProvider);
    // VeonOut chain: repository, then the API from the main Retrofit, then the interactor, which
    // needs both plus the application scheduler.
    this.providesVeonOutRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidesVeonOutRepositoryFactory.create(builder.applicationModule));
    this.provideVeonOutApiProvider = DoubleCheck.provider(ApplicationModule_ProvideVeonOutApiFactory.create(builder.applicationModule, provideTokenInterceptorRetrofitProvider));
    this.provideVeonOutInteractorProvider = DoubleCheck.provider(ApplicationModule_ProvideVeonOutInteractorFactory.create(builder.applicationModule, provideVeonOutApiProvider, providesVeonOutRepositoryProvider, provideSchedulerProvider));
    // Lines chain: API, then service with the scheduler, then repository over the service. The
    // repository is the one instance shared across subcomponents.
    this.provideLinesApiProvider = DoubleCheck.provider(ApplicationModule_ProvideLinesApiFactory.create(builder.applicationModule, provideTokenInterceptorRetrofitProvider));
    this.provideLinesServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideLinesServiceFactory.create(builder.applicationModule, provideLinesApiProvider, provideSchedulerProvider));
    this.provideLinesRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideLinesRepositoryFactory.create(builder.applicationModule, provideLinesServiceProvider));
    // Cached AppsFlyer analytics with no inputs; exposed through provideAppsFlyerAnalytics().
    this.provideAppsFlyerAnalyticsProvider = DoubleCheck.provider(ApplicationModule_ProvideAppsFlyerAnalyticsFactory.create(builder.applicationModule));
    // BuildProvider comes from its own constructor factory rather than a module. It is cached, so
    // later country lookups share one instance.
    this.buildProvider = DoubleCheck.provider(BuildProvider_Factory.create(provideApplicationContextProvider));
    // Uncached. It has to follow the BuildProvider assignment because it captures that provider.
    this.inMemoryCountryRepositoryProvider = InMemoryCountryRepository_Factory.create(provideApplicationContextProvider, buildProvider);
    // Uncached country detection service over the uncached repository.
    this.countryDetectionServiceProvider = CountryDetectionService_Factory.create(inMemoryCountryRepositoryProvider);
    // Dashboard chain: API, subscription repository, then a service that needs both plus the
    // application scheduler.
    this.provideDashboardApiProvider = DoubleCheck.provider(ApplicationModule_ProvideDashboardApiFactory.create(builder.applicationModule, provideTokenInterceptorRetrofitProvider));
    this.getSubscriptionRepositoryProvider = DoubleCheck.provider(ApplicationModule_GetSubscriptionRepositoryFactory.create(builder.applicationModule));
    this.provideGlobalDashboardServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideGlobalDashboardServiceFactory.create(builder.applicationModule, provideDashboardApiProvider, getSubscriptionRepositoryProvider, provideSchedulerProvider));
    // Plain HTTP endpoint for the second authenticated Retrofit instance, which reuses the same
    // authenticated client.
    this.provideHttpEndpointProvider = DoubleCheck.provider(ApplicationModule_ProvideHttpEndpointFactory.create(builder.applicationModule));
    this.provideHttpTokenInterceptorRetrofitProvider = DoubleCheck.provider(ApiModule_ProvideHttpTokenInterceptorRetrofitFactory.create(builder.apiModule, provideHttpEndpointProvider, provideJacksonConverterFactoryProvider, provideRxJavaCallAdapterFactoryProvider, provideTokenInterceptorOkHttpClientProvider));
    // Cached password length validator, shared across onboarding and password subcomponents.
    this.providePasswordLenghtValidatorProvider = DoubleCheck.provider(ApplicationModule_ProvidePasswordLenghtValidatorFactory.create(builder.applicationModule));
    // Cached migration data provider with no inputs.
    this.getMigrationDataProvider = DoubleCheck.provider(ApplicationModule_GetMigrationDataProviderFactory.create(builder.applicationModule));
    // Evlabex client built from the context; the self-care Evlabex services read this instance.
    this.providesEvlabexClientProvider = DoubleCheck.provider(ApplicationModule_ProvidesEvlabexClientFactory.create(builder.applicationModule, provideApplicationContextProvider));
    // Takes the token and identity repositories, the token management API and the ObjectMapper;
    // all four must be assigned before this line.
    this.credentialInterceptorProvider = CredentialInterceptor_Factory.create(providesTokenRepositoryProvider, provideIdentityRepositoryProvider, provideTokenManagementApiProvider, provideObjectMapperProvider);
    // Mtopup API built from the credential interceptor, not from the shared Retrofit instances.
    this.provideMtopupApiProvider = DoubleCheck.provider(ApplicationModule_ProvideMtopupApiFactory.create(builder.applicationModule, credentialInterceptorProvider));
    // Wind credential interceptor built only from the identity repository; uncached.
    this.windCredentialInterceptorProvider = WindCredentialInterceptor_Factory.create(provideIdentityRepositoryProvider);
    // Wind finance API built from that interceptor; the Wind store and transaction services in
    // self-care read it.
    this.provideWindFinanceApiProvider = DoubleCheck.provider(ApplicationModule_ProvideWindFinanceApiFactory.create(builder.applicationModule, windCredentialInterceptorProvider));
    // Cached Gson with no inputs, passed to the parcelers.
    this.provideGsonProvider = DoubleCheck.provider(ApplicationModule_ProvideGsonFactory.create(builder.applicationModule));
    // Invite chain: API service from the main Retrofit, state holder on the persistence manager,
    // code retriever, then the invitation service. None of it is cached, so each get() of the
    // invitation service runs the whole chain again.
    this.provideApiServiceProvider = InviteModule_ProvideApiServiceFactory.create(builder.inviteModule, provideTokenInterceptorRetrofitProvider);
    this.provideStateHolderProvider = InviteModule_ProvideStateHolderFactory.create(builder.inviteModule, provideDataPersistenceManagerProvider);
    this.provideCodeRetrieverProvider = InviteModule_ProvideCodeRetrieverFactory.create(builder.inviteModule);
    this.provideInvitationServiceProvider = InviteModule_ProvideInvitationServiceFactory.create(builder.inviteModule, provideApiServiceProvider, provideStateHolderProvider, provideCodeRetrieverProvider, provideSchedulerProvider);
    // Audio player provider built from the context; uncached.
    this.provideApiServiceProvider2 = AudioPartnerModule_ProvideApiServiceFactory.create(builder.audioPartnerModule, provideApplicationContextProvider);
  }

  /**
   * Has no modules, so build() just creates a new parceler subcomponent each time.
   */
  private final class LayoutKeyParcelerComponentBuilder implements LayoutKeyParcelerComponent.Builder {
    @Override
    public LayoutKeyParcelerComponent build() {
      return new LayoutKeyParcelerComponentImpl(this);
    }

  }

  /**
   * Parceler subcomponent: injects the application-wide Gson into the checkout and 3-D Secure
   * parcelers.
   */
  private final class LayoutKeyParcelerComponentImpl implements LayoutKeyParcelerComponent {
    private MembersInjector<CheckOutModelParceler> checkOutModelParcelerMembersInjector;

    private MembersInjector<ThreeDSecureVerificationParceler>
        threeDSecureVerificationParcelerMembersInjector;

    private LayoutKeyParcelerComponentImpl(LayoutKeyParcelerComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * Both injectors receive the same outer Gson provider, so both parcelers use one Gson
     * instance.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final LayoutKeyParcelerComponentBuilder builder) {
      this.checkOutModelParcelerMembersInjector =
          CheckOutModelParceler_MembersInjector.create(provideGsonProvider);
      this.threeDSecureVerificationParcelerMembersInjector =
          ThreeDSecureVerificationParceler_MembersInjector.create(provideGsonProvider);
    }

    /**
     * Delegates to the injector built in initialize.
     */
    @Override
    public void inject(CheckOutModelParceler checkoutModelParceler) {
      checkOutModelParcelerMembersInjector.injectMembers(checkoutModelParceler);
    }

    @Override
    public void inject(ThreeDSecureVerificationParceler threeDSecureVerificationParceler) {
      threeDSecureVerificationParcelerMembersInjector.injectMembers(threeDSecureVerificationParceler);
    }

  }

  /**
   * Association subcomponent. Each instance builds its own association API, scheduler and service,
   * separate from the copies inside the onboarding subcomponent, and injects three association
   * views.
   */
  private final class AssociationComponentImpl implements AssociationComponent {
    private MembersInjector<CoachNotePopupLayout> coachNotePopupLayoutMembersInjector;

    private Provider<AssociationApi> provideAssociationApiProvider;

    /**
     * Shadows the outer application scheduler inside this class; it comes from OnBoardingModule.
     */
    private Provider<Scheduler> provideSchedulerProvider;

    private Provider<AssociationService> provideAssociationServiceProvider;

    private Provider<UnassociateAccountPresenter> provideUnassociateUserPopupPresenterProvider;

    private MembersInjector<UnassociateAccountLayout> unassociateAccountLayoutMembersInjector;

    private MembersInjector<AssociateAccountAlert> associateAccountAlertMembersInjector;

    private AssociationComponentImpl(AssociationComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * Assigns the association providers; the API and scheduler have to come before the service
     * that captures them.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AssociationComponentBuilder builder) {
      // The coach note popup gets the outer identity repository, persistence manager and OpCo
      // factory.
      this.coachNotePopupLayoutMembersInjector =
          CoachNotePopupLayout_MembersInjector.create(
              provideIdentityRepositoryProvider,
              provideDataPersistenceManagerProvider,
              provideOpCoFactoryProvider);
      // Association API from the main Retrofit instance, cached per association subcomponent.
      this.provideAssociationApiProvider =
          DoubleCheck.provider(
              OnBoardingApiModule_ProvideAssociationApiFactory.create(
                  builder.onBoardingApiModule, provideTokenInterceptorRetrofitProvider));
      // Scheduler from OnBoardingModule, cached per subcomponent.
      this.provideSchedulerProvider =
          DoubleCheck.provider(
              OnBoardingModule_ProvideSchedulerFactory.create(builder.onBoardingModule));
      // Service built from the API, this subcomponent's scheduler and the outer identity
      // repository.
      this.provideAssociationServiceProvider =
          DoubleCheck.provider(
              OnBoardingModule_ProvideAssociationServiceFactory.create(
                  builder.onBoardingModule,
                  provideAssociationApiProvider,
                  provideSchedulerProvider,
                  provideIdentityRepositoryProvider));
      // Uncached presenter over this subcomponent's association service and the outer lines
      // repository. Each get() runs the module method again, while the service stays the same per
      // instance.
      this.provideUnassociateUserPopupPresenterProvider =
          AssociationModule_ProvideUnassociateUserPopupPresenterFactory.create(
              builder.associationModule,
              provideAssociationServiceProvider,
              provideLinesRepositoryProvider);
      // The unassociate layout receives the presenter provider and the persistence manager.
      this.unassociateAccountLayoutMembersInjector =
          UnassociateAccountLayout_MembersInjector.create(
              provideUnassociateUserPopupPresenterProvider,
              provideDataPersistenceManagerProvider);
      // The associate alert only needs the identity repository and the OpCo factory.
      this.associateAccountAlertMembersInjector =
          AssociateAccountAlert_MembersInjector.create(
              provideIdentityRepositoryProvider,
              provideOpCoFactoryProvider);
    }

    /**
     * Delegates to the injector built in initialize.
     */
    @Override
    public void inject(CoachNotePopupLayout coachNotePopupLayout) {
      coachNotePopupLayoutMembersInjector.injectMembers(coachNotePopupLayout);
    }

    @Override
    public void inject(UnassociateAccountLayout unassociateAccountLayout) {
      unassociateAccountLayoutMembersInjector.injectMembers(unassociateAccountLayout);
    }

    @Override
    public void inject(AssociateAccountAlert associateAccountAlert) {
      associateAccountAlertMembersInjector.injectMembers(associateAccountAlert);
    }

  }

  /**
   * Returns the cached identity API, so every call yields the same instance.
   */
  @Override
  public IdentityApi provideIdentityApi() {
    return provideIdentityApiProvider.get();
  }

  /**
   * Returns the cached token repository that the authenticated client also reads.
   */
  @Override
  public TokenRepository provideTokenRepository() {
    return providesTokenRepositoryProvider.get();
  }

  /**
   * Returns the cached identity repository shared across the graph.
   */
  @Override
  public IdentityRepository provideIdentityRepository() {
    return provideIdentityRepositoryProvider.get();
  }

  /**
   * Returns the cached Wayf repository that the dynamic URL interceptor reads.
   */
  @Override
  public WayfRepository provideWayfRepository() {
    return providesWayfRepositoryProvider.get();
  }

  /**
   * Returns the cached OpCo partner factory.
   */
  @Override
  public OpcoPartnerFactory provideOpcoPartnerFactory() {
    return provideOpCoFactoryProvider.get();
  }

  /**
   * Returns the cached persistence manager.
   */
  @Override
  public DataPersistence provideDataPersistenceManager() {
    return provideDataPersistenceManagerProvider.get();
  }

  /**
   * The router provider is uncached, so each call returns a newly built router over the shared
   * notifications manager and CMS service.
   */
  @Override
  public NotificationRouter provideNotificationRouter() {
    return provideNotificationRouterProvider.get();
  }

  /**
   * Uncached, so each call goes back to the module.
   */
  @Override
  public UserStatusRedirections provideUserStatusRedirections() {
    return provideUserStatusRedirectionsProvider.get();
  }

  /**
   * Gives VeonDagger the component builder map.
   */
  @Override
  public void inject(VeonDagger veonDagger) {
    veonDaggerMembersInjector.injectMembers(veonDagger);
  }

  /**
   * Gives the alert the identity repository.
   */
  @Override
  public void inject(UnassociateAccountAlert unassociateAccountAlert) {
    unassociateAccountAlertMembersInjector.injectMembers(unassociateAccountAlert);
  }

  /**
   * Returns the cached VeonOut repository.
   */
  @Override
  public VeonOutRepository provideVeonOutRepository() {
    return providesVeonOutRepositoryProvider.get();
  }

  /**
   * Returns the cached VeonOut API created from the main Retrofit instance.
   */
  @Override
  public VeonOutApi provideVeonOutApi() {
    return provideVeonOutApiProvider.get();
  }

  /**
   * Returns the cached VeonOut interactor.
   */
  @Override
  public VeonOutInteractor provideVeonOutInteractor() {
    return provideVeonOutInteractorProvider.get();
  }

  /**
   * Returns the single cached lines repository.
   */
  @Override
  public LinesRepository provideLinesRepository() {
    return provideLinesRepositoryProvider.get();
  }

  /**
   * Returns the cached analytics instance.
   */
  @Override
  public AppsFlyerAnalytics provideAppsFlyerAnalytics() {
    return provideAppsFlyerAnalyticsProvider.get();
  }

  /**
   * Builds a new service and a new in-memory repository on every call, using the current context
   * and the cached BuildProvider. Two calls give two distinct services that share one
   * BuildProvider.
   */
  @Override
  public CountryDetectionService provideCountryDetectionService() {
    return new CountryDetectionService(
        new InMemoryCountryRepository(provideApplicationContextProvider.get(), buildProvider.get()));
  }

  /**
   * Each call creates a new Spotlight subcomponent around the given module; a null module fails in
   * the subcomponent constructor.
   */
  @Override
  public SpotlightComponent plus(SpotlightModule module) {
    return new SpotlightComponentImpl(module);
  }

  /**
   * Has no setters, so both module fields stay null until build() fills them. A second build() on
   * the same builder reuses those modules but still returns a new subcomponent.
   */
  private final class UsageComponentBuilder implements UsageComponent.Builder {
    private UsageApiModule usageApiModule;

    private UsageModule usageModule;

    @Override
    public UsageComponent build() {
      if (usageApiModule == null) {
        this.usageApiModule = new UsageApiModule();
      }
      if (usageModule == null) {
        this.usageModule = new UsageModule();
      }
      return new UsageComponentImpl(this);
    }

  }

  /**
   * Usage subcomponent: one summary chain and one details chain, each going from API to repository
   * to interactor to presenter, sharing one scheduler per instance.
   */
  private final class UsageComponentImpl implements UsageComponent {
    /**
     * Shadows the outer scheduler; it comes from UsageModule and both interactors use it.
     */
    private Provider<Scheduler> provideSchedulerProvider;

    private Provider<UsageSummaryApi> providesUsageSummaryApiProvider;

    private Provider<UsageSummaryRepository> providesUsageRepositoryProvider;

    private Provider<UsageSummaryInteractor> providesUsageSummaryInteractorProvider;

    private Provider<UsageSummaryPresenter> usageSummaryPresenterProvider;

    private MembersInjector<UsageSummaryLayout> usageSummaryLayoutMembersInjector;

    private Provider<UsageDetailsApi> providesUsageDetailsApiProvider;

    private Provider<UsageDetailsRepository> providesUsageDetailsRepositoryProvider;

    private Provider<UsageDetailsInteractor> providesUsageDetailsInteractorProvider;

    private Provider<UsageDetailsPresenter> usageDetailsPresenterProvider;

    private MembersInjector<UsageDetailsLayout> usageDetailsLayoutMembersInjector;

    private UsageComponentImpl(UsageComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * The API, repository and scheduler of each chain come before its interactor, and the
     * interactor before its presenter, because each create() captures the fields it is given.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final UsageComponentBuilder builder) {
      // Summary API from the outer main Retrofit instance, cached per usage subcomponent.
      this.providesUsageSummaryApiProvider =
          DoubleCheck.provider(
              UsageApiModule_ProvidesUsageSummaryApiFactory.create(
                  builder.usageApiModule, provideTokenInterceptorRetrofitProvider));
      // Summary repository, cached per subcomponent and shared by the interactor and the
      // presenter.
      this.providesUsageRepositoryProvider =
          DoubleCheck.provider(
              UsageModule_ProvidesUsageRepositoryFactory.create(builder.usageModule));
      // Assigned before either interactor, since both capture it.
      this.provideSchedulerProvider =
          DoubleCheck.provider(UsageModule_ProvideSchedulerFactory.create(builder.usageModule));
      // Summary interactor from the API, the repository and this subcomponent's scheduler.
      this.providesUsageSummaryInteractorProvider =
          DoubleCheck.provider(
              UsageModule_ProvidesUsageSummaryInteractorFactory.create(
                  builder.usageModule,
                  providesUsageSummaryApiProvider,
                  providesUsageRepositoryProvider,
                  provideSchedulerProvider));
      // Uncached: each injected summary layout gets a new presenter, though all share this
      // subcomponent's interactor and repository and the outer lines repository.
      this.usageSummaryPresenterProvider =
          UsageSummaryPresenter_Factory.create(
              providesUsageSummaryInteractorProvider,
              providesUsageRepositoryProvider,
              provideLinesRepositoryProvider);
      // The summary layout also receives the lines repository directly, which the details layout
      // does not.
      this.usageSummaryLayoutMembersInjector =
          UsageSummaryLayout_MembersInjector.create(
              provideIdentityRepositoryProvider,
              provideOpCoFactoryProvider,
              usageSummaryPresenterProvider,
              provideLinesRepositoryProvider);
      // Details API, also from the main Retrofit instance.
      this.providesUsageDetailsApiProvider =
          DoubleCheck.provider(
              UsageApiModule_ProvidesUsageDetailsApiFactory.create(
                  builder.usageApiModule, provideTokenInterceptorRetrofitProvider));
      // Details repository, separate from the summary repository.
      this.providesUsageDetailsRepositoryProvider =
          DoubleCheck.provider(
              UsageModule_ProvidesUsageDetailsRepositoryFactory.create(builder.usageModule));
      // Details interactor, reusing the same scheduler as the summary interactor.
      this.providesUsageDetailsInteractorProvider =
          DoubleCheck.provider(
              UsageModule_ProvidesUsageDetailsInteractorFactory.create(
                  builder.usageModule,
                  providesUsageDetailsApiProvider,
                  providesUsageDetailsRepositoryProvider,
                  provideSchedulerProvider));
      // Uncached presenter over the details interactor, repository and the outer lines repository.
      this.usageDetailsPresenterProvider =
          UsageDetailsPresenter_Factory.create(
              providesUsageDetailsInteractorProvider,
              providesUsageDetailsRepositoryProvider,
              provideLinesRepositoryProvider);
      // The details layout gets identity, OpCo factory and its presenter.
      this.usageDetailsLayoutMembersInjector =
          UsageDetailsLayout_MembersInjector.create(
              provideIdentityRepositoryProvider,
              provideOpCoFactoryProvider,
              usageDetailsPresenterProvider);
    }

    /**
     * Delegates to the summary injector.
     */
    @Override
    public void inject(UsageSummaryLayout usageSummaryLayout) {
      usageSummaryLayoutMembersInjector.injectMembers(usageSummaryLayout);
    }

    /**
     * Delegates to the details injector.
     */
    @Override
    public void inject(UsageDetailsLayout usageDetailsLayout) {
      usageDetailsLayoutMembersInjector.injectMembers(usageDetailsLayout);
    }

  }

  /**
   * Has no modules; each build() creates a new audio partner subcomponent.
   */
  private final class AudioPartnerComponentBuilder implements AudioPartnerComponent.Builder {
    @Override
    public AudioPartnerComponent build() {
      return new AudioPartnerComponentImpl(this);
    }

  }

  /**
   * Audio partner subcomponent: injects the outer audio player provider into playlist layouts.
   */
  private final class AudioPartnerComponentImpl implements AudioPartnerComponent {
    private MembersInjector<AudioPlaylistLayout> audioPlaylistLayoutMembersInjector;

    private AudioPartnerComponentImpl(AudioPartnerComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * The only binding here is the playlist injector over the outer uncached audio player
     * provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AudioPartnerComponentBuilder builder) {
      this.audioPlaylistLayoutMembersInjector =
          AudioPlaylistLayout_MembersInjector.create(provideApiServiceProvider2);
    }

    /**
     * Delegates to the playlist injector.
     */
    @Override
    public void inject(AudioPlaylistLayout audioPlaylistLayout) {
      audioPlaylistLayoutMembersInjector.injectMembers(audioPlaylistLayout);
    }

  }

  /**
   * Has no modules; each build() creates a new invite subcomponent.
   */
  private final class InviteComponentBuilder implements InviteComponent.Builder {
    @Override
    public InviteComponent build() {
      return new InviteComponentImpl(this);
    }

  }

  /**
   * Holds no fields; it reads the outer invitation service provider directly.
   */
  private final class InviteComponentImpl implements InviteComponent {
    private InviteComponentImpl(InviteComponentBuilder builder) {
      assert builder != null;
    }

    /**
     * The outer provider is uncached, so every call runs the invite chain again and returns a
     * newly provided service.
     */
    @Override
    public InvitationService provideInvitationService() {
      return (InvitationService) provideInvitationServiceProvider.get();
    }

  }

  /**
   * Fills in a default WindOffersModule on the first build(); later builds on the same builder
   * reuse it.
   */
  private final class WindOffersComponentBuilder implements WindOffersComponent.Builder {
    private WindOffersModule windOffersModule;

    @Override
    public WindOffersComponent build() {
      if (windOffersModule == null) {
        this.windOffersModule = new WindOffersModule();
      }
      return new WindOffersComponentImpl(this);
    }

  }

  /**
   * Subscriptions subcomponent. One offers service and one services service per instance are
   * shared by all its presenters, and each injected view gets a new presenter.
   */
  private final class SubscriptionsComponentImpl implements SubscriptionsComponent {
    private Provider<OffersApi> provideOffersApiProvider;

    private Provider<OffersService> provideOffersServiceProvider;

    /**
     * Shadows the outer scheduler; it comes from SubscriptionsModule and both services use it.
     */
    private Provider<Scheduler> provideSchedulerProvider;

    private Provider<OfferDescriptionPresenter> offerDescriptionPresenterProvider;

    private MembersInjector<OfferDetailsLayout> offerDetailsLayoutMembersInjector;

    private Provider<OfferCheckoutPresenter> offerCheckoutPresenterProvider;

    private MembersInjector<OffersCheckoutLayout> offersCheckoutLayoutMembersInjector;

    private Provider<ServicesApi> provideServicesApiProvider;

    private Provider<ServicesService> provideServicesServiceProvider;

    private Provider<ServiceDetailsPresenter> serviceDetailsPresenterProvider;

    private MembersInjector<ServiceDetailsLayout> serviceDetailsLayoutMembersInjector;

    private Provider<OfferCategoriesPresenter> offerCategoriesPresenterProvider;

    private MembersInjector<OfferCategoriesLayout> offerCategoriesLayoutMembersInjector;

    private Provider<LineInfoPresenter> lineInfoPresenterProvider;

    private MembersInjector<LineInfoLayout> lineInfoLayoutMembersInjector;

    private MembersInjector<RussiaCheckoutLayout> russiaCheckoutLayoutMembersInjector;

    private Provider<MySubscriptionsPresenter> mySubscriptionsPresenterProvider;

    private MembersInjector<MySubscriptionsLayout> mySubscriptionsLayoutMembersInjector;

    private SubscriptionsComponentImpl(SubscriptionsComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * Assigns APIs and the scheduler before the services, and services before the presenters and
     * injectors that capture them.
     */
    private void initialize(final SubscriptionsComponentBuilder builder) {
      // Offers API from the outer main Retrofit instance.
      this.provideOffersApiProvider = DoubleCheck.provider(SubscriptionsApiModule_ProvideOffersApiFactory.create(builder.subscriptionsApiModule, provideTokenInterceptorRetrofitProvider));
      // Scheduler must precede both services.
      this.provideSchedulerProvider = DoubleCheck.provider(SubscriptionsModule_ProvideSchedulerFactory.create(builder.subscriptionsModule));
      // Offers service, cached per subcomponent; five presenters below read this same instance.
      this.provideOffersServiceProvider = DoubleCheck.provider(SubscriptionsModule_ProvideOffersServiceFactory.create(builder.subscriptionsModule, provideOffersApiProvider, provideSchedulerProvider));
      // Uncached presenter over the offers service and lines repository. It is reused by both the
      // offer details and the Russia checkout injectors, and each injection gets its own
      // presenter.
      this.offerDescriptionPresenterProvider = OfferDescriptionPresenter_Factory.create(provideOffersServiceProvider, provideLinesRepositoryProvider);
      // Offer details layout: presenter, OpCo factory and identity repository.
      this.offerDetailsLayoutMembersInjector = OfferDetailsLayout_MembersInjector.create(offerDescriptionPresenterProvider, provideOpCoFactoryProvider, provideIdentityRepositoryProvider);
      // The checkout presenter also receives the outer dashboard service, unlike the other offer
      // presenters.
      this.offerCheckoutPresenterProvider = OfferCheckoutPresenter_Factory.create(provideOffersServiceProvider, provideLinesRepositoryProvider, provideGlobalDashboardServiceProvider);
      // Checkout layout: presenter and identity repository.
      this.offersCheckoutLayoutMembersInjector = OffersCheckoutLayout_MembersInjector.create(offerCheckoutPresenterProvider, provideIdentityRepositoryProvider);
      // Services API, also from the main Retrofit instance.
      this.provideServicesApiProvider = DoubleCheck.provider(SubscriptionsApiModule_ProvideServicesApiFactory.create(builder.subscriptionsApiModule, provideTokenInterceptorRetrofitProvider));
      // Services service, sharing this subcomponent's scheduler with the offers service.
      this.provideServicesServiceProvider = DoubleCheck.provider(SubscriptionsModule_ProvideServicesServiceFactory.create(builder.subscriptionsModule, provideServicesApiProvider, provideSchedulerProvider));
      // Service details presenter reads services, lines and offers.
      this.serviceDetailsPresenterProvider = ServiceDetailsPresenter_Factory.create(provideServicesServiceProvider, provideLinesRepositoryProvider, provideOffersServiceProvider);
      // The service details layout only receives its presenter.
      this.serviceDetailsLayoutMembersInjector = ServiceDetailsLayout_MembersInjector.create(serviceDetailsPresenterProvider);
      // Offer categories presenter over offers and lines.
      this.offerCategoriesPresenterProvider = OfferCategoriesPresenter_Factory.create(provideOffersServiceProvider, provideLinesRepositoryProvider);
      // Categories layout: presenter, OpCo factory and identity repository.
      this.offerCategoriesLayoutMembersInjector = OfferCategoriesLayout_MembersInjector.create(offerCategoriesPresenterProvider, provideOpCoFactoryProvider, provideIdentityRepositoryProvider);
      // Line info presenter reads both the lines repository and the lines service from the outer
      // component.
      this.lineInfoPresenterProvider = LineInfoPresenter_Factory.create(provideLinesRepositoryProvider, provideLinesServiceProvider);
      // Line info layout: presenter, OpCo factory and identity repository.
      this.lineInfoLayoutMembersInjector = LineInfoLayout_MembersInjector.create(lineInfoPresenterProvider, provideOpCoFactoryProvider, provideIdentityRepositoryProvider);
      // Reuses the offer description presenter provider created above.
      this.russiaCheckoutLayoutMembersInjector = RussiaCheckoutLayout_MembersInjector.create(offerDescriptionPresenterProvider);
      // My-subscriptions presenter over services, offers and lines.
      this.mySubscriptionsPresenterProvider = MySubscriptionsPresenter_Factory.create(provideServicesServiceProvider, provideOffersServiceProvider, provideLinesRepositoryProvider);
      // My-subscriptions layout: identity repository, OpCo factory and presenter.
      this.mySubscriptionsLayoutMembersInjector = MySubscriptionsLayout_MembersInjector.create(provideIdentityRepositoryProvider, provideOpCoFactoryProvider, mySubscriptionsPresenterProvider);
    }

    /**
     * Delegates to the offer details injector.
     */
    @Override
    public void inject(OfferDetailsLayout offerDetailsLayout) {
      offerDetailsLayoutMembersInjector.injectMembers(offerDetailsLayout);

    }

    /**
     * Delegates to the checkout injector.
     */
    @Override
    public void inject(OffersCheckoutLayout offersCheckoutLayout) {
      offersCheckoutLayoutMembersInjector.injectMembers(offersCheckoutLayout);

    }

    /**
     * Delegates to the service details injector.
     */
    @Override
    public void inject(ServiceDetailsLayout serviceDetailsLayout) {
      serviceDetailsLayoutMembersInjector.injectMembers(serviceDetailsLayout);

    }

    /**
     * Delegates to the categories injector.
     */
    @Override
    public void inject(OfferCategoriesLayout offerCategoriesLayout) {
      offerCategoriesLayoutMembersInjector.injectMembers(offerCategoriesLayout);

    }

    /**
     * Delegates to the line info injector.
     */
    @Override
    public void inject(LineInfoLayout lineInfoLayout) {
      lineInfoLayoutMembersInjector.injectMembers(lineInfoLayout);

    }

    /**
     * Delegates to the Russia checkout injector, which shares the offer description presenter
     * factory.
     */
    @Override
    public void inject(RussiaCheckoutLayout russiaCheckoutLayout) {
      russiaCheckoutLayoutMembersInjector.injectMembers(russiaCheckoutLayout);

    }

    /**
     * Delegates to the my-subscriptions injector.
     */
    @Override
    public void inject(MySubscriptionsLayout mySubscriptionsLayout) {
      mySubscriptionsLayoutMembersInjector.injectMembers(mySubscriptionsLayout);

    }

  }

  /**
   * Settings subcomponent: one consents service per instance, and a new consents presenter for
   * each injected layout.
   */
  private final class SettingsComponentImpl implements SettingsComponent {
    private Provider<ConsentsApi> provideConsentsApiProvider;

    /**
     * Shadows the outer scheduler; it comes from SettingsModule.
     */
    private Provider<Scheduler> provideSchedulerProvider;

    private Provider<ConsentsRepository> provideConsentsRepositoryProvider;

    /**
     * Despite its name, this field holds an ExistingConsentsService, built by the settings module
     * method whose factory is named for offers.
     */
    private Provider<ExistingConsentsService> provideOffersServiceProvider;

    private Provider<ExistingConsentsPresenter> existingConsentsPresenterProvider;

    private MembersInjector<ExistingConsentsLayout> existingConsentsLayoutMembersInjector;

    private SettingsComponentImpl(SettingsComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * API, scheduler and repository come before the service that captures all three.
     */
    private void initialize(final SettingsComponentBuilder builder) {
      // Consents API from the outer main Retrofit instance.
      this.provideConsentsApiProvider = DoubleCheck.provider(SettingsApiModule_ProvideConsentsApiFactory.create(builder.settingsApiModule, provideTokenInterceptorRetrofitProvider));
      this.provideSchedulerProvider = DoubleCheck.provider(SettingsModule_ProvideSchedulerFactory.create(builder.settingsModule));
      // The consents repository comes from the API module, not from SettingsModule.
      this.provideConsentsRepositoryProvider = DoubleCheck.provider(SettingsApiModule_ProvideConsentsRepositoryFactory.create(builder.settingsApiModule));
      // Existing consents service from the API, the scheduler and the repository.
      this.provideOffersServiceProvider = DoubleCheck.provider(SettingsModule_ProvideOffersServiceFactory.create(builder.settingsModule, provideConsentsApiProvider, provideSchedulerProvider, provideConsentsRepositoryProvider));
      // Uncached presenter over the service and the outer lines and identity repositories.
      this.existingConsentsPresenterProvider = ExistingConsentsPresenter_Factory.create(provideOffersServiceProvider, provideLinesRepositoryProvider, provideIdentityRepositoryProvider);
      // The layout only receives its presenter.
      this.existingConsentsLayoutMembersInjector = ExistingConsentsLayout_MembersInjector.create(existingConsentsPresenterProvider);
    }

    /**
     * Delegates to the existing consents injector.
     */
    @Override
    public void inject(ExistingConsentsLayout layout) {
      existingConsentsLayoutMembersInjector.injectMembers(layout);
    }

  }

  /**
   * Defaults both modules on the first build() and reuses them on later builds from the same
   * builder.
   */
  private final class SettingsComponentBuilder implements SettingsComponent.Builder {
    private SettingsApiModule settingsApiModule;

    private SettingsModule settingsModule;

    @Override
    public SettingsComponent build() {
      if (settingsApiModule == null) {
        this.settingsApiModule = new SettingsApiModule();
      }
      if (settingsModule == null) {
        this.settingsModule = new SettingsModule();
      }
      return new SettingsComponentImpl(this);
    }

  }

  /**
   * WindOffers subcomponent. Its presenters are cached per instance, so all views injected through
   * one instance share them; it declares no scheduler and so uses the outer application scheduler.
   */
  private final class WindOffersComponentImpl implements WindOffersComponent {
    private Provider<TopOfferService> provideTopofferServiceProvider;

    private Provider<TopOffersPresenter> provideTopoffersPresenterProvider;

    private MembersInjector<TopOffersLayout> topOffersLayoutMembersInjector;

    private Provider<WhatsNewPresenter> provideWhatsNewPresenterProvider;

    private MembersInjector<WhatsNewLayout> whatsNewLayoutMembersInjector;

    private WindOffersComponentImpl(WindOffersComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * The top offer service comes first, because the cached top offers presenter captures it.
     */
    private void initialize(final WindOffersComponentBuilder builder) {
      // Top offer service over the outer CMS service, application scheduler and notifications
      // manager.
      this.provideTopofferServiceProvider = DoubleCheck.provider(WindOffersModule_ProvideTopofferServiceFactory.create(builder.windOffersModule, provideCmsServiceProvider, provideSchedulerProvider, provideNotificationsManagerProvider));
      // Top offers presenter, cached per subcomponent, so every TopOffersLayout injected through
      // this instance shares one presenter.
      this.provideTopoffersPresenterProvider = DoubleCheck.provider(WindOffersModule_ProvideTopoffersPresenterFactory.create(builder.windOffersModule, provideTopofferServiceProvider));
      // Top offers layout: presenter, OpCo factory, identity repository and the uncached
      // user-status redirections.
      this.topOffersLayoutMembersInjector = TopOffersLayout_MembersInjector.create(provideTopoffersPresenterProvider, provideOpCoFactoryProvider, provideIdentityRepositoryProvider, provideUserStatusRedirectionsProvider);
      // WhatsNew presenter over the CMS service alone, also cached per instance.
      this.provideWhatsNewPresenterProvider = DoubleCheck.provider(WindOffersModule_ProvideWhatsNewPresenterFactory.create(builder.windOffersModule, provideCmsServiceProvider));
      // WhatsNew layout: presenter, identity repository, user-status redirections and OpCo
      // factory.
      this.whatsNewLayoutMembersInjector = WhatsNewLayout_MembersInjector.create(provideWhatsNewPresenterProvider, provideIdentityRepositoryProvider, provideUserStatusRedirectionsProvider, provideOpCoFactoryProvider);
    }

    /**
     * Delegates to the top offers injector.
     */
    @Override
    public void inject(TopOffersLayout view) {
      topOffersLayoutMembersInjector.injectMembers(view);
    }

    /**
     * Delegates to the WhatsNew injector.
     */
    @Override
    public void inject(WhatsNewLayout view) {
      whatsNewLayoutMembersInjector.injectMembers(view);
    }

  }

  /**
   * Has no modules; each build() returns a new, empty home subcomponent.
   */
  private final class HomeComponentBuilder implements HomeComponent.Builder {
    @Override
    public HomeComponent build() {
      return new HomeComponentImpl(this);
    }

  }

  /**
   * Holds no bindings; the constructor only asserts its argument.
   */
  private final class HomeComponentImpl implements HomeComponent {
    private HomeComponentImpl(HomeComponentBuilder builder) {
      assert builder != null;
    }

  }

  /**
   * Defaults all three modules on the first build(); later builds from the same builder reuse
   * them.
   */
  private final class AssociationComponentBuilder implements AssociationComponent.Builder {
    private OnBoardingApiModule onBoardingApiModule;

    private OnBoardingModule onBoardingModule;

    private AssociationModule associationModule;

    @Override
    public AssociationComponent build() {
      if (onBoardingApiModule == null) {
        this.onBoardingApiModule = new OnBoardingApiModule();
      }
      if (onBoardingModule == null) {
        this.onBoardingModule = new OnBoardingModule();
      }
      if (associationModule == null) {
        this.associationModule = new AssociationModule();
      }
      return new AssociationComponentImpl(this);
    }

  }

  /**
   * Defaults both modules on the first build() and reuses them afterwards.
   */
  private final class SubscriptionsComponentBuilder implements SubscriptionsComponent.Builder {
    private SubscriptionsApiModule subscriptionsApiModule;

    private SubscriptionsModule subscriptionsModule;

    @Override
    public SubscriptionsComponent build() {
      if (subscriptionsApiModule == null) {
        this.subscriptionsApiModule = new SubscriptionsApiModule();
      }
      if (subscriptionsModule == null) {
        this.subscriptionsModule = new SubscriptionsModule();
      }
      return new SubscriptionsComponentImpl(this);
    }

  }

  /**
   * Self-care payments subcomponent covering top-ups, auto top-ups, payment means, 3-D Secure and
   * hold checks, and receipts. Cached services and data providers are shared by every view
   * injected through one instance; presenters are built per injection.
   */
  private final class SelfcareComponentImpl implements SelfcareComponent {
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

    private Provider<ThreeDSecureVerificationService> provide3DSecureServiceProvider;

    private Provider<AmountRestrictionRepository> provideAmountRestrictionRepositoryProvider;

    private Provider<AutoTopUpApi> provideAutoTopUpApiProvider;

    private Provider<AutoTopUpService> provideAutoTopUpServiceProvider;

    /**
     * Auto top-up state, cached per subcomponent and shared by the auto top-up, creation,
     * strategy, lines sheet and amount restriction bindings.
     */
    private Provider<AutoTransactionDataProvider> provideAutoTransactionDataProvider;

    private Provider<CardStorageServiceFactory> provideCardStorageServiceFactoryProvider;

    private Provider<HoldVerificationService> provideHoldVerificationServiceProvider;

    private Provider<MtopupCreditCardStoreService> provideMtopupCreditCardStoreServiceProvider;

    private Provider<PayPalServiceFactory> providePayPalServiceFactoryProvider;

    private Provider<ReceiptPreferenceProvider> provideReceiptPreferenceProvider;

    /**
     * Shadows the outer scheduler; it comes from SelfcareModule.
     */
    private Provider<Scheduler> provideSchedulerProvider;

    private Provider<SingleTopUpApi> provideSingleTopUpApiProvider;

    private Provider<SingleTopUpService> provideSingleTopUpServiceProvider;

    private Provider<SingleTopUpThreeDSecureStateRepository> provideSingleTopUpThreeDSecureStateRepositoryProvider;

    /**
     * Single top-up state, cached per subcomponent and shared by the PayPal, card, 3-D Secure,
     * success and MPIN views of one instance.
     */
    private Provider<SingleTransactionDataProvider> provideSingleTransactionDataProvider;

    private Provider<ThreeDSecureStateRepository> provideThreeDSecureStateRepositoryProvider;

    private Provider<TopUpHistoryApi> provideTopUpHistoryApiProvider;

    private Provider<TopUpHistoryService> provideTopUpHistoryServiceProvider;

    private Provider<TransactionServiceFactory> provideTransactionServiceFactoryProvider;

    private Provider<WindInitApi> provideWindInitApiProvider;

    private Provider<WindPayPalServiceImpl> provideWindPayPalServiceProvider;

    private Provider<WindTransactionService> provideWindTransactionServiceProvider;

    private Provider<EvlabexCreditCardStoreService> provideEvlabexCreditCardStoreServiceProvider;

    private Provider<EvlabexInitApi> provideEvlabexInitApiProvider;

    private Provider<EvlabexTransactionService> provideEvlabexTransactionServiceProvider;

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
     * A second presenter class with the same simple name, in the transaction 3-D Secure package;
     * it is built from the transaction service factory instead of the 3-D Secure service.
     */
    private Provider<com.jaldatro.veon.sdk.finance.psp.transaction.threedsecure.ThreeDSecureVerificationPresenter> threeDSecureVerificationPresenterProvider2;

    /**
     * Raw Provider for the top-up history presenter.
     */
    private Provider topUpHistoryPresenterProvider;

    private Provider<TransactionDeleteAutoTopUpPresenter> transactionDeleteAutoTopUpPresenterProvider;

    private Provider<UseCreditCardPresenter> useCreditCardPresenterProvider;

    private Provider<WindCreditCardStoreService> windCreditCardStoreServiceProvider;

    private SelfcareComponentImpl(
        SelfcareComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * Assigns the self-care providers in dependency order; each create() captures the provider
     * fields it is given, so inputs must be assigned first. Outer fields named through
     * DaggerApplicationComponent.this are the application-wide instances.
     */
    private void initialize(SelfcareComponentBuilder builder) {
      // Single-transaction data, cached per subcomponent; many presenters and layouts below
      // capture it, so it is assigned first.
      this.provideSingleTransactionDataProvider = DoubleCheck.provider(SelfcareModule_ProvideSingleTransactionDataProviderFactory.create(builder.selfcareModule));
      // The MPIN alert receives only the transaction data provider.
      this.mpinVerificationAlertMembersInjector = MpinVerificationAlert_MembersInjector.create(this.provideSingleTransactionDataProvider);
      // Self-care scheduler; every service below that takes a scheduler uses this one.
      this.provideSchedulerProvider = DoubleCheck.provider(SelfcareModule_ProvideSchedulerFactory.create(builder.selfcareModule));
      // Wind init API from the outer main Retrofit instance; Wind PayPal, store and transaction
      // services all read it.
      this.provideWindInitApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvideWindInitApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      // Wind PayPal service from the scheduler and the init API.
      this.provideWindPayPalServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideWindPayPalServiceFactory.create(builder.selfcareModule, provideSchedulerProvider, provideWindInitApiProvider));
      // The PayPal service factory receives the identity repository alongside the Wind PayPal
      // service.
      this.providePayPalServiceFactoryProvider = DoubleCheck.provider(SelfcareModule_ProvidePayPalServiceFactoryFactory.create(builder.selfcareModule, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideWindPayPalServiceProvider));
      // Uncached PayPal presenter over the service factory and the shared transaction data.
      this.payPalPresenterProvider = PayPalPresenter_Factory.create(providePayPalServiceFactoryProvider, provideSingleTransactionDataProvider);
      // 3-D Secure state, cached per subcomponent and shared by the PayPal, add-card, 3-D Secure,
      // after-payment and single top-up layouts.
      this.provideThreeDSecureStateRepositoryProvider = DoubleCheck.provider(SelfcareModule_ProvideThreeDSecureStateRepositoryFactory.create(builder.selfcareModule));
      // PayPal layout: presenter and 3-D Secure state.
      this.payPalLayoutMembersInjector = PayPalLayout_MembersInjector.create(payPalPresenterProvider, provideThreeDSecureStateRepositoryProvider);
      // Evlabex init API from the main Retrofit instance.
      this.provideEvlabexInitApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvideEvlabexInitApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      // The Evlabex transaction and card store services share the scoped init API and
      // scheduler with the outer EvlabexClient provider. Both must stay after the init API
      // assignment.
      this.provideEvlabexTransactionServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideEvlabexTransactionServiceFactory.create(builder.selfcareModule, provideEvlabexInitApiProvider, provideSchedulerProvider, DaggerApplicationComponent.this.providesEvlabexClientProvider));
      // The transaction card entry only receives the Evlabex transaction service.
      this.evlabexTransactionCardEntryMembersInjector = EvlabexTransactionCardEntry_MembersInjector.create(provideEvlabexTransactionServiceProvider);
      // Evlabex card store service over the init API, the scheduler and the outer Evlabex client.
      this.provideEvlabexCreditCardStoreServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideEvlabexCreditCardStoreServiceFactory.create(builder.selfcareModule, provideEvlabexInitApiProvider, provideSchedulerProvider, DaggerApplicationComponent.this.providesEvlabexClientProvider));
      // The add-card entry only receives the Evlabex store service.
      this.evlabexAddCardEntryMembersInjector = EvlabexAddCardEntry_MembersInjector.create(provideEvlabexCreditCardStoreServiceProvider);
      // Receipt preferences, cached per subcomponent; the Mtopup store and transaction services
      // and both receipt presenters read them.
      this.provideReceiptPreferenceProvider = DoubleCheck.provider(SelfcareModule_ProvideReceiptPreferenceProviderFactory.create(builder.selfcareModule));
      // Mtopup store service over the outer Mtopup API, the scheduler and the receipt preferences.
      this.provideMtopupCreditCardStoreServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideMtopupCreditCardStoreServiceFactory.create(builder.selfcareModule, DaggerApplicationComponent.this.provideMtopupApiProvider, provideSchedulerProvider, this.provideReceiptPreferenceProvider));
      // Built with a no-op members injector, so the Wind store service receives no field injection
      // after construction. It is also left uncached, unlike the other three store services.
      this.windCreditCardStoreServiceProvider = WindCreditCardStoreService_Factory.create(MembersInjectors.noOp(), provideSchedulerProvider, DaggerApplicationComponent.this.provideWindFinanceApiProvider, this.provideWindInitApiProvider);
      // Receives the identity repository alongside the Evlabex, Mtopup and Wind store
      // services. All four must be assigned before this line. Which service is used is
      // decided inside the module method.
      this.provideCardStorageServiceFactoryProvider = DoubleCheck.provider(SelfcareModule_ProvideCardStorageServiceFactoryFactory.create(builder.selfcareModule, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, this.provideEvlabexCreditCardStoreServiceProvider, this.provideMtopupCreditCardStoreServiceProvider, this.windCreditCardStoreServiceProvider));
      // Uncached card storage presenter over the cached card storage service factory.
      this.creditCardStoragePresenterProvider = CreditCardStoragePresenter_Factory.create(provideCardStorageServiceFactoryProvider);
      // Add-card layout: storage presenter and 3-D Secure state.
      this.addNewCardLayoutMembersInjector = AddNewCardLayout_MembersInjector.create(this.creditCardStoragePresenterProvider, this.provideThreeDSecureStateRepositoryProvider);
      // Receipt widget presenter over the shared receipt preferences.
      this.receiptPreferenceWidgetPresenterProvider = ReceiptPreferenceWidgetPresenter_Factory.create(provideReceiptPreferenceProvider);
      // Receipt widget layout: presenter and identity repository.
      this.receiptPreferenceWidgetLayoutMembersInjector = ReceiptPreferenceWidgetLayout_MembersInjector.create(this.receiptPreferenceWidgetPresenterProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
      // Receipt detail presenter over the same receipt preferences, so both receipt views read one
      // preference holder.
      this.receiptDetailPresenterProvider = ReceiptDetailPresenter_Factory.create(provideReceiptPreferenceProvider);
      // The receipt detail layout only receives its presenter.
      this.receiptDetailLayoutMembersInjector = ReceiptDetailLayout_MembersInjector.create(this.receiptDetailPresenterProvider);
      // Payment means API from the main Retrofit instance; the transaction service further down
      // also reads it.
      this.providesPaymentMeansApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvidesPaymentMeansApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      // Payment means service, cached per subcomponent; five presenters below read it.
      this.providesPaymentMeansServiceProvider = DoubleCheck.provider(SelfcareModule_ProvidesPaymentMeansServiceFactory.create(builder.selfcareModule, providesPaymentMeansApiProvider, provideSchedulerProvider));
      // List, active and remove presenters all share one payment means service but are built per
      // injection.
      this.listPaymentMeansPresenterProvider = ListPaymentMeansPresenter_Factory.create(providesPaymentMeansServiceProvider);
      this.activePaymentMeanPresenterProvider = ActivePaymentMeanPresenter_Factory.create(providesPaymentMeansServiceProvider);
      this.removePaymentMeanPresenterProvider = RemovePaymentMeanPresenter_Factory.create(providesPaymentMeansServiceProvider);
      // Payment means layout: the three presenters plus the identity repository.
      this.paymentMeansLayoutMembersInjector = PaymentMeansLayout_MembersInjector.create(listPaymentMeansPresenterProvider, activePaymentMeanPresenterProvider, removePaymentMeanPresenterProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
      // Hold verification service over the scheduler and the outer Mtopup API.
      this.provideHoldVerificationServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideHoldVerificationServiceFactory.create(builder.selfcareModule, provideSchedulerProvider, DaggerApplicationComponent.this.provideMtopupApiProvider));
      // Hold presenter, reused by both the hold and the hold-after-payment injectors.
      this.holdVerificationPresenterProvider = HoldVerificationPresenter_Factory.create(provideHoldVerificationServiceProvider);
      this.holdLayoutMembersInjector = HoldLayout_MembersInjector.create(holdVerificationPresenterProvider);
      // 3-D Secure service over the scheduler and the Mtopup API; both 3-D Secure verification
      // presenters built from it share it.
      this.provide3DSecureServiceProvider = DoubleCheck.provider(SelfcareModule_Provide3DSecureServiceFactory.create(builder.selfcareModule, provideSchedulerProvider, DaggerApplicationComponent.this.provideMtopupApiProvider));
      // Presenter from the card verification package, built on the 3-D Secure service.
      this.threeDSecureVerificationPresenterProvider = ThreeDSecureVerificationPresenter_Factory.create(provide3DSecureServiceProvider);
      // 3-D Secure layout: presenter and 3-D Secure state.
      this.threeDSecureLayoutMembersInjector = ThreeDSecureLayout_MembersInjector.create(threeDSecureVerificationPresenterProvider, provideThreeDSecureStateRepositoryProvider);
      // Separate state holder for the single top-up 3-D Secure flow, distinct from the general 3-D
      // Secure state.
      this.provideSingleTopUpThreeDSecureStateRepositoryProvider = DoubleCheck.provider(SelfcareModule_ProvideSingleTopUpThreeDSecureStateRepositoryFactory.create(builder.selfcareModule));
      // Mtopup transaction service over the scheduler, the Mtopup API and receipt preferences.
      this.providesMTopUpTransactionServiceProvider = DoubleCheck.provider(SelfcareModule_ProvidesMTopUpTransactionServiceFactory.create(builder.selfcareModule, provideSchedulerProvider, DaggerApplicationComponent.this.provideMtopupApiProvider, this.provideReceiptPreferenceProvider));
      // Wind transaction service over the scheduler, the Wind finance API and the Wind init API.
      this.provideWindTransactionServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideWindTransactionServiceFactory.create(builder.selfcareModule, provideSchedulerProvider, DaggerApplicationComponent.this.provideWindFinanceApiProvider, this.provideWindInitApiProvider));
      // The transaction service factory needs the Evlabex, Mtopup and Wind transaction
      // services, all assigned above. It receives the identity repository so it can choose
      // among them.
      this.provideTransactionServiceFactoryProvider = DoubleCheck.provider(SelfcareModule_ProvideTransactionServiceFactoryFactory.create(builder.selfcareModule, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, this.provideEvlabexTransactionServiceProvider, this.providesMTopUpTransactionServiceProvider, this.provideWindTransactionServiceProvider));
      // Transaction API from the main Retrofit instance.
      this.providesTransactionApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvidesTransactionApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      // Transaction service from both the transaction and payment means APIs plus the scheduler;
      // single and auto top-up presenters and the auto top-up deletion presenter read it.
      this.providesTransactionServiceProvider = DoubleCheck.provider(SelfcareModule_ProvidesTransactionServiceFactory.create(builder.selfcareModule, providesTransactionApiProvider, providesPaymentMeansApiProvider, provideSchedulerProvider));
      // Single transaction presenter over the transaction service factory, the transaction service
      // and the shared transaction data.
      this.singleTransactionPresenterProvider = SingleTransactionPresenter_Factory.create(provideTransactionServiceFactoryProvider, providesTransactionServiceProvider, provideSingleTransactionDataProvider);
      // Post-payment card storage presenter, reused by the single top-up and the single top-up 3-D
      // Secure injectors.
      this.creditCardStorageAfterPaymentPresenterProvider = CreditCardStorageAfterPaymentPresenter_Factory.create(provideCardStorageServiceFactoryProvider, provideSingleTransactionDataProvider);
      // The single top-up layout takes six inputs: identity, both 3-D Secure state holders, both
      // presenters and the transaction data.
      this.singleTopUpLayoutMembersInjector = SingleTopUpLayout_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, this.provideSingleTopUpThreeDSecureStateRepositoryProvider, this.provideThreeDSecureStateRepositoryProvider, singleTransactionPresenterProvider, creditCardStorageAfterPaymentPresenterProvider, this.provideSingleTransactionDataProvider);
      // Auto top-up API from the main Retrofit instance.
      this.provideAutoTopUpApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvideAutoTopUpApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      // Auto top-up service over its API and the outer lines repository.
      this.provideAutoTopUpServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideAutoTopUpServiceFactory.create(builder.selfcareModule, provideAutoTopUpApiProvider, DaggerApplicationComponent.this.provideLinesRepositoryProvider));
      // Auto transaction data, cached per subcomponent; it must precede the auto top-up
      // presenters.
      this.provideAutoTransactionDataProvider = DoubleCheck.provider(SelfcareModule_ProvideAutoTransactionDataProviderFactory.create(builder.selfcareModule));
      // Auto top-up presenter over lines, the auto top-up service and the auto transaction data.
      this.autoTopUpPresenterProvider = AutoTopUpPresenter_Factory.create(DaggerApplicationComponent.this.provideLinesRepositoryProvider, provideAutoTopUpServiceProvider, provideAutoTransactionDataProvider);
      // The auto top-up layout only receives its presenter.
      this.autoTopUpLayoutMembersInjector = AutoTopUpLayout_MembersInjector.create(autoTopUpPresenterProvider);
      // This payment means presenter reads the auto transaction data, unlike the list presenters
      // above.
      this.paymentMeansPresenterProvider = PaymentMeansPresenter_Factory.create(providesPaymentMeansServiceProvider, provideAutoTransactionDataProvider);
      // Auto transaction presenter over the transaction service, the auto top-up service and the
      // auto data.
      this.autoTransactionPresenterProvider = AutoTransactionPresenter_Factory.create(providesTransactionServiceProvider, provideAutoTopUpServiceProvider, provideAutoTransactionDataProvider);
      // Create-auto-top-up layout: both presenters plus the auto data.
      this.createAutoTopUpLayoutMembersInjector = CreateAutoTopUpLayout_MembersInjector.create(paymentMeansPresenterProvider, autoTransactionPresenterProvider, this.provideAutoTransactionDataProvider);
      // Strategy presenter over the auto top-up service and the auto data.
      this.strategyPresenterProvider = StrategyPresenter_Factory.create(provideAutoTopUpServiceProvider, this.provideAutoTransactionDataProvider);
      this.strategySheetMembersInjector = StrategySheet_MembersInjector.create(strategyPresenterProvider);
      // History chain: API from the main Retrofit, then the service with the scheduler, then the
      // presenter with the lines repository.
      this.provideTopUpHistoryApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvideTopUpHistoryApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideTopUpHistoryServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideTopUpHistoryServiceFactory.create(builder.selfcareModule, provideTopUpHistoryApiProvider, provideSchedulerProvider));
      this.topUpHistoryPresenterProvider = TopUpHistoryPresenter_Factory.create(provideTopUpHistoryServiceProvider, DaggerApplicationComponent.this.provideLinesRepositoryProvider);
      // The history layout only receives its presenter.
      this.topUpHistoryLayoutMembersInjector = TopUpHistoryLayout_MembersInjector.create(topUpHistoryPresenterProvider);
      // Lines sheet presenter over the auto top-up service and the auto data.
      this.autoTopUpLinesPresenterProvider = AutoTopUpLinesPresenter_Factory.create(provideAutoTopUpServiceProvider, this.provideAutoTransactionDataProvider);
      // Lines sheet: presenter and identity repository.
      this.autoTopUpLinesSheetMembersInjector = AutoTopUpLinesSheet_MembersInjector.create(autoTopUpLinesPresenterProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
      // Current auto top-up presenter and the deletion presenter feed the current auto top-up
      // layout together.
      this.currentAutoTopUpPresenterProvider = CurrentAutoTopUpPresenter_Factory.create(provideAutoTopUpServiceProvider, this.provideAutoTransactionDataProvider);
      this.transactionDeleteAutoTopUpPresenterProvider = TransactionDeleteAutoTopUpPresenter_Factory.create(providesTransactionServiceProvider);
      this.currentAutoTopUpLayoutMembersInjector = CurrentAutoTopUpLayout_MembersInjector.create(currentAutoTopUpPresenterProvider, transactionDeleteAutoTopUpPresenterProvider);
      // The success layout only reads the auto data.
      this.createAutoTopUpSuccessLayoutMembersInjector = CreateAutoTopUpSuccessLayout_MembersInjector.create(provideAutoTransactionDataProvider);
      // Use-card presenter over the shared single transaction data.
      this.useCreditCardPresenterProvider = UseCreditCardPresenter_Factory.create(provideSingleTransactionDataProvider);
      this.useCardLayoutMembersInjector = UseCardLayout_MembersInjector.create(useCreditCardPresenterProvider);
      // The single top-up success layout only reads the transaction data.
      this.singleTopUpSuccessLayoutMembersInjector = SingleTopUpSuccessLayout_MembersInjector.create(provideSingleTransactionDataProvider);
      // The same-named presenter from the transaction package, built from the transaction service
      // factory and the transaction data.
      this.threeDSecureVerificationPresenterProvider2 = com.jaldatro.veon.sdk.finance.psp.transaction.threedsecure.ThreeDSecureVerificationPresenter_Factory.create(provideTransactionServiceFactoryProvider, provideSingleTransactionDataProvider);
      // Single top-up 3-D Secure layout: that presenter, its own state holder and the post-payment
      // card storage presenter.
      this.singleTopUpThreeDSecureLayoutMembersInjector = SingleTopUpThreeDSecureLayout_MembersInjector.create(threeDSecureVerificationPresenterProvider2, provideSingleTopUpThreeDSecureStateRepositoryProvider, creditCardStorageAfterPaymentPresenterProvider);
      // After-payment 3-D Secure presenter over the 3-D Secure service and the transaction data.
      this.threeDSecureVerificationAfterPaymentPresenterProvider = ThreeDSecureVerificationAfterPaymentPresenter_Factory.create(provide3DSecureServiceProvider, provideSingleTransactionDataProvider);
      // After-payment layout: presenter and the general 3-D Secure state.
      this.threeDSecureAfterPaymentLayoutMembersInjector = ThreeDSecureAfterPaymentLayout_MembersInjector.create(threeDSecureVerificationAfterPaymentPresenterProvider, provideThreeDSecureStateRepositoryProvider);
      // Reuses the hold presenter provider, so both hold layouts are built on the same hold
      // verification service.
      this.holdAfterPaymentLayoutMembersInjector = HoldAfterPaymentLayout_MembersInjector.create(holdVerificationPresenterProvider);
      // The top-up layout takes only outer bindings: OpCo factory, identity repository and
      // subscription repository.
      this.topUpLayoutMembersInjector = TopUpLayout_MembersInjector.create(DaggerApplicationComponent.this.provideOpCoFactoryProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, DaggerApplicationComponent.this.getSubscriptionRepositoryProvider);
      // The phone number layout and the lines sheet below both take identity and lines from the
      // outer component.
      this.phoneNumberLayoutMembersInjector = PhoneNumberLayout_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, DaggerApplicationComponent.this.provideLinesRepositoryProvider);
      this.linesBottomSheetMembersInjector = LinesBottomSheet_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, DaggerApplicationComponent.this.provideLinesRepositoryProvider);
      // Payment methods layout: list presenter, transaction data and identity repository.
      this.paymentMethodsLayoutMembersInjector = PaymentMethodsLayout_MembersInjector.create(this.listPaymentMeansPresenterProvider, this.provideSingleTransactionDataProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
      // The strategy subscriptions layout only reads the auto data.
      this.autoTopUpStrategySubscriptionsLayoutMembersInjector = AutoTopUpStrategySubscriptionsLayout_MembersInjector.create(this.provideAutoTransactionDataProvider);
      // Single top-up API and service, assigned here because only the amount restriction
      // repository below needs them.
      this.provideSingleTopUpApiProvider = DoubleCheck.provider(SelfcareApiModule_ProvideSingleTopUpApiFactory.create(builder.selfcareApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideSingleTopUpServiceProvider = DoubleCheck.provider(SelfcareModule_ProvideSingleTopUpServiceFactory.create(builder.selfcareModule, provideSingleTopUpApiProvider));
      // Assigned last: it needs the single and auto top-up services and both data providers, all
      // assigned above.
      this.provideAmountRestrictionRepositoryProvider = DoubleCheck.provider(SelfcareModule_ProvideAmountRestrictionRepositoryFactory.create(builder.selfcareModule, provideSingleTopUpServiceProvider, provideAutoTopUpServiceProvider, provideSingleTransactionDataProvider, provideAutoTransactionDataProvider));
    }

    /**
     * Delegates to the top-up injector.
     */
    @Override
    public void inject(TopUpLayout topUpLayout) {
      topUpLayoutMembersInjector.injectMembers(topUpLayout);
    }

    /**
     * Delegates to the PayPal injector.
     */
    @Override
    public void inject(PayPalLayout payPalLayout) {
      payPalLayoutMembersInjector.injectMembers(payPalLayout);
    }

    /**
     * Delegates to the Evlabex transaction card injector.
     */
    @Override
    public void inject(EvlabexTransactionCardEntry cardEntry) {
      evlabexTransactionCardEntryMembersInjector.injectMembers(cardEntry);
    }

    /**
     * Delegates to the Evlabex add-card injector.
     */
    @Override
    public void inject(EvlabexAddCardEntry cardEntry) {
      evlabexAddCardEntryMembersInjector.injectMembers(cardEntry);
    }

    /**
     * Delegates to the add-card injector.
     */
    @Override
    public void inject(AddNewCardLayout addNewCardLayout) {
      addNewCardLayoutMembersInjector.injectMembers(addNewCardLayout);
    }

    /**
     * Returns the data provider cached for this subcomponent, the same one its views see.
     */
    @Override
    public SingleTransactionDataProvider provideSingleTransactionDataProvider() {
      return provideSingleTransactionDataProvider.get();
    }

    /**
     * Returns this subcomponent's cached auto transaction data.
     */
    @Override
    public AutoTransactionDataProvider provideAutoTransactionDataProvider() {
      return provideAutoTransactionDataProvider.get();
    }

    /**
     * Returns this subcomponent's cached amount restriction repository.
     */
    @Override
    public AmountRestrictionRepository provideAmountRestrictionRepository() {
      return provideAmountRestrictionRepositoryProvider.get();
    }

    /**
     * Delegates to the receipt widget injector.
     */
    @Override
    public void inject(ReceiptPreferenceWidgetLayout receiptPreferenceWidgetLayout) {
      receiptPreferenceWidgetLayoutMembersInjector.injectMembers(
          receiptPreferenceWidgetLayout);
    }

    /**
     * Delegates to the receipt detail injector.
     */
    @Override
    public void inject(ReceiptDetailLayout receiptDetailLayout) {
      receiptDetailLayoutMembersInjector.injectMembers(receiptDetailLayout);
    }

    /**
     * Delegates to the payment means injector.
     */
    @Override
    public void inject(PaymentMeansLayout paymentMeansLayout) {
      paymentMeansLayoutMembersInjector.injectMembers(paymentMeansLayout);
    }

    /**
     * Delegates to the hold injector.
     */
    @Override
    public void inject(HoldLayout holdLayout) {
      holdLayoutMembersInjector.injectMembers(holdLayout);
    }

    /**
     * Delegates to the 3-D Secure injector.
     */
    @Override
    public void inject(ThreeDSecureLayout threeDSecureLayout) {
      threeDSecureLayoutMembersInjector.injectMembers(threeDSecureLayout);
    }

    /**
     * Delegates to the single top-up injector.
     */
    @Override
    public void inject(SingleTopUpLayout singleTopUpLayout) {
      singleTopUpLayoutMembersInjector.injectMembers(singleTopUpLayout);
    }

    /**
     * The no-op injector sets nothing, so the free amount entry receives no dependencies from
     * here.
     */
    @Override
    public void inject(FreeAmountEntry freeAmountEntry) {
      MembersInjectors.<FreeAmountEntry>noOp().injectMembers(freeAmountEntry);
    }

    /**
     * Same no-op injection for the fixed amount entry.
     */
    @Override
    public void inject(FixedAmountEntry fixedAmountEntry) {
      MembersInjectors.<FixedAmountEntry>noOp().injectMembers(fixedAmountEntry);
    }

    /**
     * Delegates to the auto top-up injector.
     */
    @Override
    public void inject(AutoTopUpLayout autoTopUpLayout) {
      autoTopUpLayoutMembersInjector.injectMembers(autoTopUpLayout);
    }

    /**
     * Delegates to the create-auto-top-up injector.
     */
    @Override
    public void inject(CreateAutoTopUpLayout createAutoTopUpLayout) {
      createAutoTopUpLayoutMembersInjector.injectMembers(createAutoTopUpLayout);
    }

    /**
     * Delegates to the strategy sheet injector.
     */
    @Override
    public void inject(StrategySheet strategySheet) {
      strategySheetMembersInjector.injectMembers(strategySheet);
    }

    /**
     * Delegates to the history injector.
     */
    @Override
    public void inject(TopUpHistoryLayout topUpHistoryLayout) {
      topUpHistoryLayoutMembersInjector.injectMembers(topUpHistoryLayout);
    }

    /**
     * Delegates to the auto top-up lines sheet injector.
     */
    @Override
    public void inject(AutoTopUpLinesSheet autoTopUpLinesSheet) {
      autoTopUpLinesSheetMembersInjector.injectMembers(autoTopUpLinesSheet);
    }

    /**
     * Delegates to the current auto top-up injector.
     */
    @Override
    public void inject(CurrentAutoTopUpLayout currentAutoTopUpLayout) {
      currentAutoTopUpLayoutMembersInjector.injectMembers(currentAutoTopUpLayout);
    }

    /**
     * Delegates to the creation success injector.
     */
    @Override
    public void inject(CreateAutoTopUpSuccessLayout createAutoTopUpSuccessLayout) {
      createAutoTopUpSuccessLayoutMembersInjector.injectMembers(createAutoTopUpSuccessLayout);
    }

    /**
     * Delegates to the use-card injector.
     */
    @Override
    public void inject(UseCardLayout useCardLayout) {
      useCardLayoutMembersInjector.injectMembers(useCardLayout);
    }

    /**
     * Delegates to the single top-up success injector.
     */
    @Override
    public void inject(SingleTopUpSuccessLayout singleTopUpPspSuccessLayout) {
      singleTopUpSuccessLayoutMembersInjector.injectMembers(singleTopUpPspSuccessLayout);
    }

    /**
     * Delegates to the single top-up 3-D Secure injector.
     */
    @Override
    public void inject(SingleTopUpThreeDSecureLayout singleTopUpThreeDSecureLayout) {
      singleTopUpThreeDSecureLayoutMembersInjector.injectMembers(
          singleTopUpThreeDSecureLayout);
    }

    /**
     * Delegates to the after-payment 3-D Secure injector.
     */
    @Override
    public void inject(ThreeDSecureAfterPaymentLayout threeDSecureAfterPaymentLayout) {
      threeDSecureAfterPaymentLayoutMembersInjector.injectMembers(
          threeDSecureAfterPaymentLayout);
    }

    /**
     * Delegates to the hold-after-payment injector, which shares the hold presenter factory.
     */
    @Override
    public void inject(HoldAfterPaymentLayout holdAfterPaymentLayout) {
      holdAfterPaymentLayoutMembersInjector.injectMembers(holdAfterPaymentLayout);
    }

    /**
     * Delegates to the phone number injector.
     */
    @Override
    public void inject(PhoneNumberLayout phoneNumberLayout) {
      phoneNumberLayoutMembersInjector.injectMembers(phoneNumberLayout);
    }

    /**
     * Delegates to the MPIN injector, which only sets the transaction data.
     */
    @Override
    public void inject(MpinVerificationAlert verificationLayout) {
      mpinVerificationAlertMembersInjector.injectMembers(verificationLayout);
    }

    /**
     * Delegates to the finance lines sheet injector, not the dashboard one of the same simple
     * name.
     */
    @Override
    public void inject(LinesBottomSheet linesBottomSheet) {
      linesBottomSheetMembersInjector.injectMembers(linesBottomSheet);
    }

    /**
     * Delegates to the payment methods injector.
     */
    @Override
    public void inject(PaymentMethodsLayout paymentMethodsLayout) {
      paymentMethodsLayoutMembersInjector.injectMembers(paymentMethodsLayout);
    }

    /**
     * Delegates to the strategy subscriptions injector.
     */
    @Override
    public void inject(
        AutoTopUpStrategySubscriptionsLayout autoTopUpStrategySubscriptionsLayout) {
      autoTopUpStrategySubscriptionsLayoutMembersInjector.injectMembers(
          autoTopUpStrategySubscriptionsLayout);
    }

    /**
     * Returns this subcomponent's cached payment means service, the same one its presenters use.
     */
    @Override
    public PaymentMeansService providePaymentMeanService() {
      return providesPaymentMeansServiceProvider.get();
    }

  }

  /**
   * Onboarding subcomponent covering splash, discovery, verification, authentication, consents,
   * association, password reset and the account migration flow. State repositories and services
   * are cached per instance and shared by all views it injects; presenters are built per
   * injection.
   */
  private final class OnBoardingComponentImpl implements OnBoardingComponent {
    private Provider consentsPresenterProvider;

    private Provider<CreateAccountPresenter> createAccountPresenterProvider;

    private MembersInjector<CreateAccountLayout> createAccountLayoutMembersInjector;

    private Provider<AuthenticationPresenter> authenticationPresenterProvider;

    private Provider<DiscoveryPresenter> discoveryPresenterProvider;

    private MembersInjector<DiscoveryLayout> discoveryLayoutMembersInjector;

    private Provider<DetermineUserStateUseCase> determineUserStateUseCaseProvider;

    /**
     * Cached app version string, read from the context by OnBoardingModule.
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

    private Provider migrationResetPasswordVerificationPresenterProvider;

    private MembersInjector<ChangePasswordLayout> changePasswordLayoutMembersInjector;

    private Provider<ChangePasswordPresenter> changePasswordPresenterProvider;

    private Provider<MigrationVerificationPresenter> migrationVerificationPresenterProvider;

    private MembersInjector<OpCoUserPropositionDecisionLayout> opCoUserPropositionDecisionLayoutMembersInjector;

    private Provider<AssociationStateRepository> provideAssociationStateRepositoryProvider;

    private Provider<CountryRepository> provideCountryRepositoryProvider;

    private Provider<AuthenticationApi> provideAuthenticationApiProvider;

    private Provider<AssociationApi> provideAssociationApiProvider;

    private Provider<AssociationService> provideAssociationServiceProvider;

    private Provider<AuthenticationService> provideAuthenticationServiceProvider;

    private MembersInjector<OnboardingAuthenticationLayout> onboardingAuthenticationLayoutMembersInjector;

    private Provider<ConsentsApi> provideConsentsApiProvider;

    private Provider<ConsentsRepository> provideConsentsRepositoryProvider;

    private Provider<ConsentsService> provideConsentsServiceProvider;

    private Provider<AccountApi> provideAccountApiProvider;

    private Provider<AccountManagementService> provideAccountManagementServiceProvider;

    private Provider<ChangePasswordApi> provideChangePasswordApiProvider;

    private Provider<ChangePasswordService> provideChangePasswordServiceProvider;

    private MembersInjector<ResetPasswordCheckLayout> resetPasswordCheckLayoutMembersInjector;

    private MembersInjector<ResetPasswordVerificationLayout>
        resetPasswordVerificationLayoutMembersInjector;

    private MembersInjector<ResetSetPasswordLayout> resetSetPasswordLayoutMembersInjector;

    private MembersInjector<ReturningUserPromptLayout> returningUserPromptLayoutMembersInjector;

    private MembersInjector<SplashLayout> splashLayoutMembersInjector;

    private MembersInjector<UnknownUserPropositionDecisionLayout>
        unknownUserPropositionDecisionLayoutMembersInjector;

    private MembersInjector<VerificationLayout> verificationLayoutMembersInjector;

    private MembersInjector<VeonSdkActivity> veonSdkActivityMembersInjector;

    private Provider<LayoutKeyFactory> provideLayoutKeyFactoryProvider;

    /**
     * Shadows the outer scheduler; it comes from OnBoardingModule and every onboarding service and
     * presenter that takes a scheduler uses it.
     */
    private Provider<Scheduler> provideSchedulerProvider;

    private Provider<DiscoveryApi> provideDiscoveryApiProvider;

    private Provider<DetectionApi> provideDetectionApiProvider;

    private Provider<OnboardingStateRepository> provideOnboardingStateRepositoryProvider;

    private Provider<DiscoveryService> provideDiscoveryServiceProvider;

    private Provider<DiscoveryStateRepository> provideDiscoveryStateRepositoryProvider;

    private Provider<MsisdnValidator> provideMsisdnValidatorProvider;

    private Provider<VerificationStateRepository> providesVerificationStateRepositoryProvider;

    private Provider<CountryDetectionService> provideCountryDetectionServiceProvider;

    private Provider<VerificationApi> provideVerificationApiProvider;

    private Provider<VerificationService> provideDeviceVerificationServiceProvider;

    private Provider verificationPresenterProvider;

    private Provider<RestoreOnboardingStateRepository> provideRestoreOnboardingStateRepositoryProvider;

    private Provider<IdentityRepositoryFacade> providesIdentityRepositoryFacadeProvider;

    private Provider<HeaderEnrichmentAvailability> provideHeaderEnrichmentAvailabilityProvider;

    private Provider<ForceUpdateApi> provideForceUpdateApiProvider;

    private Provider<ForceUpdateService> provideForceUpdateServiceProvider;

    private Provider<SplashPresenter> splashPresenterProvider;

    private Provider<RestoreMigrationItalyOnboardingStateRepository> provideRestoreMigrationItalyOnboardingStateRepositoryProvider;

    private Provider<MigrationEmailVerificationStateRepository> providesMigrationEmailVerificationStateRepositoryProvider;

    private Provider<ReturningUserPromptPresenter> returningUserPromptPresenterProvider;

    private Provider<PasswordApi> providePasswordApiProvider;

    private Provider<EmailVerificationApi> provideEmailVerificationApiProvider;

    private Provider<ResetPasswordStateRepository> provideResetPasswordStateRepositoryProvider;

    private Provider<ResetPasswordVerificationService> provideResetPasswordVerificationServiceProvider;

    private Provider<EmailVerificationStateRepository> providesEmailVerificationStateRepositoryProvider;

    private Provider resetPasswordVerificationPresenterProvider;

    private Provider<ResetPasswordCheckPresenter> resetPasswordCheckPresenterProvider;

    private Provider<ResetSetPasswordService> provideResetSetPasswordServiceProvider;

    private Provider<ResetSetPasswordPresenter> resetSetPasswordPresenterProvider;

    private Provider<IdentityService> providesIdentityServiceProvider;

    private Provider<MigrationApi> provideMigrationApiProvider;

    private Provider<RefreshStateUseCase> refreshStateUseCaseProvider;

    private Provider<CreateAccountStateRepository> provideCreateAccountStateRepositoryProvider;

    private Provider<TokenService> tokenServiceProvider;

    private OnBoardingComponentImpl(final OnBoardingComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * Assigns the onboarding providers in dependency order; every create() captures the fields it
     * receives, so inputs come first.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final OnBoardingComponentBuilder builder) {
      // Association state on the outer persistence manager; the layout key factory and several
      // association views read it.
      this.provideAssociationStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideAssociationStateRepositoryFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideDataPersistenceManagerProvider));
      // Layout key factory over the association state; the activity injector on the next line
      // captures it.
      this.provideLayoutKeyFactoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideLayoutKeyFactoryFactory.create(builder.onBoardingModule, provideAssociationStateRepositoryProvider));
      // The SDK activity receives the layout key factory and the outer, uncached notification
      // router provider.
      this.veonSdkActivityMembersInjector = VeonSdkActivity_MembersInjector.create(provideLayoutKeyFactoryProvider, DaggerApplicationComponent.this.provideNotificationRouterProvider);
      // The OpCo proposition layout only receives the identity repository.
      this.opCoUserPropositionDecisionLayoutMembersInjector = OpCoUserPropositionDecisionLayout_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
      // Association proposal layout: association state, OpCo factory and identity repository.
      this.associationProposalLayoutMembersInjector = AssociationProposalLayout_MembersInjector.create(provideAssociationStateRepositoryProvider, DaggerApplicationComponent.this.provideOpCoFactoryProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
      // The discovery API comes from the main HTTPS Retrofit instance, while the detection API on
      // the next line comes from the plain HTTP one.
      this.provideDiscoveryApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideDiscoveryApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideDetectionApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideDetectionApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideHttpTokenInterceptorRetrofitProvider));
      // Assigned before the first service that takes a scheduler.
      this.provideSchedulerProvider = DoubleCheck.provider(OnBoardingModule_ProvideSchedulerFactory.create(builder.onBoardingModule));
      // Onboarding state on the persistence manager; the discovery, verification, authentication,
      // consents, reset-set-password and migration bindings all read this one instance.
      this.provideOnboardingStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideOnboardingStateRepositoryFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideDataPersistenceManagerProvider));
      // Discovery service from six inputs: both APIs, the scheduler, the Wayf and identity
      // repositories, and onboarding state.
      this.provideDiscoveryServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideDiscoveryServiceFactory.create(builder.onBoardingModule, provideDiscoveryApiProvider, provideDetectionApiProvider, provideSchedulerProvider, DaggerApplicationComponent.this.providesWayfRepositoryProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideOnboardingStateRepositoryProvider));
      // Discovery state with no inputs, cached per subcomponent.
      this.provideDiscoveryStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideDiscoveryStateRepositoryFactory.create(builder.onBoardingModule));
      // Country repository from the context and BuildProvider, cached per subcomponent.
      this.provideCountryRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideCountryRepositoryFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideApplicationContextProvider, DaggerApplicationComponent.this.buildProvider));
      // MSISDN validator built from BuildProvider.
      this.provideMsisdnValidatorProvider = DoubleCheck.provider(OnBoardingModule_ProvideMsisdnValidatorFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.buildProvider));
      // Discovery presenter from six inputs: service, identity, discovery state, countries,
      // validator and scheduler.
      this.discoveryPresenterProvider = DiscoveryPresenter_Factory.create(provideDiscoveryServiceProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideDiscoveryStateRepositoryProvider, provideCountryRepositoryProvider, provideMsisdnValidatorProvider, provideSchedulerProvider);
      // Verification state on the persistence manager; the discovery, verification,
      // authentication, existing-account and migration views share it.
      this.providesVerificationStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvidesVerificationStateRepositoryFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideDataPersistenceManagerProvider));
      // Wraps the outer uncached in-memory repository in a cached detection service, so the
      // discovery layout and country-code sheet of one instance share a single service.
      this.provideCountryDetectionServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideCountryDetectionServiceFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.inMemoryCountryRepositoryProvider));
      // Discovery layout: presenter, verification state and detection service.
      this.discoveryLayoutMembersInjector = DiscoveryLayout_MembersInjector.create(discoveryPresenterProvider, providesVerificationStateRepositoryProvider, provideCountryDetectionServiceProvider);
      // Verification API from the main Retrofit and the device verification service over it; the
      // migration verification presenter reuses the service.
      this.provideVerificationApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideVerificationApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideDeviceVerificationServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideDeviceVerificationServiceFactory.create(builder.onBoardingModule, provideVerificationApiProvider, provideSchedulerProvider));
      // Raw-typed verification presenter provider over the device service, identity, onboarding
      // state and verification state.
      this.verificationPresenterProvider = VerificationPresenter_Factory.create(provideDeviceVerificationServiceProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideOnboardingStateRepositoryProvider, providesVerificationStateRepositoryProvider);
      // Restore state on the persistence manager, read by the verification, splash and association
      // layouts.
      this.provideRestoreOnboardingStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideRestoreOnboardingStateRepositoryFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideDataPersistenceManagerProvider));
      this.verificationLayoutMembersInjector = VerificationLayout_MembersInjector.create(verificationPresenterProvider, provideRestoreOnboardingStateRepositoryProvider);
      // The authentication and association APIs both come from the main Retrofit instance.
      this.provideAuthenticationApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideAuthenticationApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideAssociationApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideAssociationApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      // Association service, which has to exist before the authentication service on the next line
      // captures it.
      this.provideAssociationServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideAssociationServiceFactory.create(builder.onBoardingModule, provideAssociationApiProvider, provideSchedulerProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider));
      // Authentication service from its API, the outer token repository, the association service
      // and the scheduler.
      this.provideAuthenticationServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideAuthenticationServiceFactory.create(builder.onBoardingModule, provideAuthenticationApiProvider, DaggerApplicationComponent.this.providesTokenRepositoryProvider, provideAssociationServiceProvider, provideSchedulerProvider));
      // Facade over the outer identity repository.
      this.providesIdentityRepositoryFacadeProvider = DoubleCheck.provider(OnBoardingModule_ProvidesIdentityRepositoryFacadeFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideIdentityRepositoryProvider));
      // Authentication presenter from service, scheduler, password validator, onboarding state,
      // identity repository and facade.
      this.authenticationPresenterProvider = AuthenticationPresenter_Factory.create(provideAuthenticationServiceProvider, provideSchedulerProvider, DaggerApplicationComponent.this.providePasswordLenghtValidatorProvider, provideOnboardingStateRepositoryProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, providesIdentityRepositoryFacadeProvider);
      // Authentication layout: presenter and verification state.
      this.onboardingAuthenticationLayoutMembersInjector = OnboardingAuthenticationLayout_MembersInjector.create(authenticationPresenterProvider, providesVerificationStateRepositoryProvider);
      // Header enrichment availability from the context, provided by the API module.
      this.provideHeaderEnrichmentAvailabilityProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideHeaderEnrichmentAvailabilityFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideApplicationContextProvider));
      // User-state use case, uncached, from identity, authentication, header enrichment, discovery
      // and countries.
      this.determineUserStateUseCaseProvider = DetermineUserStateUseCase_Factory.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideAuthenticationServiceProvider, provideHeaderEnrichmentAvailabilityProvider, provideDiscoveryServiceProvider, provideCountryRepositoryProvider);
      // Migration-needed use case, uncached, from migration data, discovery, identity, countries
      // and the scheduler.
      this.detectIsMigrationNeededUseCaseProvider = DetectIsMigrationNeededUseCase_Factory.create(DaggerApplicationComponent.this.getMigrationDataProvider, provideDiscoveryServiceProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideCountryRepositoryProvider, provideSchedulerProvider);
      // Force update API from the main Retrofit, then its service.
      this.provideForceUpdateApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideForceUpdateApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideForceUpdateServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideForceUpdateServiceFactory.create(builder.onBoardingModule, provideForceUpdateApiProvider));
      // App version, cached once per subcomponent from the context.
      this.appVersionProvider = DoubleCheck.provider(OnBoardingModule_AppVersionFactory.create(builder.onBoardingModule, DaggerApplicationComponent.this.provideApplicationContextProvider));
      // Splash presenter from six inputs: both use cases, force update, identity, app version and
      // scheduler, all assigned above.
      this.splashPresenterProvider = SplashPresenter_Factory.create(determineUserStateUseCaseProvider, detectIsMigrationNeededUseCaseProvider, provideForceUpdateServiceProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, appVersionProvider, provideSchedulerProvider);
      // Migration restore state and migration email verification state, both with no inputs and
      // cached per subcomponent.
      this.provideRestoreMigrationItalyOnboardingStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideRestoreMigrationItalyOnboardingStateRepositoryFactory.create(builder.onBoardingModule));
      this.providesMigrationEmailVerificationStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvidesMigrationEmailVerificationStateRepositoryFactory.create(builder.onBoardingModule));
      // Splash layout from six inputs: presenter, both restore states, migration email state,
      // onboarding state and migration data.
      this.splashLayoutMembersInjector = SplashLayout_MembersInjector.create(splashPresenterProvider, provideRestoreOnboardingStateRepositoryProvider, provideRestoreMigrationItalyOnboardingStateRepositoryProvider, providesMigrationEmailVerificationStateRepositoryProvider, provideOnboardingStateRepositoryProvider, DaggerApplicationComponent.this.getMigrationDataProvider);
      // Returning-user presenter over identity and discovery.
      this.returningUserPromptPresenterProvider = ReturningUserPromptPresenter_Factory.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideDiscoveryServiceProvider);
      this.returningUserPromptLayoutMembersInjector = ReturningUserPromptLayout_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, returningUserPromptPresenterProvider);
      // Existing-account layout: identity repository and verification state.
      this.existingAccountPromptLayoutMembersInjector = ExistingAccountPromptLayout_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, providesVerificationStateRepositoryProvider);
      // Consents API from the main Retrofit, a consents repository, then the service over API,
      // scheduler and repository.
      this.provideConsentsApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideConsentsApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideConsentsRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideConsentsRepositoryFactory.create(builder.onBoardingModule));
      this.provideConsentsServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideConsentsServiceFactory.create(builder.onBoardingModule, provideConsentsApiProvider, provideSchedulerProvider, provideConsentsRepositoryProvider));
      // Account API and account management service, which also reads the identity and token
      // repositories.
      this.provideAccountApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideAccountApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideAccountManagementServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideAccountManagementServiceFactory.create(builder.onBoardingModule, provideAccountApiProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, DaggerApplicationComponent.this.providesTokenRepositoryProvider, provideSchedulerProvider));
      // Password API, assigned before the consents presenter and the reset services that capture
      // it.
      this.providePasswordApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvidePasswordApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      // Raw-typed consents presenter from eight inputs: consents, account, association and
      // authentication services, identity, password API, scheduler and onboarding state.
      this.consentsPresenterProvider = ConsentsPresenter_Factory.create(provideConsentsServiceProvider, provideAccountManagementServiceProvider, provideAssociationServiceProvider, provideAuthenticationServiceProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, providePasswordApiProvider, provideSchedulerProvider, provideOnboardingStateRepositoryProvider);
      // The consents layout only receives its presenter.
      this.consentsLayoutMembersInjector = ConsentsLayout_MembersInjector.create(consentsPresenterProvider);
      // Association presenter over the association service and state.
      this.associationPresenterProvider = AssociationPresenter_Factory.create(provideAssociationServiceProvider, provideAssociationStateRepositoryProvider);
      // Association layout: presenter, identity, restore state, OpCo factory and association
      // state.
      this.associationLayoutMembersInjector = AssociationLayout_MembersInjector.create(associationPresenterProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideRestoreOnboardingStateRepositoryProvider, DaggerApplicationComponent.this.provideOpCoFactoryProvider, provideAssociationStateRepositoryProvider);
      // Email verification API from the main Retrofit instance.
      this.provideEmailVerificationApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideEmailVerificationApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      // Reset password state with no inputs, cached per subcomponent and shared by the reset and
      // migration reset bindings.
      this.provideResetPasswordStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideResetPasswordStateRepositoryFactory.create(builder.onBoardingModule));
      // Reset verification service from the password, discovery and email verification APIs,
      // identity, reset state and scheduler. Three presenters below share it.
      this.provideResetPasswordVerificationServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideResetPasswordVerificationServiceFactory.create(builder.onBoardingModule, providePasswordApiProvider, provideDiscoveryApiProvider, provideEmailVerificationApiProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideResetPasswordStateRepositoryProvider, provideSchedulerProvider));
      // Email verification state for the regular reset flow, separate from the migration email
      // state.
      this.providesEmailVerificationStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvidesEmailVerificationStateRepositoryFactory.create(builder.onBoardingModule));
      // Raw-typed reset verification presenter over the service, reset state and email state.
      this.resetPasswordVerificationPresenterProvider = ResetPasswordVerificationPresenter_Factory.create(provideResetPasswordVerificationServiceProvider, provideResetPasswordStateRepositoryProvider, providesEmailVerificationStateRepositoryProvider);
      this.resetPasswordVerificationLayoutMembersInjector = ResetPasswordVerificationLayout_MembersInjector.create(resetPasswordVerificationPresenterProvider);
      // Reset check presenter over the same service and email state.
      this.resetPasswordCheckPresenterProvider = ResetPasswordCheckPresenter_Factory.create(provideResetPasswordVerificationServiceProvider, providesEmailVerificationStateRepositoryProvider);
      this.resetPasswordCheckLayoutMembersInjector = ResetPasswordCheckLayout_MembersInjector.create(resetPasswordCheckPresenterProvider);
      // Change-password API from the main Retrofit, then its service with the scheduler.
      this.provideChangePasswordApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideChangePasswordApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideTokenInterceptorRetrofitProvider));
      this.provideChangePasswordServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideChangePasswordServiceFactory.create(builder.onBoardingModule, provideChangePasswordApiProvider, provideSchedulerProvider));
      // Change-password presenter over the password validator and that service.
      this.changePasswordPresenterProvider = ChangePasswordPresenter_Factory.create(DaggerApplicationComponent.this.providePasswordLenghtValidatorProvider, provideChangePasswordServiceProvider);
      this.changePasswordLayoutMembersInjector = ChangePasswordLayout_MembersInjector.create(changePasswordPresenterProvider);
      // Reset-set-password service over the password API, reset state, onboarding state and
      // scheduler.
      this.provideResetSetPasswordServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvideResetSetPasswordServiceFactory.create(builder.onBoardingModule, providePasswordApiProvider, provideResetPasswordStateRepositoryProvider, provideOnboardingStateRepositoryProvider, provideSchedulerProvider));
      // Reset-set-password presenter; its provider is reused by the migration set-password layout.
      this.resetSetPasswordPresenterProvider = ResetSetPasswordPresenter_Factory.create(DaggerApplicationComponent.this.providePasswordLenghtValidatorProvider, provideResetSetPasswordServiceProvider);
      this.resetSetPasswordLayoutMembersInjector = ResetSetPasswordLayout_MembersInjector.create(resetSetPasswordPresenterProvider);
      // The unknown-user proposition layout only receives the identity repository.
      this.unknownUserPropositionDecisionLayoutMembersInjector = UnknownUserPropositionDecisionLayout_MembersInjector.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
      // Country-code sheet: country repository, BuildProvider and the cached detection service.
      this.countryCodeSheetMembersInjector = CountryCodeSheet_MembersInjector.create(provideCountryRepositoryProvider, DaggerApplicationComponent.this.buildProvider, provideCountryDetectionServiceProvider);
      // The migration greeting layout only reads verification state.
      this.migrationGreetingLayoutMembersInjector = MigrationGreetingLayout_MembersInjector.create(providesVerificationStateRepositoryProvider);
      // Migration temp-code layout: migration data and migration email state.
      this.migrationSendTempCodeLayoutMembersInjector = MigrationSendTempCodeLayout_MembersInjector.create(DaggerApplicationComponent.this.getMigrationDataProvider, providesMigrationEmailVerificationStateRepositoryProvider);
      // Identity service with no inputs.
      this.providesIdentityServiceProvider = DoubleCheck.provider(OnBoardingModule_ProvidesIdentityServiceFactory.create(builder.onBoardingModule));
      // A new email validator factory is created inline here and again for account creation, so
      // the two presenters do not share a validator.
      this.migrationSendTempCodeEditEmailPresenterProvider = MigrationSendTempCodeEditEmailPresenter_Factory.create(EmailValidator_Factory.create(), DaggerApplicationComponent.this.provideIdentityRepositoryProvider, providesIdentityServiceProvider, provideSchedulerProvider);
      // Migration edit-email layout: migration data, presenter and migration email state.
      this.migrationSendTempCodeEditEmailLayoutMembersInjector = MigrationSendTempCodeEditEmailLayout_MembersInjector.create(DaggerApplicationComponent.this.getMigrationDataProvider, migrationSendTempCodeEditEmailPresenterProvider, providesMigrationEmailVerificationStateRepositoryProvider);
      // Reuses the reset-set-password presenter provider for migration password setting.
      this.migrationSetPasswordLayoutMembersInjector = MigrationSetPasswordLayout_MembersInjector.create(resetSetPasswordPresenterProvider, DaggerApplicationComponent.this.getMigrationDataProvider);
      // Migration verification presenter over the same device verification service and state as
      // the regular flow.
      this.migrationVerificationPresenterProvider = MigrationVerificationPresenter_Factory.create(provideDeviceVerificationServiceProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideOnboardingStateRepositoryProvider, providesVerificationStateRepositoryProvider);
      // Migration verification layout: presenter, migration restore state and onboarding state.
      this.migrationVerificationLayoutMembersInjector = MigrationVerificationLayout_MembersInjector.create(migrationVerificationPresenterProvider, provideRestoreMigrationItalyOnboardingStateRepositoryProvider, provideOnboardingStateRepositoryProvider);
      // The migration API comes from the plain HTTP Retrofit instance, like the detection API.
      this.provideMigrationApiProvider = DoubleCheck.provider(OnBoardingApiModule_ProvideMigrationApiFactory.create(builder.onBoardingApiModule, DaggerApplicationComponent.this.provideHttpTokenInterceptorRetrofitProvider));
      // Account migration use case from the token repository, migration API, identity, scheduler
      // and onboarding state.
      this.migrateAccountUseCaseProvider = MigrateAccountUseCase_Factory.create(DaggerApplicationComponent.this.providesTokenRepositoryProvider, provideMigrationApiProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideSchedulerProvider, provideOnboardingStateRepositoryProvider);
      // Refresh use case from identity, onboarding state, the discovery API and the scheduler.
      this.refreshStateUseCaseProvider = RefreshStateUseCase_Factory.create(DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideOnboardingStateRepositoryProvider, provideDiscoveryApiProvider, provideSchedulerProvider);
      // Migration create-account presenter from the two use cases and migration data.
      this.migrationCreateAccountPresenterProvider = MigrationCreateAccountPresenter_Factory.create(migrateAccountUseCaseProvider, DaggerApplicationComponent.this.getMigrationDataProvider, refreshStateUseCaseProvider);
      this.migrationCreateAccountLayoutMembersInjector = MigrationCreateAccountLayout_MembersInjector.create(migrationCreateAccountPresenterProvider, providesVerificationStateRepositoryProvider);
      // The set-password info layout only reads migration data.
      this.migrationSetPasswordInfoLayoutMembersInjector = MigrationSetPasswordInfoLayout_MembersInjector.create(DaggerApplicationComponent.this.getMigrationDataProvider);
      // Raw-typed migration reset presenter, sharing the reset verification service and reset
      // state with the regular flow but using the migration email state.
      this.migrationResetPasswordVerificationPresenterProvider = MigrationResetPasswordVerificationPresenter_Factory.create(provideResetPasswordVerificationServiceProvider, provideResetPasswordStateRepositoryProvider, providesMigrationEmailVerificationStateRepositoryProvider);
      this.migrationResetPasswordVerificationLayoutMembersInjector = MigrationResetPasswordVerificationLayout_MembersInjector.create(migrationResetPasswordVerificationPresenterProvider, providesMigrationEmailVerificationStateRepositoryProvider);
      // Create-account state with no inputs, cached per subcomponent.
      this.provideCreateAccountStateRepositoryProvider = DoubleCheck.provider(OnBoardingModule_ProvideCreateAccountStateRepositoryFactory.create(builder.onBoardingModule));
      // Create-account presenter from a fresh email validator, the password validator and
      // create-account state.
      this.createAccountPresenterProvider = CreateAccountPresenter_Factory.create(EmailValidator_Factory.create(), DaggerApplicationComponent.this.providePasswordLenghtValidatorProvider, provideCreateAccountStateRepositoryProvider);
      // Create-account layout: presenter, identity repository and create-account state.
      this.createAccountLayoutMembersInjector = CreateAccountLayout_MembersInjector.create(createAccountPresenterProvider, DaggerApplicationComponent.this.provideIdentityRepositoryProvider, provideCreateAccountStateRepositoryProvider);
      // Token service factory over the cached authentication service and the outer token
      // repository.
      this.tokenServiceProvider = TokenService_Factory.create(provideAuthenticationServiceProvider, DaggerApplicationComponent.this.providesTokenRepositoryProvider);
    }

    /**
     * Delegates to the activity injector.
     */
    @Override
    public void inject(VeonSdkActivity activity) {
      veonSdkActivityMembersInjector.injectMembers(activity);
    }

    /**
     * Delegates to the OpCo proposition injector.
     */
    @Override
    public void inject(OpCoUserPropositionDecisionLayout unbindableView) {
      opCoUserPropositionDecisionLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the association proposal injector.
     */
    @Override
    public void inject(AssociationProposalLayout unbindableView) {
      associationProposalLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the discovery injector.
     */
    @Override
    public void inject(DiscoveryLayout unbindableView) {
      discoveryLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the verification injector.
     */
    @Override
    public void inject(VerificationLayout unbindableView) {
      verificationLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the authentication injector.
     */
    @Override
    public void inject(OnboardingAuthenticationLayout unbindableView) {
      onboardingAuthenticationLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the splash injector.
     */
    @Override
    public void inject(SplashLayout unbindableView) {
      splashLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the returning-user injector.
     */
    @Override
    public void inject(ReturningUserPromptLayout unbindableView) {
      returningUserPromptLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the existing-account injector.
     */
    @Override
    public void inject(ExistingAccountPromptLayout unbindableView) {
      existingAccountPromptLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the consents injector.
     */
    @Override
    public void inject(ConsentsLayout unbindableView) {
      consentsLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the association injector.
     */
    @Override
    public void inject(AssociationLayout unbindableView) {
      associationLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * The no-op injector sets nothing on the configurator.
     */
    @Override
    public void inject(VeonConfigurator veonConfigurator) {
      MembersInjectors.<VeonConfigurator>noOp().injectMembers(veonConfigurator);
    }

    /**
     * Delegates to the reset verification injector.
     */
    @Override
    public void inject(ResetPasswordVerificationLayout unbindableView) {
      resetPasswordVerificationLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the reset check injector.
     */
    @Override
    public void inject(ResetPasswordCheckLayout unbindableView) {
      resetPasswordCheckLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the change-password injector.
     */
    @Override
    public void inject(ChangePasswordLayout unbindableView) {
      changePasswordLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the reset-set-password injector.
     */
    @Override
    public void inject(ResetSetPasswordLayout unbindableView) {
      resetSetPasswordLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the unknown-user proposition injector.
     */
    @Override
    public void inject(UnknownUserPropositionDecisionLayout unbindableView) {
      unknownUserPropositionDecisionLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the country-code sheet injector.
     */
    @Override
    public void inject(CountryCodeSheet unbindableView) {
      countryCodeSheetMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the migration greeting injector.
     */
    @Override
    public void inject(MigrationGreetingLayout unbindableView) {
      migrationGreetingLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the migration temp-code injector.
     */
    @Override
    public void inject(MigrationSendTempCodeLayout unbindableView) {
      migrationSendTempCodeLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the migration edit-email injector.
     */
    @Override
    public void inject(MigrationSendTempCodeEditEmailLayout unbindableView) {
      migrationSendTempCodeEditEmailLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the migration set-password injector.
     */
    @Override
    public void inject(MigrationSetPasswordLayout unbindableView) {
      migrationSetPasswordLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the migration verification injector.
     */
    @Override
    public void inject(MigrationVerificationLayout unbindableView) {
      migrationVerificationLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the migration create-account injector.
     */
    @Override
    public void inject(MigrationCreateAccountLayout unbindableView) {
      migrationCreateAccountLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the migration set-password info injector.
     */
    @Override
    public void inject(MigrationSetPasswordInfoLayout unbindableView) {
      migrationSetPasswordInfoLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the migration reset verification injector.
     */
    @Override
    public void inject(MigrationResetPasswordVerificationLayout unbindableView) {
      migrationResetPasswordVerificationLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Delegates to the create-account injector.
     */
    @Override
    public void inject(CreateAccountLayout unbindableView) {
      createAccountLayoutMembersInjector.injectMembers(unbindableView);
    }

    /**
     * Constructs a new TokenService on every call from this subcomponent's cached authentication
     * service and the outer token repository, so two calls give two objects sharing those inputs.
     */
    @Override
    public TokenService provideTokenService() {
      return new TokenService(
          provideAuthenticationServiceProvider.get(),
          DaggerApplicationComponent.this.providesTokenRepositoryProvider.get());
    }

  }

  /**
   * Has no modules; each build() creates a new password subcomponent.
   */
  private final class PasswordComponentBuilder implements PasswordComponent.Builder {
    @Override
    public PasswordComponent build() {
      return new PasswordComponentImpl(this);
    }

  }

  /**
   * Password subcomponent: gives each injected password entry layout a new indicator presenter
   * over the shared length validator.
   */
  private final class PasswordComponentImpl implements PasswordComponent {
    /**
     * Raw Provider for the password indicator presenter, uncached.
     */
    private Provider passwordIndicatorPresenterProvider;

    private MembersInjector<PasswordEntryLayout> passwordEntryLayoutMembersInjector;

    private PasswordComponentImpl(PasswordComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * The presenter factory has to be assigned before the injector that captures it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final PasswordComponentBuilder builder) {

      this.passwordIndicatorPresenterProvider =
          PasswordIndicatorPresenter_Factory.create(
              DaggerApplicationComponent.this.providePasswordLenghtValidatorProvider);

      this.passwordEntryLayoutMembersInjector =
          PasswordEntryLayout_MembersInjector.create(
              passwordIndicatorPresenterProvider);
    }

    /**
     * Delegates to the password entry injector.
     */
    @Override
    public void inject(PasswordEntryLayout passwordEntryLayout) {
      passwordEntryLayoutMembersInjector.injectMembers(passwordEntryLayout);
    }

  }

  /**
   * Defaults both modules on the first build() and reuses them afterwards.
   */
  private final class SelfcareComponentBuilder implements SelfcareComponent.Builder {
    private SelfcareModule selfcareModule;

    private SelfcareApiModule selfcareApiModule;

    @Override
    public SelfcareComponent build() {
      if (selfcareModule == null) {
        this.selfcareModule = new SelfcareModule();
      }
      if (selfcareApiModule == null) {
        this.selfcareApiModule = new SelfcareApiModule();
      }
      return new SelfcareComponentImpl(this);
    }

  }

  /**
   * Defaults both modules on the first build() and reuses them afterwards.
   */
  private final class OnBoardingComponentBuilder implements OnBoardingComponent.Builder {
    private OnBoardingModule onBoardingModule;

    private OnBoardingApiModule onBoardingApiModule;

    @Override
    public OnBoardingComponent build() {
      if (onBoardingModule == null) {
        this.onBoardingModule = new OnBoardingModule();
      }
      if (onBoardingApiModule == null) {
        this.onBoardingApiModule = new OnBoardingApiModule();
      }
      return new OnBoardingComponentImpl(this);
    }

  }

  /**
   * Has no modules; each build() creates a new dashboard subcomponent.
   */
  private final class GlobalDashboardComponentBuilder implements GlobalDashboardComponent.Builder {
    @Override
    public GlobalDashboardComponent build() {
      return new GlobalDashboardComponentImpl(this);
    }

  }

  /**
   * Dashboard subcomponent. It caches nothing itself, so its presenters are rebuilt per injection,
   * but all of them read the outer lines repository and dashboard service.
   */
  private final class GlobalDashboardComponentImpl implements GlobalDashboardComponent {
    private Provider<LineSwitcherPresenter> lineSwitcherPresenterProvider;

    /**
     * Injector for the line-switcher bottom sheet, a different class from the self-care sheet with
     * the same simple name.
     */
    private MembersInjector<com.jaldatro.veon.sdk.widget.lines.switcher.LinesBottomSheet> linesBottomSheetMembersInjector;

    private Provider<MyVeonPresenter> myVeonPresenterProvider;

    private MembersInjector<MyVeonCard> myVeonCardMembersInjector;

    private Provider<BreakdownPresenter> breakdownPresenterProvider;

    private MembersInjector<BreakdownLayout> breakdownLayoutMembersInjector;

    private MembersInjector<BundlesLayout> bundlesLayoutMembersInjector;

    private Provider<GlancePresenter> glancePresenterProvider;

    private MembersInjector<GlanceLayout> glanceLayoutMembersInjector;

    private MembersInjector<LinesSwitcherLayout> linesSwitcherLayoutMembersInjector;

    private GlobalDashboardComponentImpl(final GlobalDashboardComponentBuilder builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * Each presenter factory is assigned before the injector that captures it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final GlobalDashboardComponentBuilder builder) {
      // My VEON presenter over the outer lines repository and dashboard service.
      this.myVeonPresenterProvider =
          MyVeonPresenter_Factory.create(
              DaggerApplicationComponent.this.provideLinesRepositoryProvider,
              DaggerApplicationComponent.this.provideGlobalDashboardServiceProvider);
      // My VEON card: presenter, identity repository and OpCo factory.
      this.myVeonCardMembersInjector =
          MyVeonCard_MembersInjector.create(
              myVeonPresenterProvider,
              DaggerApplicationComponent.this.provideIdentityRepositoryProvider,
              DaggerApplicationComponent.this.provideOpCoFactoryProvider);
      // Breakdown presenter over the same lines repository and dashboard service.
      this.breakdownPresenterProvider =
          BreakdownPresenter_Factory.create(
              DaggerApplicationComponent.this.provideLinesRepositoryProvider,
              DaggerApplicationComponent.this.provideGlobalDashboardServiceProvider);
      // Breakdown layout: presenter, identity repository and OpCo factory.
      this.breakdownLayoutMembersInjector =
          BreakdownLayout_MembersInjector.create(
              breakdownPresenterProvider,
              DaggerApplicationComponent.this.provideIdentityRepositoryProvider,
              DaggerApplicationComponent.this.provideOpCoFactoryProvider);
      // The bundles layout takes no presenter, only the OpCo factory and identity repository.
      this.bundlesLayoutMembersInjector =
          BundlesLayout_MembersInjector.create(
              DaggerApplicationComponent.this.provideOpCoFactoryProvider,
              DaggerApplicationComponent.this.provideIdentityRepositoryProvider);
      // Glance presenter over lines and the dashboard service.
      this.glancePresenterProvider =
          GlancePresenter_Factory.create(
              DaggerApplicationComponent.this.provideLinesRepositoryProvider,
              DaggerApplicationComponent.this.provideGlobalDashboardServiceProvider);
      // Glance layout: identity repository and presenter.
      this.glanceLayoutMembersInjector =
          GlanceLayout_MembersInjector.create(
              DaggerApplicationComponent.this.provideIdentityRepositoryProvider,
              glancePresenterProvider);
      // The switcher layout only receives the lines repository.
      this.linesSwitcherLayoutMembersInjector =
          LinesSwitcherLayout_MembersInjector.create(
              DaggerApplicationComponent.this.provideLinesRepositoryProvider);
      // Line switcher presenter over the lines repository; the bottom sheet injector below
      // captures it.
      this.lineSwitcherPresenterProvider =
          LineSwitcherPresenter_Factory.create(
              DaggerApplicationComponent.this.provideLinesRepositoryProvider);
      this.linesBottomSheetMembersInjector =
          com.jaldatro.veon.sdk.widget.lines.switcher.LinesBottomSheet_MembersInjector.create(lineSwitcherPresenterProvider);
    }

    /**
     * Delegates to the My VEON injector.
     */
    @Override
    public void inject(MyVeonCard myVeonCard) {
      myVeonCardMembersInjector.injectMembers(myVeonCard);
    }

    /**
     * Delegates to the breakdown injector.
     */
    @Override
    public void inject(BreakdownLayout breakdownLayout) {
      breakdownLayoutMembersInjector.injectMembers(breakdownLayout);
    }

    /**
     * The no-op injector sets nothing on the home landing layout.
     */
    @Override
    public void inject(HomeLandingLayout homeLandingLayout) {
      MembersInjectors.<HomeLandingLayout>noOp().injectMembers(homeLandingLayout);
    }

    /**
     * Delegates to the bundles injector.
     */
    @Override
    public void inject(BundlesLayout bundlesLayout) {
      bundlesLayoutMembersInjector.injectMembers(bundlesLayout);
    }

    /**
     * Delegates to the glance injector.
     */
    @Override
    public void inject(GlanceLayout glanceLayout) {
      glanceLayoutMembersInjector.injectMembers(glanceLayout);
    }

    /**
     * Delegates to the lines switcher injector.
     */
    @Override
    public void inject(LinesSwitcherLayout linesSwitcherLayout) {
      linesSwitcherLayoutMembersInjector.injectMembers(linesSwitcherLayout);
    }

    /**
     * Delegates to the line-switcher bottom sheet injector.
     */
    @Override
    public void inject(com.jaldatro.veon.sdk.widget.lines.switcher.LinesBottomSheet linesBottomSheet) {
      linesBottomSheetMembersInjector.injectMembers(linesBottomSheet);
    }

  }

  /**
   * Spotlight subcomponent, created by plus instead of through the builder map. It indexes
   * contacts for app indexing and search.
   */
  private final class SpotlightComponentImpl implements SpotlightComponent {
    private final SpotlightModule spotlightModule;

    private Provider<ContactsIndexer> provideContactsIndexerProvider;

    private Provider<ContactsIndexerService> provideContactsIndexerServiceProvider;

    private MembersInjector<AppIndexingUpdateService> appIndexingUpdateServiceMembersInjector;

    private MembersInjector<SearchProvider> searchProviderMembersInjector;

    /**
     * The module is required: a null argument throws NullPointerException from checkNotNull before
     * any provider is built.
     */
    private SpotlightComponentImpl(SpotlightModule spotlightModuleParam) {
      this.spotlightModule = Preconditions.checkNotNull(spotlightModuleParam);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Uncached, so contactsIndexer() and each AppIndexingUpdateService injection go back to the
      // module.
      this.provideContactsIndexerProvider = SpotlightModule_ProvideContactsIndexerFactory.create(spotlightModule);
      this.appIndexingUpdateServiceMembersInjector =
        AppIndexingUpdateService_MembersInjector.create(provideContactsIndexerProvider);

      // Contacts indexer service, also uncached, used only by the search provider injector.
      this.provideContactsIndexerServiceProvider =
        SpotlightModule_ProvideContactsIndexerServiceFactory.create(spotlightModule);

      this.searchProviderMembersInjector =
        SearchProvider_MembersInjector.create(provideContactsIndexerServiceProvider);
    }

    /**
     * Each call runs the module method again, since the provider is not cached.
     */
    @Override
    public ContactsIndexer contactsIndexer() {
      return provideContactsIndexerProvider.get();
    }

    /**
     * Delegates to the app indexing injector.
     */
    @Override
    public void inject(AppIndexingUpdateService appIndexingUpdateService) {
      appIndexingUpdateServiceMembersInjector.injectMembers(appIndexingUpdateService);
    }

    /**
     * Delegates to the search provider injector.
     */
    @Override
    public void inject(SearchProvider searchProvider) {
      searchProviderMembersInjector.injectMembers(searchProvider);
    }

  }

  /**
   * Collects module instances for the application component. The application and Android modules
   * must be set by the caller; the other five may be left unset.
   */
  public static final class Builder {
    private AndroidModule androidModule;

    private ClientModule clientModule;

    private ApplicationModule applicationModule;

    private ApiModule apiModule;

    private CmsServiceApiModule cmsServiceApiModule;

    private AudioPartnerModule audioPartnerModule;

    private InviteModule inviteModule;

    /**
     * Private, so instances come only from DaggerApplicationComponent.builder().
     */
    private Builder() {
    }

    /**
     * Rejects null at once through Preconditions.checkNotNull, which throws NullPointerException;
     * every setter here follows the same rule. Returns this for chaining, and a second call
     * replaces the earlier module.
     */
    public Builder androidModule(AndroidModule androidModule) {
      this.androidModule = Preconditions.checkNotNull(androidModule);
      return this;
    }

    /**
     * Optional; build() uses a no-argument ClientModule when this is not called.
     */
    public Builder clientModule(ClientModule clientModule) {
      this.clientModule = Preconditions.checkNotNull(clientModule);
      return this;
    }

    /**
     * Optional; defaults to a no-argument CmsServiceApiModule.
     */
    public Builder cmsServiceApiModule(CmsServiceApiModule cmsServiceApiModule) {
      this.cmsServiceApiModule = Preconditions.checkNotNull(cmsServiceApiModule);
      return this;
    }

    /**
     * Required; build() throws if it was never set.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Optional; defaults to a no-argument ApiModule.
     */
    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    /**
     * Optional; defaults to a no-argument InviteModule.
     */
    public Builder inviteModule(InviteModule inviteModule) {
      this.inviteModule = Preconditions.checkNotNull(inviteModule);
      return this;
    }

    /**
     * Optional; defaults to a no-argument AudioPartnerModule.
     */
    public Builder audioPartnerModule(AudioPartnerModule audioPartnerModule) {
      this.audioPartnerModule = Preconditions.checkNotNull(audioPartnerModule);
      return this;
    }

    /**
     * Checks ApplicationModule first, then AndroidModule, and defaults the optional modules in
     * between and after. For example, calling build() with only androidModule set throws
     * IllegalStateException with the message
     * "com.jaldatro.veon.sdk.dagger.modules.ApplicationModule must be set". Modules given earlier
     * through setters are kept, and a new component, with its whole graph initialized, is returned
     * on each call.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      if (apiModule == null) this.apiModule = new ApiModule();
      if (androidModule == null) throw new IllegalStateException(AndroidModule.class.getCanonicalName() + " must be set");
      if (clientModule == null) this.clientModule = new ClientModule();
      if (cmsServiceApiModule == null) this.cmsServiceApiModule = new CmsServiceApiModule();
      if (inviteModule == null) this.inviteModule = new InviteModule();
      if (audioPartnerModule == null) this.audioPartnerModule = new AudioPartnerModule();
      return new DaggerApplicationComponent(this);
    }

  }

}
