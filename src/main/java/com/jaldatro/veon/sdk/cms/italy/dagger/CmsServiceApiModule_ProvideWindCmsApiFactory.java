/*
 * Supplies WindCmsApi by taking each argument from its Provider and calling
 * CmsServiceApiModule.provideWindCmsApi. The module and six providers are fixed at construction;
 * get resolves them in the order the module method declares and rejects a null result. Nothing is
 * cached here, so each get builds a new OkHttp client and API. create is an alternative to the
 * constructor, and the proxy method calls the module directly with values already in hand.
 */
package com.jaldatro.veon.sdk.cms.italy.dagger;

import com.solvarel.cms.wind.network.WindCmsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public final class CmsServiceApiModule_ProvideWindCmsApiFactory implements Factory<WindCmsApi> {
  private final CmsServiceApiModule module;

  private final Provider<Long> connectTimeoutInSecondsProvider;

  private final Provider<Long> readTimeoutInSecondsProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<HttpUrl> baseUrlProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  private final Provider<CallAdapter.Factory> callAdapterFactoryProvider;

  public CmsServiceApiModule_ProvideWindCmsApiFactory(
      CmsServiceApiModule module,
      Provider<Long> connectTimeoutInSecondsProvider,
      Provider<Long> readTimeoutInSecondsProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<HttpUrl> baseUrlProvider,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, inside get.
    assert module != null;
    this.module = module;
    assert connectTimeoutInSecondsProvider != null;
    this.connectTimeoutInSecondsProvider = connectTimeoutInSecondsProvider;
    assert readTimeoutInSecondsProvider != null;
    this.readTimeoutInSecondsProvider = readTimeoutInSecondsProvider;
    assert loggingInterceptorProvider != null;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    assert baseUrlProvider != null;
    this.baseUrlProvider = baseUrlProvider;
    assert converterFactoryProvider != null;
    this.converterFactoryProvider = converterFactoryProvider;
    assert callAdapterFactoryProvider != null;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
  }

  /**
   * The Provider<Long> values are unboxed into long parameters, so a provider that yields null
   * throws NullPointerException before the module method runs.
   */
  @Override
  public WindCmsApi get() {
    WindCmsApi provided = 
        module.provideWindCmsApi(
        connectTimeoutInSecondsProvider.get(), 
        readTimeoutInSecondsProvider.get(), 
        loggingInterceptorProvider.get(), 
        baseUrlProvider.get(), 
        converterFactoryProvider.get(), 
        callAdapterFactoryProvider.get());
    // A null result from the module becomes a NullPointerException carrying this message instead
    // of reaching consumers.
    return Preconditions.checkNotNull(
        provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor but returns the Factory interface type.
   */
  public static Factory<WindCmsApi> create(
      CmsServiceApiModule module,
      Provider<Long> connectTimeoutInSecondsProvider,
      Provider<Long> readTimeoutInSecondsProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<HttpUrl> baseUrlProvider,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider) {
    return new CmsServiceApiModule_ProvideWindCmsApiFactory(
        module,
        connectTimeoutInSecondsProvider,
        readTimeoutInSecondsProvider,
        loggingInterceptorProvider,
        baseUrlProvider,
        converterFactoryProvider,
        callAdapterFactoryProvider);
  }

  /** Proxies {@link com.jaldatro.veon.sdk.cms.italy.dagger.CmsServiceApiModule#provideWindCmsApi()}. */
  public static WindCmsApi proxyProvideWindCmsApi(
      CmsServiceApiModule instance,
      long connectTimeoutInSeconds,
      long readTimeoutInSeconds,
      HttpLoggingInterceptor loggingInterceptor,
      HttpUrl baseUrl,
      Converter.Factory converterFactory,
      CallAdapter.Factory callAdapterFactory) {
    // Unlike get, this path applies no null check to the module's result.
    return instance.provideWindCmsApi(
        connectTimeoutInSeconds,
        readTimeoutInSeconds,
        loggingInterceptor,
        baseUrl,
        converterFactory,
        callAdapterFactory);
  }
}
