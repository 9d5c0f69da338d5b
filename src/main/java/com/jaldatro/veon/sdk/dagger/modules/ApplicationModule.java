/*
 * Supplies the SDK's application-wide Dagger bindings: storage, repositories, Retrofit service
 * interfaces, notification wiring and a shared scheduler. Environment-specific values, such as
 * endpoints, finance clients and certificate pinning, are delegated to the EnvironmentConfig
 * passed in, while the migration provider and analytics instance are handed back exactly as given.
 * Most bindings are singletons chained through each other. For example, the application Context
 * builds VeonSecureStoreConfig, which builds the one DataStore that the identity, token and wayf
 * repositories share. Service interfaces come from the Retrofit bound as
 * "retrofit_token_interceptor", and background work runs on the scheduler bound as "io_scheduler".
 */
package com.jaldatro.veon.sdk.dagger.modules;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solvarel.cms.CmsService;
import com.solvarel.cms.wind.WindCmsService;
import com.solvarel.cms.wind.network.WindCmsApi;
import com.solvarel.veon.common.lines.LineApi;
import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.LinesService;
import com.solvarel.veon.common.lines.LinesServiceImpl;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.store.DataStore;
import com.jaldatro.common.store.SecureDataStore;
import com.jaldatro.veon.sdk.analytics.AppsFlyerAnalytics;
import com.jaldatro.veon.sdk.dagger.environment.EnvironmentConfig;
import com.jaldatro.veon.sdk.dagger.qualifiers.ApplicationContext;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.data.persistence.DataPersistenceManager;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.flow.UserStatusRedirections;
import com.jaldatro.veon.sdk.flow.UserStatusRedirectionsImpl;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.notification.NotificationRouter;
import com.jaldatro.veon.sdk.notification.RalnevanNotificationsManager;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityApi;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepositoryImpl;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepository;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepositoryImpl;
import com.jaldatro.veon.sdk.retrofit.environment.CertificatePinnerConfig;
import com.jaldatro.veon.sdk.retrofit.mtopup.CredentialInterceptor;
import com.jaldatro.veon.sdk.retrofit.wind.WindCredentialInterceptor;
import com.jaldatro.veon.sdk.selfcare.dashboard.DashboardApi;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardService;
import com.jaldatro.veon.sdk.selfcare.dashboard.GlobalDashboardServiceImpl;
import com.jaldatro.veon.sdk.selfcare.dashboard.SubscriptionRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutApi;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutInteractor;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutRepository;
import com.jaldatro.veon.sdk.utils.VeonSecureStoreConfig;
import com.jaldatro.veon.sdk.widget.password.PasswordLengthValidator;

import dagger.Provides;

import de.evlabex.paymentsdk.EvlabexClient;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.HttpUrl;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

import rx.Scheduler;
import rx.schedulers.Schedulers;

@dagger.Module
public class ApplicationModule {

    /**
     * Both values are seconds. The providers below widen them to long, and ApiModule applies them
     * with TimeUnit.SECONDS, which gives 100-second connect and read limits.
     */
    private static final int CONNECT_TIMEOUT = 100;
    private static final int READ_TIMEOUT = 100;

    /**
     * Source of every environment-dependent binding. The module only forwards to it and keeps none
     * of its results, leaving reuse to the singleton scopes.
     */
    private final EnvironmentConfig mConfigurationModule;

    @NonNull
    private final MigrationDataProvider mMigrationDataProvider;

    @NonNull
    private final AppsFlyerAnalytics mAppsFlyerAnalytics;

    /**
     * Each argument goes through Preconditions.checkNotNull with its parameter name, so a null is
     * caught when the module is built rather than when a binding is first injected.
     */
    public ApplicationModule(@NonNull EnvironmentConfig configurationModule,
                             @NonNull MigrationDataProvider migrationDataProvider,
                             @NonNull AppsFlyerAnalytics appsFlyerAnalytics) {
        mConfigurationModule = Preconditions.checkNotNull(configurationModule, "configurationModule");
        mMigrationDataProvider = Preconditions.checkNotNull(migrationDataProvider, "migrationDataProvider");
        mAppsFlyerAnalytics = Preconditions.checkNotNull(appsFlyerAnalytics, "appsFlyerAnalytics");
    }

    @Provides
    @Singleton
    public PasswordLengthValidator providePasswordLenghtValidator() {
        return new PasswordLengthValidator();
    }

