/*
 * Carries out one card payment for a transaction in two stages. singleTransaction first asks the
 * backend API to create the payment, which yields a PaymentMeanNoticeResponse with signed
 * metadata. Once that load completes, doEvlabexSingleTransaction hands the metadata to the Evlabex
 * client and turns the client's callback into a PaymentFailed or PaymentSuccessful state, while
 * other states from the first stage pass through unchanged. If the caller has unsubscribed by the
 * time the client answers, the result goes instead to the shared pending-state publisher that
 * getPendingState exposes. The redirect and completion steps of the partner interface emit nothing
 * here.
 */
package com.jaldatro.veon.sdk.finance.psp.evlabex.transaction;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.psp.model.Amount;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.Transaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.CompleteTransaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;
import com.jaldatro.veon.sdk.finance.psp.transaction.PartnerTransactionService;
import com.jaldatro.veon.sdk.finance.psp.evlabex.EvlabexService;
import com.jaldatro.veon.sdk.finance.psp.evlabex.network.EvlabexInitApi;
import com.jaldatro.veon.sdk.finance.psp.evlabex.paymentmeans.creditcard.add.model.PaymentMeanNoticeResponse;
import com.jaldatro.veon.sdk.finance.psp.evlabex.transaction.model.SingleTransactionRequest;

import de.evlabex.paymentsdk.EvlabexClient;
import de.evlabex.paymentsdk.EvlabexPaymentResponse;
import de.evlabex.paymentsdk.EvlabexResponseError;
import de.evlabex.paymentsdk.EvlabexResponseListener;
import de.evlabex.paymentsdk.api.models.json.helpers.Status;
import de.evlabex.paymentsdk.api.models.json.helpers.Statuses;
import de.evlabex.paymentsdk.models.EvlabexPayment;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Runs a single card payment in two stages. The backend first creates the payment and returns
 * signed metadata, then the Evlabex client performs it. Results go to the caller, or to the
 * pending-state stream if the caller has unsubscribed.
 */
public class EvlabexTransactionService extends EvlabexService implements PartnerTransactionService {

    /**
     * Number of trailing card-number characters kept in PaymentSuccessful.
     */
    private static final int TAIL_LENGTH = 4;

    /**
     * All three dependencies go to EvlabexService. The fields mIoScheduler, mApi, mClient and
     * mPendingStatePublisher used below are inherited.
     */
    public EvlabexTransactionService(@NotNull final Scheduler ioScheduler,
                                      @NotNull final EvlabexInitApi api,
                                      @NotNull final EvlabexClient client) {
        super(ioScheduler, api, client);
    }

