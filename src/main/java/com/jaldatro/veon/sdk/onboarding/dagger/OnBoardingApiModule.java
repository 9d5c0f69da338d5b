/*
 * Dagger module that supplies the onboarding feature's service objects. Ten REST interfaces are
 * turned into implementations by the Retrofit named "retrofit_token_interceptor", while
 * DetectionApi and MigrationApi come from the one named "http_retrofit_no_token_interceptor"; both
 * Retrofit instances must be bound elsewhere in the graph. The one non-network binding wraps a
 * Context in HeaderEnrichmentAvailabilityImpl. Every method carries the @OnBoarding scope, so each
 * binding is built once per component of that scope and reused for its lifetime.
 */
package com.jaldatro.veon.sdk.onboarding.dagger;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaldatro.veon.sdk.dagger.qualifiers.ApplicationContext;
import com.jaldatro.veon.sdk.onboarding.account.AccountApi;
import com.jaldatro.veon.sdk.onboarding.association.AssociationApi;
import com.jaldatro.veon.sdk.onboarding.authentication.AuthenticationApi;
import com.jaldatro.veon.sdk.onboarding.consents.ConsentsApi;
import com.jaldatro.veon.sdk.onboarding.discovery.DetectionApi;
import com.jaldatro.veon.sdk.onboarding.discovery.DiscoveryApi;
import com.jaldatro.veon.sdk.onboarding.force_update.ForceUpdateApi;
import com.jaldatro.veon.sdk.onboarding.migration.italy.api.MigrationApi;
import com.jaldatro.veon.sdk.onboarding.password.ChangePasswordApi;
import com.jaldatro.veon.sdk.onboarding.password.EmailVerificationApi;
import com.jaldatro.veon.sdk.onboarding.password.PasswordApi;
import com.jaldatro.veon.sdk.onboarding.splash.HeaderEnrichmentAvailability;
import com.jaldatro.veon.sdk.onboarding.splash.HeaderEnrichmentAvailabilityImpl;
import com.jaldatro.veon.sdk.onboarding.verification.VerificationApi;

import dagger.Provides;

import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;

@dagger.Module
public class OnBoardingApiModule {

    /**
     * retrofit.create returns a proxy whose methods issue the HTTP calls that AuthenticationApi's
     * annotations describe; every API binding below follows this same pattern.
     */
    @Provides
    @OnBoarding
    AuthenticationApi provideAuthenticationApi(final @NonNull @Named("retrofit_token_interceptor") Retrofit retrofit) {
        return retrofit.create(AuthenticationApi.class);
    }

    @Provides
    @OnBoarding
    DiscoveryApi provideDiscoveryApi(final @NonNull @Named("retrofit_token_interceptor") Retrofit retrofit) {
        return retrofit.create(DiscoveryApi.class);
    }

    @Provides
    @OnBoarding
    PasswordApi providePasswordApi(final @NonNull @Named("retrofit_token_interceptor") Retrofit retrofit) {
        return retrofit.create(PasswordApi.class);
    }

    @Provides
    @OnBoarding
    ChangePasswordApi provideChangePasswordApi(final @NonNull @Named("retrofit_token_interceptor") Retrofit retrofit) {
        return retrofit.create(ChangePasswordApi.class);
    }

    @Provides
    @OnBoarding
    VerificationApi provideVerificationApi(final @NonNull @Named("retrofit_token_interceptor") Retrofit retrofit) {
        return retrofit.create(VerificationApi.class);
    }

    @Provides
    @OnBoarding
    EmailVerificationApi provideEmailVerificationApi(final @NonNull @Named("retrofit_token_interceptor") Retrofit retrofit) {
        return retrofit.create(EmailVerificationApi.class);
    }

    @Provides
    @OnBoarding
    ConsentsApi provideConsentsApi(final @NonNull @Named("retrofit_token_interceptor") Retrofit retrofit) {
        return retrofit.create(ConsentsApi.class);
    }

    @Provides
    @OnBoarding
    AssociationApi provideAssociationApi(final @NonNull @Named("retrofit_token_interceptor") Retrofit retrofit) {
        return retrofit.create(AssociationApi.class);
    }

    @Provides
    @OnBoarding
    ForceUpdateApi provideForceUpdateApi(final @NonNull @Named("retrofit_token_interceptor") Retrofit retrofit) {
        return retrofit.create(ForceUpdateApi.class);
    }

    @Provides
    @OnBoarding
    AccountApi provideAccountApi(final @NonNull @Named("retrofit_token_interceptor") Retrofit retrofit) {
        return retrofit.create(AccountApi.class);
    }

    @Provides
    @OnBoarding
    DetectionApi provideDetectionApi(final @NonNull @Named("http_retrofit_no_token_interceptor") Retrofit retrofit) {
        return retrofit.create(DetectionApi.class);
    }

    /**
     * Shares DetectionApi's Retrofit, so migration calls go through that instance's setup rather
     * than the one used by the first ten APIs.
     */
    @Provides
    @OnBoarding
    MigrationApi provideMigrationApi(final @NonNull @Named("http_retrofit_no_token_interceptor") Retrofit retrofit) {
        return retrofit.create(MigrationApi.class);
    }

    @Provides
    @OnBoarding
    HeaderEnrichmentAvailability provideHeaderEnrichmentAvailability(final @ApplicationContext @NotNull Context context) {
        return new HeaderEnrichmentAvailabilityImpl(context);
    }
}
