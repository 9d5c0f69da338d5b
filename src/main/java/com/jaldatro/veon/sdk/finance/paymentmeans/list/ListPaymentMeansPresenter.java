/*
 * Loads the payment means once per bind and routes both the result and each selection to the view.
 * The service's state stream is published so that the success, start and error bindings share one
 * load, and it is connected only after all of them are in place. Selections are split by whether
 * the mean is the default: default means open the active bottom sheet, all others open the
 * inactive one.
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

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

public class ListPaymentMeansPresenter {

  private final PaymentMeansService mPaymentMeansService;

  @Inject
  public ListPaymentMeansPresenter(@NotNull PaymentMeansService paymentMeansService) {
    mPaymentMeansService = Preconditions.checkNotNull(paymentMeansService, "PaymentMeansService");
  }

  public Subscription bind(ListPaymentMeansView view) {
    Preconditions.checkNotNull(view, "view");
    final CompositeSubscription subscription = new CompositeSubscription();

    // publish() holds back the load until connect() below; the three ofType subscribers must
    // attach first, or an early FetchingStart could be missed.
    final ConnectableObservable<State> initialLoad = mPaymentMeansService.getPaymentMeans().publish();

    {
      final Observable<List<PaymentMean>> paymentMeanList =
          initialLoad.ofType(FetchingCompleted.class)
              .map(new Func1<FetchingCompleted, List<PaymentMean>>() {
                @Nullable
                @Override
                public List<PaymentMean> call(FetchingCompleted fetchingCompleted) {
                  // Unchecked cast: the content of a completed state is taken to be the list of
                  // means.
                  return (List<PaymentMean>) fetchingCompleted.getContent();
                }
              });

      subscription.add(RxUi.bind(paymentMeanList, view.getPaymentMeansSuccessAction()));
    }

    subscription.add(RxUi.bind(initialLoad.ofType(FetchingStart.class),
        view.getPaymentMeansStartAction()));
    subscription.add(RxUi.bind(initialLoad.ofType(FetchingError.class),
        view.getPaymentMeansErrorAction()));

    // getSelectedPaymentMean is subscribed twice, once per filter; the two predicates are
    // complements, so each selection opens exactly one sheet.
    final Observable<PaymentMean> activePaymentMeanSelected =
        view.getSelectedPaymentMean()
            .filter(new Func1<PaymentMean, Boolean>() {
              @Override
              public Boolean call(PaymentMean paymentMean) {
                return paymentMean.isPaymentMeanDefault();
              }
            });

    final Observable<PaymentMean> inactivePaymentMeanSelected =
        view.getSelectedPaymentMean()
            .filter(new Func1<PaymentMean, Boolean>() {
              @Override
              public Boolean call(PaymentMean paymentMean) {
                return !paymentMean.isPaymentMeanDefault();
              }
            });


    subscription.add(RxUi.bind(activePaymentMeanSelected,
        view.displayActivePaymentMeanBottomSheet()));
    subscription.add(RxUi.bind(inactivePaymentMeanSelected,
        view.displayInactivePaymentMeanBottomSheet()));

    // Connecting last starts the load, and adding its subscription to the composite lets
    // unsubscribing stop it.
    subscription.add(initialLoad.connect());

    return subscription;
  }
}
