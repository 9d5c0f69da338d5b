/*
 * Tests the current auto top-up presenter with a real auto top-up service that talks to
 * MockWebServer through Retrofit, Jackson and RxJava. setUp builds the API the way the comment
 * there describes, then binds the presenter to a view that records every item it is handed. Each
 * test loads a line's summary through the service and then selects a line on the shared
 * AutoTransactionDataProvider. The tests check that an item reaches the view for a selected line
 * that has an entry, and that none does for another line or after a failed load.
 */
package com.jaldatro.veon.sdk.finance.auto.current;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpApi;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpServiceImpl;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategyDeserializer;
import com.jaldatro.veon.sdk.finance.auto.model.ThresholdStrategy;
import com.jaldatro.veon.sdk.finance.auto.sheet.AutoTopUpItem;
import com.jaldatro.veon.sdk.finance.auto.sheet.LineItem;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountRestriction;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountRestrictionDeserializer;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;
import com.solvarel.veon.common.lines.LinesRepository;
import com.solvarel.veon.common.lines.LinesService;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Seeing the auto top-up that is set up for a line, as loaded from the auto top-up API.
 */
public class CurrentAutoTopUpPresenterTest {

    /**
     * One current entry, for 79001234567, with amount 10 and a threshold strategy of 5; the other
     * lists are empty.
     */
    private static final String SUMMARY = "{\"current\":[{\"id\":\"auto-1\",\"label\":\"Main line\",\"msisdn\":\"79001234567\","
            + "\"amount\":{\"value\":10,\"currency\":\"EUR\"},\"paymentMeanId\":\"pm-1\","
            + "\"strategy\":{\"id\":\"threshold-1\",\"type\":\"THRESHOLD\",\"amount\":5,\"currency\":\"EUR\"},\"active\":true}],"
            + "\"strategies\":[],\"paymentRestrictions\":[],\"scopes\":[]}";

    private MockWebServer mServer;
    private AutoTopUpServiceImpl mService;
    /**
     * Shared by the presenter and the tests; selecting a line on it is what makes the presenter
     * look for that line's entry.
     */
    private final AutoTransactionDataProvider mAutoTransaction = new AutoTransactionDataProvider();
    /**
     * The items the bound view received, in order.
     */
    private final List<AutoTopUpItem> mShown = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        mServer = new MockWebServer();
        mServer.start();
        // The strategy and restriction models are read with the app's deserializers, registered as
        // the API module registers them.
        final ObjectMapper mapper = new ObjectMapper()
                .registerModule(new SimpleModule("MoneyAmountRestriction")
                        .addDeserializer(MoneyAmountRestriction.class, new MoneyAmountRestrictionDeserializer()))
                .registerModule(new SimpleModule("AutoTopUpStrategy")
                        .addDeserializer(AutoTopUpStrategy.class, new AutoTopUpStrategyDeserializer()))
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        final AutoTopUpApi api = new Retrofit.Builder()
                .baseUrl(mServer.url("/"))
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(AutoTopUpApi.class);
        // Schedulers.immediate runs the work on the calling thread, so a load completes before it
        // returns; the lines repository gets a service that fails on any use.
        mService = new AutoTopUpServiceImpl(new LinesRepository(unusedLinesService()), api, Schedulers.immediate());
        // Bound before any load, so every item shown during a test is recorded.
        new CurrentAutoTopUpPresenter(mService, mAutoTransaction).bind(new CurrentAutoTopUpView() {
            @Override
            public Func1<Observable<AutoTopUpItem>, Subscription> onCurrentAutoTopUpReceived() {
                return new Func1<Observable<AutoTopUpItem>, Subscription>() {
                    @Override
                    public Subscription call(final Observable<AutoTopUpItem> observable) {
                        return observable.subscribe(new Action1<AutoTopUpItem>() {
                            @Override
                            public void call(final AutoTopUpItem item) {
                                mShown.add(item);
                            }
                        });
                    }
                };
            }
        });
    }

    @After
    public void tearDown() throws IOException {
        mServer.shutdown();
    }

    /**
     * Looking at one line's auto top-up never lists the user's lines.
     */
    private static LinesService unusedLinesService() {
        // A dynamic proxy whose every method throws AssertionError, so a test fails if the service
        // asks for the user's lines.
        return (LinesService) Proxy.newProxyInstance(LinesService.class.getClassLoader(), new Class<?>[]{LinesService.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(final Object proxy, final Method method, final Object[] args) {
                        throw new AssertionError("lines are not needed here");
                    }
                });
    }

    private List<State> load(final String msisdn) {
        // toList with toBlocking().single() waits for the load to complete and returns every state
        // it emitted, in order.
        return mService.loadAutoTopUpInfo(Observable.just(msisdn)).toList().toBlocking().single();
    }

    @Test
    public void showsTheLineAutoTopUpWithItsStrategy() throws InterruptedException {
        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(SUMMARY));
        load("79001234567");

        // The line is selected after the load, so the presenter matches it against the loaded
        // summary.
        mAutoTransaction.setAutoTopUpItemSubject(new LineItem("79001234567", Collections.emptyList()));

        assertEquals(1, mShown.size());
        final AutoTopUpItem current = mShown.get(0);
        assertEquals("auto-1", current.getId());
        assertEquals("pm-1", current.getPaymentMeanId());
        // compareTo ignores scale, so 10 and 10.00 compare as equal where BigDecimal.equals would
        // not.
        assertEquals(0, new BigDecimal("10").compareTo(current.getAmount().getValue()));
        assertEquals(0, new BigDecimal("5").compareTo(((ThresholdStrategy) current.getStrategy()).getValue()));
        // The number is sent as the msisdn query parameter on the auto top-up path.
        assertEquals("/wallet/v02/topup/auto?msisdn=79001234567", mServer.takeRequest().getPath());
    }

    @Test
    public void aLineWithoutAutoTopUpShowsNothing() {
        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(SUMMARY));
        load("79001234567");

        // A different number than the summary's only entry, so no item is shown.
        mAutoTransaction.setAutoTopUpItemSubject(new LineItem("79007654321", Collections.emptyList()));

        assertTrue(mShown.isEmpty());
    }

    @Test
    public void failedLoadShowsNothing() {
        // A 503 makes the load end in a FetchingError state, and no item is shown.
        mServer.enqueue(new MockResponse().setResponseCode(503));

        final List<State> states = load("79001234567");
        mAutoTransaction.setAutoTopUpItemSubject(new LineItem("79001234567", Collections.emptyList()));

        assertTrue(states.get(states.size() - 1) instanceof FetchingError);
        assertTrue(mShown.isEmpty());
    }
}
