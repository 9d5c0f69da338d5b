/*
 * Supplies the token-authenticated OkHttpClient by resolving ten providers and passing their
 * values by position to ClientModule.provideTokenInterceptorOkHttpClient. Those values are the two
 * timeouts, the authenticator, four interceptors, the logging interceptor and the pinning config.
 * Four providers share the type Provider<Interceptor>, so the compiler cannot catch them being
 * swapped. The parameter order in the constructor, create() and get() must therefore match the
 * module method exactly. get() resolves every provider on each call and fails fast if the module
 * returns null.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.jaldatro.veon.sdk.retrofit.environment.CertificatePinnerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class ClientModule_ProvideTokenInterceptorOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ClientModule module;

  /**
   * The values are boxed Longs. get() unboxes them into the module's long parameters, so a
   * provider that returns null throws NullPointerException before the module runs.
   */
  private final Provider<Long> connectTimeoutInSecondsProvider;

  private final Provider<Long> readTimeoutInSecondsProvider;

  private final Provider<Authenticator> tokenRefreshAuthenticatorProvider;

  private final Provider<Interceptor> tokenInterceptorProvider;

  private final Provider<Interceptor> dynamicUrlInterceptorProvider;

  private final Provider<Interceptor> languageInterceptorProvider;

  private final Provider<Interceptor> userAgentInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  /**
   * Supplies the config that the module uses for both the certificate pin and the TLS socket
   * factory.
   */
  private final Provider<CertificatePinnerConfig> certificatePinnerProvider;

  public ClientModule_ProvideTokenInterceptorOkHttpClientFactory(
      ClientModule module,
      Provider<Long> connectTimeoutInSecondsProvider,
      Provider<Long> readTimeoutInSecondsProvider,
      Provider<Authenticator> tokenRefreshAuthenticatorProvider,
      Provider<Interceptor> tokenInterceptorProvider,
      Provider<Interceptor> dynamicUrlInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider,
      Provider<Interceptor> userAgentInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<CertificatePinnerConfig> certificatePinnerProvider) {
    // These are Java asserts, effective only when assertions are enabled. Without them, a null
    // provider is stored and fails later in get().
    assert module != null;
    this.module = module;
    assert connectTimeoutInSecondsProvider != null;
    this.connectTimeoutInSecondsProvider = connectTimeoutInSecondsProvider;
    assert readTimeoutInSecondsProvider != null;
    this.readTimeoutInSecondsProvider = readTimeoutInSecondsProvider;
    assert tokenRefreshAuthenticatorProvider != null;
    this.tokenRefreshAuthenticatorProvider = tokenRefreshAuthenticatorProvider;
    assert tokenInterceptorProvider != null;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
    assert dynamicUrlInterceptorProvider != null;
    this.dynamicUrlInterceptorProvider = dynamicUrlInterceptorProvider;
    assert languageInterceptorProvider != null;
    this.languageInterceptorProvider = languageInterceptorProvider;
    assert userAgentInterceptorProvider != null;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    assert loggingInterceptorProvider != null;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    assert certificatePinnerProvider != null;
    this.certificatePinnerProvider = certificatePinnerProvider;
  }

  @Override
  public OkHttpClient get() {
    // The arguments follow the module's parameter order: token, dynamic URL, language, user agent.
    // The builder, however, adds the interceptors as dynamic URL, user agent, token, language.
    // Every call resolves all providers and builds a new client, and no caching happens in this
    // method.
    return Preconditions.checkNotNull(
      module.provideTokenInterceptorOkHttpClient(connectTimeoutInSecondsProvider.get(), readTimeoutInSecondsProvider.get(), tokenRefreshAuthenticatorProvider.get(), tokenInterceptorProvider.get(), dynamicUrlInterceptorProvider.get(), languageInterceptorProvider.get(), userAgentInterceptorProvider.get(), loggingInterceptorProvider.get(), certificatePinnerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      ClientModule module,
      Provider<Long> connectTimeoutInSecondsProvider,
      Provider<Long> readTimeoutInSecondsProvider,
      Provider<Authenticator> tokenRefreshAuthenticatorProvider,
      Provider<Interceptor> tokenInterceptorProvider,
      Provider<Interceptor> dynamicUrlInterceptorProvider,
      Provider<Interceptor> languageInterceptorProvider,
      Provider<Interceptor> userAgentInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<CertificatePinnerConfig> certificatePinnerProvider) {
    return new ClientModule_ProvideTokenInterceptorOkHttpClientFactory(module, connectTimeoutInSecondsProvider, readTimeoutInSecondsProvider, tokenRefreshAuthenticatorProvider, tokenInterceptorProvider, dynamicUrlInterceptorProvider, languageInterceptorProvider, userAgentInterceptorProvider, loggingInterceptorProvider, certificatePinnerProvider);
  }

  /**
   * Lets callers holding resolved values build the client without providers or the null check.
   */
  public static OkHttpClient proxyProvideTokenInterceptorOkHttpClient(
      ClientModule instance, long connectTimeoutInSeconds, long readTimeoutInSeconds, Authenticator tokenRefreshAuthenticator, Interceptor tokenInterceptor, Interceptor dynamicUrlInterceptor, Interceptor languageInterceptor, Interceptor userAgentInterceptor, HttpLoggingInterceptor loggingInterceptor, CertificatePinnerConfig certificatePinnerConfig) {
    return instance.provideTokenInterceptorOkHttpClient(connectTimeoutInSeconds, readTimeoutInSeconds, tokenRefreshAuthenticator, tokenInterceptor, dynamicUrlInterceptor, languageInterceptor, userAgentInterceptor, loggingInterceptor, certificatePinnerConfig);
  }
}
