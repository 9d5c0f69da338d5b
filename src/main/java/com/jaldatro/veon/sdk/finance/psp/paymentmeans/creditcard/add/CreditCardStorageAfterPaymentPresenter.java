/*
 * Turns a card-storage request made after a payment into view updates. The view's storeCreditCard
 * stream feeds CreditCardStoreService.storeCreditCardAfterPayment, and the resulting stream of
 * loader states is split by type. FetchingStart and FetchingError go straight to view callbacks,
 * while FetchingCompleted content is treated as a TransactionState and routed to one of four
 * callbacks by its concrete class. Alongside this, each error or completion records the outcome in
 * SingleTransactionDataProvider. bind is called once per view and returns one Subscription that
 * owns every binding it made.
 */
package com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.SilentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.TestPaymentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class CreditCardStorageAfterPaymentPresenter
{
    @NotNull
    private final CreditCardStoreService mCreditCardStoreService;
    @NotNull
    private final SingleTransactionDataProvider mVeonFinanceProvider;

    @Inject
    public CreditCardStorageAfterPaymentPresenter(@NotNull CardStorageServiceFactory cardStorageServiceFactory,
                                                  @NotNull SingleTransactionDataProvider veonFinanceProvider)
    {
        Preconditions.checkNotNull(cardStorageServiceFactory, "cardStorageServiceFactory");
        // The service is taken from the factory only here and is reused by every later bind call.
        mCreditCardStoreService = Preconditions.checkNotNull(cardStorageServiceFactory.getService(), "creditCardStoreService");
        mVeonFinanceProvider = Preconditions.checkNotNull(veonFinanceProvider, "veonFinanceProvider");
    }

    @NotNull
    public Subscription bind(@NotNull CreditCardStorageAfterPaymentView view)
    {
        Preconditions.checkNotNull(view, "view");
        // Gathers every subscription made below so the caller can tear them all down with one
        // unsubscribe.
        CompositeSubscription subscription = new CompositeSubscription();

        // first get the source of truth - storage state
        final Observable<State> storeCreditCardAfterPayment = mCreditCardStoreService
                .storeCreditCardAfterPayment(view.storeCreditCard())
                .share();

        // display the start processing if required
        final Observable<FetchingStart> storingStarted = storeCreditCardAfterPayment.ofType(FetchingStart.class);
        // Because the source is shared, this subscriber and the later ones attach to one upstream
        // subscription instead of each subscribing the service's stream separately.
        subscription.add(RxUi.bind(storingStarted, view.storingStarted()));

        // display error message if fetching has failed
        final Observable<FetchingError> storingFailed = storeCreditCardAfterPayment.ofType(FetchingError.class);
        subscription.add(RxUi.bind(storingFailed, view.storingFailed()));

        // get transaction state from completed content store state object
        final Observable<TransactionState> storeCreditCardAfterPaymentCompleted = storeCreditCardAfterPayment
                .ofType(FetchingCompleted.class)
                .map(new Func1<FetchingCompleted, TransactionState>()
                {
                    @Override
                    public TransactionState call(FetchingCompleted fetchingCompleted)
                    {
                        // A completed state's content must be non-null and is handed on as a
                        // TransactionState through Objects.uncheckedCast. The mapped stream is
                        // shared, so the four type filters below reuse one mapping per emission.
                        return Objects.uncheckedCast(
                                Preconditions.checkNotNull(fetchingCompleted.getContent(),
                                        "storeCreditCardAfterPaymentCompleted: fetchingCompleted.getContent()"));
                    }
                })
                .share();

        // record in the data provider whether saving the payment option succeeded
        subscription.add(storeCreditCardAfterPayment
                .doOnNext(new Action1<State>()
                {
                    @Override
                    public void call(State state)
                    {
                        // This chain is subscribed here without the view, so the flag is recorded
                        // whatever the view shows. FetchingStart leaves the flag untouched, and
                        // each later error or completion overwrites it: an error followed by a
                        // completion leaves it true.
                        if (state instanceof FetchingError)
                        {
                            mVeonFinanceProvider.setWasSavePaymentOptionSuccessful(false);
                        } else if (state instanceof FetchingCompleted)
                        {
                            mVeonFinanceProvider.setWasSavePaymentOptionSuccessful(true);
                        }
                    }
                })
                .subscribe());

        // display successful storing message
        final Observable<SilentConfirmation> storingSuccessful = storeCreditCardAfterPaymentCompleted
                .ofType(SilentConfirmation.class);
        // Only the four TransactionState classes filtered here reach the view; any other state in
        // a completed result, such as PaymentFailed, is dropped by every filter.
        subscription.add(RxUi.bind(storingSuccessful, view.storingSuccessful()));

        // display successful storing message or start test payment flow
        final Observable<TestPaymentConfirmation> storingSuccessfulWithTest = storeCreditCardAfterPaymentCompleted
                .ofType(TestPaymentConfirmation.class);
        subscription.add(RxUi.bind(storingSuccessfulWithTest, view.storingSuccessfulWithTest()));

        // if hold verification is required
        final Observable<HoldVerification> needHoldVerification = storeCreditCardAfterPaymentCompleted
                .ofType(HoldVerification.class);
        subscription.add(RxUi.bind(needHoldVerification, view.needHoldVerification()));

        // if 3-D verification is required
        final Observable<ThreeDSecureVerification> needThreeDSecureVerificationAfterPayment = storeCreditCardAfterPaymentCompleted
                .ofType(ThreeDSecureVerification.class);
        subscription.add(RxUi.bind(needThreeDSecureVerificationAfterPayment, view.needThreeDSecureVerificationAfterPayment()));

        // The caller owns this subscription and must unsubscribe it when the view goes away, which
        // releases every view binding and the shared service stream.
        return subscription;
    }
}
