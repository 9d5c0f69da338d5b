/*
 * Singleton-scoped Dagger component for the SDK. Its modules supply the bindings, and the methods
 * here expose repositories, APIs and services to code that lives outside the graph. plus opens a
 * Spotlight subcomponent that can use these bindings, and the two inject methods fill fields of
 * objects created elsewhere. Any listed module that is not passed to the builder but has a usable
 * no-argument constructor is created by Dagger itself.
 */
package com.jaldatro.veon.sdk.dagger;

import android.support.annotation.NonNull;

import com.solvarel.partners.audio.AudioPartnerModule;
import com.solvarel.spotlight.SpotlightComponent;
import com.solvarel.spotlight.SpotlightModule;
import com.solvarel.veon.common.lines.LinesRepository;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.AppsFlyerAnalytics;
import com.jaldatro.veon.sdk.association.UnassociateAccountAlert;
import com.jaldatro.veon.sdk.cms.italy.dagger.CmsServiceApiModule;
import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.modules.AndroidModule;
import com.jaldatro.veon.sdk.dagger.modules.ApiModule;
import com.jaldatro.veon.sdk.dagger.modules.ApplicationModule;
import com.jaldatro.veon.sdk.dagger.modules.ClientModule;
import com.jaldatro.veon.sdk.dagger.modules.FeaturesModule;
import com.jaldatro.veon.sdk.data.persistence.DataPersistence;
import com.jaldatro.veon.sdk.flow.UserStatusRedirections;
import com.jaldatro.veon.sdk.invite.InviteModule;
import com.jaldatro.veon.sdk.localization.OpcoPartnerFactory;
import com.jaldatro.veon.sdk.notification.NotificationRouter;
import com.jaldatro.veon.sdk.onboarding.discovery.util.CountryDetectionService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityApi;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepository;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutApi;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutInteractor;
import com.jaldatro.veon.sdk.selfcare.dashboard.veonout.VeonOutRepository;

import dagger.Component;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

/**
 * Provide components from {@link ComponentFactory}
 */
@Singleton
@Component(modules = {
        AndroidModule.class,
        ApiModule.class,
        ApplicationModule.class,
        ClientModule.class,
        FeaturesModule.class,
        CmsServiceApiModule.class,
        InviteModule.class,
        AudioPartnerModule.class
})
public interface ApplicationComponent extends VeonComponent {

    // Provision methods pull objects from the graph; a singleton-scoped binding returns the same
    // instance on every call.
    @NonNull
    TokenRepository provideTokenRepository();

    @NonNull
    IdentityRepository provideIdentityRepository();

    @NonNull
    IdentityApi provideIdentityApi();

    @NonNull
    WayfRepository provideWayfRepository();

    @NonNull
    OpcoPartnerFactory provideOpcoPartnerFactory();

    @NonNull
    NotificationRouter provideNotificationRouter();

    @NonNull
    DataPersistence provideDataPersistenceManager();

    @NonNull
    VeonOutInteractor provideVeonOutInteractor();

    @NonNull
    VeonOutRepository provideVeonOutRepository();

    @NonNull
    VeonOutApi provideVeonOutApi();

    @NotNull
    UserStatusRedirections provideUserStatusRedirections();

    // Each call creates a new SpotlightComponent around the given module, and that component can
    // resolve this component's bindings.
    @NonNull
    SpotlightComponent plus(@NonNull SpotlightModule module);

    // Fills the @Inject members of an alert that was constructed outside the graph.
    void inject(UnassociateAccountAlert unassociateAccountAlert);

    AppsFlyerAnalytics provideAppsFlyerAnalytics();

    LinesRepository provideLinesRepository();

    // Injects members into an existing VeonDagger instance once the component is built.
    void inject(VeonDagger veonDagger);

    CountryDetectionService provideCountryDetectionService();

}
