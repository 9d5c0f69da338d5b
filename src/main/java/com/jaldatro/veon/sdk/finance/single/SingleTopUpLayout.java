/*
 * Runs the single top-up screen: amount entry, a payment option, a destination number, an optional
 * save-card checkbox, a terms link and one main button that either opens the payment methods list
 * or starts a top-up. It implements TransactionView and CreditCardStorageAfterPaymentView so the
 * two injected presenters, bound in bindViews, read its input streams (performTransaction,
 * deleteData, storeCreditCard, onSavePaymentOptionCheckedReceived) and push transaction and
 * storing states back through the Func1 callbacks. Those callbacks update the loading stream and
 * the button, then navigate to 3-D Secure, PayPal, hold verification, error or success screens.
 * mSingleTransactionDataProvider is the shared state: its payment option decides the button mode,
 * and its challenge value re-triggers a transaction after PIN entry. Injection happens at
 * construction, while all subscriptions are created on attach and released on detach.
 */
package com.jaldatro.veon.sdk.finance.single;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.solvarel.feature.FeatureSet;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.android.analytics.core.events.PurchaseEvent;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.rx.filters.FilterNotNull;
import com.jaldatro.common.rx.filters.FilterNull;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiErrorCode;
import com.jaldatro.common.rx.loaders.stateful.error.VeonApiException;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.OnHardwareBackListener;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.models.MoneyAmount;
import com.jaldatro.veon.sdk.finance.paymentmeans.list.PaymentMethodsKey;
import com.jaldatro.veon.sdk.finance.psp.PaymentOptionResource;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOption;
import com.jaldatro.veon.sdk.finance.psp.model.PaymentOptionType;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentFailed;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaymentSuccessful;
import com.jaldatro.veon.sdk.finance.psp.model.state.PaypalProcessing;
import com.jaldatro.veon.sdk.finance.psp.model.state.PinVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.SilentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.TestPaymentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStorageAfterPaymentPresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStorageAfterPaymentView;
import com.jaldatro.veon.sdk.finance.psp.transaction.SingleTransactionPresenter;
import com.jaldatro.veon.sdk.finance.psp.transaction.TransactionView;
import com.jaldatro.veon.sdk.finance.single.error.SingleTopUpErrorKey;
import com.jaldatro.veon.sdk.finance.single.paypal.PayPalKey;
import com.jaldatro.veon.sdk.finance.single.success.SingleTopUpSuccessKey;
import com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureKey;
import com.jaldatro.veon.sdk.finance.single.threedsecure.SingleTopUpThreeDSecureStateRepository;
import com.jaldatro.veon.sdk.finance.transactions.provider.SingleTransactionDataProvider;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationAfterPaymentKey;
import com.jaldatro.veon.sdk.finance.verification.mpin.MpinVerificationAlert;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureAfterPaymentKey;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureStateRepository;
import com.jaldatro.veon.sdk.finance.widget.PhoneNumberLayout;
import com.jaldatro.veon.sdk.finance.widget.amountentry.AmountEntryLayout;
import com.jaldatro.veon.sdk.finance.widget.paymentoption.PaymentOptionLayout;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.legal.PaymentsClickableSpan;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.utils.InputModeUtils;
import com.jaldatro.veon.sdk.utils.WebViewUtils;
import com.jaldatro.veon.sdk.widget.AlertDialogGenerator;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * A LinearLayout acting as the view half of two presenters, and a hardware back listener that asks
 * for the transaction data to be dropped.
 */
public class SingleTopUpLayout extends LinearLayout implements TransactionView, CreditCardStorageAfterPaymentView, OnHardwareBackListener {

