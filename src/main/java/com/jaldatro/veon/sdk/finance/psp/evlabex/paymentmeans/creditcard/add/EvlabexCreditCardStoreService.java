/*
 * storeCreditCard() wraps the backend POST in a stateful loading transformer and, on the completed
 * state only, chains doEvlabexStorage(). That method adapts the Evlabex client's callback listener
 * into an Observable. Results that arrive after the caller unsubscribed are pushed to the pending
 * state stream inherited from the base class, which getPendingState() exposes, so the outcome of
 * an abandoned storage can still be observed there.
 */
package com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;
import com.jaldatro.veon.sdk.finance.psp.model.state.SilentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.evlabex.EvlabexService;
import com.jaldatro.veon.sdk.finance.psp.evlabex.network.EvlabexInitApi;
import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.model.PaymentMeanNotice;
import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.model.PaymentMeanNoticeResponse;

import de.evlabex.paymentsdk.EvlabexClient;
import de.evlabex.paymentsdk.EvlabexPaymentResponse;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.EvlabexResponseListener;
import de.evlabex.paymentsdk.api.models.json.helpers.Status;
import de.evlabex.paymentsdk.api.models.json.helpers.Statuses;
import de.evlabex.paymentsdk.api.models.json.helpers.TransactionState;
import de.evlabex.paymentsdk.models.EvlabexPayment;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Storing a card takes two steps. The backend is asked for signed payment metadata, then the card
 * payment built from it goes to the Evlabex client. The card data itself comes from
 * setCardPayment(), not from the emitted CreditCard.
 */
public class EvlabexCreditCardStoreService extends EvlabexService implements CreditCardStoreService {

    public EvlabexCreditCardStoreService(@NotNull final Scheduler ioScheduler,
                                          @NotNull final EvlabexInitApi api,
                                          @NotNull final EvlabexClient client) {
        super(ioScheduler, api, client);
    }

    /**
     * Logs each status description at debug level; a NullPointerException raised while reading the
     * statuses is logged instead of propagating into the response callback.
     */
    private static void showStatusesLogs(final Statuses statuses) {
        try {
            if (statuses != null && statuses.getStatus() != null && statuses.getStatus().length > 0) {
                for (final Status infoItem : statuses.getStatus()) {
                    Timber.d(infoItem.getDescription());
                }
            }
        } catch (final NullPointerException e) {
            Timber.e(e);
        }
    }

    @Override
    public Observable<State> storeCreditCard(@NotNull final Observable<CreditCard> initialise) {
        Preconditions.checkNotNull(initialise, "initialise");

        // switchMap drops the previous storage when a new CreditCard arrives. A Evlabex result
        // that lands after that goes to the pending state stream.
        return initialise.switchMap(new Func1<CreditCard, Observable<? extends State>>() {
            @Override
            public Observable<? extends State> call(final CreditCard creditCard) {

                // Emits an error state here, because getEvlabexCardPayment() would throw.
                if (!isEvlabexPaymentProvided()) {

                    return Observable.just(new FetchingError(
                            new Exception("setCardPayment() should be called before doing a transaction")));
                }

                final PaymentMeanNotice paymentMeanNotice = new PaymentMeanNotice(true);

                // Emits loading, then completed or error states for the POST; the subscribeOn
                // below moves the subscription to this chain onto the I/O scheduler.
                return mApi.postPaymentMeans(paymentMeanNotice)
                        .compose(new RxStatefulLoadingTransformer<PaymentMeanNoticeResponse>())
                        .flatMap(new Func1<State, Observable<State>>() {
                            @Override
                            public Observable<State> call(final State status) {
                                final Observable<State> state;
                                // Only a completed fetch starts the Evlabex step. Loading and
                                // error states pass through unchanged.
                                if (status instanceof FetchingCompleted) {
                                    // The transformer's completed content is untyped, so it is
                                    // cast back to the response type the API call declares.
                                    final PaymentMeanNoticeResponse paymentMeanNoticeResponse =
                                            Objects.uncheckedCast(((FetchingCompleted) status).getContent());
                                    state = doEvlabexStorage(paymentMeanNoticeResponse.getMetadata());

                                } else {
                                    state = Observable.just(status);
                                }
                                return state;
                            }
                        }).subscribeOn(mIoScheduler);
            }
        });
    }

    @Override
    public Observable<State> storeCreditCardAfterPayment(
            @NotNull final Observable<RxPair<String, String>> initialise) {

        // Emits no state and never terminates; the pair stream is not subscribed.
        return Observable.never();
    }

    @Override
    public Observable<State> getPendingState() {
        // Hot stream: a subscriber gets only results that arrive after it subscribes.
        return mPendingStatePublisher.asObservable();
    }

    private Observable<State> doEvlabexStorage(final PaymentMeanNoticeResponse.Metadata metadata) {
        // Observable.create defers the work, so the card payment is filled and the client called
        // only when flatMap subscribes, once per completed backend response.
        return Observable.create(new Observable.OnSubscribe<State>() {
            @Override
            public void call(final Subscriber<? super State> subscriber) {

                // Throws if setCardPayment() was never called; storeCreditCard() checks this first
                // and answers that case with an error state before this point.
                final EvlabexPayment evlabexPayment = getEvlabexCardPayment(metadata);

                mClient.makePayment(evlabexPayment, null, new EvlabexResponseListener() {
                    @Override
                    public void onResponse(final EvlabexPaymentResponse evlabexPaymentResponse) {
                        showStatusesLogs(evlabexPaymentResponse.getStatuses());

                        if (!subscriber.isUnsubscribed()) {
                            // Any transaction state other than FAILED counts as a silent
                            // confirmation. The subscriber receives one state and no onCompleted,
                            // so the switchMap inner stream stays open until the next CreditCard
                            // replaces it.
                            if (evlabexPaymentResponse.getTransactionState()
                                    == TransactionState.FAILED) {
                                subscriber.onNext(
                                        new FetchingError(new Exception("Failed to save card")));
                            } else {
                                subscriber.onNext(new FetchingCompleted<>(new SilentConfirmation()));
                            }
                        } else {
                            // Subscriber is gone: report the outcome through the pending state stream
                            if (evlabexPaymentResponse.getTransactionState()
                                    == TransactionState.FAILED) {
                                mPendingStatePublisher.onNext(
                                        new FetchingError(new Exception("Failed to save card")));
                            } else {
                                mPendingStatePublisher.onNext(
                                        new FetchingCompleted<>(new SilentConfirmation()));
                            }
                        }

                    }

                    @Override
                    public void onError(final EvlabexResponseError evlabexResponseError) {
                        Timber.e(evlabexResponseError.getErrorMessage());

                        // Client errors take the same route as responses: to the live subscriber,
                        // otherwise to the pending state stream.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(new FetchingError(
                                    new Exception(evlabexResponseError.getErrorMessage())));
                        } else {
                            mPendingStatePublisher.onNext(new FetchingError(
                                    new Exception(evlabexResponseError.getErrorMessage())));
                        }

                    }
                });
            }
        });
    }
}
