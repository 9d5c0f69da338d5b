/*
 * Groups SettingsApiModule and SettingsModule under the @Settings scope, so each scoped binding is
 * created once per built component. inject fills the @Inject members of an ExistingConsentsLayout,
 * and Builder creates the component.
 */
package com.jaldatro.veon.sdk.selfcare.consents.dagger;

import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;
import com.jaldatro.veon.sdk.selfcare.consents.ExistingConsentsLayout;

import dagger.Subcomponent;

/**
 * Component for the settings module. Provide requested component graph.
 */
@Settings
@Subcomponent(modules = {SettingsApiModule.class, SettingsModule.class})
public interface SettingsComponent extends VeonComponent {

    void inject(ExistingConsentsLayout view);

    @Subcomponent.Builder
    interface Builder extends VeonComponentBuilder<SettingsComponent> {
        SettingsComponent build();
    }
}
