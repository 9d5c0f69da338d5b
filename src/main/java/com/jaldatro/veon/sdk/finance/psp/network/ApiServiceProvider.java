package com.jaldatro.veon.sdk.finance.psp.network;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldatro.common.base.Preconditions;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Base of the payment service providers' API builders. Each PSP API gets its own client, carrying
 * only the PSP's credential interceptor, and parses JSON through the annotated fields of its
 * models.
 */
public abstract class ApiServiceProvider {

    protected ApiServiceProvider() {

    }

    /**
     * Builds a Retrofit service for the given base URL, which must end with "/".
     */
    @NotNull
    public static <T> T createService(@NotNull final Class<T> serviceClass,
                                      @NotNull final Interceptor interceptor,
                                      @NotNull final String baseUrl) {
        Preconditions.checkNotNull(serviceClass, "serviceClass");
        Preconditions.checkNotNull(interceptor, "interceptor");
        Preconditions.checkNotNull(baseUrl, "baseUrl");

        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        final ObjectMapper objectMapper = new ObjectMapper()
                .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
