/*
 * Shared wiring for onboarding tests: a MockWebServer started in the constructor, typed Retrofit
 * clients aimed at it, queued JSON answers, the SDK's secure data store, and blocking helpers over
 * state streams. A test creates one instance, enqueues answers in the order its calls will be
 * made, calls through api(...), and ends with shutdown. dataStore, states and last are static and
 * need no server.
 */
package com.jaldatro.veon.sdk.onboarding;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.store.DataStore;
import com.jaldatro.common.store.SecureDataStore;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.Strategy;
import com.jaldatro.veon.sdk.onboarding.discovery.strategy.StrategyDeserializer;
import com.jaldatro.veon.sdk.utils.VeonSecureStoreConfig;

import java.io.IOException;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import rx.Observable;

/**
 * Test wiring: a local server standing in for the identity/WAYF servers, reached through a Retrofit
 * built like the SDK's ApiModule (Jackson with field access and the Strategy deserializer, RxJava
 * call adapter), and the SDK's own secure data store.
 */
public final class OnboardingTestBackend {

    public final MockWebServer server = new MockWebServer();

    public OnboardingTestBackend() throws IOException {
        server.start();
    }

    /**
     * Builds a new mapper and Retrofit on each call. The mapper reads and writes fields directly
     * and ignores getters, so JSON keys must match field names. Unknown keys are skipped rather
     * than failing, and Strategy is read by StrategyDeserializer.
     */
    public <T> T api(Class<T> apiClass) {
        ObjectMapper objectMapper = new ObjectMapper()
                .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                .registerModule(new SimpleModule("OnboardingModule").addDeserializer(Strategy.class, new StrategyDeserializer()))
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Rooted at the server's "/" so the API's paths resolve against it; the RxJava adapter
        // lets interface methods return Observables.
        return new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(apiClass);
    }

    /**
     * MockWebServer hands queued answers out first in, first out, one per request; the JSON
     * content type lets the Jackson converter read the body.
     */
    public void enqueue(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body));
    }

    public static DataStore dataStore(Context context) {
        return new SecureDataStore(new VeonSecureStoreConfig(context));
    }

    /** All states of a finite state stream, in order. */
    public static List<State> states(Observable<State> states) {
        // toList emits only once the stream completes, so this blocks until then; an error in the
        // stream is rethrown here by single().
        return states.toList().toBlocking().single();
    }

    public static State last(Observable<State> states) {
        List<State> all = states(states);
        // The stream must emit at least one state: with none, size() is 0 and get(-1) throws.
        return all.get(all.size() - 1);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