    @Provides
    @Singleton
    public IdentityRepository provideIdentityRepository(@NonNull DataStore dataStore) {
        // Shares the singleton DataStore with the token and wayf repositories, so all three read
        // and write the same secure store.
        return new IdentityRepositoryImpl(dataStore);
    }

    @Provides
    @Singleton
    public DataStore provideDataStore(@NonNull VeonSecureStoreConfig config) {
        // The single DataStore for the component, built from the secure store configuration
        // provided below.
        return new SecureDataStore(config);
    }

    @Provides
    @Singleton
    public VeonSecureStoreConfig providesDemoStoreConfiguration(@ApplicationContext @NonNull Context context) {
        // Given the application Context rather than an activity's, so this singleton config does
        // not keep a screen's Context alive.
        return new VeonSecureStoreConfig(context);
    }


    /* finance providers */
    @Provides
    @Singleton
    public EvlabexClient providesEvlabexClient(@ApplicationContext @NonNull Context context) {
        // Which payment client is returned, and how it is set up, depends entirely on the
        // EnvironmentConfig given to the constructor.
        return mConfigurationModule.providesEvlabexClient(context);
    }

    @Provides
    @Singleton
    public MtopupApi provideMtopupApi(CredentialInterceptor credentialInterceptor) {
        // The credential interceptor is injected here and handed to the environment config, which
        // builds the API around it.
        return mConfigurationModule.provideMtopupApi(credentialInterceptor);
    }

    @Provides
    @Singleton
    public WindFinanceApi provideWindFinanceApi(WindCredentialInterceptor credentialInterceptor) {
        return mConfigurationModule.provideWindFinanceApi(credentialInterceptor);
    }

    @Provides
    @Singleton
    public CertificatePinnerConfig provideCertificatePinnerConfig() {
        return mConfigurationModule.provideCertificatePinnerConfig();
    }
    /* finance providers END */

    @Provides
    @Singleton
    public TokenRepository providesTokenRepository(DataStore dataStore) {
        return new TokenRepositoryImpl(dataStore);
    }

    /**
     * single wayf repository for all identity flows
     */
    @Provides
    @Singleton
    public WayfRepository providesWayfRepository(DataStore dataStore) {
        return new WayfRepositoryImpl(dataStore);
    }

    @Provides
    @Singleton
    public IdentityApi provideIdentityApi(@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
        // Retrofit.create returns a proxy whose calls go through the token-interceptor client and
        // the shared Jackson converter.
        return retrofit.create(IdentityApi.class);
    }

    @Provides
    @Singleton
    public VeonOutApi provideVeonOutApi(@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
        return retrofit.create(VeonOutApi.class);
    }

    @Provides
    @Singleton
    public VeonOutRepository providesVeonOutRepository() {
        // The same instance reaches the interactor below, so VeonOut state lives in one place for
        // the whole component.
        return new VeonOutRepository();
    }

    @Provides
    @Singleton
    public VeonOutInteractor provideVeonOutInteractor(@NonNull VeonOutApi veonOutApi,
                                                      @NonNull VeonOutRepository veonOutRepository,
                                                      @Named("io_scheduler") @NonNull Scheduler scheduler) {
        // Gets the io scheduler, so the interactor's background work runs on RxJava's shared I/O
        // thread pool.
        return new VeonOutInteractor(veonOutApi, veonOutRepository, scheduler);
    }

    @Provides
    @Named("httpsServerBaseUrl")
    @Singleton
    HttpUrl provideHttpsEndpoint() {
        // Base URL for TokenManagementApi and the "retrofit_token_interceptor" Retrofit in
        // ApiModule; the plain HTTP URL below feeds the other named Retrofit.
        return mConfigurationModule.provideHttpsEndpoint();
    }

    @Provides
    @Named("httpServerBaseUrl")
    @Singleton
    HttpUrl provideHttpEndpoint() {
        return mConfigurationModule.provideHttpEndpoint();
    }

    @Provides
    @Named("http_connect_time_out")
    @Singleton
    long provideConnectTimeoutInSeconds() {
        // Widened from int to long to match the long parameters that ApiModule declares for these
        // named bindings.
        return CONNECT_TIMEOUT;
    }

    @Provides
    @Named("http_read_time_out")
    @Singleton
    long provideReadTimeoutInSeconds() {
        return READ_TIMEOUT;
    }

