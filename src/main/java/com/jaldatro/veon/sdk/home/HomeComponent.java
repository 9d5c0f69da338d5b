/*
 * Declares the home screen's Dagger subcomponent. It inherits all its injection methods from
 * VeonComponent and is built through its nested Builder.
 */
package com.jaldatro.veon.sdk.home;

import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;

import dagger.Subcomponent;

@Subcomponent
public interface HomeComponent extends VeonComponent {

    @Subcomponent.Builder
    interface Builder extends VeonComponentBuilder<HomeComponent> {
        HomeComponent build();
    }

}