    /**
     * Bound in bindViews; its subscription lives in mSubscription, so detaching the view also
     * unbinds it.
     */
    @Inject
    SingleTransactionPresenter mTopUpSingleTransactionPresenter;
    @Inject
    SingleTransactionDataProvider mSingleTransactionDataProvider;
    @Inject
    CreditCardStorageAfterPaymentPresenter mCreditCardStorageAfterPaymentPresenter;
    /**
     * Cleared before the PayPal screen and the after-payment 3-D Secure screen.
     */
    @Inject
    ThreeDSecureStateRepository mThreeDSecureStateRepository;
    /**
     * Cleared only before SingleTopUpThreeDSecureKey; the other 3-D Secure repository covers the
     * other flows.
     */
    @Inject
    SingleTopUpThreeDSecureStateRepository mSingleTopUpThreeDSecureStateRepository;
    @Inject
    IdentityRepository mIdentityRepository;

    @BindView(R.id.amountLayout)
    AmountEntryLayout mAmountEntry;

    @BindView(R.id.paymentOptionLayout)
    PaymentOptionLayout mPaymentOptionLayout;

    @BindView(R.id.destinationNumberLayout)
    PhoneNumberLayout mPhoneNumberLayout;

    @BindView(R.id.saveCreditCardCheckBox)
    AppCompatCheckBox mSaveCreditCardCheckBox;

    @BindView(R.id.termsAndConditionsTextView)
    TextView mTermsConditionsTextView;

    @BindView(R.id.button)
    SingleTopUpButtonLayout mSingleTopUpButtonLayout;

    /**
     * Shared so that the PAYMENT_OPTIONS handler in bindViews and the TOP_UP filter in
     * performTransaction see the same clicks. It is null until bindViews runs, so
     * performTransaction must not be called before then.
     */
    private Observable<SingleTopUpButtonType> mMainButtonClick;
    /**
     * Rebuilt on every attach and unsubscribed on detach, so one attach/detach cycle owns one set
     * of subscriptions.
     */
    private CompositeSubscription mSubscription;
    /**
     * Emits true when a transaction starts and false on each state that ends the wait; merged with
     * the child widgets' streams in getLoadingIndicatorObservable.
     */
    private final PublishSubject<Boolean> mLoadingIndicatorPublisher = PublishSubject.create();
    private final PublishSubject<Void> mErrorIndicatorPublisher = PublishSubject.create();
    /**
     * Fired on back, on a non-retry transaction failure and on payment failure; the presenter
     * receives it through deleteData.
     */
    private final PublishSubject<Void> mDeleteTransactionProviderData = PublishSubject.create();
    /**
     * Carries the payment id and enc value after a successful payment when the card should be
     * stored; read through storeCreditCard.
     */
    private final PublishSubject<RxPair<String, String>> mSaveCreditCardAfterPaymentSubject = PublishSubject.create();
    /**
     * Mirrors every checkbox change, including those made in code, for
     * onSavePaymentOptionCheckedReceived.
     */
    private final PublishSubject<Boolean> mSaveCardCheckedSubject = PublishSubject.create();

    /**
     * At most one PIN dialog subscription is kept; showing a new dialog releases the previous one,
     * and detach releases it too.
     */
    private Subscription mDialogSubscription;

    /**
     * Derived once in buildLayout from the identity's associated Opco; stays null in edit mode.
     */
    private FeatureSet mFeatureSet;

    /**
     * Every constructor ends in buildLayout, so each creation path inflates, injects and sets up
     * the terms text.
     */
    public SingleTopUpLayout(Context context) {
        super(context);
        buildLayout();
    }