    @Provides
    @Named("httpVeonCmsBaseUrl")
    @Singleton
    HttpUrl provideVeonCmsApiEndpoint() {
        return mConfigurationModule.provideVeonCmsApiEndpoint();
    }

    @Provides
    @Named("io_scheduler")
    @Singleton
    public Scheduler provideScheduler() {
        // One binding for all background work here: the lines, VeonOut, CMS and dashboard services
        // all receive this scheduler.
        return Schedulers.io();
    }

    @Provides
    @Singleton
    LineApi provideLinesApi(@Named("retrofit_token_interceptor") @NonNull @NotNull Retrofit retrofit) {
        return retrofit.create(LineApi.class);
    }

    @Provides
    @Singleton
    LinesService provideLinesService(@NotNull LineApi linesApi, @Named("io_scheduler") @NotNull Scheduler scheduler) {
        // LinesServiceImpl runs its work on the io scheduler, and LinesRepository below wraps this
        // singleton service.
        return new LinesServiceImpl(linesApi, scheduler);
    }

    @Provides
    @Singleton
    LinesRepository provideLinesRepository(@NonNull LinesService linesService) {
        // Wraps the singleton LinesService, so every repository user goes through the same service
        // instance.
        return new LinesRepository(linesService);
    }

    @Provides
    @Singleton
    OpcoPartnerFactory provideOpCoFactory() {
        return new OpcoPartnerFactory();
    }

    @Provides
    @Singleton
    RalnevanNotificationsManager provideNotificationsManager(@ApplicationContext @NonNull Context context,
                                                          CmsService service) {
        return new RalnevanNotificationsManager(context);
    }

    @Provides
    @Singleton
    CmsService provideCmsService(WindCmsApi api, @Named("io_scheduler") Scheduler scheduler) {
        // The scheduler is passed first and the API second, the reverse of this method's parameter
        // order.
        return new WindCmsService(scheduler, api);
    }

    /**
     * Unscoped, so each injection gets a new instance with the user status of that moment; so is
     * NotificationRouter, which keeps the one it received.
     */
    @Provides
    UserStatusRedirections provideUserStatusRedirections() {
        return new UserStatusRedirectionsImpl();
    }

    /**
     * Combines a fresh UserStatusRedirections with the singleton notifications manager and
     * CmsService, so every router shares those two while holding its own redirections.
     */
    @Provides
    NotificationRouter provideNotificationRouter(@NonNull UserStatusRedirections userStatusRedirections,
                                                 @NonNull RalnevanNotificationsManager notificationsManager,
                                                 @NonNull CmsService cmsService) {
        return new NotificationRouter(userStatusRedirections, notificationsManager, cmsService);
    }

    @Provides
    @Singleton
    DataPersistence provideDataPersistenceManager(@ApplicationContext @NonNull Context context) {
        // Built on the application Context, so this singleton stays valid for as long as the
        // component lives.
        return new DataPersistenceManager(context);
    }

    @Provides
    @Singleton
    SubscriptionRepository getSubscriptionRepository() {
        return new SubscriptionRepository();
    }

    @Provides
    @Singleton
    MigrationDataProvider getMigrationDataProvider() {
        // Returns the instance given to the constructor, so every injection sees that same object
        // whatever the scope.
        return mMigrationDataProvider;
    }

    @Provides
    @Singleton
    Gson provideGson() {
        // A Gson with default settings, separate from Retrofit's Jackson ObjectMapper, so
        // Jackson's field visibility and ISO 8601 date settings do not apply to it.
        return new GsonBuilder().create();
    }

    @Provides
    @Singleton
    AppsFlyerAnalytics provideAppsFlyerAnalytics() {
        // Passes through the constructor's analytics instance, in the same way as the migration
        // provider above.
        return mAppsFlyerAnalytics;
    }

    @Provides
    @Singleton
    DashboardApi provideDashboardApi(@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
        // Uses the same token-interceptor Retrofit as the identity, VeonOut and lines APIs.
        return retrofit.create(DashboardApi.class);
    }

    @Provides
    @Singleton
    public GlobalDashboardService provideGlobalDashboardService(DashboardApi dashboardApi,
                                                                SubscriptionRepository subscriptionRepository,
                                                                @Named("io_scheduler") Scheduler scheduler) {
        // Combines the dashboard API, the singleton SubscriptionRepository and the io scheduler
        // into one service shared across the component.
        return new GlobalDashboardServiceImpl(dashboardApi, subscriptionRepository, scheduler);
    }
}
