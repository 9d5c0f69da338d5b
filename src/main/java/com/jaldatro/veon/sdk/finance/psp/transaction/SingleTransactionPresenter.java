/*
 * Connects a TransactionView to the data provider and two payment services for a single payment.
 * bind builds the whole reactive graph. The save-option flag is synced between provider and view.
 * Each performTransaction event snapshots challenge, receiver, amount and payment option into a
 * Transaction and routes it: saved means go to TransactionService or a PIN prompt, and other
 * options go to the partner service. Resulting states fan out by type to view sinks.
 * CompleteTransaction states loop back into the partner service's completeTransaction, and
 * successes are written to the provider.
 */
package com.jaldatro.veon.sdk.finance.psp.transaction;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.paymentmeans.WalletType;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.SavedPaymentMean;
import com.jaldatro.veon.sdk.finance.psp.model.Transaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.CompleteTransaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaypalProcessing;
import com.jaldatro.veon.sdk.finance.psp.model.state.PinVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;
import com.jaldatro.veon.sdk.finance.transactions.TransactionService;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func4;
import rx.subscriptions.CompositeSubscription;

public class SingleTransactionPresenter
{
    @NotNull
    private final PartnerTransactionService mPartnerTransactionService;

    @NotNull
    private final TransactionService mTransactionService;

    @NotNull
    private final SingleTransactionDataProvider mSingleTransactionDataProvider;

    /**
     * The partner service is taken once from the factory here, so the presenter keeps whatever
     * implementation the factory returned at construction.
     */
    @Inject
    public SingleTransactionPresenter(@NotNull final TransactionServiceFactory transactionServiceFactory,
                                      @NotNull final TransactionService transactionService,
                                      @NotNull final SingleTransactionDataProvider singleTransactionDataProvider)
    {
        // Checked separately because the next line calls getService() on the factory.
        Preconditions.checkNotNull(transactionServiceFactory, "transactionServiceFactory");
        mPartnerTransactionService = Preconditions.checkNotNull(transactionServiceFactory.getService(), "transactionService");
        mTransactionService = Preconditions.checkNotNull(transactionService, "transactionService");
        mSingleTransactionDataProvider = Preconditions.checkNotNull(singleTransactionDataProvider, "singleTransactionDataProvider");
    }

