/*
 * Runs one-off payments against the partner's APIs and reports progress as a stream of loading
 * states. singleTransaction picks a path by payment option: PayPal asks the init API for a payment
 * and turns the completed result into a redirect state. A credit card first asks the init API to
 * create a payment, then feeds the returned metadata and the card to the finance API. Once the
 * card charge ends, the outcome is reported to the init API in a separate call whose result is
 * only logged. processTransaction and completeTransaction return streams that never emit, and
 * pending states come from the publisher inherited from the base class.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.transaction;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.psp.italy.WindFinanceService;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindFinanceApi;
import com.jaldatro.veon.sdk.finance.psp.italy.network.WindInitApi;
import com.jaldatro.veon.sdk.finance.psp.italy.paymeantmeans.creditcard.add.model.Card;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.PayPalTransactionRequest;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.PayPalTransactionResponse;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.ProcessTransactionRequest;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.ProcessTransactionResponse;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.SingleTransactionRequest;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.SingleTransactionResponse;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.TransactionStatus;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.UpdateStatusRequest;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.UpdateStatusResponse;
import com.jaldatro.veon.sdk.finance.psp.italy.utils.WindUtils;
import com.jaldatro.veon.sdk.finance.psp.model.Amount;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.Paypal;
import com.jaldatro.veon.sdk.finance.psp.model.Transaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.CompleteTransaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaypalProcessing;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;
import com.jaldatro.veon.sdk.finance.psp.transaction.PartnerTransactionService;
import com.jaldatro.veon.sdk.finance.psp.utils.CreditCardTailFormatter;

import java.math.BigDecimal;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class WindTransactionService extends WindFinanceService implements PartnerTransactionService {

	private static final int LAST_FOUR_DIGIT_LENGTH = 4;
	/**
	 * Sent as the payment option code in every PayPal request; the trailing semicolon is part of
	 * the value sent.
	 */
	private static final String WIND_PAYPAL = "WIND.PAYPAL;";

	@Inject
	public WindTransactionService(@Named("scheduler_io") @NotNull Scheduler ioScheduler,
	                              @NotNull WindFinanceApi windApi,
	                              @NotNull WindInitApi initApi) {
		super(ioScheduler, windApi, initApi);
	}

	@Override
	public Observable<State> singleTransaction(@NotNull final RxPair<Transaction, PaymentOption> transactionPair) {
		Observable<State> doSingleTransaction;
		// The payment option is checked before the transaction, so when both are null the error
		// names paymentMean.
		Preconditions.checkNotNull(transactionPair.second, "paymentMean");
		Preconditions.checkNotNull(transactionPair.first, "transaction");
		if (transactionPair.second instanceof CreditCard) {
			doSingleTransaction = creditCardTransaction(transactionPair.first, (CreditCard) transactionPair.second);
		} else if (transactionPair.second instanceof Paypal) {
			doSingleTransaction = payPalTransaction(transactionPair.first);
		} else {
			// Only CreditCard and Paypal options are handled; any other option throws at call time
			// instead of emitting an error state in the stream.
			throw new IllegalStateException("PaymentMean not supported for ExampleTel");
		}
		return doSingleTransaction;
	}

	private Observable<State> payPalTransaction(final Transaction transaction) {
		MoneyAmount moneyAmount = transaction.getAmount();
		Amount amount = new Amount(String.valueOf(moneyAmount.getValue()),
				moneyAmount.getCurrency(),
				moneyAmount.getReferenceId());
		PayPalTransactionRequest request = new PayPalTransactionRequest(transaction.getReceiverId(),
				amount,
				WIND_PAYPAL,
				transaction.isKeepRecord());
		// RxStatefulLoadingTransformer turns the call into loading states; only a completed state
		// is rewritten, swapping the raw response for a PaypalProcessing built from a fixed URL
		// plus the response's redirect URL and request id. Every other state passes through
		// unchanged.
		return mInitApi.createPayPalPayment(request)
				.compose(new RxStatefulLoadingTransformer<PayPalTransactionResponse>())
				.map(new Func1<State, State>() {
					@Override
					public State call(State state) {
						if (state instanceof FetchingCompleted) {
							PayPalTransactionResponse payPalTransactionResponse = Objects.uncheckedCast(((FetchingCompleted) state).getContent());
							state = new FetchingCompleted<>(new PaypalProcessing("http://www.operator.example/",
									payPalTransactionResponse.getMetadata().getRedirectionUrl(),
									payPalTransactionResponse.getMetadata().getRequestId()));
						}
						return state;
					}
				})
				.subscribeOn(mIoScheduler);
	}

	private Observable<State> creditCardTransaction(final Transaction transaction, final CreditCard creditCard) {
		MoneyAmount moneyAmount = transaction.getAmount();
		Amount amount = new Amount(String.valueOf(moneyAmount.getValue()),
				moneyAmount.getCurrency(),
				moneyAmount.getReferenceId());
		SingleTransactionRequest transactionRequest = new SingleTransactionRequest(transaction.getReceiverId(),
				amount);

		// switchMap chains the card charge onto the create-payment call: a completed state hands
		// its metadata to doTransaction and the stream continues with that call's states, while
		// any other state from the first call is passed on as a single item.
		return mInitApi.createSinglePayment(transactionRequest)
				.compose(new RxStatefulLoadingTransformer<SingleTransactionResponse>())
				.switchMap(new Func1<State, Observable<? extends State>>() {
					@Override
					public Observable<? extends State> call(State state) {
						Observable<State> doSingleTransaction;
						if (state instanceof FetchingCompleted) {
							SingleTransactionResponse singleTransactionResponse = (SingleTransactionResponse) Objects.uncheckedCast(((FetchingCompleted) state).getContent());
							doSingleTransaction = WindTransactionService.this.doTransaction(singleTransactionResponse.getMetadata(), transaction, creditCard);
						} else {
							doSingleTransaction = Observable.just(state);
						}
						return doSingleTransaction;
					}
				}).subscribeOn(mIoScheduler);
	}

	/**
	 * Returns Observable.never, so subscribers get no item, completion or error from this method.
	 */
	@Override
	public Observable<TransactionState> processTransaction(@NotNull Observable<CharSequence> redirectUrls) {
		return Observable.never();
	}

	/**
	 * Like processTransaction, this stream never emits or terminates.
	 */
	@Override
	public Observable<State> completeTransaction(@NotNull Observable<CompleteTransaction> transaction) {
		return Observable.never();
	}

	@Override
	public Observable<State> getPendingState() {
		return mPendingStatePublisher.asObservable();
	}

	/**
	 * Builds the charge request from the card and the metadata of the created payment, sends it
	 * with the metadata hash as the first argument to oneTimeTransaction, and maps the outcome to
	 * a payment result; it runs only after the create-payment step has completed.
	 */
	private Observable<State> doTransaction(@NotNull final SingleTransactionResponse.Metadata metadata, @NotNull final Transaction transaction, @NotNull final CreditCard creditCard) {
		Preconditions.checkNotNull(creditCard, "creditCard");
		Preconditions.checkNotNull(metadata, "metadata");
		Preconditions.checkNotNull(transaction, "transaction");
		// Wrapping the card in Card formats the month and widens the year; the variable is final
		// so the success mapping below can use the card number.
		final Card card = new Card(creditCard.getCardNumber(), creditCard.getMonth(), creditCard.getYear(), creditCard.getSecurityCode());
		ProcessTransactionRequest request = new ProcessTransactionRequest(card,
				metadata.getIpAddress(),
				metadata.getAmount().getCurrency(),
				metadata.getRequestId(),
				WindUtils.extractMsisdn(transaction.getReceiverId()),
				metadata.getTimestamp(),
				transaction.isKeepRecord(),
				new BigDecimal(metadata.getAmount().getValue()),
				metadata.getAmount().getReferenceId());
		return mWindApi.oneTimeTransaction(metadata.getHash(), request)
				.compose(new RxStatefulLoadingTransformer<ProcessTransactionResponse>())
				.filter(new Func1<State, Boolean>() {
					@Override
					public Boolean call(State state) {
						return state instanceof FetchingError || state instanceof FetchingCompleted;
					}
				})
				.map(new Func1<State, State>() {
					@Override
					public State call(State state) {
						// A completed response counts as success only when its status equals the
						// ACCEPTED value; any other status becomes PaymentFailed, still wrapped in
						// a completed state rather than an error.
						if (state instanceof FetchingCompleted) {
							ProcessTransactionResponse processTransactionResponse = (ProcessTransactionResponse) Objects.uncheckedCast(((FetchingCompleted) state).getContent());
							if (processTransactionResponse.getStatus().equals(TransactionStatus.ACCEPTED.getValue())) {
								// The success result takes the transaction id and amount from the
								// response but the currency from the create-payment metadata, and
								// passes the card number with a tail length of 4 to
								// CreditCardTailFormatter.
								state = new FetchingCompleted<>(new PaymentSuccessful(processTransactionResponse.getTransactionId(),
										"",
										new MoneyAmount(processTransactionResponse.getAmount(), metadata.getAmount().getCurrency(), null),
										CreditCardTailFormatter.getMaskedCreditCardNumber(card.getCardNumber(), LAST_FOUR_DIGIT_LENGTH),
										""));
							} else {
								state = new FetchingCompleted<>(new PaymentFailed());
							}
						}
						return state;
					}
				}).doOnNext(new Action1<State>() {
					@Override
					public void call(State state) {
						// Success is decided only by a PaymentSuccessful payload; a PaymentFailed
						// result and a FetchingError both report FAILED.
						if (!(state instanceof FetchingStart)) {
							//The transaction has been completed
							TransactionStatus status;
							if (state instanceof FetchingCompleted
									&& ((FetchingCompleted) state).getContent() != null
									&& ((FetchingCompleted) state).getContent() instanceof PaymentSuccessful) {
								status = TransactionStatus.SUCCESS;
							} else {
								status = TransactionStatus.FAILED;
							}

							// The update is subscribed inside this side effect and its
							// subscription is neither returned nor kept, so it runs apart from the
							// caller's stream and its result only reaches the log; an unsuccessful
							// HTTP response is logged with its status code.
							mInitApi.updateTransactionStatus(metadata.getRequestId(),
									new UpdateStatusRequest(status))
									.subscribe(new Subscriber<Response<UpdateStatusResponse>>() {
										@Override
										public void onCompleted() {
											Timber.d("Successfully updated transaction status %s", metadata.getRequestId());
										}

										@Override
										public void onError(Throwable e) {
											Timber.e(e, "Failed to updated transaction status %s", metadata.getRequestId());
										}

										@Override
										public void onNext(Response<UpdateStatusResponse> updateStatusResponseResponse) {
											if (updateStatusResponseResponse.isSuccessful()) {
												Timber.d("Successfully updated transaction status %s", metadata.getRequestId());
											} else {
												Timber.e("Failed to updated transaction status %s due to %d", metadata.getRequestId(), updateStatusResponseResponse.code());
											}
										}
									});
						}
					}
				});
	}
}
