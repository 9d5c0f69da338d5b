/*
 * Dagger factory for TokenManagementApi. It holds the module plus one provider per parameter of
 * provideTokenManagementApi. On each get() it resolves every provider in parameter order and
 * passes the values to the module. The factory keeps no instance itself, so each get() builds a
 * new OkHttp client and Retrofit, and any reuse comes from how the component scopes the binding.
 * The static create and proxy methods let callers build the factory or skip it with already
 * resolved values.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.retrofit.TokenManagementApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public final class ApiModule_ProvideTokenManagementApiFactory implements Factory<TokenManagementApi> {
    private final ApiModule module;
    /**
     * The boxed Long values are unboxed to long when passed to the module, so a provider yielding
     * null would throw a NullPointerException inside get().
     */
    private final Provider<Long> connectTimeoutInSecondsProvider;
    private final Provider<Long> readTimeoutInSecondsProvider;
    private final Provider<Interceptor> dynamicUrlInterceptorProvider;
    private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
    private final Provider<HttpUrl> baseUrlProvider;
    private final Provider<Converter.Factory> converterFactoryProvider;
    private final Provider<CallAdapter.Factory> callAdapterFactoryProvider;

    /**
     * These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
     * stored silently and fails on first use in get().
     */
    public ApiModule_ProvideTokenManagementApiFactory(
            ApiModule module,
            Provider<Long> connectTimeoutInSecondsProvider,
            Provider<Long> readTimeoutInSecondsProvider,
            Provider<Interceptor> dynamicUrlInterceptorProvider,
            Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
            Provider<HttpUrl> baseUrlProvider,
            Provider<Converter.Factory> converterFactoryProvider,
            Provider<CallAdapter.Factory> callAdapterFactoryProvider) {
        assert module != null;
        this.module = module;
        assert connectTimeoutInSecondsProvider != null;
        this.connectTimeoutInSecondsProvider = connectTimeoutInSecondsProvider;
        assert readTimeoutInSecondsProvider != null;
        this.readTimeoutInSecondsProvider = readTimeoutInSecondsProvider;
        assert dynamicUrlInterceptorProvider != null;
        this.dynamicUrlInterceptorProvider = dynamicUrlInterceptorProvider;
        assert loggingInterceptorProvider != null;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        assert baseUrlProvider != null;
        this.baseUrlProvider = baseUrlProvider;
        assert converterFactoryProvider != null;
        this.converterFactoryProvider = converterFactoryProvider;
        assert callAdapterFactoryProvider != null;
        this.callAdapterFactoryProvider = callAdapterFactoryProvider;
    }

    @Override
    public TokenManagementApi get() {
        // Providers are called in argument order, connect timeout first and call adapter factory
        // last, so the first one that throws stops the rest. A null result from the module becomes
        // a NullPointerException carrying the message below.
        return Preconditions.checkNotNull(
                module.provideTokenManagementApi(
                        connectTimeoutInSecondsProvider.get(),
                        readTimeoutInSecondsProvider.get(),
                        dynamicUrlInterceptorProvider.get(),
                        loggingInterceptorProvider.get(),
                        baseUrlProvider.get(),
                        converterFactoryProvider.get(),
                        callAdapterFactoryProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point used to build this factory; it only forwards its arguments to the
     * constructor unchanged.
     */
    public static Factory<TokenManagementApi> create(
            ApiModule module,
            Provider<Long> connectTimeoutInSecondsProvider,
            Provider<Long> readTimeoutInSecondsProvider,
            Provider<Interceptor> dynamicUrlInterceptorProvider,
            Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
            Provider<HttpUrl> baseUrlProvider,
            Provider<Converter.Factory> converterFactoryProvider,
            Provider<CallAdapter.Factory> callAdapterFactoryProvider) {
        return new ApiModule_ProvideTokenManagementApiFactory(module, connectTimeoutInSecondsProvider,
                readTimeoutInSecondsProvider, dynamicUrlInterceptorProvider, loggingInterceptorProvider,
                baseUrlProvider, converterFactoryProvider, callAdapterFactoryProvider);
    }

    /**
     * Bypasses all providers and the null check. For example, passing 100 and 100 yields a client
     * with 100-second connect and read timeouts.
     */
    public static TokenManagementApi proxyProvideTokenManagementApi(
            ApiModule instance,
            long connectTimeoutInSeconds,
            long readTimeoutInSeconds,
            Interceptor dynamicUrlInterceptor,
            HttpLoggingInterceptor loggingInterceptor,
            HttpUrl baseUrl,
            Converter.Factory converterFactory,
            CallAdapter.Factory callAdapterFactory) {
        return instance.provideTokenManagementApi(
                connectTimeoutInSeconds,
                readTimeoutInSeconds,
                dynamicUrlInterceptor,
                loggingInterceptor,
                baseUrl,
                converterFactory,
                callAdapterFactory);
    }
}
