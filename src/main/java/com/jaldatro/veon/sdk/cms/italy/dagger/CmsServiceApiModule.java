/*
 * Dagger module that builds the WindCmsApi client. It assembles an OkHttp client from the named
 * timeouts and the logging interceptor, then hands that client to Retrofit with the named base URL
 * and the supplied converter and call-adapter factories.
 */
package com.jaldatro.veon.sdk.cms.italy.dagger;

import android.support.annotation.NonNull;

import com.solvarel.cms.wind.network.WindCmsApi;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

import static com.jaldatro.veon.sdk.dagger.NamedProvidesConstants.HTTP_CONNECT_TIMEOUT;
import static com.jaldatro.veon.sdk.dagger.NamedProvidesConstants.HTTP_READ_TIMEOUT;
import static com.jaldatro.veon.sdk.dagger.NamedProvidesConstants.VEON_CMS_API_URL;

@Module
public class CmsServiceApiModule {

    @Provides
    @Singleton
    WindCmsApi provideWindCmsApi(@Named(HTTP_CONNECT_TIMEOUT) long connectTimeoutInSeconds,
                                 @Named(HTTP_READ_TIMEOUT) long readTimeoutInSeconds,
                                 HttpLoggingInterceptor loggingInterceptor,
                                 @Named(VEON_CMS_API_URL) @NonNull HttpUrl baseUrl,
                                 @NonNull Converter.Factory converterFactory,
                                 @NonNull CallAdapter.Factory callAdapterFactory) {

        final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutInSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutInSeconds, TimeUnit.SECONDS);

        // As a network interceptor, the logger sees each request as it goes over the wire,
        // including redirects and headers OkHttp adds.
        okHttpClientBuilder.addNetworkInterceptor(loggingInterceptor);

        final OkHttpClient okHttpClient = okHttpClientBuilder.build();

        // Relative paths declared in WindCmsApi are resolved against baseUrl; the two factories
        // decide how bodies are parsed and what types the calls return.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .client(okHttpClient)
                .build();

        // Retrofit returns a dynamic implementation of the interface whose calls all run through
        // okHttpClient.
        return retrofit.create(WindCmsApi.class);
    }
}
