/*
 * Points every endpoint that the SDK's EnvironmentConfig provides at one local HttpUrl: the HTTPS,
 * HTTP and CMS endpoints, the card-gateway client, and the Mtopup and Wind finance APIs.
 * Certificate pinning still uses ButtonHubCertificateConfig. startSdk first registers Analytics
 * with a Firebase kit, then removes the listed components from VeonDagger, installs this factory,
 * and only then calls VeonConfigurator.configure. The migration overload repeats the last two
 * steps with a factory that also carries MigrationDataProvider.
 */
package com.jaldatro.veon.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.firebase.Firebase;
import com.jaldatro.veon.sdk.association.dagger.AssociationComponent;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.dagger.ComponentFactory;
import com.jaldatro.veon.sdk.dagger.components.LayoutKeyParcelerComponent;
import com.jaldatro.veon.sdk.dagger.environment.ButtonHubCertificateConfig;
import com.jaldatro.veon.sdk.dagger.environment.EnvironmentConfig;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.finance.psp.network.ApiServiceProvider;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.home.HomeComponent;
import com.jaldatro.veon.sdk.invite.InviteComponent;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.migration.italy.MigrationDataProvider;
import com.jaldatro.veon.sdk.retrofit.environment.CertificatePinnerConfig;
import com.jaldatro.veon.sdk.retrofit.mtopup.CredentialInterceptor;
import com.jaldatro.veon.sdk.retrofit.wind.WindCredentialInterceptor;
import com.jaldatro.veon.sdk.selfcare.consents.dagger.SettingsComponent;
import com.jaldatro.veon.sdk.selfcare.dashboard.dagger.GlobalDashboardComponent;
import com.jaldatro.veon.sdk.selfcare.subscriptions.dagger.SubscriptionsComponent;
import com.jaldatro.veon.sdk.selfcare.usage.dagger.UsageComponent;
import com.jaldatro.veon.sdk.selfcare.windoffers.dagger.WindOffersComponent;
import com.jaldatro.veon.sdk.widget.password.PasswordComponent;
import com.solvarel.partners.audio.AudioPartnerComponent;
import com.solvarel.spotlight.SpotlightComponent;

import de.evlabex.paymentsdk.EvlabexClient;
import de.evlabex.paymentsdk.EvlabexClientBuilder;
import de.evlabex.paymentsdk.EvlabexEnvironment;
import de.evlabex.paymentsdk.api.ServerEnvironment;

import okhttp3.HttpUrl;

/**
 * Test component factory: every SDK server (backend and CMS) and every payment service provider
 * (the card gateway, Mtopup and Wind) is the local test server given.
 */
public class LocalComponentFactory extends ComponentFactory {

    /**
     * The single URL that every provider below returns, fixed when the factory is constructed.
     */
    private final HttpUrl mServerUrl;

    public LocalComponentFactory(@NonNull HttpUrl serverUrl) {
        mServerUrl = serverUrl;
    }

    /**
     * Passes the migration data to ComponentFactory; the other constructor leaves that to the
     * superclass default.
     */
    public LocalComponentFactory(@NonNull HttpUrl serverUrl, @NonNull MigrationDataProvider migrationDataProvider) {
        super(migrationDataProvider);
        mServerUrl = serverUrl;
    }

    @Override
    public EnvironmentConfig getConfig() {
        return new EnvironmentConfig() {
            @Override
            public HttpUrl provideHttpsEndpoint() {
                return mServerUrl;
            }

            @Override
            public HttpUrl provideHttpEndpoint() {
                return mServerUrl;
            }

            @Override
            public HttpUrl provideVeonCmsApiEndpoint() {
                return mServerUrl;
            }

            @Override
            public EvlabexClient providesEvlabexClient(@NonNull Context context) {
                // The card gateway's LOCAL environment, pointed at the test server.
                ServerEnvironment.setLocalHost(mServerUrl.host() + ":" + mServerUrl.port());
                return EvlabexClientBuilder.newInstance(context, EvlabexEnvironment.LOCAL.getValue()).build();
            }

            @Override
            public MtopupApi provideMtopupApi(@NonNull CredentialInterceptor credentialInterceptor) {
                // Both finance APIs take the full URL string as their base, each with its own
                // credential interceptor.
                return ApiServiceProvider.createService(MtopupApi.class, credentialInterceptor, mServerUrl.toString());
            }

            @Override
            public WindFinanceApi provideWindFinanceApi(@NonNull WindCredentialInterceptor credentialInterceptor) {
                return ApiServiceProvider.createService(WindFinanceApi.class, credentialInterceptor, mServerUrl.toString());
            }

            @Override
            public CertificatePinnerConfig provideCertificatePinnerConfig() {
                // Unlike the endpoints, pinning is not redirected to the test server and keeps
                // ButtonHubCertificateConfig.
                return new ButtonHubCertificateConfig();
            }
        };
    }

    /**
     * Sets this factory on VeonDagger, drops the components kept from earlier tests and starts the
     * SDK and the analytics the SDK's screens log to, the way the application does.
     */
    public static void startSdk(@NonNull Context context, @NonNull HttpUrl serverUrl) {
        // Analytics is started before any SDK component is configured.
        Analytics.with(new Firebase(context));
        VeonDagger veonDagger = VeonDagger.getInstance();
        for (Class<?> componentClass : new Class<?>[]{ApplicationComponent.class, SpotlightComponent.class,
                OnBoardingComponent.class, AssociationComponent.class, GlobalDashboardComponent.class,
                HomeComponent.class, InviteComponent.class, LayoutKeyParcelerComponent.class,
                PasswordComponent.class, SelfcareComponent.class, SettingsComponent.class,
                SubscriptionsComponent.class, UsageComponent.class, WindOffersComponent.class,
                AudioPartnerComponent.class}) {
            // Components from both the SDK packages and the partner packages are removed before
            // the factory is swapped.
            veonDagger.remove(componentClass);
        }
        veonDagger.setComponentFactory(new LocalComponentFactory(serverUrl));
        // configure runs after setComponentFactory, so it starts from the local factory.
        VeonConfigurator.configure(context);
    }

    /**
     * As {@link #startSdk(Context, HttpUrl)}, with the migration data the host app hands the SDK.
     */
    public static void startSdk(@NonNull Context context, @NonNull HttpUrl serverUrl,
            @NonNull MigrationDataProvider migrationDataProvider) {
        // The plain start runs in full first. The factory is then replaced by one carrying the
        // migration data and configure runs a second time, so the SDK is configured twice on this
        // path.
        startSdk(context, serverUrl);
        VeonDagger.getInstance().setComponentFactory(new LocalComponentFactory(serverUrl, migrationDataProvider));
        VeonConfigurator.configure(context);
    }
}
