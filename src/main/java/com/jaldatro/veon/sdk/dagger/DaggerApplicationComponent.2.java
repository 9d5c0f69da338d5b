package com.jaldatro.veon.sdk.dagger;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.solvarel.cms.CmsService;
import com.solvarel.partners.audio.AudioPartnerComponent;
import com.solvarel.partners.audio.AudioPartnerModule_ProvideApiServiceFactory;
import com.solvarel.partners.audio.AudioPlayer;
import com.solvarel.veon.common.lines.LineApi;
import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.LinesService;
import com.jaldatro.common.store.DataStore;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.BuildProvider_Factory;
import com.jaldatro.veon.sdk.VeonDagger_MembersInjector;
import com.jaldatro.veon.sdk.analytics.AppsFlyerAnalytics;
import com.jaldatro.veon.sdk.association.UnassociateAccountAlert_MembersInjector;
import com.jaldatro.veon.sdk.association.dagger.AssociationComponent;
import com.jaldatro.veon.sdk.cms.italy.dagger.CmsServiceApiModule_ProvideWindCmsApiFactory;
import com.jaldatro.veon.sdk.dagger.components.LayoutKeyParcelerComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;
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
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.home.HomeComponent;
import com.jaldatro.veon.sdk.invite.InvitationCodeService;
import com.jaldatro.veon.sdk.invite.InvitationService;
import com.jaldatro.veon.sdk.invite.InviteComponent;
import com.jaldatro.veon.sdk.invite.InviteModule_ProvideApiServiceFactory;
import com.jaldatro.veon.sdk.invite.InviteModule_ProvideCodeRetrieverFactory;
import com.jaldatro.veon.sdk.invite.InviteModule_ProvideInvitationServiceFactory;
import com.jaldatro.veon.sdk.invite.InviteModule_ProvideStateHolderFactory;
import com.jaldatro.veon.sdk.localisation.countries.InMemoryCountryRepository;
import com.jaldatro.veon.sdk.localisation.countries.InMemoryCountryRepository_Factory;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.notification.NotificationRouter;
import com.jaldatro.veon.sdk.notification.RalnevanNotificationsManager;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.discovery.util.CountryDetectionService;
import com.jaldatro.veon.sdk.onboarding.discovery.util.CountryDetectionService_Factory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityApi;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;
import com.jaldatro.veon.sdk.retrofit.environment.CertificatePinnerConfig;
import com.jaldatro.veon.sdk.retrofit.mtopup.CredentialInterceptor;
import com.jaldatro.veon.sdk.retrofit.mtopup.CredentialInterceptor_Factory;
import com.jaldatro.veon.sdk.retrofit.wind.WindCredentialInterceptor_Factory;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsComponent;
import com.jaldatro.veon.sdk.selfcare.dashboard.DashboardApi;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardService;
import com.jaldatro.veon.sdk.selfcare.dashboard.SubscriptionRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.dagger.GlobalDashboardComponent;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsComponent;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageComponent;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersComponent;
import com.jaldatro.veon.sdk.widget.password.PasswordComponent;
import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MapProviderFactory;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;
import retrofit2.Retrofit;

import rx.Scheduler;