    /**
     * Logs each status description from the client. A null wrapper, a null array or an empty array
     * logs nothing. A NullPointerException raised inside, for example by a null element, is logged
     * as an error and swallowed, so the response handling that follows still runs.
     */
    private static void showStatusesLogs(Statuses statuses) {
        try {
            if (statuses != null && statuses.getStatus() != null && statuses.getStatus().length > 0) {
                for (Status status : statuses.getStatus()) {
                    Timber.d(status.getDescription());
                }
            }
        } catch (NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Needs setCardPayment() to have been called first. Without it the returned stream emits a
     * single FetchingError and the backend is not contacted.
     */
    @Override
    public Observable<State> singleTransaction(@NotNull final RxPair<Transaction, PaymentOption> transactionPair) {
        Preconditions.checkNotNull(transactionPair, "initialise");

        if (!isEvlabexPaymentProvided()) {
            return Observable.just(new FetchingError(
                    new Exception("setCardPayment() should be called before doing a transaction")));
        }

        // The amount value is sent as a string together with its currency, and the third argument
        // is left null.
        final Amount amount = new Amount(transactionPair.first.getAmount().getValue().toString(), transactionPair.first.getAmount().getCurrency(), null);

        // The backend request carries the receiver, that amount and the transaction's keep-record
        // flag.
        final SingleTransactionRequest request = new SingleTransactionRequest(
                transactionPair.first.getReceiverId(),
                amount,
                transactionPair.first.isKeepRecord());

        // The transformer turns the API call into a stream of State values, and only
        // FetchingCompleted starts the client payment. subscribeOn moves the subscription, and
        // with it the API call, onto the I/O scheduler.
        return mApi.createSinglePayment(request).compose(new RxStatefulLoadingTransformer<>())
                .flatMap(new Func1<State, Observable<State>>() {
                    @Override
                    public Observable<State> call(State state) {
                        // The completed content is cast unchecked to PaymentMeanNoticeResponse,
                        // and its metadata drives the client payment.
                        if (state instanceof FetchingCompleted) {
                            final PaymentMeanNoticeResponse response =
                                    Objects.uncheckedCast(((FetchingCompleted) state).getContent());

                            return doEvlabexSingleTransaction(response.getMetadata());
                        }

                        // Any non-completed state from the first stage, such as an error, is
                        // re-emitted as it is.
                        return Observable.just(state);
                    }
                })
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<TransactionState> processTransaction(@NotNull Observable<CharSequence> redirectUrls) {
        // Redirect URLs are ignored, and the returned stream never emits, completes or errors.
        return Observable.never();
    }

    @Override
    public Observable<State> completeTransaction(@NotNull Observable<CompleteTransaction> transaction) {
        // The completion input is ignored in the same way, and nothing is ever emitted.
        return Observable.never();
    }

    @Override
    public Observable<State> getPendingState() {
        // Receives the results that arrive after the caller of singleTransaction has unsubscribed.
        // asObservable hands out a plain Observable view of the publisher.
        return mPendingStatePublisher.asObservable();
    }

    /**
     * The OnSubscribe body runs once per subscription, so each subscriber starts its own client
     * payment. Whether the subscriber is still there is checked only when the callback arrives,
     * not when the payment starts.
     */
    private Observable<State> doEvlabexSingleTransaction(PaymentMeanNoticeResponse.Metadata metadata) {
        return Observable.create(new Observable.OnSubscribe<State>() {
            @Override
            public void call(final Subscriber<? super State> subscriber) {

                final EvlabexPayment evlabexPayment = getEvlabexCardPayment(metadata);

                // The listener reports exactly one state per callback: FAILED maps to
                // PaymentFailed, and any other transaction state maps to PaymentSuccessful.
                mClient.makePayment(evlabexPayment, null, new EvlabexResponseListener() {
                    @Override
                    public void onResponse(EvlabexPaymentResponse evlabexPaymentResponse) {
                        showStatusesLogs(evlabexPaymentResponse.getStatuses());
                        // A subscriber that is still live gets the state directly. Otherwise the
                        // state goes to mPendingStatePublisher, so the result still reaches
                        // getPendingState listeners.
                        if (!subscriber.isUnsubscribed()) {
                            if (evlabexPaymentResponse.getTransactionState() ==
                                    de.evlabex.paymentsdk.api.models.json.helpers.TransactionState.FAILED
                                    ) {
                                subscriber.onNext(new FetchingCompleted<>(new PaymentFailed()));
                            } else {
                                // Keep only the last digits of the masked card number
                                String maskedPan = evlabexPaymentResponse.getCardToken().getMaskedAccountNumber();
                                // Example: a 16-character masked number ending in 1234 becomes
                                // substring(12), that is "1234". A value of four characters or
                                // fewer is kept whole.
                                if (maskedPan.length() > TAIL_LENGTH) {
                                    maskedPan = maskedPan.substring(maskedPan.length() - TAIL_LENGTH);
                                }
                                // The success state carries the transaction ID, the value of the
                                // transaction state, the requested amount rebuilt as a
                                // MoneyAmount, the shortened card number and a null last argument.
                                subscriber.onNext(new FetchingCompleted<>(
                                        new PaymentSuccessful(evlabexPaymentResponse.getTransactionId(),
                                                evlabexPaymentResponse.getTransactionState().getValue(),
                                                new MoneyAmount(new BigDecimal(evlabexPaymentResponse.getRequestedAmount().getValue()),
                                                        evlabexPaymentResponse.getRequestedAmount().getCurrency(),
                                                        null),
                                                maskedPan,
                                                null)));
                            }
                        } else {
                            // Same mapping and card-number trimming as above, published to the
                            // pending-state stream.
                            if (evlabexPaymentResponse.getTransactionState() ==
                                    de.evlabex.paymentsdk.api.models.json.helpers.TransactionState.FAILED
                                    ) {
                                mPendingStatePublisher.onNext(new FetchingCompleted<>(new PaymentFailed()));
                            } else {
                                String maskedPan = evlabexPaymentResponse.getCardToken().getMaskedAccountNumber();
                                if (maskedPan.length() > TAIL_LENGTH) {
                                    maskedPan = maskedPan.substring(maskedPan.length() - TAIL_LENGTH);
                                }
                                mPendingStatePublisher.onNext(new FetchingCompleted<>(
                                        new PaymentSuccessful(evlabexPaymentResponse.getTransactionId(),
                                                evlabexPaymentResponse.getTransactionState().getValue(),
                                                new MoneyAmount(new BigDecimal(evlabexPaymentResponse.getRequestedAmount().getValue()),
                                                        evlabexPaymentResponse.getRequestedAmount().getCurrency(),
                                                        null),
                                                maskedPan,
                                                null)));
                            }
                        }
                    }

                    @Override
                    public void onError(EvlabexResponseError evlabexResponseError) {
                        // A client error becomes a PaymentFailed state rather than an Rx error,
                        // and it is routed by subscription status in the same way as responses.
                        Timber.e(evlabexResponseError.getErrorMessage());
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(new FetchingCompleted<>(new PaymentFailed()));
                        } else {
                            mPendingStatePublisher.onNext(new FetchingCompleted<>(new PaymentFailed()));
                        }

                    }
                });

            }
        });
    }
}
