package com.jaldatro.veon.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.dagger.ComponentFactory;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityService;

/**
 * Starts the SDK: builds the ApplicationComponent with the ComponentFactory set on VeonDagger and
 * registers it there, so the subcomponents can be built from it, and hands the IdentityService its
 * collaborators from that component.
 */
public final class VeonConfigurator {

    private VeonConfigurator() {
    }

    /**
     * @throws IllegalStateException when no ComponentFactory was set on VeonDagger
     */
    public static void configure(@NonNull Context context) {
        Preconditions.checkNotNull(context, "context");
        VeonDagger veonDagger = VeonDagger.getInstance();
        ComponentFactory componentFactory = veonDagger.getComponentFactory();
        if (componentFactory == null) {
            throw new IllegalStateException("Set a ComponentFactory on VeonDagger before configuring the SDK");
        }
        ApplicationComponent applicationComponent = componentFactory.buildComponent(context.getApplicationContext());
        veonDagger.addComponent(ApplicationComponent.class, applicationComponent);
        applicationComponent.inject(veonDagger);
        IdentityService.getInstance().initialise(applicationComponent.provideIdentityRepository(),
                applicationComponent.provideIdentityApi(), applicationComponent.provideTokenRepository(),
                applicationComponent.provideLinesRepository());
    }
}
