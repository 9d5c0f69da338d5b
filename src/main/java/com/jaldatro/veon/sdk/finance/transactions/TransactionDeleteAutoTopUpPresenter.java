/*
 * Presenter that turns each recurring top-up id emitted by the view into a
 * deleteRecurringTransaction call and forwards the resulting start, error and completion states to
 * the view's binders. It collects the three bindings in a CompositeSubscription and returns it to
 * the caller, who must unsubscribe it.
 */
package com.jaldatro.veon.sdk.finance.transactions;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class TransactionDeleteAutoTopUpPresenter {

    @NotNull
    private final TransactionService mService;

    @Inject
    public TransactionDeleteAutoTopUpPresenter(@NotNull TransactionService service) {
        mService = Preconditions.checkNotNull(service, "transactionService");
    }

    public Subscription bind(TransactionDeleteAutoTopUpView view) {

        Preconditions.checkNotNull(view, "view");

        final CompositeSubscription subscription = new CompositeSubscription();

        // When a new id arrives, switchMap drops the previous deletion's state stream, so that
        // deletion's remaining states are not shown.
        final Observable<State> autoTopUpResult = view.onDeleteAutoTopUp()
                .switchMap(new Func1<String, Observable<State>>() {
                    @Override
                    public Observable<State> call(String autoTopUpId) {
                        return mService.deleteRecurringTransaction(autoTopUpId);
                    }
                }).share();

        // Because the result is shared, these three subscriptions reuse one delete call per id
        // instead of making three.
        subscription.add(RxUi.bind(autoTopUpResult.ofType(FetchingStart.class), view.onDeleteAutoTopUpStart()));
        subscription.add(RxUi.bind(autoTopUpResult.ofType(FetchingError.class), view.onDeleteAutoTopUpError()));
        subscription.add(RxUi.bind(autoTopUpResult.ofType(FetchingCompleted.class), view.onDeleteAutoTopUpCompleted()));

        return subscription;
    }
}
