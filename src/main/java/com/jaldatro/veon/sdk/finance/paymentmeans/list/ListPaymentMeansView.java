/*
 * Contract that ListPaymentMeansPresenter binds to: binder functions for the load's start, error
 * and success states, a stream of selected means, and one bottom-sheet binder each for default and
 * non-default selections.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMean;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public interface ListPaymentMeansView {

  Func1<Observable<List<PaymentMean>>, Subscription> getPaymentMeansSuccessAction();
  Func1<Observable<FetchingError>, Subscription> getPaymentMeansErrorAction();
  Func1<Observable<FetchingStart>, Subscription> getPaymentMeansStartAction();
  /**
   * Subscribed once per bottom-sheet filter, so it has to support several subscribers.
   */
  Observable<PaymentMean> getSelectedPaymentMean();

  Func1<Observable<PaymentMean>, Subscription> displayActivePaymentMeanBottomSheet();
  Func1<Observable<PaymentMean>, Subscription> displayInactivePaymentMeanBottomSheet();
}
