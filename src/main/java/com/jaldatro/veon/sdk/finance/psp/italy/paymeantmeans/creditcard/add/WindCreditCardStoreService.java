/*
 * Stores a credit card in two network steps. It first posts a payment-means notice to the wallet
 * service, then sends the card to the carrier API using the hash and timestamp from that notice's
 * response. Callers receive the results as loading states from RxStatefulLoadingTransformer.
 * States other than a completed notice pass through unchanged, and a successful card post is
 * reported as a completed state holding SilentConfirmation. Pending states come from the subject
 * held by the base class.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.psp.italy.WindFinanceService;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindInitApi;
import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.model.AddCreditCardRequest;
import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.model.PaymentMeanNotice;
import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.model.PaymentMeanNoticeResponse;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;
import com.jaldatro.veon.sdk.finance.psp.model.state.SilentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStoreService;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public final class WindCreditCardStoreService extends WindFinanceService implements CreditCardStoreService {

    @Inject
    public WindCreditCardStoreService(@Named("scheduler_io") @NotNull Scheduler ioScheduler,
                                      @NotNull WindFinanceApi windApi,
                                      @NotNull WindInitApi windInitApi) {
        super(ioScheduler, windApi, windInitApi);
    }

    @Override
    public Observable<State> storeCreditCard(@NotNull Observable<CreditCard> creditCard) {
        Preconditions.checkNotNull(creditCard, "creditCard");

        // switchMap unsubscribes from the in-flight chain of a previous card when a new card
        // arrives, so only the latest card's states keep flowing.
        return creditCard.switchMap(new Func1<CreditCard, Observable<? extends State>>() {
            @Override
            public Observable<? extends State> call(final CreditCard creditCard) {
                // Each card triggers its own notice request, and that response supplies the values
                // used for that card's post.
                return mInitApi.postPaymentMeans(new PaymentMeanNotice(true))
                        .compose(new RxStatefulLoadingTransformer<PaymentMeanNoticeResponse>())
                        .switchMap(new Func1<State, Observable<? extends State>>() {
                            @Override
                            public Observable<? extends State> call(State state) {
                                final Observable<State> observable;
                                // Only a completed notice moves on to the card post. Any other
                                // state, such as an error, is emitted as is, so the caller sees
                                // the first step's failure and the card is never sent.
                                if (state instanceof FetchingCompleted<?>) {
                                    // The payment-means notice supplies the hash and timestamp for the card request
                                    final PaymentMeanNoticeResponse noticeResponse =
                                            Objects.uncheckedCast(((FetchingCompleted<?>) state).getContent());
                                    observable = addCreditCard(noticeResponse.getMetadata().getHash(),
                                            noticeResponse.getMetadata().getTimestamp(), creditCard);
                                } else {
                                    observable = Observable.just(state);
                                }
                                return observable;
                            }
                        })
                        .subscribeOn(mIoScheduler);
            }
        });
    }

    @Override
    public Observable<State> storeCreditCardAfterPayment(@NotNull Observable<RxPair<String, String>> paymentTransactionIdAndOrderId) {
        return Observable.never();
    }

    @Override
    public Observable<State> getPendingState() {
        // Callers receive a read-only view of the subject, so they cannot push states into it.
        return mPendingStatePublisher.asObservable();
    }

    private Observable<State> addCreditCard(@NotNull String hash,
                                            @NotNull String timeStamp,
                                            @NotNull CreditCard creditCard) {
        // These checks run before any request is built, so a null argument fails at once.
        Preconditions.checkNotNull(creditCard, "creditCard");
        Preconditions.checkNotNull(hash, "signature");
        Preconditions.checkNotNull(timeStamp, "timestamp");

        // The timestamp from the notice goes into the card body, while the hash travels in the
        // TOKEN header.
        final AddCreditCardRequest cardRequest = new AddCreditCardRequest(creditCard.getCardNumber(),
                creditCard.getMonth(), creditCard.getYear(), creditCard.getSecurityCode(), timeStamp);

        return mWindApi.addCreditCard(hash, cardRequest)
                .compose(new RxStatefulLoadingTransformer<Void>())
                .filter(new Func1<State, Boolean>() {
                    @Override
                    public Boolean call(State state) {
                        return state instanceof FetchingError || state instanceof FetchingCompleted;
                    }
                }).map(new Func1<State, State>() {
                    @Override
                    public State call(State state) {
                        // The Void response carries no content, so a completion is replaced by one
                        // holding SilentConfirmation, while an error keeps its original state.
                        return state instanceof FetchingCompleted ? new FetchingCompleted<>(new SilentConfirmation()) : state;
                    }
                });
    }
}
