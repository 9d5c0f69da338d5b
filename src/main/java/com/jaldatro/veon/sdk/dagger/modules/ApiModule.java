/*
 * Wires the SDK's HTTP stack for Dagger. One Jackson ObjectMapper feeds a single Retrofit
 * converter factory, and that factory, together with the shared RxJava call adapter factory, goes
 * into every Retrofit built here. The two named Retrofit singletons differ only in base URL, HTTPS
 * or plain HTTP, and both run on the OkHttp client bound as "okhttp_token_interceptor".
 * TokenManagementApi instead gets its own OkHttp client, assembled from the injected timeouts and
 * interceptors, so calls through it skip whatever that named client adds. Every binding is a
 * singleton, so the mapper and factories are built once per component.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.util.ISO8601DateFormat;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategyDeserializer;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountRestriction;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountRestrictionDeserializer;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.Strategy;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.StrategyDeserializer;
import com.jaldatro.veon.sdk.retrofit.TokenManagementApi;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

@dagger.Module
public class ApiModule {

    /**
     * ApplicationModule builds its identity, VeonOut, lines and dashboard APIs from this instance,
     * so any change to the named client or converter reaches all four of them.
     */
    @Provides
    @Named("retrofit_token_interceptor")
    @Singleton
    Retrofit provideTokenInterceptorRetrofit(@Named("httpsServerBaseUrl") @NonNull HttpUrl baseUrl,
                                             @NonNull Converter.Factory converterFactory,
                                             @NonNull CallAdapter.Factory callAdapterFactory,
                                             @Named("okhttp_token_interceptor") @NonNull OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .client(okHttpClient)
                .build();
    }

    /**
     * Built the same way as the one above, but the base URL comes from the "httpServerBaseUrl"
     * binding. The two instances share one client, converter and adapter, and relative endpoint
     * paths resolve against this URL instead.
     */
    @Provides
    @Named("http_retrofit_no_token_interceptor")
    @Singleton
    Retrofit provideHttpTokenInterceptorRetrofit(@Named("httpServerBaseUrl") @NonNull HttpUrl baseUrl,
                                                 @NonNull Converter.Factory converterFactory,
                                                 @NonNull CallAdapter.Factory callAdapterFactory,
                                                 @Named("okhttp_token_interceptor") @NonNull OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .client(okHttpClient)
                .build();
    }

    /**
     * JSON is read and written through fields of any visibility, while getters and is-getters are
     * ignored. A model's fields therefore define the wire shape, and renaming a field changes its
     * JSON name. Dates use ISO 8601, and the three modules send Strategy, MoneyAmountRestriction
     * and AutoTopUpStrategy through custom deserializers. Unknown JSON properties are skipped
     * instead of failing the parse.
     */
    @Provides
    @Singleton
    ObjectMapper provideObjectMapper() {
        final SimpleModule onboardingModule = new SimpleModule("OnboardingModule")
                .addDeserializer(Strategy.class, new StrategyDeserializer());

        final SimpleModule moneyAmountRestriction = new SimpleModule("MoneyAmountRestriction")
                .addDeserializer(MoneyAmountRestriction.class, new MoneyAmountRestrictionDeserializer());

        final SimpleModule autoTopUpStrategy = new SimpleModule("AutoTopUpStrategy")
                .addDeserializer(AutoTopUpStrategy.class, new AutoTopUpStrategyDeserializer());

        return new ObjectMapper()
                .setDateFormat(new ISO8601DateFormat())
                .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                .registerModule(onboardingModule)
                .registerModule(moneyAmountRestriction)
                .registerModule(autoTopUpStrategy)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @Provides
    @Singleton
    Converter.Factory provideJacksonConverterFactory(ObjectMapper objectMapper) {
        // Every Retrofit in this module converts bodies with this one mapper, so its visibility,
        // date and unknown-property settings apply to all API calls.
        return JacksonConverterFactory.create(objectMapper);
    }

    @Provides
    @Singleton
    CallAdapter.Factory provideRxJavaCallAdapterFactory() {
        // Created without a default scheduler, so each request runs on whatever thread subscribes
        // unless the caller adds subscribeOn.
        return RxJavaCallAdapterFactory.create();
    }

    /**
     * Timeouts arrive as plain seconds. For example, the 100 and 100 from ApplicationModule let a
     * connect and each read wait up to 100 seconds.
     */
    @Provides
    @Singleton
    TokenManagementApi provideTokenManagementApi(@Named("http_connect_time_out") long connectTimeoutInSeconds,
                                                 @Named("http_read_time_out") long readTimeoutInSeconds,
                                                 @Named("dynamic_url_interceptor") Interceptor dynamicUrlInterceptor,
                                                 HttpLoggingInterceptor loggingInterceptor,
                                                 @Named("httpsServerBaseUrl") @NonNull HttpUrl baseUrl,
                                                 @NonNull Converter.Factory converterFactory,
                                                 @NonNull CallAdapter.Factory callAdapterFactory) {
        // Added as an application interceptor, the dynamic URL interceptor runs once per call,
        // before any connection or redirect, so it can rewrite the request before OkHttp resolves
        // a host.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutInSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutInSeconds, TimeUnit.SECONDS)
                .addInterceptor(dynamicUrlInterceptor);

        // As a network interceptor, the logger sees each request actually put on the wire,
        // including redirects and the headers OkHttp adds.
        okHttpClientBuilder.addNetworkInterceptor(loggingInterceptor);

        final OkHttpClient okHttpClient = okHttpClientBuilder.build();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .client(okHttpClient)
                .build();

        // A fresh client and Retrofit are built each time this provider runs; the singleton scope
        // limits that to one TokenManagementApi per component.
        return retrofit.create(TokenManagementApi.class);
    }
}
