/*
 * Wires an ActivePaymentMeanView to the payment means service. A mean the user asks to make active
 * is shown for confirmation, and a confirmed mean is sent to the service, whose loading states
 * drive the view's start, error and completed actions. bind returns one composite subscription
 * that owns every binding, so unsubscribing it tears the whole flow down.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMean;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansService;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ActivePaymentMeanPresenter {

  private final PaymentMeansService mPaymentMeansService;

  @Inject
  public ActivePaymentMeanPresenter(@NotNull PaymentMeansService paymentMeansService) {
    mPaymentMeansService = Preconditions.checkNotNull(paymentMeansService, "paymentMeansService");
  }

  public Subscription bind(ActivePaymentMeanView view) {
    Preconditions.checkNotNull(view, "ActivePaymentMeanView");

    final CompositeSubscription subscription = new CompositeSubscription();

    subscription.add(RxUi.bind(view.makeActive(),
        view.displayConfirmation())
    );

    // switchMap drops an in-flight activation when a new confirmation arrives, so only the latest
    // request reports its states.
    final Observable<State> activate =
        view.onActivationConfirmed()
            .switchMap(new Func1<PaymentMean, Observable<State>>() {
              @Override
              public Observable<State> call(PaymentMean mean) {
                return mPaymentMeansService.setActivePaymentMean(mean.getPaymentMeanId());
              }
            })
            .share();

    // share() lets the three ofType bindings use one upstream subscription, so each confirmation
    // calls the service once rather than three times.
    subscription.add(RxUi.bind(activate.ofType(FetchingStart.class),
        view.makeActivePaymentMeanStartAction())
    );

    subscription.add(RxUi.bind(activate.ofType(FetchingError.class),
        view.makeActivePaymentMeanErrorAction())
    );

    subscription.add(RxUi.bind(activate.ofType(FetchingCompleted.class),
        view.makeActivePaymentMeanCompletedAction())
    );

    return subscription;
  }
}
