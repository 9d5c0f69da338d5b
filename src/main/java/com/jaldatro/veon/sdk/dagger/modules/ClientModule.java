/*
 * Builds the OkHttpClient used for token-authenticated calls, along with the interceptors,
 * authenticator and HTTP logger it is wired from. Each provider method supplies one piece to the
 * dependency graph, and every one is marked @Singleton. provideTokenInterceptorOkHttpClient takes
 * those pieces by their @Named keys, adds four application interceptors in a fixed order and
 * attaches the logger as a network interceptor. It then calls
 * configureOkHttpWithCertificatePinning to apply the pin and a TLS socket factory before building
 * the client.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import android.content.Context;

import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.dagger.qualifiers.ApplicationContext;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.token.TokenRepository;
import com.jaldatro.veon.sdk.onboarding.wayf.WayfRepository;
import com.jaldatro.veon.sdk.retrofit.LanguageInterceptor;
import com.jaldatro.veon.sdk.retrofit.TokenAuthenticator;
import com.jaldatro.veon.sdk.retrofit.TokenInterceptor;
import com.jaldatro.veon.sdk.retrofit.TokenManagementApi;
import com.jaldatro.veon.sdk.retrofit.environment.CertificatePinnerConfig;
import com.jaldatro.veon.sdk.retrofit.environment.TrustManagerBuilder;
import com.jaldatro.veon.sdk.retrofit.interceptors.DynamicUrlInterceptor;
import com.jaldatro.veon.sdk.retrofit.interceptors.UserAgentInterceptor;

import dagger.Provides;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@dagger.Module
public class ClientModule {

    /**
     * Configures the okHttp client with certificate pinning and an SSL socket factory
     * backed by the trust manager built from the given config.
     */
    private static void configureOkHttpWithCertificatePinning(CertificatePinnerConfig certificatePinnerConfig,
                                                              OkHttpClient.Builder okHttpClient) {
        Timber.v("certificatePattern %s certificatePin: %s",
                certificatePinnerConfig.getCertificatePattern(),
                certificatePinnerConfig.getCertificatePin());

        // The pinner is set apart from the socket factory below. It stays on the builder even if
        // the later TLS setup fails.
        okHttpClient.certificatePinner(
                new CertificatePinner.Builder()
                        .add(certificatePinnerConfig.getCertificatePattern(),
                                certificatePinnerConfig.getCertificatePin())
                        .build());

        // Both start as null so that each failure path below shows up as a null check rather than
        // a thrown checked exception.
        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager trustManager = TrustManagerBuilder.build(certificatePinnerConfig);
        SSLContext sslContext = null;

        try {
            // If no TLS provider is available, the exception is only logged and sslContext stays
            // null, which the outer else branch reports.
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            Timber.e(e);
        }

        if (sslContext != null) {
            try {
                // Passing null key managers means no client certificate is offered, and a null
                // SecureRandom selects the default source. The single trust manager decides which
                // server chains sockets from this context accept.
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (KeyManagementException e) {
                Timber.e(e);
            }
            // OkHttp takes the factory together with the trust manager it was built from. If
            // either is missing, the builder keeps its default TLS setup and only an error is
            // logged.
            if (sslSocketFactory != null && trustManager != null) {
                okHttpClient.sslSocketFactory(sslSocketFactory, trustManager);
                Timber.i("okHttpClient configured w/ certificate pinning");
            } else {
                Timber.e("sslSocketFactory null %b trustManager null %b",
                        (sslSocketFactory == null), (trustManager == null));
            }
        } else {
            Timber.e("sslContext null");
        }
    }

    @Provides
    @Singleton
    @Named("okhttp_token_interceptor")
    OkHttpClient provideTokenInterceptorOkHttpClient(
            @Named("http_connect_time_out") long connectTimeoutInSeconds,
            @Named("http_read_time_out") long readTimeoutInSeconds,
            Authenticator tokenRefreshAuthenticator,
            @Named("http_token_interceptor") Interceptor tokenInterceptor,
            @Named("dynamic_url_interceptor") Interceptor dynamicUrlInterceptor,
            @Named("language_interceptor") Interceptor languageInterceptor,
            @Named("user_agent_interceptor") Interceptor userAgentInterceptor,
            HttpLoggingInterceptor loggingInterceptor,
            CertificatePinnerConfig certificatePinnerConfig) {
        // Application interceptors run in the order they are added. A request passes the dynamic
        // URL interceptor first, then user agent, token and language. Reordering them changes
        // which version of the request each one sees. Both timeouts are in seconds: for example,
        // 30 and 60 give a 30 s connect limit and a 60 s read limit. OkHttp consults the
        // authenticator separately, when a response demands authentication.
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutInSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutInSeconds, TimeUnit.SECONDS)
                .authenticator(tokenRefreshAuthenticator)
                .addInterceptor(dynamicUrlInterceptor)
                .addInterceptor(userAgentInterceptor)
                .addInterceptor(tokenInterceptor)
                .addInterceptor(languageInterceptor);

        // As a network interceptor, the logger sees each request after all application
        // interceptors have changed it, once per network attempt.
        okHttpClient.addNetworkInterceptor(loggingInterceptor);
        // The builder is changed in place, so this call must happen before build() to take effect.
        configureOkHttpWithCertificatePinning(certificatePinnerConfig, okHttpClient);

        return okHttpClient.build();
    }

    @Provides
    @Named("http_token_interceptor")
    @Singleton
    Interceptor provideTokenInterceptor(TokenRepository tokenRepository) {
        return new TokenInterceptor(tokenRepository);
    }

    @Provides
    @Singleton
    Authenticator provideAuthenticator(IdentityRepository identityRepository,
                                       TokenRepository tokenRepository,
                                       TokenManagementApi tokenManagementApi) {
        return new TokenAuthenticator(identityRepository, tokenRepository, tokenManagementApi);
    }

    @Provides
    @Named("dynamic_url_interceptor")
    @Singleton
    Interceptor provideDynamicUrlInterceptor(WayfRepository wayfRepository) {
        return new DynamicUrlInterceptor(wayfRepository);
    }

    @Provides
    @Named("user_agent_interceptor")
    @Singleton
    Interceptor provideUserAgentInterceptor(@ApplicationContext Context context) {
        return new UserAgentInterceptor(context);
    }

    @Provides
    @Named("language_interceptor")
    @Singleton
    Interceptor provideLanguageInterceptor(@ApplicationContext Context appContext) {
        return new LanguageInterceptor(appContext);
    }

    @Provides
    @Singleton
    HttpLoggingInterceptor provideHttpLoggingInterceptor(HttpLoggingInterceptor.Logger logger) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(logger);
        // BODY level logs request and response lines, headers and bodies, all routed through the
        // injected logger.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    @Provides
    @Singleton
    HttpLoggingInterceptor.Logger provideLogger() {
        return new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Each line produced by the logging interceptor is sent to Timber at debug level.
                Timber.d(message);
            }
        };
    }
}
