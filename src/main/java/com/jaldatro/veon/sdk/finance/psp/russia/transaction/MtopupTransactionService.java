/*
 * Runs card payments against MtopupApi in three stages that a caller chains. singleTransaction
 * sends the one-time payment with the chosen receipt contact and turns the reply into either a 3-D
 * Secure step or a transaction id. processTransaction reads the redirect URL that comes back from
 * the 3-D Secure page, and completeTransaction polls the payment status until the server reports a
 * final answer. Each API call subscribes on the injected I/O scheduler, and unknown statuses are
 * emitted as FetchingError states rather than as stream errors.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.transaction;

import android.support.annotation.NonNull;

import com.jaldatro.common.base.Objects;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.Transaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.CompleteTransaction;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.TransactionState;
import com.jaldatro.veon.sdk.finance.psp.russia.MtopupConstants;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.PaymentIdRequest;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.PaymentRequest;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreference;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceProvider;
import com.jaldatro.veon.sdk.finance.psp.russia.transaction.model.GetPaymentStatusResponse;
import com.jaldatro.veon.sdk.finance.psp.russia.transaction.model.OneTimePaymentResponse;
import com.jaldatro.veon.sdk.finance.psp.russia.utils.MtopupUtils;
import com.jaldatro.veon.sdk.finance.psp.transaction.PartnerTransactionService;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class MtopupTransactionService implements PartnerTransactionService {
    private final MtopupApi mMtopupApi;
    private final Scheduler mIoScheduler;
    /**
     * Created here and exposed only read-only through getPendingState.
     */
    private final PublishSubject<State> mPendingStatePublisher;
    private final ReceiptPreferenceProvider mPreferenceProvider;


    @Inject
    public MtopupTransactionService(@Named("scheduler_io") @NotNull Scheduler ioScheduler,
                                    @NotNull MtopupApi mtopupApi,
                                    @NotNull ReceiptPreferenceProvider receiptPreferenceProvider) {
        mMtopupApi = Preconditions.checkNotNull(mtopupApi, "MtopupApi");
        mIoScheduler = Preconditions.checkNotNull(ioScheduler, "ioScheduler");
        mPendingStatePublisher = PublishSubject.create();
        mPreferenceProvider = Preconditions.checkNotNull(receiptPreferenceProvider, "receiptPreferenceProvider");
    }

    /**
     * True only for a completed status fetch whose status is "Transfered" or "Error". Loading
     * states, errors and any other status return false; loading states and other statuses keep
     * polling going.
     */
    private static Boolean isStatusComplete(State state) {
        // The content type check guards the cast, so a FetchingCompleted holding any other content
        // counts as not complete.
        if (state instanceof FetchingCompleted && ((FetchingCompleted) state).getContent() instanceof GetPaymentStatusResponse) {
            GetPaymentStatusResponse statusResponse = (GetPaymentStatusResponse) ((FetchingCompleted) state).getContent();
            if (statusResponse != null) {
                // Exact, case-sensitive string match against the server's status codes.
                return statusResponse.getStatus().equals("Transfered") || statusResponse.getStatus().equals("Error");
            } else {
                return false;
            }
        }
        return false;
    }

    @NonNull
    private static Observable<RxPair<ReceiptPreference, String>> getPreferenceObservable(
            Observable<ReceiptPreference> preference,
            final Observable<String> preferenceSource,
            final ReceiptPreference preferenceToFilter) {
        // Pairs each value of the source with the preference it belongs to, but only while the
        // preference stream emits preferenceToFilter. For example, with EMAIL as the filter and
        // the provider emitting MSISDN, the filter drops it and this stream stays silent, while
        // the MSISDN call emits (MSISDN, phone) for each final phone value.
        return preference
                .filter(new Func1<ReceiptPreference, Boolean>() {
                    @Override
                    public Boolean call(ReceiptPreference receiptPreference) {
                        return receiptPreference == preferenceToFilter;
                    }
                })
                .switchMap(new Func1<ReceiptPreference, Observable<? extends RxPair<ReceiptPreference, String>>>() {
                    @Override
                    public Observable<? extends RxPair<ReceiptPreference, String>> call(final ReceiptPreference receiptPreference) {
                        return preferenceSource.map(new Func1<String, RxPair<ReceiptPreference, String>>() {
                            @Override
                            public RxPair<ReceiptPreference, String> call(final String text) {
                                return new RxPair<>(receiptPreference, text);
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<State> singleTransaction(@NotNull final RxPair<Transaction, PaymentOption> transactionPair) {
        Preconditions.checkNotNull(transactionPair, "transactionPair");

        // Thrown synchronously before any Observable is returned, so callers see an exception and
        // not onError.
        if (!(transactionPair.second instanceof CreditCard)) {
            throw new IllegalStateException("PaymentMean not supported for Example Operator");
        }
        // Both helpers read getReceiptPreference separately, and only the one whose filter matches
        // emits. With NO_PREFERENCE neither emits, so no payment is sent until EMAIL or MSISDN is
        // chosen.
        final Observable<RxPair<ReceiptPreference, String>> emailPreference = getPreferenceObservable(
                mPreferenceProvider.getReceiptPreference(),
                mPreferenceProvider.getFinalEmail(),
                ReceiptPreference.EMAIL);

        final Observable<RxPair<ReceiptPreference, String>> msisdnPreference = getPreferenceObservable(
                mPreferenceProvider.getReceiptPreference(),
                mPreferenceProvider.getFinalMsisdn(),
                ReceiptPreference.MSISDN);

        // switchMap makes each new (preference, contact) pair unsubscribe the in-flight payment
        // stream and send a fresh request with the new contact.
        return Observable.merge(emailPreference, msisdnPreference).switchMap(new Func1<RxPair<ReceiptPreference, String>, Observable<? extends State>>() {
            @Override
            public Observable<? extends State> call(RxPair<ReceiptPreference, String> preference) {
                CreditCard creditCard = (CreditCard) transactionPair.second;
                String receiptEmail = null;
                String receiptPhone = null;
                // Exactly one receipt field is filled and the other stays null, because only EMAIL
                // or MSISDN pairs get past the filters above.
                switch (preference.first) {
                    case EMAIL:
                        receiptEmail = preference.second;
                        break;
                    case MSISDN:
                        receiptPhone = preference.second;
                        break;
                }
                // The amount goes through MtopupUtils.amountTransformation and the expiry is built
                // from the card's month and year; the fixed strings are sent unchanged.
                PaymentRequest paymentRequest = new PaymentRequest(
                        MtopupUtils.amountTransformation(transactionPair.first.getAmount().getValue()),
                        creditCard.getCardNumber(),
                        MtopupUtils.formatExpiryToString(creditCard.getMonth(), creditCard.getYear()),
                        "VEON",
                        "android",
                        creditCard.getSecurityCode(),
                        "Veon",
                        receiptEmail,
                        receiptPhone
                );

                // RxStatefulLoadingTransformer turns the call into State values; the map below
                // rewrites only FetchingCompleted states and passes every other state through
                // unchanged.
                return mMtopupApi.oneTimePayment(paymentRequest)
                        .compose(new RxStatefulLoadingTransformer<OneTimePaymentResponse>()).
                                map(new Func1<State, State>() {
                                    @Override
                                    public State call(State state) {
                                        if (state instanceof FetchingCompleted) {
                                            OneTimePaymentResponse paymentResponse = Objects.uncheckedCast(((FetchingCompleted) state).getContent());
                                            switch (paymentResponse.getStatus()) {
                                                // 3-D Secure is required: the state carries the ACS
                                                // URL, form post data built from MD, PaReq and
                                                // TermUrl, and a return-URL prefix that must match
                                                // the one processTransaction filters on.
                                                case "Card3dSecChecking":
                                                    try {
                                                        state = new FetchingCompleted<>(new ThreeDSecureVerification(
                                                                paymentResponse.getAcsUrl(),
                                                                MtopupUtils.generatePostData(paymentResponse.getMD(),
                                                                        paymentResponse.getPaReq(),
                                                                        paymentResponse.getTermUrl()),
                                                                "https://card_verified.operator.example/mtopup/android_deeplink?"));
                                                    } catch (UnsupportedEncodingException exception) {
                                                        // An encoding failure while building the post data
                                                        // becomes a FetchingError state instead of ending
                                                        // the stream with an error.
                                                        state = new FetchingError(exception);
                                                    }
                                                    break;
                                                // These statuses skip 3-D Secure and go straight to
                                                // status polling, using the server's payment id.
                                                case "SentToMpi":
                                                case "Created":
                                                    state = new FetchingCompleted<>(new CompleteTransaction(paymentResponse.getId()));
                                                    break;
                                                default:
                                                    // Any other status string is reported as an error
                                                    // state.
                                                    state = new FetchingError(new Exception("Unknown Confirmation Mode"));
                                                    break;
                                            }
                                        }
                                        return state;
                                    }
                                })
                                .subscribeOn(mIoScheduler);
            }
        });
    }

    @Override
    public Observable<TransactionState> processTransaction(@NotNull Observable<CharSequence> redirectUrls) {
        // Only redirects containing the same prefix given to ThreeDSecureVerification pass; other
        // page loads are ignored.
        return redirectUrls.filter(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence redirectUrl) {
                return redirectUrl.toString().contains("https://card_verified.operator.example/mtopup/android_deeplink?");
            }
        })
                .switchMap(new Func1<CharSequence, Observable<? extends TransactionState>>() {
                    @Override
                    public Observable<? extends TransactionState> call(CharSequence redirectUrl) {
                        Observable<? extends TransactionState> observable;
                        // A URL without a parseable status is treated as a failed payment.
                        CharSequence status = MtopupUtils.getStatus(redirectUrl);
                        if (status != null) {
                            switch (status.toString()) {
                                case "hold":
                                    // A hold outcome carries the maximum count parsed from the
                                    // URL.
                                    observable = Observable.just(new HoldVerification(MtopupUtils.getMaxCount(redirectUrl)));
                                    break;
                                case "success":
                                    // Success needs an id for completeTransaction to poll; without
                                    // one the payment is reported as failed.
                                    CharSequence transactionID = MtopupUtils.getID(redirectUrl);
                                    if (transactionID != null) {
                                        observable = Observable.just(new CompleteTransaction(transactionID));
                                    } else {
                                        observable = Observable.just(new PaymentFailed());
                                    }
                                    break;
                                default:
                                    observable = Observable.just(new PaymentFailed());
                                    break;
                            }
                        } else {
                            observable = Observable.just(new PaymentFailed());
                        }
                        return observable;
                    }
                }).subscribeOn(mIoScheduler);
    }

    @Override
    public Observable<State> completeTransaction(@NotNull Observable<CompleteTransaction> transactionID) {
        // switchMap stops polling the previous transaction as soon as a new id arrives.
        return transactionID.switchMap(new Func1<CompleteTransaction, Observable<State>>() {
            @Override
            public Observable<State> call(final CompleteTransaction completeTransaction) {
                // A fresh flag per transaction id, so each polling run shows its first loading
                // state.
                final AtomicBoolean startWasSent = new AtomicBoolean();
                return mMtopupApi.getGetPaymentStatus(new PaymentIdRequest(completeTransaction.getId().toString()))
                        .compose(new RxStatefulLoadingTransformer<GetPaymentStatusResponse>())
                        .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                            @Override
                            public Observable<?> call(Observable<? extends Void> observable) {
                                return observable.delay(MtopupConstants.RETRY_DURATION, TimeUnit.SECONDS);
                            }
                        })
                        .takeUntil(new Func1<State, Boolean>() {
                            @Override
                            public Boolean call(State state) {
                                return isStatusComplete(state) || state instanceof FetchingError;
                            }
                        }).filter(new Func1<State, Boolean>() {
                                      @Override
                                      public Boolean call(State state) {
                                          if (state instanceof FetchingStart) {
                                              // getAndSet returns the previous value, so only the
                                              // first FetchingStart sees false and is let through.
                                              return !startWasSent.getAndSet(true);
                                          } else {
                                              return isStatusComplete(state) || state instanceof FetchingError;
                                          }
                                      }
                                  }
                        ).map(new Func1<State, State>() {
                            @Override
                            public State call(State state) {
                                // After the filter, only Transfered or Error completions reach
                                // this point: Transfered maps to PaymentSuccessful with id,
                                // detail, a null third argument, tail and enc, and Error maps to
                                // PaymentFailed.
                                if (state instanceof FetchingCompleted) {
                                    GetPaymentStatusResponse response = Objects.uncheckedCast(((FetchingCompleted) state).getContent());
                                    final String succeededCode = "Transfered";
                                    final String failedCode = "Error";
                                    switch (response.getStatus()) {
                                        case succeededCode:
                                            state = new FetchingCompleted<>(new PaymentSuccessful(response.getId(), response.getDetail(), null, response.getTail(), response.getEnc()));
                                            break;
                                        case failedCode:
                                            state = new FetchingCompleted<>(new PaymentFailed());
                                            break;
                                        default:
                                            state = new FetchingError(new Exception("Unknown Response Server"));
                                            break;
                                    }
                                }
                                return state;
                            }
                        }).subscribeOn(mIoScheduler);
            }
        });
    }

    @Override
    public Observable<State> getPendingState() {
        // asObservable hides the subject, so callers can subscribe but cannot push states into it.
        return mPendingStatePublisher.asObservable();
    }
}
