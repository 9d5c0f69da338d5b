package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMean;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * View side of payment mean activation. Each Func1 takes a stream and returns the subscription it
 * creates, which the presenter collects.
 */
public interface ActivePaymentMeanView {


  /**
   * Provides a payment instrument for which the payment instrument should be activated
   */
  Observable<PaymentMean> makeActive();

  /**
   * Callback which should be invoked after user confirms that selected instrument should be activated
   */
  Observable<PaymentMean> onActivationConfirmed();

  /**
   * Receives the means emitted by makeActive() and asks the user to confirm.
   */
  Func1<Observable<PaymentMean>, Subscription> displayConfirmation();

  Func1<Observable<FetchingCompleted>, Subscription> makeActivePaymentMeanCompletedAction();

  Func1<Observable<FetchingError>, Subscription> makeActivePaymentMeanErrorAction();

  Func1<Observable<FetchingStart>, Subscription> makeActivePaymentMeanStartAction();


}