    /**
     * Returns one CompositeSubscription that holds every subscription made below. Unsubscribing it
     * detaches the view from all streams at once. Each call builds an independent graph, so a
     * second bind without unsubscribing the first runs both.
     */
    @NotNull
    public Subscription bind(@NotNull final TransactionView view)
    {
        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // For each non-null payment option, reads the stored save flag once and passes it to the
        // view. If that first stored value is null, nothing is sent. switchMap drops a pending
        // read when a newer option arrives.
        final Observable<Boolean> isSaveCardCheckedResult = mSingleTransactionDataProvider.getPaymentOption()
                .filter(new FilterNotNull<>())
                .switchMap(new Func1<PaymentOption, Observable<Boolean>>()
                {
                    @Override
                    public Observable<Boolean> call(final PaymentOption paymentOption)
                    {
                        return mSingleTransactionDataProvider.getIsSavePaymentOptionChecked()
                                .take(1)
                                .filter(new FilterNotNull<>());
                    }
                });

        subscription.add(RxUi.bind(isSaveCardCheckedResult, view.storedIsSavedPaymentOptionChecked()));

        // Writes every checkbox change from the view back to the provider, so later reads in the
        // stream above see it.
        subscription.add(view.onSavePaymentOptionCheckedReceived()
                .subscribe(new Action1<Boolean>()
                {
                    @Override
                    public void call(final Boolean isSaveCardChecked)
                    {
                        mSingleTransactionDataProvider.setIsSavePaymentOptionChecked(isSaveCardChecked);
                    }
                }));

        // Each Boolean from performTransaction is the keep-record flag. switchMap drops the
        // pipeline of an earlier tap when a new one arrives. share() makes the several ofType
        // branches below run one pipeline instead of one per subscriber, so a payment is not
        // started more than once.
        final Observable<State> singleTransactionState = view.performTransaction()
                .switchMap(new Func1<Boolean, Observable<State>>()
                {
                    @Override
                    public Observable<State> call(final Boolean keepRecord)
                    {
                        // combineLatest waits until all four sources have emitted, with amount and
                        // payment option filtered to non-null. take(1) then freezes that single
                        // snapshot, so later data changes do not start another payment.
                        return Observable.combineLatest(mSingleTransactionDataProvider.getChallenge(),
                                                        mSingleTransactionDataProvider.getReceiver(),
                                                        mSingleTransactionDataProvider.getAmount()
                                                                .filter(new FilterNotNull<>()),
                                                        mSingleTransactionDataProvider.getPaymentOption()
                                                                .filter(new FilterNotNull<PaymentOption>()),
                                                        new Func4<String, String, MoneyAmount, PaymentOption, RxPair<Transaction, PaymentOption>>()
                                                        {
                                                            @Override
                                                            public RxPair<Transaction, PaymentOption> call(@Nullable final String challenge,
                                                                                                           @NotNull final String msisdn,
                                                                                                           @NotNull final MoneyAmount moneyAmount,
                                                                                                           @NotNull final PaymentOption paymentOption)
                                                            {
                                                                // The receiver value becomes the transaction's
                                                                // msisdn, and the challenge may still be null at
                                                                // this point.
                                                                return new RxPair<>(new Transaction(moneyAmount, msisdn, keepRecord, challenge), paymentOption);
                                                            }
                                                        })
                                .take(1)
                                .switchMap(new Func1<RxPair<Transaction, PaymentOption>, Observable<State>>()
                                {
                                    @Override
                                    public Observable<State> call(final RxPair<Transaction, PaymentOption> transaction)
                                    {
                                        // A JAZZ_WALLET saved mean with no challenge emits a local
                                        // FetchingCompleted(PinVerification) without any service
                                        // call. Other saved means go to TransactionService, and
                                        // every other option goes to the partner service.
                                        return transaction.second instanceof SavedPaymentMean ?
                                                requirePinVerification(transaction) ? Observable.<State>just(new FetchingCompleted(new PinVerification())) :
                                                        mTransactionService.singleTransaction(transaction) : mPartnerTransactionService.singleTransaction(transaction);
                                    }
                                });
                    }
                })
                .share();

        subscription.add(RxUi.bind(singleTransactionState.ofType(FetchingStart.class), view.transactionStarted()));
        subscription.add(RxUi.bind(singleTransactionState.ofType(FetchingError.class), view.transactionFailed()));

        // Unwraps each completed state's content as a TransactionState. Null content fails the
        // check with the labelled message, and the cast assumes the services put a
        // TransactionState there. It is shared because six ofType branches subscribe to it.
        final Observable<TransactionState> singleTransactionCompletedState = singleTransactionState.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, TransactionState>()
                {
                    @Override
                    public TransactionState call(final FetchingCompleted fetchingCompleted)
                    {
                        return Objects.uncheckedCast(Preconditions.checkNotNull(fetchingCompleted.getContent(), "singleTransactionCompletedState: fetchingCompleted.getContent()"));
                    }
                })
                .share();

        subscription.add(RxUi.bind(singleTransactionCompletedState.ofType(PinVerification.class), view.needChallenge()));
        subscription.add(RxUi.bind(singleTransactionCompletedState.ofType(PaymentFailed.class), view.onPaymentFailed()));

        final Observable<PaymentSuccessful> singleTransactionCompleteSuccessfully = singleTransactionCompletedState.ofType(PaymentSuccessful.class)
                .share();

        // Stores each success in the provider as its own subscription, alongside the view binding
        // below, which is fed from the same shared stream.
        subscription.add(singleTransactionCompleteSuccessfully.doOnNext(new Action1<PaymentSuccessful>()
        {
            @Override
            public void call(final PaymentSuccessful paymentSuccessful)
            {
                mSingleTransactionDataProvider.setPaymentSuccessful(paymentSuccessful);
            }
        }).subscribe());

        subscription.add(RxUi.bind(singleTransactionCompleteSuccessfully, view.onPaymentSuccessful()));

