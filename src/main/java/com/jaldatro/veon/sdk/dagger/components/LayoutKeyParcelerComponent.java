/*
 * Dagger subcomponent whose two inject methods fill the injected fields of the checkout and 3-D
 * Secure parcelers. Its nested Builder creates it.
 */
package com.jaldatro.veon.sdk.dagger.components;

import com.jaldatro.veon.sdk.utils.parceler.CheckOutModelParceler;
import com.jaldatro.veon.sdk.utils.parceler.ThreeDSecureVerificationParceler;

import dagger.Subcomponent;

/**
 * The dependency injection component for parcelers.
 */
@Subcomponent
public interface LayoutKeyParcelerComponent extends VeonComponent {

    void inject(CheckOutModelParceler parceler);
    void inject(ThreeDSecureVerificationParceler parceler);

    /**
     * Extending VeonComponentBuilder gives this builder the build() contract shared by every
     * component builder.
     */
    @Subcomponent.Builder
    interface Builder extends VeonComponentBuilder<LayoutKeyParcelerComponent> {
        LayoutKeyParcelerComponent build();
    }

}
