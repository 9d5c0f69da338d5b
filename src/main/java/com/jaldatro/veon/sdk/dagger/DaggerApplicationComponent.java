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

import dagger.MembersInjector;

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
 * Holds one Provider or MembersInjector field per dependency. The class is final and its
 * constructor private, so builder() is the only way to get an instance.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * A MembersInjector fills the fields of an instance that already exists, rather than
   * constructing one.
   */
  private MembersInjector<VeonDagger> veonDaggerMembersInjector;

  private Provider<Context> provideApplicationContextProvider;

  private Provider<UsageComponent.Builder> usageComponentBuilderProvider;

  private Provider<HomeComponent.Builder> homeComponentBuilderProvider;

  private Provider<SubscriptionsComponent.Builder> subscriptionsComponentBuilderProvider;

  private Provider<SettingsComponent.Builder> settingsComponentBuilderProvider;

  private Provider<AudioPartnerComponent.Builder> audioPartnerComponentBuilderProvider;

  private Provider<BuildProvider> buildProvider;

  private Provider<SelfcareComponent.Builder> selfcareComponentBuilderProvider;

  /**
   * Several fields share a type: the two Retrofit providers here, three HttpUrl endpoints, five
   * Interceptors and two Long timeouts. Only the field tells them apart, so wiring the wrong one
   * in still compiles.
   */
  private Provider<Retrofit> provideTokenInterceptorRetrofitProvider;

  private Provider<Converter.Factory> provideJacksonConverterFactoryProvider;

  private Provider<ObjectMapper> provideObjectMapperProvider;

  private Provider<HttpUrl> provideHttpEndpointProvider;

  private Provider<CallAdapter.Factory> provideRxJavaCallAdapterFactoryProvider;

  private Provider<OkHttpClient> provideTokenInterceptorOkHttpClientProvider;

  private Provider<Interceptor> provideTokenInterceptorProvider;

  private Provider<Authenticator> provideAuthenticatorProvider;

  /**
   * This Long and the read timeout below are boxed values. The field names say seconds, so a value
   * in milliseconds would pass the type check unnoticed.
   */
  private Provider<Long> provideConnectTimeoutInSecondsProvider;

  private Provider<Long> provideReadTimeoutInSecondsProvider;

  private Provider<Interceptor> provideLanguageInterceptorProvider;

  private Provider<Interceptor> provideUserAgentInterceptorProvider;

  private Provider<Interceptor> provideDynamicUrlInterceptorProvider;

  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  private Provider<TokenManagementApi> provideTokenManagementApiProvider;

  private Provider<Retrofit> provideHttpTokenInterceptorRetrofitProvider;

  private Provider<MtopupApi> provideMtopupApiProvider;

  private Provider<DataStore> provideDataStoreProvider;

  private Provider<DataPersistence> provideDataPersistenceManagerProvider;

  private Provider<UserStatusRedirections> provideUserStatusRedirectionsProvider;

  /**
   * Each of these fields provides a VeonComponentBuilder. They all share one type, so the field
   * name is the only thing that says which feature's builder it returns.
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
   * The map's values are Providers, not builders, so no VeonComponentBuilder is created until
   * get() is called on the entry for a given component class.
   */
  private Provider<Map<Class<? extends VeonComponent>, Provider<VeonComponentBuilder>>> mapOfClassOfAndProviderOfVeonComponentBuilderProvider;

  /**
   * The alert is built somewhere else, so its dependencies are injected after construction, in the
   * same way as for VeonDagger.
   */
  private MembersInjector<UnassociateAccountAlert> unassociateAccountAlertMembersInjector;

  private Provider<CountryDetectionService> countryDetectionServiceProvider;

  private Provider<CredentialInterceptor> credentialInterceptorProvider;

  private Provider<VeonComponentBuilder> getAssociationBuilderProvider;

  private Provider<VeonComponentBuilder> getDashboardBuilderProvider;

  private Provider<VeonComponentBuilder> getDeezerComponentBuilderProvider;

  private Provider<VeonComponentBuilder> getInviteComponentBuilderProvider;

  private Provider<VeonComponentBuilder> getLayoutKeyComponentBuilderProvider;

  private Provider<MigrationDataProvider> getMigrationDataProvider;

  private Provider<VeonComponentBuilder> getOnboardingBuilderProvider;

  private Provider<VeonComponentBuilder> getPasswordBuilderProvider;

  private Provider<VeonComponentBuilder> getSelfcareBuilderProvider;

  private Provider<SubscriptionRepository> getSubscriptionRepositoryProvider;

  private Provider<VeonComponentBuilder> getTopoffersComponentBuilderProvider;

  private Provider<InMemoryCountryRepository> inMemoryCountryRepositoryProvider;

  /**
   * A raw Provider, so get() returns Object and every caller has to cast. A wrong cast fails only
   * at run time with ClassCastException.
   */
  private Provider provideApiServiceProvider;

  private Provider<AudioPlayer> provideApiServiceProvider2;

  private Provider<AppsFlyerAnalytics> provideAppsFlyerAnalyticsProvider;

  private Provider<CertificatePinnerConfig> provideCertificatePinnerConfigProvider;

  private Provider<CmsService> provideCmsServiceProvider;

  private Provider<InvitationCodeService> provideCodeRetrieverProvider;

  private Provider<DashboardApi> provideDashboardApiProvider;

  private Provider<GlobalDashboardService> provideGlobalDashboardServiceProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<HttpUrl> provideHttpsEndpointProvider;

  private Provider<IdentityApi> provideIdentityApiProvider;

  private Provider<IdentityRepository> provideIdentityRepositoryProvider;

  private Provider<InvitationService> provideInvitationServiceProvider;

  private Provider<LineApi> provideLinesApiProvider;

  private Provider<LinesRepository> provideLinesRepositoryProvider;

  private Provider<LinesService> provideLinesServiceProvider;

  private Provider<HttpLoggingInterceptor.Logger> provideLoggerProvider;

  private Provider<NotificationRouter> provideNotificationRouterProvider;

  private Provider<RalnevanNotificationsManager> provideNotificationsManagerProvider;

  private Provider<OpcoPartnerFactory> provideOpCoFactoryProvider;

  private Provider<PasswordLengthValidator> providePasswordLenghtValidatorProvider;

  private Provider<Scheduler> provideSchedulerProvider;

  /**
   * Also a raw Provider: the compiler does not check the type of what get() returns.
   */
  private Provider provideStateHolderProvider;

  private Provider<HttpUrl> provideVeonCmsApiEndpointProvider;

  private Provider<VeonOutApi> provideVeonOutApiProvider;

  private Provider<VeonOutInteractor> provideVeonOutInteractorProvider;

  private Provider<WindCmsApi> provideWindCmsApiProvider;

  private Provider<WindFinanceApi> provideWindFinanceApiProvider;

  private Provider<VeonSecureStoreConfig> providesDemoStoreConfigurationProvider;

  private Provider<TokenRepository> providesTokenRepositoryProvider;

  private Provider<VeonOutRepository> providesVeonOutRepositoryProvider;

  private Provider<WayfRepository> providesWayfRepositoryProvider;

  private Provider<EvlabexClient> providesEvlabexClientProvider;

  private Provider<WindCredentialInterceptor> windCredentialInterceptorProvider;

  private DaggerApplicationComponent(Builder builder) {
    // The assert only runs when the JVM has assertions enabled, and Android normally leaves them
    // off, so a null builder is not stopped here and goes straight into initialize.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a new Builder on every call. The providers are instance fields, not static ones, so
   * two components built this way share no providers.
   */
  public static Builder builder() {
    return new Builder();
  }
}