        // Pending states come from the partner service independently of performTransaction, but
        // they reach the same view sinks. Unlike the other two success paths, pending successes
        // are not stored in the provider.
        final Observable<TransactionState> pendingTransactionState = mPartnerTransactionService.getPendingState().ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, TransactionState>()
                {
                    @Override
                    public TransactionState call(final FetchingCompleted fetchingCompleted)
                    {
                        return Objects.uncheckedCast(Preconditions.checkNotNull(fetchingCompleted.getContent(), "pendingTransactionState: fetchingCompleted.getContent()"));
                    }
                })
                .share();

        subscription.add(RxUi.bind(pendingTransactionState.ofType(PaymentFailed.class), view.onPaymentFailed()));
        subscription.add(RxUi.bind(pendingTransactionState.ofType(PaymentSuccessful.class), view.onPaymentSuccessful()));

        subscription.add(RxUi.bind(singleTransactionCompletedState.ofType(ThreeDSecureVerification.class), view.needThreeDSecureVerification()));

        subscription.add(RxUi.bind(singleTransactionCompletedState.ofType(PaypalProcessing.class), view.needPaypalProcessing()));

        // CompleteTransaction states are never shown to the view. They only feed the partner
        // service's completion step below.
        final Observable<CompleteTransaction> doCompleteTransaction = singleTransactionCompletedState.ofType(CompleteTransaction.class);

        // Called once at bind time with the stream itself. Sharing it lets the error branch and
        // the completed branch use one underlying completion pipeline.
        final Observable<State> doCompleteTransactionState = mPartnerTransactionService.completeTransaction(doCompleteTransaction).share();

        subscription.add(RxUi.bind(doCompleteTransactionState.ofType(FetchingError.class), view.transactionFailed()));

        // Same unwrapping as for the single-transaction states, with its own label in the failure
        // message.
        final Observable<TransactionState> completeTransactionCompletedState = doCompleteTransactionState.ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, TransactionState>()
                {
                    @Override
                    public TransactionState call(final FetchingCompleted fetchingCompleted)
                    {
                        return Objects.uncheckedCast(Preconditions.checkNotNull(fetchingCompleted.getContent(), "completeTransactionCompletedState: fetchingCompleted.getContent()"));
                    }
                })
                .share();
        subscription.add(RxUi.bind(completeTransactionCompletedState.ofType(PaymentFailed.class), view.onPaymentFailed()));

        final Observable<PaymentSuccessful> completeTransactionSuccessful = completeTransactionCompletedState.ofType(PaymentSuccessful.class).share();

        // Stores a success from the completion step the same way as a direct success, so the
        // provider holds the latest success from either path.
        subscription.add(completeTransactionSuccessful.doOnNext(new Action1<PaymentSuccessful>()
        {
            @Override
            public void call(final PaymentSuccessful paymentSuccessful)
            {
                mSingleTransactionDataProvider.setPaymentSuccessful(paymentSuccessful);
            }
        }).subscribe());

        subscription.add(RxUi.bind(completeTransactionSuccessful, view.onPaymentSuccessful()));

        // deleteData() on the provider runs once, here, to obtain an action, and that action then
        // runs on every delete event from the view.
        subscription.add(view.deleteData()
                .doOnNext(mSingleTransactionDataProvider.deleteData())
                .subscribe());

        return subscription;
    }

    /**
     * Re-checks the type so that any payment option can be passed, and returns false for anything
     * that is not a SavedPaymentMean. The result is true only when the issuer equals the
     * JAZZ_WALLET name and the transaction's challenge is empty. Once a non-empty challenge is
     * present, the same wallet returns false and goes to TransactionService.
     */
    private static boolean requirePinVerification(final RxPair<Transaction, PaymentOption> transaction)
    {
        boolean pinRequired = false;
        if (transaction.second instanceof SavedPaymentMean)
        {
            final SavedPaymentMean paymentMean = (SavedPaymentMean) transaction.second;
            pinRequired = WalletType.JAZZ_WALLET.getName().equals(paymentMean.getIssuer()) && Strings.isEmpty(transaction.first.getChallenge());
        }
        return pinRequired;
    }
}
