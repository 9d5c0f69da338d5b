/*
 * Turns pairs of a correlation id and a URL into payment states. completeTransaction keeps only
 * pairs whose URL contains a fixed operator address. It parses a PayPalStatus from that URL and
 * passes it to getStatus with the first value as correlation id. getStatus posts those PayPal
 * details to WindInitApi, wraps the reply as loading states, and rewrites a completed reply into
 * PaymentSuccessful or PaymentFailed. Both chains subscribe on the injected IO scheduler.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction.paypal;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindInitApi;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.PaypalUpdateStatusRequest;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.UpdateStatusResponse;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.paypal.model.PayPalStatus;
import com.jaldatro.veon.sdk.finance.psp.italy.utils.WindUtils;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.transaction.paypal.PayPalService;

import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

public class WindPayPalServiceImpl implements PayPalService {

    /**
     * Protected so subclasses can make their own calls with the same API and scheduler.
     */
    protected final WindInitApi mInitApi;
    protected final Scheduler mIoScheduler;

    public WindPayPalServiceImpl(@Named("scheduler_io") @NotNull Scheduler ioScheduler,
                                 @NotNull WindInitApi initApi) {
        mInitApi = Preconditions.checkNotNull(initApi, "initApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
    }

    @Override
    public Observable<State> completeTransaction(@NotNull Observable<RxPair<CharSequence, CharSequence>> transactionPair) {
        return transactionPair
                .filter(new Func1<RxPair<CharSequence, CharSequence>, Boolean>() {
                    @Override
                    public Boolean call(RxPair<CharSequence, CharSequence> pair) {
                        // Drops any URL that does not contain the operator address, without
                        // emitting a state. The value goes through toString, so any CharSequence
                        // works.
                        return pair.second.toString().contains("http://www.operator.example/");
                    }
                })
                .switchMap(new Func1<RxPair<CharSequence, CharSequence>, Observable<? extends State>>() {
                    @Override
                    public Observable<? extends State> call(RxPair<CharSequence, CharSequence> transactionPair) {
                        final PayPalStatus status = WindUtils.getPayPalStatus(transactionPair.second.toString());
                        return getStatus(transactionPair.first.toString(), status);
                    }
                })
                .subscribeOn(mIoScheduler);
    }

    /**
     * Can also be called directly. The returned stream emits the transformer's states in order,
     * and only the completed state is rewritten.
     */
    public Observable<State> getStatus(@NotNull String correlationId, @NotNull PayPalStatus payPalStatus) {
        return mInitApi.getPayPalTransactionStatus(correlationId, new PaypalUpdateStatusRequest(
                payPalStatus.getStatus(),
                payPalStatus.getTransactionId(),
                payPalStatus.getPayerId(),
                payPalStatus.getCallId(),
                payPalStatus.getToken()))
                .compose(new RxStatefulLoadingTransformer<UpdateStatusResponse>())
                .map(new Func1<State, State>() {
                    @Override
                    public State call(State state) {
                        // Any other state passes through unchanged.
                        if (state instanceof FetchingCompleted) {
                            // The transformer was typed for UpdateStatusResponse, so the completed
                            // content is cast back to that type to read its status.
                            final UpdateStatusResponse response = Objects.uncheckedCast(((FetchingCompleted<UpdateStatusResponse>) state).getContent());
                            switch (response.getStatus()) {
                                // SUCCESS, ACCEPTED and CHARGED count as paid. The resulting
                                // PaymentSuccessful carries the transaction id, the amount and
                                // currency as a MoneyAmount, and the label "PayPal", with empty
                                // strings and a null for the remaining arguments.
                                case SUCCESS:
                                case ACCEPTED:
                                case CHARGED: {
                                    state = new FetchingCompleted<>(new PaymentSuccessful(response.getTransactionId(), "",
                                            new MoneyAmount(response.getAmount(), response.getCurrency(), null),
                                            "PayPal", ""));
                                    break;
                                }
                                // Every other status, including UNKNOWN and WAITING_FOR_CHARGED,
                                // becomes a PaymentFailed with no details.
                                default: {
                                    state = new FetchingCompleted<>(new PaymentFailed());
                                }
                            }
                        }
                        return state;
                    }
                })
                .subscribeOn(mIoScheduler);

    }
}
