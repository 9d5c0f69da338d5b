/*
 * Card-entry screen view that turns user input into a CreditCard, lets the user scan a card or
 * cancel, and reacts to each stage of storing the card. Dependencies are injected while the layout
 * is built. All Rx subscriptions, including the presenter binding, are created on each attach and
 * dropped on detach. Input flows from the entry widget into mCreditCard, and a save click pushes
 * that value through mCardPublisher, which the view exposes via storeCreditCard. Each state method
 * returns a function that pairs a UI action with the main-thread scheduler; the action toggles the
 * save button and loader and navigates to the matching error, verification or success screen.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvarel.components.loaders.VeonOverlayLoader;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.common.android.IntentUtils;
import com.jaldatro.common.android.KeyboardUtils;
import com.jaldatro.common.android.SchedulingUtils;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.finance.cardentry.views.CreditCardModel;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.psp.model.CreditCard;
import com.jaldatro.veon.sdk.finance.psp.model.state.HoldVerification;
import com.jaldatro.veon.sdk.finance.psp.model.state.SilentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.TestPaymentConfirmation;
import com.jaldatro.veon.sdk.finance.psp.model.state.ThreeDSecureVerification;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStoragePresenter;
import com.jaldatro.veon.sdk.finance.psp.paymentmeans.creditcard.add.CreditCardStorageView;
import com.jaldatro.veon.sdk.finance.verification.hold.HoldVerificationKey;
import com.jaldatro.veon.sdk.finance.verification.test.AddCreditCardSuccessTestKey;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureKey;
import com.jaldatro.veon.sdk.finance.verification.threedsecure.ThreeDSecureStateRepository;
import com.jaldatro.veon.sdk.flow.ActivityResult;
import com.jaldatro.veon.sdk.flow.FlowActivity;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.utils.WebViewUtils;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;

import io.card.payment.CardIOActivity;

import java.util.regex.Pattern;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class AddNewCardLayout extends RelativeLayout implements CreditCardStorageView {

    /**
     * Matches runs of whitespace, so a grouped number is stored without its separators.
     */
    private static final Pattern SPACE_PATTERN = Pattern.compile("\\s+");

    @BindView(R2.id.finance_paymentmeans_veon_add_card_entry) MultiCardEntryLayout mCardEntry;
    @BindView(R2.id.finance_paymentmeans_add_progress_layout) VeonOverlayLoader mLoadingLayout;
    @BindView(R2.id.finance_paymentmeans_add_save_card) Button mSaveCard;
    @BindView(R2.id.finance_paymentmeans_add_toolbar) VeonToolbar mVeonToolbar;
    @BindView(R2.id.finance_paymentmeans_add_title) TextView mViewTitle;

    @Inject CreditCardStoragePresenter mPresenter;
    @Inject ThreeDSecureStateRepository mThreeDSecureStateRepository;

    /**
     * Carries the card on each save click. As a PublishSubject it delivers only to subscribers
     * present at that moment, so clicks made before anything subscribes through storeCreditCard
     * are not replayed.
     */
    private final PublishSubject<CreditCard> mCardPublisher = PublishSubject.create();
    /**
     * Recreated on every attach in bindViews, because an unsubscribed CompositeSubscription
     * immediately unsubscribes anything added to it later.
     */
    private CompositeSubscription mSubscription;
    /**
     * Last card built from the entry widget; this is the value read by the save click.
     */
    private CreditCard mCreditCard;

    public AddNewCardLayout(Context context) {
        super(context);
        buildLayout();
    }

    public AddNewCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public AddNewCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Inflates and binds the child views first. Outside the layout editor it then injects
     * mPresenter and the 3-D Secure repository, and this must happen here so both are set before
     * onAttachedToWindow uses them.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.finance_paymentmeans_add_layout, this);
        // Edit mode skips injection and the background colour, so the view can render in the
        // layout editor without the dependency graph.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.veon_white));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            bindViews();
        }
    }

    /**
     * Wires every input stream and the presenter into a fresh mSubscription, then applies any
     * pending scan result. Everything added here is released in onDetachedFromWindow.
     */
    private void bindViews() {
        mSubscription = new CompositeSubscription();
        mCardEntry.requestFocusOnCreditCardField();
        // The keyboard is shown only once the entry widget is about to be drawn, after focus was
        // requested on the number field.
        SchedulingUtils.doPreDraw(mCardEntry, new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftKeyboard(mCardEntry);
            }
        });
        mSubscription.add(
                mCardEntry.getCreditCard()
                        .map(new Func1<CreditCardModel, CreditCard>() {
                            @Nullable
                            @Override
                            public CreditCard call(CreditCardModel creditCard) {
                                // Save is enabled only while the widget emits a non-null model.
                                mSaveCard.setEnabled(creditCard != null);
                                if (creditCard != null) {
                                    // Spaces are stripped before the card is built, e.g. "4111
                                    // 1111 1111 1111" becomes "4111111111111111".
                                    String cardNumber = SPACE_PATTERN.matcher(creditCard.getCardNumber()).replaceAll("");
                                    mCreditCard = new CreditCard(cardNumber, creditCard.getExpiryMonth(),
                                            creditCard.getExpiryYear(), creditCard.getCvv(), null);
                                }
                                // The mapped value is not used; this stream exists only for the
                                // side effects above.
                                return null;
                            }
                        })
                        .subscribe()
        );
        mSubscription.add(mCardEntry.getFocusArea().subscribe(new Action1<MultiCardEntryLayout.FocusArea>() {
            @Override
            public void call(MultiCardEntryLayout.FocusArea focusArea) {
                // Only the three listed areas change the title; any other value keeps the current
                // text.
                switch (focusArea) {
                    case CVV_FIELD:
                        mViewTitle.setText(R.string.finance_paymentmeans_add_cvv_title);
                        break;
                    case NUMBER_FIELD:
                        mViewTitle.setText(R.string.finance_paymentmeans_add_number_title);
                        break;
                    case EXPIRY_FIELD:
                        mViewTitle.setText(R.string.finance_paymentmeans_add_expiry_title);
                        break;
                }
            }
        }));
        final ClickEvent scanEvent = new ClickEvent(
                getResources().getString(R.string.click_finance_add_new_card_scan_id),
                getResources().getString(R.string.click_finance_add_new_card_scan_name)
        );
        mSubscription.add(mCardEntry.onScanClicks().subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Without a hosting Activity the scan click does nothing, and the click event is
                // logged only when one is found.
                Activity currentActivity = ActivityUtils.tryToFindActivity(getContext());
                if (currentActivity != null) {
                    Analytics.getInstance().logClickEvent(scanEvent);
                    Intent scanIntent = new Intent(currentActivity, CardIOActivity.class);
                    // These extras configure card.io to keep the app theme, hide its manual-entry
                    // option and show its logo.
                    scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
                    scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
                    scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
                    scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
                    // The scanner starts only if some activity resolves the intent. Request code
                    // 10000 must match the code read back by FlowActivity.getAndDelete below.
                    if (IntentUtils.isIntentAvailable(currentActivity, scanIntent)) {
                        currentActivity.startActivityForResult(scanIntent, 10000);
                    }
                }
            }
        }));
        final ClickEvent cancelEvent = new ClickEvent(
                getResources().getString(R.string.click_finance_add_new_card_cancel_id),
                getResources().getString(R.string.click_finance_add_new_card_cancel_name)
        );
        mSubscription.add(
                mVeonToolbar.getActions()
                        .filter(new Func1<VeonBaseToolbar.ToolbarAction, Boolean>() {
                            @Override
                            public Boolean call(VeonBaseToolbar.ToolbarAction toolbarAction) {
                                return toolbarAction == VeonBaseToolbar.ToolbarAction.RIGHT;
                            }
                        })
                        .subscribe(new Action1<VeonBaseToolbar.ToolbarAction>() {
                            @Override
                            public void call(VeonBaseToolbar.ToolbarAction toolbarAction) {
                                Analytics.getInstance().logClickEvent(cancelEvent);
                                ActivityUtils.tryToGoBack(getContext());
                            }
                        })
        );
        // The presenter's subscription joins the composite, so detaching the view also ends the
        // presenter binding.
        mSubscription.add(mPresenter.bind(this));

        //Consume the data if user scanned a card and went back to veon
        ActivityResult scanResult = FlowActivity.getAndDelete(getContext(), 10000);
        // Only the scanned card number is applied; expiry and CVV are still typed by the user. A
        // result with null data or without a scan extra is ignored.
        if (scanResult != null && scanResult.getData() != null) {
            if (scanResult.getData().hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                io.card.payment.CreditCard scannedCreditCard = scanResult.getData().getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                mCardEntry.setScannedCardNumber(scannedCreditCard.cardNumber);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing first stops every stream, including the presenter binding, before the
        // loader is stopped and the view detaches.
        SubscriptionUtils.unsubscribe(mSubscription);
        mLoadingLayout.stop();
        super.onDetachedFromWindow();
    }

    @OnClick(R2.id.finance_paymentmeans_add_save_card)
    public void onSaveCardButtonClick() {
        // Publishes the current mCreditCard to whoever subscribed through storeCreditCard.
        KeyboardUtils.tryToHideSoftKeyboard(getContext());
        mCardPublisher.onNext(mCreditCard);
    }

    @Override
    public Observable<CreditCard> storeCreditCard() {
        // Each call builds a new stream over the same subject, wrapped by ClickEventUtil with the
        // save click event.
        ClickEvent clickEvent = new ClickEvent(
                getResources().getString(R.string.click_finance_add_new_card_id),
                getResources().getString(R.string.click_finance_add_new_card_name)
        );
        return mCardPublisher.asObservable().compose(
                ClickEventUtil.<CreditCard>compose(clickEvent)
        );
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> storingStarted() {
        // Disables save and shows the loader while storing runs; each of the following handlers
        // re-enables save and stops the loader.
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(FetchingStart fetchingStart) {
                Timber.d("Storing credit card process started.");
                mSaveCard.setEnabled(false);
                mLoadingLayout.start();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> storingFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(FetchingError result) {
                Timber.d("Failed to store the credit card with result " + result);
                mSaveCard.setEnabled(true);
                mLoadingLayout.stop();
                // Failure opens an error screen with goTo, carrying fixed title and body strings,
                // while the success handlers use replaceWith instead.
                NavigationEngine.goTo(getContext(),
                        new AddCreditCardErrorKey(R.string.finance_paymentmeans_add_error_title, R.string.finance_paymentmeans_add_error_body));
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<HoldVerification>, Subscription> needHoldVerification() {
        return RxUi.ui(new Action1<HoldVerification>() {
            @Override
            public void call(HoldVerification result) {
                Timber.d("Storing credit result -> go trough hold verification process");
                // The hold screen receives the allowed number of attempts from the verification
                // result.
                NavigationEngine.goTo(getContext(),
                        new HoldVerificationKey(result.getMaxAttempts()));
                mSaveCard.setEnabled(true);
                mLoadingLayout.stop();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<ThreeDSecureVerification>, Subscription> needThreeDSecureVerification() {
        return RxUi.ui(new Action1<ThreeDSecureVerification>() {
            @Override
            public void call(ThreeDSecureVerification threeDSecure) {
                Timber.d("Storing credit result -> go trough 3DSecure verification process");
                // The web view cache and stored 3-D Secure state are cleared before navigating, so
                // the verification screen does not start with data left from a previous run.
                WebViewUtils.clearWebViewCache(getContext());
                mThreeDSecureStateRepository.clear();
                NavigationEngine.goTo(getContext(), new ThreeDSecureKey(threeDSecure));
                mSaveCard.setEnabled(true);
                mLoadingLayout.stop();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<SilentConfirmation>, Subscription> storingSuccessful() {
        return RxUi.ui(new Action1<SilentConfirmation>() {
            @Override
            public void call(SilentConfirmation result) {
                Timber.d("Storing credit card process was successful.");
                // Success replaces the current screen via replaceWith rather than opening a new
                // one with goTo.
                NavigationEngine.replaceWith(getContext(),
                        new AddCreditCardSuccessKey(R.string.finance_paymentmeans_add_success_title, R.string.finance_paymentmeans_add_success_body));
                mSaveCard.setEnabled(true);
                mLoadingLayout.stop();
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<TestPaymentConfirmation>, Subscription> storingSuccessfulWithTest() {
        return RxUi.ui(new Action1<TestPaymentConfirmation>() {
            @Override
            public void call(TestPaymentConfirmation verificationAmount) {
                Timber.d("Storing credit card process was successful with test verification.");
                // Test-payment success passes the verification amount on to its screen.
                NavigationEngine.replaceWith(getContext(),
                        new AddCreditCardSuccessTestKey(verificationAmount.getAmount()));
                mSaveCard.setEnabled(true);
                mLoadingLayout.stop();
            }
        }, AndroidSchedulers.mainThread());
    }
}
