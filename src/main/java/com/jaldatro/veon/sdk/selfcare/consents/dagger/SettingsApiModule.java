/*
 * Provides the consents network API and the consents repository for the @Settings scope. The API
 * is built from the Retrofit instance named "retrofit_token_interceptor", and the repository is a
 * fresh ConsentsRepository.
 */
package com.jaldatro.veon.sdk.selfcare.consents.dagger;

import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.onboarding.consents.ConsentsApi;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsRepository;

import dagger.Provides;

import javax.inject.Named;

import retrofit2.Retrofit;

@dagger.Module
public class SettingsApiModule {

    @Settings
    @Provides
    ConsentsApi provideConsentsApi(@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
        return retrofit.create(ConsentsApi.class);
    }

    @Settings
    @Provides
    ConsentsRepository provideConsentsRepository(){
        return new ConsentsRepository();
    }
}
