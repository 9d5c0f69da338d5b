/*
 * Dagger factory that turns the ObjectMapper binding into ApiModule's Jackson Converter.Factory by
 * pulling the mapper from its provider on each get() and delegating to the module method.
 */
package com.jaldatro.veon.sdk.dagger.modules;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

public final class ApiModule_ProvideJacksonConverterFactoryFactory implements Factory<Converter.Factory> {

    private final ApiModule module;

    private final Provider<ObjectMapper> objectMapperProvider;

    public ApiModule_ProvideJacksonConverterFactoryFactory(
            ApiModule module, Provider<ObjectMapper> objectMapperProvider) {
        assert module != null;
        this.module = module;
        assert objectMapperProvider != null;
        this.objectMapperProvider = objectMapperProvider;
    }

    @Override
    public Converter.Factory get() {
        // A null from the module method is rejected here with the message below, so it never
        // reaches a Retrofit builder.
        return Preconditions.checkNotNull(
                module.provideJacksonConverterFactory(objectMapperProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Converter.Factory> create(
            ApiModule module, Provider<ObjectMapper> objectMapperProvider) {
        return new ApiModule_ProvideJacksonConverterFactoryFactory(module, objectMapperProvider);
    }

    /**
     * Calls the module directly with an already resolved mapper, skipping both the provider and
     * the null check.
     */
    public static Converter.Factory proxyProvideJacksonConverterFactory(ApiModule instance, ObjectMapper objectMapper) {
        return instance.provideJacksonConverterFactory(objectMapper);
    }
}
