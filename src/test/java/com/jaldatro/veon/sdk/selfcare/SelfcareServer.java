package com.jaldatro.veon.sdk.selfcare;

import com.jaldatro.veon.sdk.dagger.modules.ApiModule;
import com.jaldatro.veon.sdk.dagger.modules.ApiModule_ProvideJacksonConverterFactoryFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApiModule_ProvideObjectMapperFactory;
import com.jaldatro.veon.sdk.dagger.modules.ApiModule_ProvideRxJavaCallAdapterFactoryFactory;

import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;

/**
 * Test helper: the self-care APIs as the SDK's ApiModule builds them (its ObjectMapper, Jackson
 * converter and RxJava call adapter), with the local test server as the base URL.
 */
public final class SelfcareServer {

    private SelfcareServer() {
    }

    public static <T> T api(MockWebServer server, Class<T> api) {
        ApiModule module = new ApiModule();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addConverterFactory(ApiModule_ProvideJacksonConverterFactoryFactory.create(module,
                        ApiModule_ProvideObjectMapperFactory.create(module)).get())
                .addCallAdapterFactory(ApiModule_ProvideRxJavaCallAdapterFactoryFactory.create(module).get())
                .build();
        return retrofit.create(api);
    }
}
