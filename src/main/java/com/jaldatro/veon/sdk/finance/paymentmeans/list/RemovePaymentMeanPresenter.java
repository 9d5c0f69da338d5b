package com.jaldatro.veon.sdk.finance.paymentmeans.list;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMean;
import com.jaldatro.veon.sdk.finance.paymentmeans.PaymentMeansService;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Wires payment mean removal. A mean the user asks to remove gets the confirmation of its kind:
 * the last remaining mean, the active (default) mean, or any other. A confirmed mean is removed
 * through the service, each loading state goes to its own view action, and a completed removal
 * shows the success screen of the same kind.
 */
public class RemovePaymentMeanPresenter {

  /**
   * The kinds of removal, each with its own confirmation and success display.
   */
  enum RemovalKind {
    STANDARD, LAST_ONE, ACTIVE
  }

  private final PaymentMeansService mPaymentMeansService;

  @Inject
  public RemovePaymentMeanPresenter(@NotNull PaymentMeansService paymentMeansService) {
    mPaymentMeansService = Preconditions.checkNotNull(paymentMeansService, "paymentMeansService");
  }

  /**
   * The returned subscription owns every binding made here, so unsubscribing it ends them all.
   */
  public Subscription bind(RemovePaymentMeanView view) {
    Preconditions.checkNotNull(view, "RemovePaymentMeanView");

    final CompositeSubscription subscription = new CompositeSubscription();

    final Observable<RxPair<PaymentMean, RemovalKind>> removeRequested = view.removePaymentMean()
        .switchMap(withRemovalKind())
        .share();

    subscription.add(RxUi.bind(removeRequested.filter(ofKind(RemovalKind.STANDARD)).map(RemovePaymentMeanPresenter.<PaymentMean, RemovalKind>first()),
        view.displayRemoveStandardConfirmation()));
    subscription.add(RxUi.bind(removeRequested.filter(ofKind(RemovalKind.LAST_ONE)).map(RemovePaymentMeanPresenter.<PaymentMean, RemovalKind>first()),
        view.displayRemoveLastOneConfirmation()));
    subscription.add(RxUi.bind(removeRequested.filter(ofKind(RemovalKind.ACTIVE)).map(RemovePaymentMeanPresenter.<PaymentMean, RemovalKind>first()),
        view.displayRemoveActiveConfirmation()));

    // The kind is worked out again for the confirmed mean, so the success screen matches the
    // confirmation that was shown.
    final Observable<RxPair<State, RemovalKind>> remove = view.onRemovePaymentMeanConfirmed()
        .switchMap(withRemovalKind())
        .switchMap(new Func1<RxPair<PaymentMean, RemovalKind>, Observable<RxPair<State, RemovalKind>>>() {
          @Override
          public Observable<RxPair<State, RemovalKind>> call(final RxPair<PaymentMean, RemovalKind> request) {
            return mPaymentMeansService.removePaymentMean(request.first.getPaymentMeanId())
                .map(new Func1<State, RxPair<State, RemovalKind>>() {
                  @Override
                  public RxPair<State, RemovalKind> call(final State state) {
                    return new RxPair<>(state, request.second);
                  }
                });
          }
        })
        .share();

    final Observable<State> removeState = remove.map(RemovePaymentMeanPresenter.<State, RemovalKind>first());

    subscription.add(RxUi.bind(removeState.ofType(FetchingStart.class),
        view.removePaymentMeanStartAction()));
    subscription.add(RxUi.bind(removeState.ofType(FetchingError.class),
        view.removePaymentMeanErrorAction()));
    subscription.add(RxUi.bind(removeState.ofType(FetchingCompleted.class),
        view.removePaymentMeanCompletedAction()));

    final Observable<RxPair<State, RemovalKind>> removed = remove
        .filter(new Func1<RxPair<State, RemovalKind>, Boolean>() {
          @Override
          public Boolean call(final RxPair<State, RemovalKind> pair) {
            return pair.first instanceof FetchingCompleted;
          }
        });

    subscription.add(RxUi.bind(removed.filter(ofKind(RemovalKind.STANDARD)).map(toObject()),
        view.displayPaymentMethodRemovedSuccess()));
    subscription.add(RxUi.bind(removed.filter(ofKind(RemovalKind.LAST_ONE)).map(toObject()),
        view.displayLastPaymentMethodRemovedSuccess()));
    subscription.add(RxUi.bind(removed.filter(ofKind(RemovalKind.ACTIVE)).map(toObject()),
        view.displayActivePaymentMethodRemovedSuccess()));

    return subscription;
  }

  /**
   * The count comes from the payment means last loaded by the service. The last remaining mean
   * takes precedence over the active one.
   */
  private Func1<PaymentMean, Observable<RxPair<PaymentMean, RemovalKind>>> withRemovalKind() {
    return new Func1<PaymentMean, Observable<RxPair<PaymentMean, RemovalKind>>>() {
      @Override
      public Observable<RxPair<PaymentMean, RemovalKind>> call(final PaymentMean paymentMean) {
        return mPaymentMeansService.getPaymentMeansCount()
            .first()
            .map(new Func1<Integer, RxPair<PaymentMean, RemovalKind>>() {
              @Override
              public RxPair<PaymentMean, RemovalKind> call(final Integer count) {
                final RemovalKind kind;
                if (count <= 1) {
                  kind = RemovalKind.LAST_ONE;
                } else if (paymentMean.isPaymentMeanDefault()) {
                  kind = RemovalKind.ACTIVE;
                } else {
                  kind = RemovalKind.STANDARD;
                }
                return new RxPair<>(paymentMean, kind);
              }
            });
      }
    };
  }

  private static <T> Func1<RxPair<T, RemovalKind>, Boolean> ofKind(final RemovalKind kind) {
    return new Func1<RxPair<T, RemovalKind>, Boolean>() {
      @Override
      public Boolean call(final RxPair<T, RemovalKind> pair) {
        return pair.second == kind;
      }
    };
  }

  private static <A, B> Func1<RxPair<A, B>, A> first() {
    return new Func1<RxPair<A, B>, A>() {
      @Override
      public A call(final RxPair<A, B> pair) {
        return pair.first;
      }
    };
  }

  private static Func1<RxPair<State, RemovalKind>, Object> toObject() {
    return new Func1<RxPair<State, RemovalKind>, Object>() {
      @Override
      public Object call(final RxPair<State, RemovalKind> pair) {
        return pair.first;
      }
    };
  }
}
