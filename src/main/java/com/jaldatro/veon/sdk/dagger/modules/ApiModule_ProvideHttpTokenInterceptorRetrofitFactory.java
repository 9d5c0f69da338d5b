/*
 * Builds a Retrofit by passing the base URL, converter factory, call adapter factory and HTTP
 * client from four providers to ApiModule's provideHttpTokenInterceptorRetrofit. Each get asks
 * every provider anew and calls the module again, so whether the same Retrofit comes back depends
 * on how the providers and module are scoped, not on this class.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ApiModule_ProvideHttpTokenInterceptorRetrofitFactory implements Factory<Retrofit> {
  private final ApiModule module;
  /**
   * The four providers are resolved in argument order, base URL first and client last, on each
   * get.
   */
  private final Provider<HttpUrl> baseUrlProvider;
  private final Provider<Converter.Factory> converterFactoryProvider;
  private final Provider<CallAdapter.Factory> callAdapterFactoryProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * The asserts run only with assertions enabled; without them a null provider fails at the first
   * get instead of here.
   */
  public ApiModule_ProvideHttpTokenInterceptorRetrofitFactory(ApiModule module, Provider<HttpUrl> baseUrlProvider, Provider<Converter.Factory> converterFactoryProvider, Provider<CallAdapter.Factory> callAdapterFactoryProvider, Provider<OkHttpClient> okHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert baseUrlProvider != null;
    this.baseUrlProvider = baseUrlProvider;
    assert converterFactoryProvider != null;
    this.converterFactoryProvider = converterFactoryProvider;
    assert callAdapterFactoryProvider != null;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // A null Retrofit from the module is turned into an exception carrying the given message.
    return Preconditions.checkNotNull(
        module.provideHttpTokenInterceptorRetrofit(baseUrlProvider.get(), converterFactoryProvider.get(), callAdapterFactoryProvider.get(), okHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(ApiModule module, Provider<HttpUrl> baseUrlProvider, Provider<Converter.Factory> converterFactoryProvider, Provider<CallAdapter.Factory> callAdapterFactoryProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_ProvideHttpTokenInterceptorRetrofitFactory(module, baseUrlProvider, converterFactoryProvider, callAdapterFactoryProvider, okHttpClientProvider);
  }

  /**
   * Takes already-resolved arguments and returns the module's result as is, without the null check
   * that get applies.
   */
  public static Retrofit proxyProvideHttpTokenInterceptorRetrofit(ApiModule instance, HttpUrl baseUrl, Converter.Factory converterFactory, CallAdapter.Factory callAdapterFactory, OkHttpClient okHttpClient) {
    return instance.provideHttpTokenInterceptorRetrofit(baseUrl, converterFactory, callAdapterFactory, okHttpClient);
  }
}
