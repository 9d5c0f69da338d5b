/*
 * Supplies the offers and services Retrofit API interfaces to the Subscriptions scope. Each one is
 * built by retrofit.create from the Retrofit bound under the name "retrofit_token_interceptor", so
 * all their calls go through that instance's configuration. Inside one Subscriptions component,
 * each interface is created once and then shared.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.dagger;

import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.selfcare.subscriptions.offers.OffersApi;
import com.jaldatro.veon.sdk.selfcare.subscriptions.services.ServicesApi;

import dagger.Provides;

import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

@dagger.Module
public class SubscriptionsApiModule {

    @Provides
    @Subscriptions
    OffersApi provideOffersApi(@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
        return retrofit.create(OffersApi.class);
    }

    @Provides
    @Subscriptions
    ServicesApi provideServicesApi(@Named("retrofit_token_interceptor") @NotNull Retrofit retrofit) {
        return retrofit.create(ServicesApi.class);
    }

}
