/*
 * A vertical layout holding two card entry views, one per payment provider, and offering a single
 * facade over whichever one is active. buildLayout reads the user's identity, maps its associated
 * operator to a payment service provider, records the choice in mCurrentCardEntry and shows
 * exactly one entry. The accessors below then switch on that field to hand out the active entry's
 * focus, card and scan streams. While the view is attached, info clicks from both entries open the
 * CVV info dialog through one composite subscription, which is cleared on detach. The receipt
 * preference row is shown only in Russia builds.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.add;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.R2;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.finance.cardentry.views.CardEntryLayout;
import com.jaldatro.veon.sdk.finance.cardentry.views.CreditCardModel;
import com.jaldatro.veon.sdk.finance.psp.PaymentServiceProvider;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.widget.AlertDialogGenerator;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptPreferenceWidgetLayout;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * View allows to enter credit card info
 */

public final class MultiCardEntryLayout extends LinearLayout {
    /**
     * Focus positions handed to callers whichever entry is active; the VEON entry's own FocusArea
     * values are translated into these.
     */
    public enum FocusArea {
        NUMBER_FIELD,
        EXPIRY_FIELD,
        CVV_FIELD
    }

    /**
     * Which of the two bound entry views is visible and drives the accessors.
     */
    public enum CardEntry {
        VEON_CARD_ENTRY,
        EVLABEX_CARD_ENTRY
    }

    /**
     * Holds the info-click subscription while attached; clear() rather than unsubscribe() keeps
     * the composite usable, so re-attaching can add a new subscription.
     */
    private final CompositeSubscription mSubscription = new CompositeSubscription();

    @BindView(R2.id.finance_paymentmeans_add_card_entry)
    CardEntryLayout mCardEntry;
    @BindView(R2.id.finance_paymentmeans_evlabex_card_entry)
    EvlabexAddCardEntry mEvlabexCardEntry;
    @BindView(R2.id.finance_payment_means_add_card_entry_receipt_preference)
    ReceiptPreferenceWidgetLayout mReceiptPreference;

    /**
     * Assigned only by buildLayout outside edit mode; the switch-based accessors read it.
     */
    private CardEntry mCurrentCardEntry;

    public MultiCardEntryLayout(final Context context) {
        super(context);
        // Each constructor binds and configures the layout at once, so the bound fields, and
        // mCurrentCardEntry outside edit mode, are ready when construction returns.
        buildLayout();
    }

    public MultiCardEntryLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public MultiCardEntryLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Preview rendering gets no click handling.
        if (isInEditMode()) {
            return;
        }

