/*
 * Sends top-up requests through the transaction API and turns each call into a stream of loading
 * states using RxStatefulLoadingTransformer. For a single top-up, the completed response is
 * rewritten into a PaymentSuccessful that carries the saved payment mean's label. When the
 * transaction asks to keep a record, a separate fire-and-forget call marks that payment mean as
 * the active one. Every returned Observable subscribes on the injected IO scheduler and is
 * replayed. The network call starts with the first subscriber, and later subscribers receive the
 * same states without triggering another request.
 */
package com.jaldatro.veon.sdk.finance.transactions;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.finance.auto.model.AutoTopUpStrategy;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansApi;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.SavedPaymentMean;
import com.jaldatro.veon.sdk.finance.psp.model.Transaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.transactions.models.PostAutoTopUpRequest;
import com.jaldatro.veon.sdk.finance.transactions.models.PostSingleTopUpRequest;
import com.jaldatro.veon.sdk.finance.transactions.models.PostSingleTopUpResponse;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

final public class TransactionServiceImpl implements TransactionService {
    @NotNull
    private final TransactionApi mTransactionApi;

    @NotNull
    private final PaymentMeansApi mPaymentMeansApi;

    @NotNull
    private final Scheduler mIoScheduler;

    /**
     * All three collaborators pass through checkNotNull before being stored, and every public
     * method uses them.
     */
    @Inject
    public TransactionServiceImpl(@NotNull TransactionApi transactionApi,
                                  @NotNull PaymentMeansApi paymentMeansApi,
                                  @NotNull Scheduler ioScheduler) {
        mTransactionApi = Preconditions.checkNotNull(transactionApi, "transactionApi");
        mPaymentMeansApi = Preconditions.checkNotNull(paymentMeansApi, "paymentMeansApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
    }

    @Override
    public Observable<State> singleTransaction(@NotNull final RxPair<Transaction, PaymentOption> transactionPair) {
        // The pair must carry both parts, and the payment option must be a saved one, because its
        // id is sent in the request and its label is shown in the success result.
        Preconditions.checkNotNull(transactionPair.first, "transaction");
        Preconditions.checkNotNull(transactionPair.second, "paymentOption");
        Preconditions.checkArgument((transactionPair.second instanceof SavedPaymentMean), "paymentOption not instance of SavedPaymentMean");

        // This cast relies on the instanceof check just above.
        final SavedPaymentMean savedPaymentMean = Objects.uncheckedCast(transactionPair.second);

        final Transaction transaction = transactionPair.first;

        // The receiver id goes into the msisdn field, and the challenge may be null, since the
        // request accepts a nullable challenge.
        PostSingleTopUpRequest request = new PostSingleTopUpRequest(
                transaction.getReceiverId(),
                transaction.getAmount(),
                savedPaymentMean.getPaymeantMeanId(),
                transaction.getChallenge()
        );

        // The operator order matters. The transformer turns the response into states, the map
        // replaces the completed content, and the side effect then sees the rewritten state. The
        // whole chain runs on the IO scheduler, and replay with autoConnect shares one execution
        // among all subscribers.
        return mTransactionApi.createSingleTransaction(request)
                .compose(new RxStatefulLoadingTransformer<PostSingleTopUpResponse>())

                .map(new Func1<State, State>() {
                    @Override
                    public State call(State state) {
                        // Only the completed state is rewritten; loading and error states pass
                        // through untouched. For example, a response with transactionId "t1",
                        // amount 10 and currency "EUR" becomes PaymentSuccessful("t1", null,
                        // MoneyAmount(10, "EUR", null), label, null).
                        if (state instanceof FetchingCompleted) {
                            PostSingleTopUpResponse response =
                                    Objects.uncheckedCast(((FetchingCompleted) state).getContent());

                            state = new FetchingCompleted<>(
                                    new PaymentSuccessful(
                                            response.getTransactionId(),
                                            null,
                                            new MoneyAmount(response.getAmount(), response.getCurrency(), null),
                                            savedPaymentMean.getLabel(),
                                            null
                                    )
                            );

                        }

                        return state;
                    }
                })
                .doOnNext(new Action1<State>() {
                    // This runs once per emitted state, but it acts only on the completed one.
                    @Override
                    public void call(State state) {

                        // The active payment mean is updated only after the payment has completed
                        // and the user chose to keep the record.
                        if (state instanceof FetchingCompleted && transaction.isKeepRecord()) {
                            FetchingCompleted<PaymentSuccessful> completed = (FetchingCompleted) state;
                            if (completed.getContent() != null && completed.getContent() instanceof PaymentSuccessful) {
                                // The outcome of this call does not affect the returned stream; a
                                // failure is only logged.
                                setPaymentMeanAsDefault(savedPaymentMean.getPaymeantMeanId());
                            }
                        }
                    }
                })
                .subscribeOn(mIoScheduler)
                .replay()
                .autoConnect();
    }

    /**
     * Subscribes immediately with no scheduler of its own, so it runs wherever the payment-means
     * API emits. A failure is logged and swallowed, and success is logged at debug level.
     */
    private void setPaymentMeanAsDefault(final String paymentMeanId) {
        mPaymentMeansApi.setActivePaymentMean(paymentMeanId).subscribe(new Subscriber<Response<Void>>() {
            @Override
            public void onCompleted() {
                // Releases the subscription once the call has finished, either normally or with an
                // error.
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Failed to set %s as default payment mean", paymentMeanId);
                unsubscribe();
            }

            @Override
            public void onNext(Response<Void> voidResponse) {
                Timber.d("Successfully set %s as default payment mean", paymentMeanId);
            }
        });
    }

    @Override
    public Observable<State> recurringTransaction(@NotNull String id, @NotNull MoneyAmount moneyAmount, @NotNull String paymentMeanId, @NotNull AutoTopUpStrategy autoTopUpStrategy) {
        Preconditions.checkNotNull(id, "id");
        Preconditions.checkNotNull(moneyAmount, "moneyAmount");
        Preconditions.checkNotNull(paymentMeanId, "paymentMeanId");
        Preconditions.checkNotNull(autoTopUpStrategy, "autoTopUpStrategy");

        PostAutoTopUpRequest request = new PostAutoTopUpRequest(id, moneyAmount, paymentMeanId, autoTopUpStrategy);
        // Unlike the single top-up, the states are returned as produced by the transformer, with
        // no mapping of the completed content.
        return mTransactionApi.createRecurringTransaction(request)
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler)
                .replay()
                .autoConnect();
    }

    @Override
    public Observable<State> deleteRecurringTransaction(@NotNull String id) {
        Preconditions.checkNotNull(id, "id");
        // The id is passed as is to the delete call, and its states are shared through replay in
        // the same way as the other calls.
        return mTransactionApi.deleteRecurringTransaction(id)
                .compose(new RxStatefulLoadingTransformer<>())
                .subscribeOn(mIoScheduler)
                .replay()
                .autoConnect();
    }
}
