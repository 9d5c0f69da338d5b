/*
 * Drives FreeAmountEntryPresenter through a recording view. Subjects stand in for typed amounts
 * and validation triggers, and every view sink appends a line of text to mShown, so a test can
 * compare the whole sequence at once. Restrictions come from a MockWebServer through Retrofit with
 * a Jackson mapper built like the app's, via SingleTopUpServiceImpl on an immediate scheduler, so
 * the response arrives while bind runs. The same SingleTransactionDataProvider goes to both the
 * repository and the presenter, which lets a test read back the stored amount. The auto top-up
 * service fails the test if it is ever called.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.TopUpState;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.auto.model.CreateAutoTopUp;
import com.jaldatro.veon.sdk.finance.auto.sheet.BaseAutoTopUpItem;
import com.jaldatro.veon.sdk.finance.models.FreeMoneyAmountRestriction;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountRestriction;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountRestrictionDeserializer;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountType;
import com.jaldatro.veon.sdk.finance.models.PaymentMeanType;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpApi;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpServiceImpl;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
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
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;

/**
 * Typing a single top-up amount: the bounds come from the top-up restrictions API for the
 * payment mean, and each amount is checked against them.
 */
public class FreeAmountEntryPresenterTest {

    private MockWebServer mServer;
    private FreeAmountEntryPresenter mPresenter;
    /**
     * Shared by the repository and the presenter, so whatever the presenter stores can be read
     * back here.
     */
    private final SingleTransactionDataProvider mSingleTransaction = new SingleTransactionDataProvider();
    /**
     * A PublishSubject drops values sent before anyone subscribes, so tests type only after bind.
     */
    private final PublishSubject<MoneyAmount> mTyped = PublishSubject.create();
    /**
     * Emits null as a bare trigger; only the emission matters.
     */
    private final PublishSubject<Void> mValidate = PublishSubject.create();
    /**
     * Every sink of every bound view appends here, in order of delivery.
     */
    private final List<String> mShown = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        mServer = new MockWebServer();
        mServer.start();
        // The restriction models are read with the app's deserializer, registered as the API
        // module registers it.
        final ObjectMapper mapper = new ObjectMapper()
                .registerModule(new SimpleModule("MoneyAmountRestriction")
                        .addDeserializer(MoneyAmountRestriction.class, new MoneyAmountRestrictionDeserializer()))
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // The RxJava call adapter makes the API return observables, and the converter reads bodies
        // with the mapper above.
        final SingleTopUpApi api = new Retrofit.Builder()
                .baseUrl(mServer.url("/"))
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(SingleTopUpApi.class);
        // The repository also gets an auto top-up service and provider, which the single top-up
        // path is not expected to touch.
        mPresenter = new FreeAmountEntryPresenter(new AmountRestrictionRepository(new SingleTopUpServiceImpl(api, Schedulers.immediate()),
                new UnusedAutoTopUpService(), mSingleTransaction, new AutoTransactionDataProvider()), mSingleTransaction);
    }

    @After
    public void tearDown() throws IOException {
        mServer.shutdown();
    }

    /**
     * The string goes straight into BigDecimal, so its scale is kept; a non-numeric string throws
     * NumberFormatException.
     */
    private void type(final String amount) {
        mTyped.onNext(new MoneyAmount(new BigDecimal(amount), "EUR", null));
    }

    @Test
    public void typedAmountIsValidOnlyWithinTheCardBounds() throws InterruptedException {
        // Two payment means with different bounds, PAYPAL 1 to 500 and PAYMENT_CARD 5 to 100; the
        // expected output shows only the card bounds.
        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"paymentRestrictions\":["
                + "{\"type\":\"PAYPAL\",\"amounts\":[{\"type\":\"FREE_AMOUNT\",\"currency\":\"EUR\",\"min\":\"1\",\"max\":\"500\"}]},"
                + "{\"type\":\"PAYMENT_CARD\",\"amounts\":[{\"type\":\"FREE_AMOUNT\",\"currency\":\"EUR\",\"min\":\"5\",\"max\":\"100\"}]}]}"));
        mPresenter.bind(new RecordingView());
        // Validation is triggered before typing; after that, each typed amount produces one
        // "valid" line.
        mValidate.onNext(null);

        // 4.99 is under the minimum of 5, 5 and 100 pass because both bounds are inclusive, and
        // 100.01 is over the maximum.
        type("4.99");
        type("5");
        type("100");
        type("100.01");

        assertEquals("[bounds 5-100 EUR, valid false, valid true, valid true, valid false]", mShown.toString());
        assertEquals("/wallet/v02/topup/restrictions", mServer.takeRequest().getPath());
        // compareTo is used because BigDecimal.equals also compares scale; the last typed amount
        // is stored even though it failed validation.
        assertEquals(0, new BigDecimal("100.01").compareTo(mSingleTransaction.getAmount().toBlocking().first().getValue()));
    }

    @Test
    public void unavailableRestrictionsShowAnErrorAndValidateNothing() {
        // A 503 leaves no bounds, so the only line is the error and typing 20 adds no "valid"
        // line.
        mServer.enqueue(new MockResponse().setResponseCode(503));
        mPresenter.bind(new RecordingView());
        mValidate.onNext(null);

        type("20");

        assertEquals("[error]", mShown.toString());
    }

    @Test
    public void reopenedEntryLoadsTheRestrictionsThatFailedBefore() {
        mServer.enqueue(new MockResponse().setResponseCode(503));
        mServer.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"paymentRestrictions\":["
                + "{\"type\":\"PAYMENT_CARD\",\"amounts\":[{\"type\":\"FREE_AMOUNT\",\"currency\":\"EUR\",\"min\":\"5\",\"max\":\"100\"}]}]}"));
        // Unsubscribing the returned Subscription detaches the first view after its error is
        // recorded; the second bind issues a fresh request and consumes the second queued
        // response.
        mPresenter.bind(new RecordingView()).unsubscribe();

        mPresenter.bind(new RecordingView());

        // Both views write into the same mShown, so the first view's error comes before the second
        // view's bounds.
        assertEquals("[error, bounds 5-100 EUR]", mShown.toString());
    }

    private final class RecordingView implements FreeAmountEntryView {

        /**
         * Wraps a formatter into a view sink that subscribes to the observable and records each
         * value as text.
         */
        private <T> Func1<Observable<T>, Subscription> show(final Func1<T, String> text) {
            return new Func1<Observable<T>, Subscription>() {
                @Override
                public Subscription call(final Observable<T> observable) {
                    return observable.subscribe(new Action1<T>() {
                        @Override
                        public void call(final T value) {
                            mShown.add(text.call(value));
                        }
                    });
                }
            };
        }

        @Override
        public Observable<TopUpState> getTopUpState() {
            // Fixes the screen to a single top-up, the path that reads the single top-up
            // restrictions.
            return Observable.just(TopUpState.SINGLE);
        }

        @Override
        public Func1<Observable<FetchingStart>, Subscription> getAmountRestrictionStart() {
            // The start state is subscribed to but not recorded, so loading never shows up in
            // mShown.
            return new Func1<Observable<FetchingStart>, Subscription>() {
                @Override
                public Subscription call(final Observable<FetchingStart> observable) {
                    return observable.subscribe();
                }
            };
        }

        @Override
        public Func1<Observable<FetchingError>, Subscription> getAmountRestrictionError() {
            return show(new Func1<FetchingError, String>() {
                @Override
                public String call(final FetchingError error) {
                    return "error";
                }
            });
        }

        @Override
        public Func1<Observable<FreeMoneyAmountRestriction>, Subscription> getAmountRestrictionCompleted() {
            return show(new Func1<FreeMoneyAmountRestriction, String>() {
                @Override
                public String call(final FreeMoneyAmountRestriction bounds) {
                    // The expected text "bounds 5-100 EUR" comes from this format: min, dash, max,
                    // space, currency.
                    return "bounds " + bounds.getMin() + "-" + bounds.getMax() + " " + bounds.getCurrency();
                }
            });
        }

        @Override
        public Observable<MoneyAmount> onAmountChanged() {
            return mTyped;
        }

        @Override
        public Func1<Observable<MoneyAmount>, Subscription> amountStored() {
            // Recorded as "restored" plus the value; none of the expected sequences in these tests
            // contain such a line.
            return show(new Func1<MoneyAmount, String>() {
                @Override
                public String call(final MoneyAmount amount) {
                    return "restored " + amount.getValue();
                }
            });
        }

        @Override
        public Observable<Void> onTriggerValidation() {
            return mValidate;
        }

        @Override
        public Func1<Observable<RxPair<FreeMoneyAmountRestriction, Boolean>>, Subscription> validateAmountAction() {
            return show(new Func1<RxPair<FreeMoneyAmountRestriction, Boolean>, String>() {
                @Override
                public String call(final RxPair<FreeMoneyAmountRestriction, Boolean> validation) {
                    // The pair's second value is the verdict for the typed amount against the
                    // bounds in the first.
                    return "valid " + validation.second;
                }
            });
        }
    }

    /**
     * The single top-up screen never asks the auto top-up service.
     */
    private static final class UnusedAutoTopUpService implements AutoTopUpService {
        @NotNull
        @Override
        public Observable<List<AutoTopUpStrategy>> onStrategiesChanged() {
            // Each method throws AssertionError, so any call made while the single top-up screen
            // is bound fails the test.
            throw new AssertionError("not used by a single top-up");
        }

        @Override
        public void invalidateData() {
            throw new AssertionError("not used by a single top-up");
        }

        @NotNull
        @Override
        public Observable<BaseAutoTopUpItem> getAutoTopUp(@NotNull final String msisdn) {
            throw new AssertionError("not used by a single top-up");
        }

        @NotNull
        @Override
        public Observable<List<BaseAutoTopUpItem>> getAutoTopUpList() {
            throw new AssertionError("not used by a single top-up");
        }

        @NotNull
        @Override
        public Observable<CreateAutoTopUp> getCreateAutoTopUp(@NotNull final PaymentMeanType paymentMeanType,
                                                              @NotNull final MoneyAmountType moneyAmountType) {
            throw new AssertionError("not used by a single top-up");
        }

        @NotNull
        @Override
        public Observable<State> loadAutoTopUpInfo(@NotNull final Observable<String> msisdn) {
            throw new AssertionError("not used by a single top-up");
        }
    }
}
