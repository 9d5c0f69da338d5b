/*
 * Declares the Subscriptions-scoped subcomponent that combines SubscriptionsApiModule and
 * SubscriptionsModule. Its scoped bindings, the API interfaces, the services and the IO scheduler,
 * live as long as one component instance. The layouts listed below receive their @Inject members
 * from that instance.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.dagger;

import com.jaldatro.veon.sdk.dagger.components.VeonComponent;
import com.jaldatro.veon.sdk.dagger.components.VeonComponentBuilder;
import com.jaldatro.veon.sdk.selfcare.line.info.LineInfoLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.MySubscriptionsLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.categories.OfferCategoriesLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.OffersCheckoutLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.checkout.RussiaCheckoutLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.OfferDetailsLayout;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.details.ServiceDetailsLayout;

import dagger.Subcomponent;

/**
 * Subcomponent with specific for subscriptions model
 */
@Subscriptions
@Subcomponent(modules = {
        SubscriptionsApiModule.class,
        SubscriptionsModule.class
})
public interface SubscriptionsComponent extends VeonComponent {

    // Builder for this subcomponent. Each build call produces a separate component with its own
    // set of scoped instances.
    @Subcomponent.Builder
    interface Builder extends VeonComponentBuilder<SubscriptionsComponent> {
        @Override
        SubscriptionsComponent build();
    }

    // Each inject method fills the @Inject members of the given layout. Injection goes by the
    // declared parameter type, so a layout type must appear here to be injected by this component.
    void inject(OfferCategoriesLayout layout);

    void inject(OfferDetailsLayout layout);

    void inject(ServiceDetailsLayout layout);

    void inject(OffersCheckoutLayout layout);

    void inject(RussiaCheckoutLayout layout);

    void inject(LineInfoLayout layout);

    void inject(MySubscriptionsLayout layout);

}