/**
 * Holds one Provider per application-wide binding. Nothing is built when the component is created;
 * each object is made on the first get() of its provider.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<AssociationComponent.Builder> associationComponentBuilderProvider;

  private Provider<AudioPartnerComponent.Builder> audioPartnerComponentBuilderProvider;

  private Provider<BuildProvider> buildProvider;

  private Provider<CountryDetectionService> countryDetectionServiceProvider;

  private Provider<CredentialInterceptor> credentialInterceptorProvider;

  private Provider<VeonComponentBuilder> getAssociationBuilderProvider;

  private Provider<VeonComponentBuilder> getDashboardBuilderProvider;

  private Provider<VeonComponentBuilder> getDeezerComponentBuilderProvider;

  private Provider<VeonComponentBuilder> getHomeBuilderProvider;

  private Provider<VeonComponentBuilder> getInviteComponentBuilderProvider;

  private Provider<VeonComponentBuilder> getLayoutKeyComponentBuilderProvider;

  private Provider<MigrationDataProvider> getMigrationDataProvider;

  private Provider<VeonComponentBuilder> getOnboardingBuilderProvider;

  private Provider<VeonComponentBuilder> getPasswordBuilderProvider;

  private Provider<VeonComponentBuilder> getSelfcareBuilderProvider;

  private Provider<VeonComponentBuilder> getSettingsBuilderProvider;

  private Provider<SubscriptionRepository> getSubscriptionRepositoryProvider;

  private Provider<VeonComponentBuilder> getSubscriptionsBuilderProvider;

  private Provider<VeonComponentBuilder> getTopoffersComponentBuilderProvider;

  private Provider<VeonComponentBuilder> getUsageComponentBuilderProvider;

  private Provider<GlobalDashboardComponent.Builder> globalDashboardComponentBuilderProvider;

  private Provider<HomeComponent.Builder> homeComponentBuilderProvider;

  private Provider<InMemoryCountryRepository> inMemoryCountryRepositoryProvider;

  private Provider<InviteComponent.Builder> inviteComponentBuilderProvider;

  private Provider<LayoutKeyParcelerComponent.Builder> layoutKeyParcelerComponentBuilderProvider;

  private Provider<Map<Class<? extends VeonComponent>, Provider<VeonComponentBuilder>>> mapOfClassOfAndProviderOfVeonComponentBuilderProvider;

  private Provider<OnBoardingComponent.Builder> onBoardingComponentBuilderProvider;

  private Provider<PasswordComponent.Builder> passwordComponentBuilderProvider;

  private Provider provideApiServiceProvider;

  private Provider<AudioPlayer> provideApiServiceProvider2;

  private Provider<Context> provideApplicationContextProvider;

  private Provider<AppsFlyerAnalytics> provideAppsFlyerAnalyticsProvider;

  private Provider<Authenticator> provideAuthenticatorProvider;

  private Provider<CertificatePinnerConfig> provideCertificatePinnerConfigProvider;

  private Provider<CmsService> provideCmsServiceProvider;

  private Provider<InvitationCodeService> provideCodeRetrieverProvider;

  private Provider<Long> provideConnectTimeoutInSecondsProvider;

  private Provider<DashboardApi> provideDashboardApiProvider;

  private Provider<DataPersistence> provideDataPersistenceManagerProvider;

  private Provider<DataStore> provideDataStoreProvider;

  private Provider<Interceptor> provideDynamicUrlInterceptorProvider;

  private Provider<GlobalDashboardService> provideGlobalDashboardServiceProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<HttpUrl> provideHttpEndpointProvider;

  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  private Provider<Retrofit> provideHttpTokenInterceptorRetrofitProvider;

  private Provider<HttpUrl> provideHttpsEndpointProvider;

  private Provider<IdentityApi> provideIdentityApiProvider;

  private Provider<IdentityRepository> provideIdentityRepositoryProvider;

  private Provider<InvitationService> provideInvitationServiceProvider;

  private Provider<Converter.Factory> provideJacksonConverterFactoryProvider;

  private Provider<Interceptor> provideLanguageInterceptorProvider;

  private Provider<LineApi> provideLinesApiProvider;

  private Provider<LinesRepository> provideLinesRepositoryProvider;

  private Provider<LinesService> provideLinesServiceProvider;

  private Provider<HttpLoggingInterceptor.Logger> provideLoggerProvider;

  private Provider<MtopupApi> provideMtopupApiProvider;

  private Provider<NotificationRouter> provideNotificationRouterProvider;

  private Provider<RalnevanNotificationsManager> provideNotificationsManagerProvider;

  private Provider<ObjectMapper> provideObjectMapperProvider;

  private Provider<OpcoPartnerFactory> provideOpCoFactoryProvider;

  private Provider<PasswordLengthValidator> providePasswordLenghtValidatorProvider;

  private Provider<Long> provideReadTimeoutInSecondsProvider;

  private Provider<Scheduler> provideSchedulerProvider;

  /**
   * Every create(...) call keeps the Provider fields it is given at that moment. So a provider
   * must be assigned before any later line passes it on; moving a line above its dependencies
   * would hand a null provider to the factory. The order below follows the dependency graph for
   * that reason.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck.provider memoizes. The first get() runs the wrapped factory under a lock, and
    // every later get() returns that same instance. The HTTPS endpoint is therefore one shared
    // value for both the token-management API and the authenticated Retrofit.
    this.provideHttpsEndpointProvider =
        DoubleCheck.provider(ApplicationModule_ProvideHttpsEndpointFactory.create(builder.applicationModule));
    // The ObjectMapper must exist before the Jackson converter factory that reads it. The
    // credential interceptor further down reuses this same singleton mapper.
    this.provideObjectMapperProvider = DoubleCheck.provider(ApiModule_ProvideObjectMapperFactory.create(builder.apiModule));
    this.provideJacksonConverterFactoryProvider = DoubleCheck.provider(ApiModule_ProvideJacksonConverterFactoryFactory.create(builder.apiModule, provideObjectMapperProvider));
    this.provideRxJavaCallAdapterFactoryProvider = DoubleCheck.provider(ApiModule_ProvideRxJavaCallAdapterFactoryFactory.create(builder.apiModule));
    // Both timeouts are Long values in seconds. The token-management client, the authenticated
    // OkHttp client and the CMS API all read these same two singletons, so changing them affects
    // all three.
    this.provideConnectTimeoutInSecondsProvider = DoubleCheck.provider(ApplicationModule_ProvideConnectTimeoutInSecondsFactory.create(builder.applicationModule));
    this.provideReadTimeoutInSecondsProvider = DoubleCheck.provider(ApplicationModule_ProvideReadTimeoutInSecondsFactory.create(builder.applicationModule));
    // Not wrapped in DoubleCheck, so every get() calls the module method again. Whether the same
    // Context comes back depends only on the module.
    this.provideApplicationContextProvider = AndroidModule_ProvideApplicationContextFactory.create(builder.androidModule);
    this.providesDemoStoreConfigurationProvider = DoubleCheck.provider(ApplicationModule_ProvidesDemoStoreConfigurationFactory.create(builder.applicationModule, provideApplicationContextProvider));
    // One DataStore singleton backs the identity, token and wayf repositories below. Data written
    // through one of them goes to the same store the others use.
    this.provideDataStoreProvider = DoubleCheck.provider(ApplicationModule_ProvideDataStoreFactory.create(builder.applicationModule, providesDemoStoreConfigurationProvider));
    this.provideIdentityRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideIdentityRepositoryFactory.create(builder.applicationModule, provideDataStoreProvider));
    this.providesTokenRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidesTokenRepositoryFactory.create(builder.applicationModule, provideDataStoreProvider));
    this.providesWayfRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidesWayfRepositoryFactory.create(builder.applicationModule, provideDataStoreProvider));
    // The dynamic URL interceptor depends on the wayf repository, so that repository has to be
    // wired before this line.
    this.provideDynamicUrlInterceptorProvider = DoubleCheck.provider(ClientModule_ProvideDynamicUrlInterceptorFactory.create(builder.clientModule, providesWayfRepositoryProvider));
    this.provideLoggerProvider = DoubleCheck.provider(ClientModule_ProvideLoggerFactory.create(builder.clientModule));
    this.provideHttpLoggingInterceptorProvider = DoubleCheck.provider(ClientModule_ProvideHttpLoggingInterceptorFactory.create(builder.clientModule, provideLoggerProvider));
    // The token-management API gets its own timeouts, dynamic URL and logging interceptors, but
    // not the authenticator or token interceptor. The authenticator on the next line depends on
    // this API, so building it on the authenticated client would create a dependency cycle.
    this.provideTokenManagementApiProvider = DoubleCheck.provider(ApiModule_ProvideTokenManagementApiFactory.create(builder.apiModule, provideConnectTimeoutInSecondsProvider, provideReadTimeoutInSecondsProvider, provideDynamicUrlInterceptorProvider, provideHttpLoggingInterceptorProvider, provideHttpsEndpointProvider, provideJacksonConverterFactoryProvider, provideRxJavaCallAdapterFactoryProvider));
    // The authenticator needs the identity repository, the token repository and the
    // token-management API. All three must already be assigned here.
    this.provideAuthenticatorProvider = DoubleCheck.provider(ClientModule_ProvideAuthenticatorFactory.create(builder.clientModule, provideIdentityRepositoryProvider, providesTokenRepositoryProvider, provideTokenManagementApiProvider));
    this.provideTokenInterceptorProvider = DoubleCheck.provider(ClientModule_ProvideTokenInterceptorFactory.create(builder.clientModule, providesTokenRepositoryProvider));
    this.provideLanguageInterceptorProvider = DoubleCheck.provider(ClientModule_ProvideLanguageInterceptorFactory.create(builder.clientModule, provideApplicationContextProvider));
    this.provideUserAgentInterceptorProvider = DoubleCheck.provider(ClientModule_ProvideUserAgentInterceptorFactory.create(builder.clientModule, provideApplicationContextProvider));
    this.provideCertificatePinnerConfigProvider = DoubleCheck.provider(ApplicationModule_ProvideCertificatePinnerConfigFactory.create(builder.applicationModule));
    // This is the single OkHttp client for authenticated calls, shared by both the HTTPS and the
    // HTTP Retrofit instances. It carries the authenticator, the token, dynamic URL, language,
    // user-agent and logging interceptors, and the certificate pinner config.
    this.provideTokenInterceptorOkHttpClientProvider = DoubleCheck.provider(ClientModule_ProvideTokenInterceptorOkHttpClientFactory.create(builder.clientModule, provideConnectTimeoutInSecondsProvider, provideReadTimeoutInSecondsProvider, provideAuthenticatorProvider, provideTokenInterceptorProvider, provideDynamicUrlInterceptorProvider, provideLanguageInterceptorProvider, provideUserAgentInterceptorProvider, provideHttpLoggingInterceptorProvider, provideCertificatePinnerConfigProvider));
    // The identity, VEON-out, lines, dashboard and invite APIs all come from this one Retrofit.
    // They share its base URL, converters and client.
    this.provideTokenInterceptorRetrofitProvider = DoubleCheck.provider(ApiModule_ProvideTokenInterceptorRetrofitFactory.create(builder.apiModule, provideHttpsEndpointProvider, provideJacksonConverterFactoryProvider, provideRxJavaCallAdapterFactoryProvider, provideTokenInterceptorOkHttpClientProvider));
    this.provideIdentityApiProvider = DoubleCheck.provider(ApplicationModule_ProvideIdentityApiFactory.create(builder.applicationModule, provideTokenInterceptorRetrofitProvider));
    this.provideOpCoFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideOpCoFactoryFactory.create(builder.applicationModule));
    this.provideDataPersistenceManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideDataPersistenceManagerFactory.create(builder.applicationModule, provideApplicationContextProvider));
    // Unscoped, so the module method runs on each get(). Each of the notification router's
    // dependencies is fetched through this provider.
    this.provideUserStatusRedirectionsProvider = ApplicationModule_ProvideUserStatusRedirectionsFactory.create(builder.applicationModule);
    this.provideVeonCmsApiEndpointProvider = DoubleCheck.provider(ApplicationModule_ProvideVeonCmsApiEndpointFactory.create(builder.applicationModule));
    // The CMS API uses its own endpoint and only the logging interceptor. It carries no token or
    // authenticator, so its calls are not authenticated by this graph.
    this.provideWindCmsApiProvider = DoubleCheck.provider(CmsServiceApiModule_ProvideWindCmsApiFactory.create(builder.cmsServiceApiModule, provideConnectTimeoutInSecondsProvider, provideReadTimeoutInSecondsProvider, provideHttpLoggingInterceptorProvider, provideVeonCmsApiEndpointProvider, provideJacksonConverterFactoryProvider, provideRxJavaCallAdapterFactoryProvider));
    this.provideSchedulerProvider = DoubleCheck.provider(ApplicationModule_ProvideSchedulerFactory.create(builder.applicationModule));
    // The notifications manager and the notification router both receive this one CmsService
    // singleton.
    this.provideCmsServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideCmsServiceFactory.create(builder.applicationModule, provideWindCmsApiProvider, provideSchedulerProvider));
    this.provideNotificationsManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideNotificationsManagerFactory.create(builder.applicationModule, provideApplicationContextProvider, provideCmsServiceProvider));
    this.provideNotificationRouterProvider = DoubleCheck.provider(ApplicationModule_ProvideNotificationRouterFactory.create(builder.applicationModule, provideUserStatusRedirectionsProvider, provideNotificationsManagerProvider, provideCmsServiceProvider));
    // A plain Factory with no memoization. Every get() returns a new builder, so subcomponent
    // builders never share state between callers.
    this.globalDashboardComponentBuilderProvider = new Factory<GlobalDashboardComponent.Builder>() {
      @Override public GlobalDashboardComponent.Builder get() {
        return new GlobalDashboardComponentBuilder();
      }
    }
    ;
    // The raw cast lets a typed builder provider be stored as Provider<VeonComponentBuilder>. It
    // skips the compile-time check that the builder implements VeonComponentBuilder, so a mismatch
    // would surface only when the builder is used.
    this.getDashboardBuilderProvider = (Provider) globalDashboardComponentBuilderProvider;
    this.onBoardingComponentBuilderProvider = new Factory<OnBoardingComponent.Builder>() {
      @Override public OnBoardingComponent.Builder get() {
        return new OnBoardingComponentBuilder();
      }
    }
    ;
    this.getOnboardingBuilderProvider = (Provider) onBoardingComponentBuilderProvider;
    this.passwordComponentBuilderProvider = new Factory<PasswordComponent.Builder>() {
      @Override public PasswordComponent.Builder get() {
        return new PasswordComponentBuilder();
      }
    }
    ;
    this.getPasswordBuilderProvider = (Provider) passwordComponentBuilderProvider;
    this.selfcareComponentBuilderProvider = new Factory<SelfcareComponent.Builder>() {
      @Override public SelfcareComponent.Builder get() {
        return new SelfcareComponentBuilder();
      }
    }
    ;
    this.getSelfcareBuilderProvider = (Provider) selfcareComponentBuilderProvider;
    this.subscriptionsComponentBuilderProvider = new Factory<SubscriptionsComponent.Builder>() {
      @Override public SubscriptionsComponent.Builder get() {
        return new SubscriptionsComponentBuilder();
      }
    }
    ;
    this.getSubscriptionsBuilderProvider = (Provider) subscriptionsComponentBuilderProvider;
    this.windOffersComponentBuilderProvider = new Factory<WindOffersComponent.Builder>() {
      @Override public WindOffersComponent.Builder get() {
        return new WindOffersComponentBuilder();
      }
    }
    ;
    this.getTopoffersComponentBuilderProvider = (Provider) windOffersComponentBuilderProvider;
    this.settingsComponentBuilderProvider = new Factory<SettingsComponent.Builder>() {
      @Override public SettingsComponent.Builder get() {
        return new SettingsComponentBuilder();
      }
    }
    ;
    this.getSettingsBuilderProvider = (Provider) settingsComponentBuilderProvider;
    this.homeComponentBuilderProvider = new Factory<HomeComponent.Builder>() {
      @Override public HomeComponent.Builder get() {
        return new HomeComponentBuilder();
      }
    }
    ;
    this.getHomeBuilderProvider = (Provider) homeComponentBuilderProvider;
    this.associationComponentBuilderProvider = new Factory<AssociationComponent.Builder>() {
      @Override public AssociationComponent.Builder get() {
        return new AssociationComponentBuilder();
      }
    }
    ;
    this.getAssociationBuilderProvider = (Provider) associationComponentBuilderProvider;
    this.layoutKeyParcelerComponentBuilderProvider = new Factory<LayoutKeyParcelerComponent.Builder>() {
      @Override public LayoutKeyParcelerComponent.Builder get() {
        return new LayoutKeyParcelerComponentBuilder();
      }
    }
    ;
    this.getLayoutKeyComponentBuilderProvider = (Provider) layoutKeyParcelerComponentBuilderProvider;
    this.inviteComponentBuilderProvider = new Factory<InviteComponent.Builder>() {
      @Override public InviteComponent.Builder get() {
        return new InviteComponentBuilder();
      }
    }
    ;
    this.getInviteComponentBuilderProvider = (Provider) inviteComponentBuilderProvider;
    this.usageComponentBuilderProvider = new Factory<UsageComponent.Builder>() {
      @Override public UsageComponent.Builder get() {
        return new UsageComponentBuilder();
      }
    }
    ;
    this.getUsageComponentBuilderProvider = (Provider) usageComponentBuilderProvider;
    this.audioPartnerComponentBuilderProvider = new Factory<AudioPartnerComponent.Builder>() {
      @Override public AudioPartnerComponent.Builder get() {
        return new AudioPartnerComponentBuilder();
      }
    }
    ;
    this.getDeezerComponentBuilderProvider = (Provider) audioPartnerComponentBuilderProvider;
    // The capacity 13 matches the 13 put calls. If an entry is added or removed, update both. The
    // map holds providers rather than builders, so each lookup followed by get() yields a fresh
    // builder for that component class.
    this.mapOfClassOfAndProviderOfVeonComponentBuilderProvider = MapProviderFactory.<Class<? extends VeonComponent>, VeonComponentBuilder>builder(13).put(GlobalDashboardComponent.class, (Provider) getDashboardBuilderProvider).put(OnBoardingComponent.class, (Provider) getOnboardingBuilderProvider).put(PasswordComponent.class, (Provider) getPasswordBuilderProvider).put(SelfcareComponent.class, (Provider) getSelfcareBuilderProvider).put(SubscriptionsComponent.class, (Provider) getSubscriptionsBuilderProvider).put(WindOffersComponent.class, (Provider) getTopoffersComponentBuilderProvider).put(SettingsComponent.class, (Provider) getSettingsBuilderProvider).put(HomeComponent.class, (Provider) getHomeBuilderProvider).put(AssociationComponent.class, (Provider) getAssociationBuilderProvider).put(LayoutKeyParcelerComponent.class, (Provider) getLayoutKeyComponentBuilderProvider).put(InviteComponent.class, (Provider) getInviteComponentBuilderProvider).put(UsageComponent.class, (Provider) getUsageComponentBuilderProvider).put(AudioPartnerComponent.class, (Provider) getDeezerComponentBuilderProvider).build();
    // VeonDagger receives the whole class-to-builder-provider map. A component class not put into
    // the map above has no builder to look up.
    this.veonDaggerMembersInjector = VeonDagger_MembersInjector.create(mapOfClassOfAndProviderOfVeonComponentBuilderProvider);
    // UnassociateAccountAlert gets only the identity repository. It shares the singleton instance
    // that the authenticator and credential interceptors use.
    this.unassociateAccountAlertMembersInjector = UnassociateAccountAlert_MembersInjector.create(provideIdentityRepositoryProvider);
    this.providesVeonOutRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidesVeonOutRepositoryFactory.create(builder.applicationModule));
    this.provideVeonOutApiProvider = DoubleCheck.provider(ApplicationModule_ProvideVeonOutApiFactory.create(builder.applicationModule, provideTokenInterceptorRetrofitProvider));
    // The VEON-out interactor combines the API from the authenticated Retrofit, its repository,
    // and the shared scheduler singleton.
    this.provideVeonOutInteractorProvider = DoubleCheck.provider(ApplicationModule_ProvideVeonOutInteractorFactory.create(builder.applicationModule, provideVeonOutApiProvider, providesVeonOutRepositoryProvider, provideSchedulerProvider));
    this.provideLinesApiProvider = DoubleCheck.provider(ApplicationModule_ProvideLinesApiFactory.create(builder.applicationModule, provideTokenInterceptorRetrofitProvider));
    this.provideLinesServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideLinesServiceFactory.create(builder.applicationModule, provideLinesApiProvider, provideSchedulerProvider));
    // Lines are layered API, then service, then repository. Each layer is a singleton, so the
    // repository wraps one service for the whole app.
    this.provideLinesRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideLinesRepositoryFactory.create(builder.applicationModule, provideLinesServiceProvider));
    this.provideAppsFlyerAnalyticsProvider = DoubleCheck.provider(ApplicationModule_ProvideAppsFlyerAnalyticsFactory.create(builder.applicationModule));
    // BuildProvider is memoized, but the country repository and detection service built from it
    // are not. Each get() of countryDetectionServiceProvider constructs a new service around a new
    // repository.
    this.buildProvider = DoubleCheck.provider(BuildProvider_Factory.create(provideApplicationContextProvider));
    this.inMemoryCountryRepositoryProvider = InMemoryCountryRepository_Factory.create(provideApplicationContextProvider, buildProvider);
    this.countryDetectionServiceProvider = CountryDetectionService_Factory.create(inMemoryCountryRepositoryProvider);
    this.provideDashboardApiProvider = DoubleCheck.provider(ApplicationModule_ProvideDashboardApiFactory.create(builder.applicationModule, provideTokenInterceptorRetrofitProvider));
    this.getSubscriptionRepositoryProvider = DoubleCheck.provider(ApplicationModule_GetSubscriptionRepositoryFactory.create(builder.applicationModule));
    // The global dashboard service is a singleton over the dashboard API, the subscription
    // repository and the shared scheduler.
    this.provideGlobalDashboardServiceProvider = DoubleCheck.provider(ApplicationModule_ProvideGlobalDashboardServiceFactory.create(builder.applicationModule, provideDashboardApiProvider, getSubscriptionRepositoryProvider, provideSchedulerProvider));
    this.provideHttpEndpointProvider = DoubleCheck.provider(ApplicationModule_ProvideHttpEndpointFactory.create(builder.applicationModule));
    // Uses the plain-HTTP endpoint but the same authenticated client as the HTTPS Retrofit. The
    // same interceptors, authenticator and pinner config apply to both.
    this.provideHttpTokenInterceptorRetrofitProvider = DoubleCheck.provider(ApiModule_ProvideHttpTokenInterceptorRetrofitFactory.create(builder.apiModule, provideHttpEndpointProvider, provideJacksonConverterFactoryProvider, provideRxJavaCallAdapterFactoryProvider, provideTokenInterceptorOkHttpClientProvider));
    this.providePasswordLenghtValidatorProvider = DoubleCheck.provider(ApplicationModule_ProvidePasswordLenghtValidatorFactory.create(builder.applicationModule));
    this.getMigrationDataProvider = DoubleCheck.provider(ApplicationModule_GetMigrationDataProviderFactory.create(builder.applicationModule));
    this.providesEvlabexClientProvider = DoubleCheck.provider(ApplicationModule_ProvidesEvlabexClientFactory.create(builder.applicationModule, provideApplicationContextProvider));
    // Not memoized, so the interceptor is constructed per get(). It reuses the singleton token
    // repository, identity repository, token-management API and ObjectMapper.
    this.credentialInterceptorProvider = CredentialInterceptor_Factory.create(providesTokenRepositoryProvider, provideIdentityRepositoryProvider, provideTokenManagementApiProvider, provideObjectMapperProvider);
    // The Mtopup API reads the credential interceptor provider here instead of the authenticated
    // OkHttp client.
    this.provideMtopupApiProvider = DoubleCheck.provider(ApplicationModule_ProvideMtopupApiFactory.create(builder.applicationModule, credentialInterceptorProvider));
    // Depends only on the identity repository. It is unscoped, like the credential interceptor.
    this.windCredentialInterceptorProvider = WindCredentialInterceptor_Factory.create(provideIdentityRepositoryProvider);
    this.provideWindFinanceApiProvider = DoubleCheck.provider(ApplicationModule_ProvideWindFinanceApiFactory.create(builder.applicationModule, windCredentialInterceptorProvider));
    this.provideGsonProvider = DoubleCheck.provider(ApplicationModule_ProvideGsonFactory.create(builder.applicationModule));
    // The invite providers are unscoped. Each get() of the invitation service calls the module
    // again with a new API service, state holder and code retriever. Only the Retrofit, the
    // persistence manager and the scheduler behind them are shared.
    this.provideApiServiceProvider = InviteModule_ProvideApiServiceFactory.create(builder.inviteModule, provideTokenInterceptorRetrofitProvider);
    this.provideStateHolderProvider = InviteModule_ProvideStateHolderFactory.create(builder.inviteModule, provideDataPersistenceManagerProvider);
    this.provideCodeRetrieverProvider = InviteModule_ProvideCodeRetrieverFactory.create(builder.inviteModule);
    this.provideInvitationServiceProvider = InviteModule_ProvideInvitationServiceFactory.create(builder.inviteModule, provideApiServiceProvider, provideStateHolderProvider, provideCodeRetrieverProvider, provideSchedulerProvider);
    // The audio player is built from the application context on every get(), since it is not
    // wrapped in DoubleCheck.
    this.provideApiServiceProvider2 = AudioPartnerModule_ProvideApiServiceFactory.create(builder.audioPartnerModule, provideApplicationContextProvider);
  }

}
