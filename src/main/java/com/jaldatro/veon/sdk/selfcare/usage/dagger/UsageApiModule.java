/*
 * Builds the usage summary and usage details endpoint interfaces from the Retrofit instance named
 * "retrofit_token_interceptor", with each binding in the Usage scope.
 */
package com.jaldatro.veon.sdk.selfcare.usage.dagger;

import android.support.annotation.NonNull;

import com.solvarel.selfcare.usage.details.UsageDetailsApi;
import com.solvarel.selfcare.usage.summary.UsageSummaryApi;

import dagger.Provides;

import javax.inject.Named;

import retrofit2.Retrofit;

@dagger.Module
public class UsageApiModule {

    @Provides
    @Usage
    UsageSummaryApi providesUsageSummaryApi(@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
        // Retrofit.create returns a proxy that turns calls on the interface into HTTP requests
        // using this instance's setup.
        return retrofit.create(UsageSummaryApi.class);
    }

    @Provides
    @Usage
    UsageDetailsApi providesUsageDetailsApi(@Named("retrofit_token_interceptor") @NonNull Retrofit retrofit) {
        return retrofit.create(UsageDetailsApi.class);
    }
}