        // Both entries are merged, the hidden one included, so a single subscription covers
        // whichever entry is active.
        mSubscription.add(Observable
                .merge(mCardEntry.onInfoClicks(), mEvlabexCardEntry.onInfoClicks())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        final Context c = getContext();

                        // The dialog needs a context; without one, the click is dropped.
                        if (c != null) {
                            AlertDialogGenerator
                                    .createCvvInfoDialog(c)
                                    .show();
                        }
                    }
                }));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the dialog subscription so a detached view no longer reacts to info clicks.
        mSubscription.clear();
    }

    /**
     * Any state other than Evlabex falls back to the VEON entry.
     */
    void requestFocusOnCreditCardField() {
        switch (mCurrentCardEntry) {
            case EVLABEX_CARD_ENTRY:
                mEvlabexCardEntry.requestFocusOnCreditCardField();
                break;
            case VEON_CARD_ENTRY:
            default:
                mCardEntry.requestFocusOnCreditCardField();
                break;
        }
    }

    /**
     * The Evlabex entry already emits this class's FocusArea. The VEON entry's values are
     * translated one-to-one.
     */
    Observable<FocusArea> getFocusArea() {
        Observable<FocusArea> focusArea;

        switch (mCurrentCardEntry) {
            case EVLABEX_CARD_ENTRY:
                focusArea = mEvlabexCardEntry.getFocusArea();
                break;
            case VEON_CARD_ENTRY:
            default:
                // Each VEON value maps to the constant of the same name; a constant added to
                // CardEntryLayout.FocusArea without a case here reaches the default branch.
                focusArea = mCardEntry
                        .focusArea()
                        .map(new Func1<CardEntryLayout.FocusArea, FocusArea>() {
                            @Override
                            public FocusArea call(final CardEntryLayout.FocusArea focusArea) {
                                final FocusArea retVal;

                                switch (focusArea) {
                                    case NUMBER_FIELD:
                                        retVal = FocusArea.NUMBER_FIELD;
                                        break;
                                    case EXPIRY_FIELD:
                                        retVal = FocusArea.EXPIRY_FIELD;
                                        break;
                                    case CVV_FIELD:
                                        retVal = FocusArea.CVV_FIELD;
                                        break;
                                    default:
                                        // Thrown inside map, this reaches subscribers as onError
                                        // and ends the stream.
                                        throw new IllegalStateException("Unknown focusArea: " + focusArea);
                                }

                                return retVal;
                            }
                        });
        }

        return focusArea;
    }

    Observable<CreditCardModel> getCreditCard() {
        Observable<CreditCardModel> creditCardObservable;

        // Only the active entry's stream is returned, so cards from the hidden entry never arrive
        // through this method.
        switch (mCurrentCardEntry) {
            case EVLABEX_CARD_ENTRY:
                creditCardObservable = mEvlabexCardEntry.getCreditCard();
                break;
            case VEON_CARD_ENTRY:
            default:
                creditCardObservable = mCardEntry.getCreditCard();
                break;
        }

        return creditCardObservable;
    }

    /**
     * No scan clicks come from the Evlabex entry. never() neither emits nor completes, so a
     * binding to it stays quiet. Unlike the getters above, an unmatched state throws here instead
     * of falling back to the VEON entry.
     */
    Observable<Void> onScanClicks() {
        Observable<Void> scanClicksObservable;

        switch (mCurrentCardEntry) {
            case EVLABEX_CARD_ENTRY:
                scanClicksObservable = Observable.never();
                break;
            case VEON_CARD_ENTRY:
                scanClicksObservable = mCardEntry.onScanClicks();
                break;
            default:
                throw new IllegalStateException("Unknown card entry state: " + mCurrentCardEntry);
        }

        return scanClicksObservable;
    }

    /**
     * A scanned number is ignored while the Evlabex entry is active; only the VEON entry is
     * filled.
     */
    void setScannedCardNumber(final CharSequence cardNumber) {
        switch (mCurrentCardEntry) {
            case EVLABEX_CARD_ENTRY:
                break;
            case VEON_CARD_ENTRY:
                mCardEntry.setCardNumber(cardNumber);
                break;
            default:
                throw new IllegalStateException("Unknown card entry state: " + mCurrentCardEntry);
        }
    }

    private void buildLayout() {
        // Binding has to come first because the entry and receipt views used below are the
        // @BindView fields.
        ViewLayoutBinder.bind(R.layout.finance_add_card_layout, this);

        // In the layout editor neither Dagger nor the identity is consulted, so mCurrentCardEntry
        // stays unset and both entries keep the visibility given by the layout.
        if (!isInEditMode()) {
            final ApplicationComponent appComponent = VeonDagger.getInstance().get(ApplicationComponent.class);
            final Identity identity = appComponent.provideIdentityRepository().getIdentity();

            if (identity != null && identity.getAssociatedOpCo() != null) {
                final PaymentServiceProvider paymentServiceProvider =
                        PaymentServiceProvider.findByOpco(identity.getAssociatedOpCo());

                // Only EVLABEX selects the Evlabex entry; every other provider gets the VEON
                // entry. Exactly one of the two entries stays visible.
                switch (paymentServiceProvider) {
                    case EVLABEX:
                        mCurrentCardEntry = CardEntry.EVLABEX_CARD_ENTRY;
                        mEvlabexCardEntry.setVisibility(View.VISIBLE);
                        mCardEntry.setVisibility(View.GONE);
                        break;
                    default:
                        mCurrentCardEntry = CardEntry.VEON_CARD_ENTRY;
                        mEvlabexCardEntry.setVisibility(View.GONE);
                        mCardEntry.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // Adding a card needs an identity with an associated operator; without one,
                // constructing the view fails.
                throw new IllegalStateException("Trying to add card for non-associated user");
            }

            // Visibility is fixed once, at construction, from the build type.
            mReceiptPreference.setVisibility(BuildProvider.isRussiaBuild(getContext()) ? View.VISIBLE : View.GONE);
        }

        // Orientation is also set in edit mode, so previews stack the children vertically.
        setOrientation(VERTICAL);
    }
}
