/*
 * Dagger subcomponent in the WindOffers scope, built from WindOffersModule, that injects the
 * top-offers and what's-new layouts. Its builder takes no extra inputs and simply builds it.
 */
package com.jaldatro.veon.sdk.selfcare.windoffers.dagger;

import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;
import com.jaldatro.veon.sdk.selfcare.windoffers.TopOffersLayout;
import com.jaldatro.veon.sdk.selfcare.windoffers.WhatsNewLayout;

import dagger.Subcomponent;

@WindOffers
@Subcomponent(modules = { WindOffersModule.class })
public interface WindOffersComponent extends VeonComponent {

    // Fills the injectable members of the given layout from this component's graph; scoped
    // bindings are shared with the other layout injected by the same component instance.
    void inject(TopOffersLayout view);
    void inject(WhatsNewLayout view);

    @Subcomponent.Builder
    interface Builder extends VeonComponentBuilder<WindOffersComponent> {
        WindOffersComponent build();
    }
}