    public SingleTopUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public SingleTopUpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Builds a predicate that splits the shared click stream by button type; enum values compare
     * by identity, so == is exact.
     */
    @NonNull
    private static Func1<SingleTopUpButtonType, Boolean> filterByButtonType(final SingleTopUpButtonType buttonType) {
        return new Func1<SingleTopUpButtonType, Boolean>() {
            @Override
            public Boolean call(SingleTopUpButtonType singleTopUpButtonType) {
                return singleTopUpButtonType == buttonType;
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Edit mode has no injection, so runtime setup is skipped there.
        if (!isInEditMode()) {
            // Pan mode while the screen is attached; detach switches back to resize.
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            bindViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!isInEditMode()) {
            InputModeUtils.adjustSoftInputMode(getContext(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Unsubscribing here also unbinds both presenters, because their bind subscriptions
            // were added to mSubscription.
            SubscriptionUtils.unsubscribe(mSubscription);
            SubscriptionUtils.unsubscribe(mDialogSubscription);
        }
    }

    private void buildLayout() {
        // Inflation must come first because the @BindView fields used below, such as
        // mTermsConditionsTextView, are set here.
        ViewLayoutBinder.bind(R.layout.selfcare_topup_single_layout, this);

        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);

            mFeatureSet = FeatureSet.from(mIdentityRepository.getIdentity().getAssociatedOpCo());

            if (mFeatureSet.isSingleTopUpLinkEnabled()) {
                ClickEvent event = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_single_terms_and_conditions_id),
                        getResources().getString(R.string.click_selfcare_topup_single_terms_and_conditions_name));
                // make the trailing terms and conditions text in the description clickable
                String termsAndConditionsUrl = getContext().getString(R.string.selfcare_topup_terms_and_conditions_pattern);
                // The link text is formatted into the description and the span covers only its
                // last characters. For example, a 60-character description ending in 20 link
                // characters spans 40 to 60. This only lines up if the pattern places the link
                // text at the end.
                String termsAndConditionsDescription = getContext().getString(R.string.selfcare_topup_terms_and_conditions, termsAndConditionsUrl);
                SpannableString spanText = new SpannableString(termsAndConditionsDescription);
                spanText.setSpan(new PaymentsClickableSpan(event), spanText.length() - termsAndConditionsUrl.length(), spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTermsConditionsTextView.setText(spanText);
                // Without LinkMovementMethod the TextView would not deliver taps to the clickable
                // span.
                mTermsConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                mTermsConditionsTextView.setVisibility(GONE);
            }
        }
    }

    private void bindViews() {
        mSubscription = new CompositeSubscription();

        // The button follows amount validity, but the null-option branch below also sets it
        // enabled, so whichever of the two emits last decides its state.
        mSubscription.add(mAmountEntry.amountValidityState()
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isValid) {
                        mSingleTopUpButtonLayout.setEnabled(isValid);
                    }
                })
        );

        ClickEvent paymentOptionsEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_single_use_card_topup_id),
                getResources().getString(R.string.click_selfcare_topup_single_use_card_topup_name));
        // share() gives one upstream click subscription for every filtered subscriber.
        mMainButtonClick = mSingleTopUpButtonLayout.click().share();
        // PAYMENT_OPTIONS clicks log the click event through ClickEventUtil, then open the payment
        // methods list.
        mSubscription.add(
                mMainButtonClick
                        .filter(filterByButtonType(SingleTopUpButtonType.PAYMENT_OPTIONS))
                        .compose(ClickEventUtil.compose(paymentOptionsEvent))
                        .subscribe(new Action1<SingleTopUpButtonType>() {
                            @Override
                            public void call(SingleTopUpButtonType singleTopUpButtonType) {
                                NavigationEngine.goTo(getContext(), new PaymentMethodsKey());
                            }
                        })
        );

        // RxBinding's checkedChanges emits the current state on subscribe, so the subject gets an
        // initial value as well as later changes.
        mSubscription.add(RxCompoundButton.checkedChanges(mSaveCreditCardCheckBox)
                .subscribe(mSaveCardCheckedSubject));

        mSubscription.add(mTopUpSingleTransactionPresenter.bind(this));
        mSubscription.add(mCreditCardStorageAfterPaymentPresenter.bind(this));

        // Any non-null option switches the button to TOP_UP before the filter runs, so even types
        // without a checkbox get a top-up button. For types other than PAYMENT_CARD or PAYPAL, or
        // with the feature off, the checkbox visibility is left unchanged here.
        mSubscription.add(
                mSingleTransactionDataProvider.getPaymentOption()
                        .filter(new FilterNotNull())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<PaymentOption>() {
                            @Override
                            public void call(PaymentOption paymentOption) {
                                mSingleTopUpButtonLayout.setConfiguration(SingleTopUpButtonType.TOP_UP);
                            }
                        })
                        .filter(new Func1<PaymentOption, Boolean>() {
                            @Override
                            public Boolean call(PaymentOption paymentOption) {
                                final PaymentOptionType type = paymentOption.getType();
                                return (type == PaymentOptionType.PAYMENT_CARD || type == PaymentOptionType.PAYPAL) && mFeatureSet.isSaveCreditCardAfterPaymentEnabled();
                            }
                        })
                        .subscribe(new Action1<PaymentOption>() {
                            @Override
                            public void call(PaymentOption paymentOption) {
                                //checkbox is displayed only for card or PayPal payment options
                                mSaveCreditCardCheckBox.setText(
                                        PaymentOptionResource.getSaveDataCheckBoxString(paymentOption));
                                mSaveCreditCardCheckBox.setVisibility(VISIBLE);
                                // Setting the default checked state also goes out through
                                // checkedChanges into mSaveCardCheckedSubject.
                                mSaveCreditCardCheckBox.setChecked(mFeatureSet.isSaveCreditCardAfterPaymentChecked());
                            }
                        })
        );

        // A null option means nothing is selected, so the button turns into the payment-options
        // entry.
        mSubscription.add(
                mSingleTransactionDataProvider.getPaymentOption()
                        .filter(new FilterNull())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<PaymentOption>() {
                            @Override
                            public void call(PaymentOption paymentOption) {
                                //no payment option selected, so the checkbox is hidden
                                mSaveCreditCardCheckBox.setVisibility(GONE);

                                mSingleTopUpButtonLayout.setConfiguration(SingleTopUpButtonType.PAYMENT_OPTIONS);
                                // Enabled regardless of amount validity, so the user can still
                                // pick a payment method.
                                mSingleTopUpButtonLayout.setEnabled(true);
                            }
                        })
        );
    }

    @Override
    public boolean onBack() {
        // The presenter sees this through deleteData; the method always returns false.
        mDeleteTransactionProviderData.onNext(null);
        return false;
    }

    /**
     * Disabling the button while loading keeps a second TOP_UP click from starting a parallel
     * transaction.
     */
    @Override
    public Func1<Observable<FetchingStart>, Subscription> transactionStarted() {
        return RxUi.ui(
                new Action1<FetchingStart>() {
                    @Override
                    public void call(FetchingStart fetchingStart) {
                        mLoadingIndicatorPublisher.onNext(true);
                        mSingleTopUpButtonLayout.setEnabled(false);
                    }
                },
                AndroidSchedulers.mainThread());
    }

    /**
     * Splits failures into a PIN retry, which stays on this screen, and everything else, which
     * drops the data and opens the error screen.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> transactionFailed() {
        return RxUi.ui(
                new Action1<FetchingError>() {
                    @Override
                    public void call(final FetchingError fetchingError) {
                        Throwable throwable = fetchingError.getError();

                        mLoadingIndicatorPublisher.onNext(false);
                        mSingleTopUpButtonLayout.setEnabled(true);

                        // RETRY_WITH from the API leads to a PIN prompt in its error state instead
                        // of the error screen.
                        if (throwable instanceof VeonApiException && ((VeonApiException) throwable).getErrorCode() == VeonApiErrorCode.RETRY_WITH) {
                            Timber.d("Require Pin verification retry");
                            // Clearing the challenge first means only the new PIN re-triggers
                            // performTransaction, whose challenge stream skips nulls.
                            mSingleTransactionDataProvider.setChallenge(null);
                            final MpinVerificationAlert mpinVerificationAlert = new MpinVerificationAlert(getContext());
                            mpinVerificationAlert.setErrorState(true);
                            final Observable<Void> confirmed = AlertDialogGenerator.show(getContext(), mpinVerificationAlert);
                            // Replaces any earlier PIN dialog subscription so only one
                            // confirmation handler is live.
                            SubscriptionUtils.unsubscribe(mDialogSubscription);
                            mDialogSubscription = confirmed
                                    .filter(new Func1<Void, Boolean>() {
                                        @Override
                                        public Boolean call(Void aVoid) {
                                            // Only a 4-character PIN is accepted. For example,
                                            // "123" or null is dropped with no retry, while "1234"
                                            // is written as the challenge, and performTransaction
                                            // turns that into a new attempt.
                                            return mpinVerificationAlert.getMpin() != null && mpinVerificationAlert.getMpin().length() == 4;
                                        }
                                    })
                                    .subscribe(new Action1<Void>() {
                                        @Override
                                        public void call(Void aVoid) {
                                            mSingleTransactionDataProvider.setChallenge(mpinVerificationAlert.getMpin());
                                        }
                                    });
                        } else {
                            Timber.e(fetchingError.getError(), "transactionFailed");

                            // Asks the presenter to drop the transaction data before leaving for
                            // the error screen.
                            mDeleteTransactionProviderData.onNext(null);

                            NavigationEngine.goTo(getContext(), new SingleTopUpErrorKey());
                        }
                    }
                },
                AndroidSchedulers.mainThread());
    }

    /**
     * Ends the loading state, clears cached web view data and the single top-up 3-D Secure state,
     * then opens verification. The key carries the checkbox state read at this moment.
     */
    @Override
    public Func1<Observable<ThreeDSecureVerification>, Subscription> needThreeDSecureVerification() {
        return RxUi.ui(
                new Action1<ThreeDSecureVerification>() {
                    @Override
                    public void call(ThreeDSecureVerification threeDSecureVerification) {
                        mLoadingIndicatorPublisher.onNext(false);
                        mSingleTopUpButtonLayout.setEnabled(true);
                        WebViewUtils.clearWebViewCache(getContext());
                        mSingleTopUpThreeDSecureStateRepository.clear();
                        NavigationEngine.goTo(getContext(), new SingleTopUpThreeDSecureKey(threeDSecureVerification, mSaveCreditCardCheckBox.isChecked()));
                    }
                },
                AndroidSchedulers.mainThread());
    }

    /**
     * Same reset as the 3-D Secure path, but it clears mThreeDSecureStateRepository and passes
     * only the PayPal state.
     */
    @Override
    public Func1<Observable<PaypalProcessing>, Subscription> needPaypalProcessing() {
        return RxUi.ui(
            new Action1<PaypalProcessing>() {
                @Override
                public void call(PaypalProcessing paypalProcessing) {
                    mLoadingIndicatorPublisher.onNext(false);
                    mSingleTopUpButtonLayout.setEnabled(true);
                    WebViewUtils.clearWebViewCache(getContext());
                    mThreeDSecureStateRepository.clear();
                    NavigationEngine.goTo(getContext(), new PayPalKey(paypalProcessing));
                }
            },
            AndroidSchedulers.mainThread());
    }

    /**
     * Same PIN dialog flow as the RETRY_WITH case, but without the error state and without
     * clearing the existing challenge.
     */
    @Override
    public Func1<Observable<PinVerification>, Subscription> needChallenge() {
        return RxUi.ui(
                new Action1<PinVerification>() {
                    @Override
                    public void call(PinVerification pinVerification) {
                        Timber.d("Require Pin verification");
                        mLoadingIndicatorPublisher.onNext(false);
                        mSingleTopUpButtonLayout.setEnabled(true);
                        final MpinVerificationAlert mpinVerificationAlert = new MpinVerificationAlert(getContext());
                        final Observable<Void> confirmed = AlertDialogGenerator.show(getContext(), mpinVerificationAlert);
                        SubscriptionUtils.unsubscribe(mDialogSubscription);
                        mDialogSubscription = confirmed
                                .filter(new Func1<Void, Boolean>() {
                                    @Override
                                    public Boolean call(Void aVoid) {
                                        return mpinVerificationAlert.getMpin() != null && mpinVerificationAlert.getMpin().length() == 4;
                                    }
                                })
                                .subscribe(new Action1<Void>() {
                                    @Override
                                    public void call(Void aVoid) {
                                        mSingleTransactionDataProvider.setChallenge(mpinVerificationAlert.getMpin());
                                    }
                                });
                    }
                },
                AndroidSchedulers.mainThread());
    }

    /**
     * Storing the card needs three things: the checkbox is checked, enc is non-null, and the
     * identity's Opco value matches Opco.BEELINE_RUSSIA ignoring case. In that case loading stays
     * on and the pair goes to the storage presenter, whose storing callbacks finish the flow.
     * Otherwise loading ends and SingleTopUpSuccessKey(false) replaces this screen.
     */
    @Override
    public Func1<Observable<PaymentSuccessful>, Subscription> onPaymentSuccessful() {
        return RxUi.ui(
                new Action1<PaymentSuccessful>() {
                    @Override
                    public void call(final PaymentSuccessful paymentSuccessful) {
                        if (mSaveCreditCardCheckBox.isChecked() && paymentSuccessful.getEnc() != null &&
                                mIdentityRepository.getIdentity().getAssociatedOpCo().getValue().equalsIgnoreCase(Opco.BEELINE_RUSSIA.getValue())) {
                            mSaveCreditCardAfterPaymentSubject.onNext(
                                    new RxPair<>(paymentSuccessful.getId(), paymentSuccessful.getEnc()));
                        } else {
                            mLoadingIndicatorPublisher.onNext(false);
                            mSingleTopUpButtonLayout.setEnabled(true);
                            NavigationEngine.replaceWith(getContext(), new SingleTopUpSuccessKey(false));
                        }

                        // The purchase is logged on both branches.
                        logPurchaseToAnatytics(paymentSuccessful);
                    }
                },
                AndroidSchedulers.mainThread());
    }

    /**
     * Logs, resets loading and button, asks for data deletion, then opens the error screen.
     */
    @Override
    public Func1<Observable<PaymentFailed>, Subscription> onPaymentFailed() {
        return RxUi.ui(
                new Action1<PaymentFailed>() {
                    @Override
                    public void call(PaymentFailed paymentFailed) {
                        Timber.e("onPaymentFailed");

                        mLoadingIndicatorPublisher.onNext(false);
                        mSingleTopUpButtonLayout.setEnabled(true);
                        mDeleteTransactionProviderData.onNext(null);

                        NavigationEngine.goTo(getContext(), new SingleTopUpErrorKey());
                    }
                },
                AndroidSchedulers.mainThread());
    }

    /**
     * Two triggers start a transaction: a TOP_UP click and any non-null challenge value. Each
     * trigger waits for the first non-null payment option. switchMap drops an earlier wait if a
     * new trigger arrives first.
     */
    @Override
    public Observable<Boolean> performTransaction() {

        Observable<Void> topUpClick = mMainButtonClick
                .filter(filterByButtonType(SingleTopUpButtonType.TOP_UP))
                .map(new Func1<SingleTopUpButtonType, Void>() {
                    @Override
                    public Void call(SingleTopUpButtonType singleTopUpButtonType) {
                        return null;
                    }
                });

        Observable<Void> challenge = mSingleTransactionDataProvider.getChallenge()
                .filter(new FilterNotNull())
                .map(new Func1<String, Void>() {
                    @Override
                    public Void call(String s) {
                        return null;
                    }
                });

        // The boolean sent to the presenter is decided per option type: for SAVED_PAYMENT_MEAN it
        // is the Opco's isSetLastPaymentMeanAsDefaultEnabled flag, and for any other type it is
        // the checkbox state when the option arrives.
        return Observable.merge(topUpClick, challenge)
                .switchMap(new Func1<Void, Observable<PaymentOption>>() {
                    @Override
                    public Observable<PaymentOption> call(Void aVoid) {
                        return mSingleTransactionDataProvider.getPaymentOption()
                                .filter(new FilterNotNull())
                                .take(1);
                    }
                })
                .map(new Func1<PaymentOption, Boolean>() {
                    @Override
                    public Boolean call(PaymentOption paymentOption) {
                        final boolean result;

                        switch (paymentOption.getType()) {

                            case SAVED_PAYMENT_MEAN:
                                Analytics.getInstance().logClickEvent(new ClickEvent(getResources().getString(R.string.click_selfcare_topup_single_existing_card_topup_id),
                                        getResources().getString(R.string.click_selfcare_topup_single_existing_card_topup_name)));
                                // FeatureSet is built again from the current identity here, not
                                // taken from mFeatureSet.
                                result = FeatureSet.from(mIdentityRepository.getIdentity().getAssociatedOpCo()).isSetLastPaymentMeanAsDefaultEnabled();
                                break;
                            default:
                                Analytics.getInstance().logClickEvent(new ClickEvent(getResources().getString(R.string.click_selfcare_topup_single_use_card_topup_id),
                                        getResources().getString(R.string.click_selfcare_topup_single_use_card_topup_name)));
                                result = mSaveCreditCardCheckBox.isChecked();
                        }

                        return result;
                    }
                });
    }

    @Override
    public Observable<Void> deleteData() {
        // Read-only view of the delete requests from onBack and the failure paths.
        return mDeleteTransactionProviderData.asObservable();
    }

    @Override
    public Observable<Boolean> onSavePaymentOptionCheckedReceived() {
        return mSaveCardCheckedSubject.asObservable();
    }

    /**
     * Restores a stored checked value into the checkbox, and that change is echoed back through
     * mSaveCardCheckedSubject.
     */
    @Override
    public Func1<Observable<Boolean>, Subscription> storedIsSavedPaymentOptionChecked() {
        return RxUi.ui(
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isChecked) {
                        mSaveCreditCardCheckBox.setChecked(isChecked);
                    }
                }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RxPair<String, String>> storeCreditCard() {
        // Emits only from onPaymentSuccessful's save branch.
        return mSaveCreditCardAfterPaymentSubject.asObservable();
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> storingStarted() {
        return RxUi.ui(
                new Action1<FetchingStart>() {
                    @Override
                    public void call(FetchingStart fetchingStart) {
                        //already in charging state
                    }
                },
                AndroidSchedulers.mainThread());
    }

    /**
     * Storing runs only after a successful payment, so its failure still ends on the success
     * screen, flagged true like the storing successes.
     */
    @Override
    public Func1<Observable<FetchingError>, Subscription> storingFailed() {
        return RxUi.ui(
                new Action1<FetchingError>() {
                    @Override
                    public void call(FetchingError fetchingError) {
                        Timber.e(fetchingError.getError(), "storingFailed");
                        mLoadingIndicatorPublisher.onNext(false);
                        mSingleTopUpButtonLayout.setEnabled(true);
                        NavigationEngine.replaceWith(getContext(), new SingleTopUpSuccessKey(true));
                    }
                },
                AndroidSchedulers.mainThread());
    }

    /**
     * Replaces this screen with hold verification and passes the allowed attempt count from the
     * state.
     */
    @Override
    public Func1<Observable<HoldVerification>, Subscription> needHoldVerification() {
        return RxUi.ui(
                new Action1<HoldVerification>() {
                    @Override
                    public void call(HoldVerification holdVerification) {
                        mLoadingIndicatorPublisher.onNext(false);
                        mSingleTopUpButtonLayout.setEnabled(true);
                        NavigationEngine.replaceWith(getContext(), new HoldVerificationAfterPaymentKey(holdVerification.getMaxAttempts()));
                    }
                },
                AndroidSchedulers.mainThread());
    }

    /**
     * Resets loading, web view cache and the shared 3-D Secure state before opening post-payment
     * verification.
     */
    @Override
    public Func1<Observable<ThreeDSecureVerification>, Subscription> needThreeDSecureVerificationAfterPayment() {
        return RxUi.ui(
                new Action1<ThreeDSecureVerification>() {
                    @Override
                    public void call(ThreeDSecureVerification threeDSecureVerification) {
                        mLoadingIndicatorPublisher.onNext(false);
                        mSingleTopUpButtonLayout.setEnabled(true);
                        WebViewUtils.clearWebViewCache(getContext());
                        mThreeDSecureStateRepository.clear();
                        NavigationEngine.goTo(getContext(), new ThreeDSecureAfterPaymentKey(threeDSecureVerification));
                    }
                },
                AndroidSchedulers.mainThread());
    }

    /**
     * Successful storage ends the loading state and replaces this screen with the success screen
     * flagged true.
     */
    @Override
    public Func1<Observable<SilentConfirmation>, Subscription> storingSuccessful() {
        return RxUi.ui(
                new Action1<SilentConfirmation>() {
                    @Override
                    public void call(SilentConfirmation silentConfirmation) {
                        mLoadingIndicatorPublisher.onNext(false);
                        mSingleTopUpButtonLayout.setEnabled(true);
                        NavigationEngine.replaceWith(getContext(), new SingleTopUpSuccessKey(true));
                    }
                },
                AndroidSchedulers.mainThread());
    }

    /**
     * Handled the same as storingSuccessful.
     */
    @Override
    public Func1<Observable<TestPaymentConfirmation>, Subscription> storingSuccessfulWithTest() {
        return RxUi.ui(
                new Action1<TestPaymentConfirmation>() {
                    @Override
                    public void call(TestPaymentConfirmation testConfirmation) {
                        mLoadingIndicatorPublisher.onNext(false);
                        mSingleTopUpButtonLayout.setEnabled(true);
                        NavigationEngine.replaceWith(getContext(), new SingleTopUpSuccessKey(true));
                    }
                },
                AndroidSchedulers.mainThread());
    }

    /**
     * Combines this view's loading stream with those of the phone number, payment option and
     * amount widgets, so any of the four can drive one indicator.
     */
    public Observable<Boolean> getLoadingIndicatorObservable() {
        return Observable.merge(mLoadingIndicatorPublisher.asObservable(),
                mPhoneNumberLayout.getLoadingIndicator(),
                mPaymentOptionLayout.getLoadingIndicator(),
                mAmountEntry.getLoadingIndicator()
        );
    }

    /**
     * Same merge as the loading indicator, but for the error streams of this view and the three
     * widgets.
     */
    public Observable<Void> getErrorIndicatorObservable() {
        return Observable.merge(mErrorIndicatorPublisher.asObservable(),
                mPhoneNumberLayout.getErrorIndicator(),
                mPaymentOptionLayout.getErrorIndicator(),
                mAmountEntry.getErrorIndicator()
        );
    }

    /**
     * Needs a non-null payment; a missing received amount only writes a debug log and no purchase
     * event.
     */
    private void logPurchaseToAnatytics(@NonNull PaymentSuccessful paymentSuccessful) {
        paymentSuccessful = Preconditions.checkNotNull(paymentSuccessful);
        final MoneyAmount receivedAmount = paymentSuccessful.getReceivedAmount();
        if (receivedAmount != null) {
            // The amount is turned into a double through doubleValue for the analytics event.
            final PurchaseEvent purchaseEvent = new PurchaseEvent(receivedAmount.getCurrency(), receivedAmount.getValue().doubleValue(), getContext().getString(R.string.adjust_purchase));
            Analytics.getInstance().logPurchaseEvent(purchaseEvent);
        } else {
            Timber.d("Null receivedAmount inside %s", paymentSuccessful);
        }
    }
}
