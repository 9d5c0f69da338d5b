/*
 * Registers a bank card with the top-up gateway, either from entered card details or from a
 * completed payment, and turns the gateway's confirmation mode into a State the caller can act on.
 * Both flows pair the chosen receipt target (email or phone number) with its latest value from
 * ReceiptPreferenceProvider. For each card input they send one registration request on the IO
 * scheduler. Nested switchMap calls mean a new receipt pair or a new input cancels the in-flight
 * request and starts a fresh one. RxStatefulLoadingTransformer wraps the response in States, and
 * only completed States are rewritten according to the confirmation mode.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add;

import android.support.annotation.NonNull;

import com.jaldatro.common.rx.loaders.stateful.RxStatefulLoadingTransformer;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.SilentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.TestPaymentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStoreService;
import com.jaldatro.veon.sdk.finance.psp.russia.network.MtopupApi;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.RegisterCardRequest;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.RegisterCardResponse;
import com.jaldatro.veon.sdk.finance.psp.russia.paymentmeans.creditcard.add.model.StoreCardAfterPaymentRequest;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreference;
import com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreferenceProvider;

import java.io.UnsupportedEncodingException;

import javax.inject.Inject;
import javax.inject.Named;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import rx.Observable;
import rx.Scheduler;
import rx.functions.Func1;

import static com.jaldatro.common.base.Objects.uncheckedCast;
import static com.jaldatro.common.base.Preconditions.checkNotNull;
import static com.jaldatro.veon.sdk.finance.psp.russia.MtopupConstants.DEEP_LINK_URL;
import static com.jaldatro.veon.sdk.finance.psp.russia.MtopupConstants.ERROR_UNKNOWN_CONFIRMATION_MODE;
import static com.jaldatro.veon.sdk.finance.psp.russia.MtopupConstants.HOLD_PAYMENT_VERIFICATION;
import static com.jaldatro.veon.sdk.finance.psp.russia.MtopupConstants.NO_VERIFICATION;
import static com.jaldatro.veon.sdk.finance.psp.russia.MtopupConstants.PLATFORM;
import static com.jaldatro.veon.sdk.finance.psp.russia.MtopupConstants.TEST_PAYMENT_VERIFICATION;
import static com.jaldatro.veon.sdk.finance.psp.russia.MtopupConstants.THREE_D_SECURE_VERIFICATION;
import static com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreference.EMAIL;
import static com.jaldatro.veon.sdk.finance.psp.russia.receipt.ReceiptPreference.MSISDN;
import static com.jaldatro.veon.sdk.finance.psp.russia.utils.MtopupUtils.amountReverseTransformation;
import static com.jaldatro.veon.sdk.finance.psp.russia.utils.MtopupUtils.formatExpiryToString;
import static com.jaldatro.veon.sdk.finance.psp.russia.utils.MtopupUtils.generatePostData;

public class MtopupCreditCardStoreService implements CreditCardStoreService {

    private final MtopupApi mMtopupApi;
    private final Scheduler mIoScheduler;
    private final ReceiptPreferenceProvider mPreferenceProvider;

    /**
     * The scheduler named scheduler_io is the one every registration request is subscribed on.
     */
    @Inject
    public MtopupCreditCardStoreService(@NotNull @Named("scheduler_io") final Scheduler ioScheduler,
            @NotNull final MtopupApi mtopupApi,
            @NotNull final ReceiptPreferenceProvider receiptPreferenceProvider) {
        // Each of the three dependencies is required; checkNotNull rejects a null for any of them
        // at construction.
        mMtopupApi = checkNotNull(mtopupApi, "MtopupApi");
        mIoScheduler = checkNotNull(ioScheduler, "ioScheduler");
        mPreferenceProvider = checkNotNull(receiptPreferenceProvider, "receiptPreferenceProvider");
    }

    // Pairs the selected receipt preference with the values emitted by its source.
    @NonNull
    private static Observable<RxPair<ReceiptPreference, String>> getPreferenceObservable(
            Observable<ReceiptPreference> preference, final Observable<String> preferenceSource,
            final ReceiptPreference preferenceToFilter) {
        // Drops emissions of other preferences, so this stream stays silent while the user has
        // chosen the other receipt target.
        return preference.filter(new Func1<ReceiptPreference, Boolean>() {
            @Override
            public Boolean call(ReceiptPreference receiptPreference) {
                return receiptPreference == preferenceToFilter;
            }
        }).switchMap(new Func1<ReceiptPreference, Observable<RxPair<ReceiptPreference, String>>>() {
            // Each matching preference subscribes afresh to preferenceSource and drops the earlier
            // inner subscription. Every pair therefore carries text emitted after the latest
            // matching preference.
            @Override
            public Observable<RxPair<ReceiptPreference, String>> call(final ReceiptPreference receiptPreference) {
                return preferenceSource.map(new Func1<String, RxPair<ReceiptPreference, String>>() {
                    @Override
                    public RxPair<ReceiptPreference, String> call(String text) {
                        return new RxPair<>(receiptPreference, text);
                    }
                });

            }
        });
    }

    @Override
    public Observable<State> storeCreditCard(@NotNull final Observable<CreditCard> creditCard) {

        // Fails fast on a null card stream before any subscription is built.
        checkNotNull(creditCard, "creditCard");

        // Both streams read the same preference source, but only the one matching the current
        // preference emits. Example: with the preference set to EMAIL, only emailPreference
        // produces pairs, such as EMAIL paired with the stored address.
        Observable<RxPair<ReceiptPreference, String>> emailPreference =
                getPreferenceObservable(mPreferenceProvider.getReceiptPreference(), mPreferenceProvider.getFinalEmail(),
                        EMAIL);
        Observable<RxPair<ReceiptPreference, String>> msisdnPreference =
                getPreferenceObservable(mPreferenceProvider.getReceiptPreference(), mPreferenceProvider.getFinalMsisdn(),
                        MSISDN);

        // Outer switchMap: a new receipt pair unsubscribes from the current card stream and any
        // request in flight, then resubscribes to creditCard with the new target.
        return Observable.merge(emailPreference, msisdnPreference)
            .switchMap(new Func1<RxPair<ReceiptPreference, String>, Observable<State>>() {
                @Override
                public Observable<State> call(final RxPair<ReceiptPreference, String> rxPair) {
                    // Inner switchMap: each new card emission cancels any request still running
                    // for the previous card.
                    return creditCard.switchMap(new Func1<CreditCard, Observable<State>>() {
                        @Override
                        public Observable<State> call(CreditCard creditCard) {
                            // Only one of email and mobileNumber is filled from the pair, and the
                            // other stays null in the request. Pairs reach here only from the
                            // EMAIL and MSISDN streams, so the default branch is not reached on
                            // this path.
                            String email = null;
                            String mobileNumber = null;
                            switch (rxPair.first) {
                                case EMAIL:
                                    email = rxPair.second;
                                    break;
                                case MSISDN:
                                    mobileNumber = rxPair.second;
                                    break;
                                default:
                                    break;
                            }

                            // Expiry is built from the card's month and year by
                            // MtopupUtils.formatExpiryToString; platform is always the PLATFORM
                            // constant.
                            RegisterCardRequest registerCardRequest =
                                    new RegisterCardRequest(creditCard.getCardNumber(),
                                            formatExpiryToString(creditCard.getMonth(), creditCard.getYear()),
                                            PLATFORM, email, mobileNumber);
                            // subscribeOn at the end of the chain runs the network call on the IO
                            // scheduler. No observeOn is applied here, so emissions also arrive on
                            // that scheduler unless the caller switches threads.
                            return mMtopupApi.registerCreditCard(registerCardRequest)
                                    .compose(new RxStatefulLoadingTransformer<RegisterCardResponse>())
                                    .map(new Func1<State, State>() {
                                        @Override
                                        public State call(State state) {
                                            // Only FetchingCompleted carries a
                                            // RegisterCardResponse to inspect; every other State
                                            // from the transformer passes through unchanged.
                                            State mState;
                                            if (state instanceof FetchingCompleted) {
                                                // The cast relies on the transformer placing the
                                                // RegisterCardResponse from this call as the
                                                // completed state's content.
                                                RegisterCardResponse registerCardResponse =
                                                        uncheckedCast(((FetchingCompleted) state).getContent());
                                                // Maps mode 0 to silent confirmation, 1 to a test
                                                // payment, 2 to a hold check and 3 to 3-D Secure.
                                                // Any other value, for example 4, becomes a
                                                // FetchingError instead of a completed state.
                                                switch (registerCardResponse.getConfirmationMode()) {
                                                    case NO_VERIFICATION:
                                                        mState = new FetchingCompleted<>(new SilentConfirmation());
                                                        break;
                                                    case TEST_PAYMENT_VERIFICATION:
                                                        // The test payment amount from the server is passed
                                                        // through amountReverseTransformation before it is
                                                        // placed in the state.
                                                        mState = new FetchingCompleted<>(
                                                                new TestPaymentConfirmation(amountReverseTransformation(
                                                                        registerCardResponse.getTestPaymentAmount())));
                                                        break;
                                                    case HOLD_PAYMENT_VERIFICATION:
                                                        // Hands the server's allowed attempt count straight
                                                        // to the hold verification state.
                                                        mState = new FetchingCompleted<>(new HoldVerification(
                                                                registerCardResponse.getHoldAllowedAttemptsCount()));
                                                        break;
                                                    case THREE_D_SECURE_VERIFICATION:
                                                        try {
                                                            // Bundles the ACS URL, the post body that
                                                            // generatePostData builds from MD, PaReq and
                                                            // TermUrl, and DEEP_LINK_URL into one verification
                                                            // state.
                                                            mState = new FetchingCompleted<>(
                                                                    new ThreeDSecureVerification(
                                                                            registerCardResponse.getAcsUrl(),
                                                                            generatePostData(
                                                                                    registerCardResponse.getMD(),
                                                                                    registerCardResponse.getPaReq(),
                                                                                    registerCardResponse.getTermUrl()),
                                                                            DEEP_LINK_URL));
                                                        } catch (UnsupportedEncodingException e) {
                                                            // generatePostData declares
                                                            // UnsupportedEncodingException. It is emitted as a
                                                            // FetchingError State and not as an Observable
                                                            // error, so the stream keeps running and later
                                                            // inputs can still trigger requests.
                                                            mState = new FetchingError(e);
                                                        }
                                                        break;
                                                    default:
                                                        mState = new FetchingError(
                                                                new Exception(ERROR_UNKNOWN_CONFIRMATION_MODE));
                                                }
                                            } else {
                                                mState = state;
                                            }
                                            return mState;
                                        }
                                    })
                                    .subscribeOn(mIoScheduler);
                        }
                    });
                }
            });

    }

    /**
     * Follows the same flow as storeCreditCard, but each input is a pair of strings sent to the
     * register-after-payment endpoint instead of card details.
     */
    @Override
    public Observable<State> storeCreditCardAfterPayment(@NotNull final Observable<RxPair<String, String>> rxPairPaymentMeanInfo) {

        // Both preference streams are built the same way as in storeCreditCard, and a new receipt
        // pair restarts the flow through the outer switchMap.
        Observable<RxPair<ReceiptPreference, String>> emailPreference =
                getPreferenceObservable(mPreferenceProvider.getReceiptPreference(), mPreferenceProvider.getFinalEmail(),
                        EMAIL);
        Observable<RxPair<ReceiptPreference, String>> msisdnPreference =
                getPreferenceObservable(mPreferenceProvider.getReceiptPreference(), mPreferenceProvider.getFinalMsisdn(),
                        MSISDN);

        return Observable.merge(emailPreference, msisdnPreference)
                .switchMap(new Func1<RxPair<ReceiptPreference, String>, Observable<State>>() {
                    @Override
                    public Observable<State> call(final RxPair<ReceiptPreference, String> rxPair) {
                        // Each new payment-mean pair replaces any request still in flight for the
                        // previous pair.
                        return rxPairPaymentMeanInfo.switchMap(new Func1<RxPair<String, String>, Observable<State>>() {
                            @Override
                            public Observable<State> call(final RxPair<String, String> rxPairPaymentMeanInfo) {

                                // Sets exactly one receipt target from the preference pair, as in
                                // storeCreditCard; the other stays null.
                                String email = null;
                                String mobileNumber = null;
                                switch (rxPair.first) {
                                    case EMAIL:
                                        email = rxPair.second;
                                        break;
                                    case MSISDN:
                                        mobileNumber = rxPair.second;
                                        break;
                                    default:
                                        break;
                                }
                                // The pair's first and second values fill the request's first two
                                // fields in that order, so swapping them at the caller changes
                                // what is sent.
                                StoreCardAfterPaymentRequest storeCardAfterPaymentRequest =
                                        new StoreCardAfterPaymentRequest(rxPairPaymentMeanInfo.first,
                                                rxPairPaymentMeanInfo.second, PLATFORM, email, mobileNumber);
                                return mMtopupApi.registerCreditCardAfterPayment(storeCardAfterPaymentRequest)
                                        .compose(new RxStatefulLoadingTransformer<

                                                RegisterCardResponse>())
                                        .map(new Func1<State, State>() {
                                            @Override
                                            public State call(State state) {
                                                State mState;
                                                // This confirmation-mode mapping repeats the one in
                                                // storeCreditCard. A change to either copy must be
                                                // made in both to keep the two registration flows
                                                // returning the same States.
                                                if (state instanceof FetchingCompleted) {
                                                    RegisterCardResponse registerCardResponse =
                                                            uncheckedCast(((FetchingCompleted) state).getContent());
                                                    switch (registerCardResponse.getConfirmationMode()) {
                                                        case NO_VERIFICATION:
                                                            mState = new FetchingCompleted<>(new SilentConfirmation());
                                                            break;
                                                        case TEST_PAYMENT_VERIFICATION:
                                                            mState = new FetchingCompleted<>(
                                                                    new TestPaymentConfirmation(amountReverseTransformation(
                                                                            registerCardResponse.getTestPaymentAmount())));
                                                            break;
                                                        case HOLD_PAYMENT_VERIFICATION:
                                                            mState = new FetchingCompleted<>(new HoldVerification(
                                                                    registerCardResponse.getHoldAllowedAttemptsCount()));
                                                            break;
                                                        case THREE_D_SECURE_VERIFICATION:
                                                            try {
                                                                mState = new FetchingCompleted<>(
                                                                        new ThreeDSecureVerification(
                                                                                registerCardResponse.getAcsUrl(),
                                                                                generatePostData(
                                                                                        registerCardResponse.getMD(),
                                                                                        registerCardResponse.getPaReq(),
                                                                                        registerCardResponse.getTermUrl()),
                                                                                DEEP_LINK_URL));
                                                            } catch (UnsupportedEncodingException e) {
                                                                // The encoding failure becomes a FetchingError
                                                                // State, keeping the stream alive as in the direct
                                                                // registration flow.
                                                                mState = new FetchingError(e);
                                                            }
                                                            break;
                                                        default:
                                                            mState = new FetchingError(
                                                                    new Exception(ERROR_UNKNOWN_CONFIRMATION_MODE));
                                                    }

                                                } else {
                                                    mState = state;
                                                }
                                                return mState;
                                            }
                                        })
                                        .subscribeOn(mIoScheduler);
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<State> getPendingState() {
        // Observable.never emits nothing and never completes, so a subscriber here receives no
        // pending State at all.
        return Observable.never();
    }
}
