/*
 * Supplies the amount restriction for a top-up flow as a stream of loader states.
 * getAmountRestriction routes a SINGLE or AUTO flow to its branch, turns that flow's payment
 * option into a payment mean type, and asks the matching private helper for the restriction. Each
 * helper reads the transaction data provider's cache once. With nothing cached and no fetch
 * running, it fetches from the top-up service and stores the result back in the provider.
 * Otherwise it emits FetchingStart and waits for a non-null cached value. The two AtomicBoolean
 * flags live on the instance and are shared by all calls, so a caller arriving while a fetch runs
 * reads the cache instead of starting a second fetch.
 */
package com.jaldatro.veon.sdk.finance.widget.amountentry;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.finance.TopUpState;
import com.jaldatro.veon.sdk.finance.auto.AutoTopUpService;
import com.jaldatro.veon.sdk.finance.auto.model.CreateAutoTopUp;
import com.jaldatro.veon.sdk.finance.models.AmountRestriction;
import com.jaldatro.veon.sdk.finance.models.MoneyAmountType;
import com.jaldatro.veon.sdk.finance.models.PaymentMeanType;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.single.SingleTopUpService;
import com.jaldatro.veon.sdk.finance.transactions.provider.AutoTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public final class AmountRestrictionRepository {

  /**
   * Used only on the fresh path. The single service first loads top-up info and then answers the
   * restriction request; the auto service returns the restriction inside a CreateAutoTopUp.
   */
  private final SingleTopUpService mSingleTopUpService;
  private final AutoTopUpService mAutoTopUpService;
  /**
   * The providers supply each flow's payment option and cached restriction. Fresh results are
   * written back into them, so later calls for the same flow take the cache path.
   */
  private final SingleTransactionDataProvider mSingleTransactionDataProvider;
  private final AutoTransactionDataProvider mAutoTransactionDataProvider;

  /**
   * One flag per flow, so a running single fetch never blocks an auto fetch. A flag is claimed
   * with getAndSet when a fetch starts, and is cleared in doOnNext after a fetched
   * restriction has been emitted, or when the fetch terminates or is unsubscribed.
   */
  private final AtomicBoolean mSingleRefreshInProgress = new AtomicBoolean(false);
  private final AtomicBoolean mAutoRefreshInProgress = new AtomicBoolean(false);

  /**
   * All four collaborators are required. Each checkNotNull returns its argument, which is then
   * stored in the matching field.
   */
  @Inject
  public AmountRestrictionRepository(@NotNull final SingleTopUpService singleTopUpService,
                                     @NotNull final AutoTopUpService autoTopUpService,
                                     @NotNull final SingleTransactionDataProvider singleTransactionDataProvider,
                                     @NotNull final AutoTransactionDataProvider autoTransactionDataProvider) {

    // Assignment and check happen in one step, so no field is ever stored as null.
    this.mSingleTopUpService = Preconditions.checkNotNull(singleTopUpService, "singleTopUpService");
    this.mAutoTopUpService = Preconditions.checkNotNull(autoTopUpService, "autoTopUpService");
    this.mSingleTransactionDataProvider = Preconditions.checkNotNull(singleTransactionDataProvider, "singleTransactionDataProvider");
    this.mAutoTransactionDataProvider = Preconditions.checkNotNull(autoTransactionDataProvider, "autoTransactionDataProvider");
  }

  /**
   * Returns loader states that include a FetchingCompleted carrying the restriction once one is
   * found. For any TopUpState other than SINGLE or AUTO, both filters reject the value and the
   * stream completes without emitting.
   */
  public Observable<State> getAmountRestriction(@NotNull final TopUpState topUpState,
                                                @NotNull final MoneyAmountType moneyAmountType) {
    Preconditions.checkNotNull(topUpState, "topUpStateObservable");
    Preconditions.checkNotNull(moneyAmountType, "moneyAmountType");
    // UNKNOWN is rejected up front, so it never reaches a service request.
    Preconditions.checkArgument(moneyAmountType != MoneyAmountType.UNKNOWN, "Unknown MoneyAmountType");

    final Observable<TopUpState> topUpStateObservable = Observable.just(topUpState)
                                                                  .share();

    // The single branch only passes TopUpState.SINGLE. flatMap starts one restriction lookup for
    // each payment option the single provider emits; earlier lookups are not cancelled, and all of
    // them feed the same output.
    final Observable<State> getSingleAmountRestriction = topUpStateObservable.filter(new SingleAmountRestrictionFilter())
                                                                             .switchMap(new Func1<TopUpState, Observable<State>>() {

                                                                               @Override
                                                                               public Observable<State> call(final TopUpState topUpState) {
                                                                                 // The payment option comes from the single provider,
                                                                                 // so changing it only affects this flow.
                                                                                 return mSingleTransactionDataProvider
                                                                                     .getPaymentOption()
                                                                                     .flatMap(new Func1<PaymentOption, Observable<State>>() {

                                                                                       @Override
                                                                                       public Observable<State> call(final PaymentOption paymentOption) {
                                                                                         final PaymentMeanType paymentMeanType;
                                                                                         // With no payment option the lookup defaults to
                                                                                         // PAYMENT_CARD. Otherwise the option's type is
                                                                                         // mapped through
                                                                                         // PaymentMeanType.fromPaymentOptionType.
                                                                                         if (paymentOption == null) {
                                                                                           paymentMeanType = PaymentMeanType.PAYMENT_CARD;
                                                                                         } else {
                                                                                           paymentMeanType = PaymentMeanType.fromPaymentOptionType(paymentOption.getType());
                                                                                         }

                                                                                         Timber.v("paymentMeanType: %s", paymentMeanType);

                                                                                         // The mean type and the caller's amount type reach
                                                                                         // the service only on the fresh path. On the cache
                                                                                         // path they are ignored, and the cached restriction
                                                                                         // is returned whatever the payment mean.
                                                                                         return getSingleTopUpAmountRestriction(paymentMeanType,
                                                                                                                                moneyAmountType);
                                                                                       }
                                                                                     });
                                                                               }
                                                                             });

    // Mirrors the single branch but only passes TopUpState.AUTO. It reads the payment option from
    // the auto provider and calls the auto helper, with the same PAYMENT_CARD default for a null
    // option.
    final Observable<State> getAutoAmountRestriction = topUpStateObservable.filter(new AutoAmountRestrictionFilter())
                                                                           .switchMap(new Func1<TopUpState, Observable<State>>() {

                                                                             @Override
                                                                             public Observable<State> call(final TopUpState topUpState) {

                                                                               return mAutoTransactionDataProvider.getPaymentOption()
                                                                                                                  .flatMap(new Func1<PaymentOption, Observable<State>>() {
                                                                                                                    @Override
                                                                                                                    public Observable<State> call(final PaymentOption paymentOption) {
                                                                                                                      final PaymentMeanType paymentMeanType;
                                                                                                                      // Same null default as the single branch: no option
                                                                                                                      // means PAYMENT_CARD.
                                                                                                                      if (paymentOption == null) {
                                                                                                                        paymentMeanType = PaymentMeanType.PAYMENT_CARD;
                                                                                                                      } else {
                                                                                                                        paymentMeanType = PaymentMeanType.fromPaymentOptionType(paymentOption.getType());
                                                                                                                      }

                                                                                                                      Timber.v("paymentMeanType: %s", paymentMeanType);

                                                                                                                      return getAutoTopUpAmountRestriction(paymentMeanType,
                                                                                                                                                           moneyAmountType);
                                                                                                                    }
                                                                                                                  });
                                                                             }
                                                                           });

    // The two filters are exclusive, so for a given call at most one branch emits, and merge
    // forwards whichever one did.
    return Observable.merge(getSingleAmountRestriction,
                            getAutoAmountRestriction);
  }

  /**
   * Reads the single cache once, then picks between a fresh fetch and a cache read. With the cache
   * null and the flag false, getAndSet returns false, so the flag becomes true and freshData runs.
   * With the cache null and the flag true, cacheData runs and waits for a non-null restriction
   * from the provider. With the cache non-null, the && short-circuits, so the flag is neither read
   * nor claimed, and cacheData emits the cached value.
   */
  private Observable<State> getSingleTopUpAmountRestriction(@NotNull final PaymentMeanType paymentMeanType,
                                                            @NotNull final MoneyAmountType moneyAmountType) {
    // take(1) keeps later cache updates from re-running the decision and claiming the flag a
    // second time.
    return mSingleTransactionDataProvider.getAmountRestriction()
                                         .take(1)
                                         .switchMap(new Func1<AmountRestriction, Observable<State>>() {

                                           @Override
                                           public Observable<State> call(final AmountRestriction amountRestriction) {
                                             // Fresh data is fetched only when nothing is cached and no refresh is running yet
                                             final Observable<Boolean> cacheEmpty = Observable.just(amountRestriction == null && !mSingleRefreshInProgress.getAndSet(true))
                                                                                              .share();
                                             // Exactly one of freshData and cacheData emits,
                                             // because both test the same shared boolean with
                                             // opposite filters.
                                             final Observable<State> freshData = cacheEmpty.filter(new FilterTrue())
                                                                                           .switchMap(new Func1<Boolean, Observable<State>>() {

                                                                                             @Override
                                                                                             public Observable<State> call(final Boolean aBoolean) {
                                                                                               Timber.v("getSingleTopUpAmountRestriction - %s: freshData",
                                                                                                        Thread.currentThread()
                                                                                                              .getName());

                                                                                               // States from loading top-up info are forwarded as
                                                                                               // they arrive, and only FetchingCompleted triggers
                                                                                               // the restriction request. Because this is a
                                                                                               // switchMap, a newer state cancels a restriction
                                                                                               // request still in flight. The doOnTerminate and
                                                                                               // doOnUnsubscribe at the end release the flag on
                                                                                               // completion, error or cancellation, so after a
                                                                                               // failed or abandoned fetch the next caller with an
                                                                                               // empty cache starts a new one.
                                                                                               return mSingleTopUpService.loadTopUpInfo()
                                                                                                                         .switchMap(new Func1<State, Observable<State>>() {

                                                                                                                           @Override
                                                                                                                           public Observable<State> call(final State state) {
                                                                                                                             // Any other State, for example FetchingStart, passes
                                                                                                                             // through unchanged via Observable.just, so the
                                                                                                                             // caller sees the progress of the top-up info load.
                                                                                                                             return state instanceof FetchingCompleted ?
                                                                                                                                    mSingleTopUpService
                                                                                                                                        .getTopUpAmountRestriction(
                                                                                                                                            paymentMeanType,
                                                                                                                                            moneyAmountType)
                                                                                                                                        .map(new Func1<AmountRestriction, State>() {

                                                                                                                                          @Override
                                                                                                                                          public State call(final AmountRestriction amountRestriction) {
                                                                                                                                            // The store happens inside map, so the cache holds
                                                                                                                                            // the new restriction before the FetchingCompleted
                                                                                                                                            // below is emitted and before doOnNext releases the
                                                                                                                                            // flag.
                                                                                                                                            mSingleTransactionDataProvider
                                                                                                                                                .setAmountRestriction(amountRestriction);

                                                                                                                                            return new FetchingCompleted<>(amountRestriction);
                                                                                                                                          }
                                                                                                                                        })
                                                                                                                                        .doOnNext(
                                                                                                                                            new Action1<State>() {
                                                                                                                                              @Override
                                                                                                                                              public void call(
                                                                                                                                                  final State state) {
                                                                                                                                                // On success the flag is cleared after the cache holds the
                                                                                                                                                // new restriction. A caller that then sees the flag
                                                                                                                                                // as free will also see a non-null cache.
                                                                                                                                                mSingleRefreshInProgress
                                                                                                                                                    .set(false);
                                                                                                                                              }
                                                                                                                                            })
                                                                                                                                    : Observable.just(
                                                                                                                                        state);
                                                                                                                           }
                                                                                                                         })
                                                                                                                         .doOnTerminate(clearFlag(mSingleRefreshInProgress))
                                                                                                                         .doOnUnsubscribe(clearFlag(mSingleRefreshInProgress));
                                                                                             }
                                                                                           });
                                             // Used when a restriction is cached or another fetch
                                             // already holds the flag. FetchingStart comes first.
                                             // Then the first non-null restriction from the
                                             // provider is wrapped in FetchingCompleted, and
                                             // take(1) ends the stream after that one value.
                                             final Observable<State> cacheData = cacheEmpty.filter(new FilterFalse())
                                                                                           .switchMap(new Func1<Boolean, Observable<State>>() {

                                                                                             @Override
                                                                                             public Observable<State> call(final Boolean aBoolean) {
                                                                                               Timber.v("getSingleTopUpAmountRestriction - %s: cacheData",
                                                                                                        Thread.currentThread()
                                                                                                              .getName());

                                                                                               // concat subscribes to the provider only after
                                                                                               // FetchingStart has been emitted, so callers always
                                                                                               // see the start state first on this path.
                                                                                               return Observable.concat(
                                                                                                   Observable.just(new FetchingStart()),
                                                                                                   mSingleTransactionDataProvider.getAmountRestriction()
                                                                                                                                 .filter(new FilterNotNull())
                                                                                                                                 .take(1)
                                                                                                                                 .map(new Func1<AmountRestriction, State>() {

                                                                                                                                   @Override
                                                                                                                                   public State call(final AmountRestriction amountRestriction) {
                                                                                                                                     return new FetchingCompleted<>(amountRestriction);
                                                                                                                                   }
                                                                                                                                 }));
                                                                                             }
                                                                                           });
                                             return Observable.merge(freshData,
                                                                     cacheData);
                                           }
                                         });
  }

  /**
   * Makes the same cache-or-fetch decision as the single helper, driven by mAutoRefreshInProgress
   * and the auto provider's cache. The fresh path differs: it emits its own FetchingStart, has no
   * separate top-up info load, and takes the restriction from the CreateAutoTopUp returned by the
   * auto service.
   */
  private Observable<State> getAutoTopUpAmountRestriction(@NotNull final PaymentMeanType paymentMeanType,
                                                          @NotNull final MoneyAmountType moneyAmountType) {
    // As in the single helper, only the first cached value decides the path.
    return mAutoTransactionDataProvider.getAmountRestriction()
                                       .take(1)
                                       .switchMap(new Func1<AmountRestriction, Observable<State>>() {

                                         @Override
                                         public Observable<State> call(final AmountRestriction amountRestriction) {
                                           // Fresh data is fetched only when nothing is cached and no refresh is running yet
                                           final Observable<Boolean> cacheEmpty = Observable.just(amountRestriction == null && !mAutoRefreshInProgress.getAndSet(true))
                                                                                            .share();
                                           // True goes to the fetch and false to the cache read,
                                           // so only one of the two merged streams emits.
                                           final Observable<State> freshData = cacheEmpty.filter(new FilterTrue())
                                                                                         .switchMap(new Func1<Boolean, Observable<State>>() {

                                                                                           @Override
                                                                                           public Observable<State> call(final Boolean aBoolean) {
                                                                                             Timber.v("getAutoTopUpAmountRestriction - %s: freshData",
                                                                                                      Thread.currentThread()
                                                                                                            .getName());

                                                                                             // FetchingStart is emitted before the service is
                                                                                             // called, because concat subscribes to the service
                                                                                             // stream only after the first source completes. The
                                                                                             // flag is released by doOnNext after the first
                                                                                             // result, and by doOnTerminate and doOnUnsubscribe
                                                                                             // on the whole concat for completion, error or
                                                                                             // cancellation.
                                                                                             return Observable.concat(
                                                                                                 Observable.just(new FetchingStart()),
                                                                                                 mAutoTopUpService.getCreateAutoTopUp(paymentMeanType,
                                                                                                                                      moneyAmountType)
                                                                                                                  .map(new Func1<CreateAutoTopUp, State>() {

                                                                                                                    @Override
                                                                                                                    public State call(final CreateAutoTopUp createAutoTopUp) {
                                                                                                                      // Only the restriction part of CreateAutoTopUp is
                                                                                                                      // kept. It is cached in the auto provider before
                                                                                                                      // being emitted.
                                                                                                                      final AmountRestriction amountRestriction = createAutoTopUp
                                                                                                                          .getAmountRestriction();

                                                                                                                      mAutoTransactionDataProvider
                                                                                                                          .setAmountRestriction(amountRestriction);

                                                                                                                      return new FetchingCompleted<>(amountRestriction);
                                                                                                                    }
                                                                                                                  })
                                                                                                                  .doOnNext(
                                                                                                                      new Action1<State>() {
                                                                                                                        @Override
                                                                                                                        public void call(
                                                                                                                            final State state) {
                                                                                                                          // For each item, map runs before doOnNext, so this
                                                                                                                          // release always follows the cache write at the top
                                                                                                                          // of the map.
                                                                                                                          mAutoRefreshInProgress
                                                                                                                              .set(false);
                                                                                                                        }
                                                                                                                      }))
                                                                                                 .doOnTerminate(clearFlag(mAutoRefreshInProgress))
                                                                                                 .doOnUnsubscribe(clearFlag(mAutoRefreshInProgress));
                                                                                           }
                                                                                         });
                                           // The auto cache read has the same shape as the single
                                           // one: FetchingStart, then the first non-null
                                           // restriction from the auto provider.
                                           final Observable<State> cacheData = cacheEmpty.filter(new FilterFalse())
                                                                                         .switchMap(new Func1<Boolean, Observable<State>>() {

                                                                                           @Override
                                                                                           public Observable<State> call(final Boolean aBoolean) {
                                                                                             Timber.v("getAutoTopUpAmountRestriction - %s: cacheData",
                                                                                                      Thread.currentThread()
                                                                                                            .getName());

                                                                                             return Observable.concat(
                                                                                                 Observable.just(new FetchingStart()),
                                                                                                 mAutoTransactionDataProvider.getAmountRestriction()
                                                                                                                             .filter(new FilterNotNull())
                                                                                                                             .take(1)
                                                                                                                             .map(new Func1<AmountRestriction, State>() {

                                                                                                                               @Override
                                                                                                                               public State call(final AmountRestriction amountRestriction) {
                                                                                                                                 return new FetchingCompleted<>(amountRestriction);
                                                                                                                               }
                                                                                                                             }));
                                                                                           }
                                                                                         });
                                           // Only one side emits, as decided by cacheEmpty above.
                                           return Observable.merge(freshData,
                                                                   cacheData);
                                         }
                                       });
  }

  /**
   * Builds a reset action for one flag. Each flag gets both a terminate and an unsubscribe action;
   * clearing a flag that is already false changes nothing.
   */
  private static Action0 clearFlag(final AtomicBoolean flag) {
    return new Action0() {
      @Override
      public void call() {
        flag.set(false);
      }
    };
  }

  /**
   * Passes only false values, which routes the cache-read case to cacheData.
   */
  private static class FilterFalse implements Func1<Boolean, Boolean> {

    @Override
    public Boolean call(final Boolean isTrue) {
      return !isTrue;
    }
  }

  /**
   * Passes only true values, which routes the fetch case to freshData.
   */
  private static class FilterTrue implements Func1<Boolean, Boolean> {

    @Override
    public Boolean call(final Boolean isTrue) {
      return isTrue;
    }
  }

  /**
   * Lets through only AUTO, which selects the auto branch of getAmountRestriction.
   */
  private static class AutoAmountRestrictionFilter implements Func1<TopUpState, Boolean> {

    @Override
    public Boolean call(final TopUpState topUpState) {
      return topUpState == TopUpState.AUTO;
    }
  }

  /**
   * Lets through only SINGLE, which selects the single branch of getAmountRestriction.
   */
  private static class SingleAmountRestrictionFilter implements Func1<TopUpState, Boolean> {

    @Override
    public Boolean call(final TopUpState topUpState) {
      return topUpState == TopUpState.SINGLE;
    }
  }
}
