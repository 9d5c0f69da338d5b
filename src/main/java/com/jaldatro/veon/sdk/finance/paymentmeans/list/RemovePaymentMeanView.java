package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMean;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * View side of payment mean removal. Each display or action method returns a Func1 that takes an
 * Observable and gives back a Subscription. Whoever applies it keeps that Subscription and is the
 * one able to unsubscribe it. There are three variants: standard, last remaining and active. Each
 * has its own confirmation and success display, and the caller decides which one applies.
 */
public interface RemovePaymentMeanView {
  /**
   * Display standard remove payment mean confirmation dialog
   */
  Func1<Observable<PaymentMean>, Subscription> displayRemoveStandardConfirmation();

  /**
   * Display confirmation dialog for last remaining payment mean
   */
  Func1<Observable<PaymentMean>, Subscription> displayRemoveLastOneConfirmation();

  /**
   * Display confirmation dialog for active payment mean
   */
  Func1<Observable<PaymentMean>, Subscription> displayRemoveActiveConfirmation();

  /**
   * User clicked confirm on any of remove confirmation dialogs. Result emitted from this method
   * contains paymentMean to be removed (user clicked on)
   */
  Observable<PaymentMean> onRemovePaymentMeanConfirmed();

  /**
   * Display remove successful screen for standard payment mean
   */
  Func1<Observable<Object>, Subscription> displayPaymentMethodRemovedSuccess();

  /**
   * Display remove successful screen for last payment mean
   */
  Func1<Observable<Object>, Subscription> displayLastPaymentMethodRemovedSuccess();

  /**
   * Display remove successful screen for active payment mean
   */
  Func1<Observable<Object>, Subscription> displayActivePaymentMethodRemovedSuccess();

  /**
   * Bind to event that is triggered when remove start is received from model. Use this to display
   * progress indicator during remove operation
   * @return Model remove operation start handler
   */
  Func1<Observable<FetchingStart>, Subscription> removePaymentMeanStartAction();

  /**
   * Bind to event that is triggered when remove completed event is received from model.
   * @return Model remove operation completed handler
   */
  Func1<Observable<FetchingCompleted>, Subscription> removePaymentMeanCompletedAction();

  /**
   * Bind to event that is triggered when remove error event is received from model.
   * Use this to display error message
   * @return Model remove operation error handler
   */
  Func1<Observable<FetchingError>, Subscription> removePaymentMeanErrorAction();

  /**
   * Event that is sent to the model from this view when user confirms payment mean removal
   */
  Observable<PaymentMean> removePaymentMean();
}
