/*
 * Shows one of two card-entry widgets and forwards every card-entry call to whichever one is
 * active. buildLayout picks the widget once, from the payment service provider of the user's
 * associated operator, stores the choice in mCurrentCardEntry and hides the other widget. Each
 * later method switches on that field, so all of them need a layout that was built outside edit
 * mode. onAttachedToWindow creates a new CompositeSubscription for the CVV info dialog, and
 * onDetachedFromWindow clears it. UseCardLayout reads the card, focus and scan streams and pushes
 * scanned numbers back in.
 */
package com.jaldatro.veon.sdk.finance.single.usecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.finance.cardentry.views.CardEntryLayout;
import com.jaldatro.veon.sdk.finance.cardentry.views.CreditCardModel;
import com.jaldatro.veon.sdk.finance.paymentmeans.add.MultiCardEntryLayout;
import com.jaldatro.veon.sdk.finance.psp.PaymentServiceProvider;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.widget.AlertDialogGenerator;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.receipt.ReceiptPreferenceWidgetLayout;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public final class TransactionCardEntryLayout extends LinearLayout {

    /**
     * Names the widget in use: VEON_CARD_ENTRY stands for mCardEntry and EVLABEX_CARD_ENTRY for
     * mEvlabexCardEntry.
     */
    public enum CardEntry {
        VEON_CARD_ENTRY, EVLABEX_CARD_ENTRY
    }

    @BindView(R.id.finance_paymentmeans_add_card_entry)
    CardEntryLayout mCardEntry;

    @BindView(R.id.finance_paymentmeans_evlabex_card_entry)
    EvlabexTransactionCardEntry mEvlabexCardEntry;

    @BindView(R.id.finance_payment_means_add_card_entry_receipt_preference)
    ReceiptPreferenceWidgetLayout mReceiptPreference;

    private CompositeSubscription mSubscription;
    /**
     * Set only in buildLayout and left null in edit mode. A switch on a null enum throws
     * NullPointerException, so every forwarding method depends on this field being set.
     */
    private CardEntry mCurrentCardEntry;

    public TransactionCardEntryLayout(Context context) {
        super(context);
        buildLayout();
    }

    public TransactionCardEntryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public TransactionCardEntryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Called by UseCardLayout when it binds, before it asks for the soft keyboard.
     */
    void requestFocusOnCreditCardField() {
        // Any value other than EVLABEX_CARD_ENTRY goes to the standard entry.
        switch (mCurrentCardEntry) {
            case EVLABEX_CARD_ENTRY:
                mEvlabexCardEntry.requestFocusOnCreditCardField();
                break;
            default:
                mCardEntry.requestFocusOnCreditCardField();
                break;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new container is made on every attach, because the one from the previous attach was
        // cleared on detach.
        mSubscription = new CompositeSubscription();

        // In the layout editor no listener is set up; the container still exists, so detach can
        // clear it.
        if (!isInEditMode()) {
            // Only the standard entry has the CVV info icon, so the Evlabex entry gets no
            // listener.
            if (mCurrentCardEntry != CardEntry.EVLABEX_CARD_ENTRY) {
                // Set on CVV info icon click listener
                mSubscription.add(mCardEntry.onInfoClicks()
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                final Context context = getContext();
                                if (context != null) {
                                    AlertDialogGenerator.createCvvInfoDialog(context).show();
                                }
                            }
                        }));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear unsubscribes the CVV listener but keeps the container reusable; onAttachedToWindow
        // replaces it anyway.
        mSubscription.clear();
    }

    /**
     * Returns the active widget's card stream unchanged; UseCardLayout treats a null model as an
     * incomplete card.
     */
    Observable<CreditCardModel> getCreditCard() {
        Observable<CreditCardModel> response;

        switch (mCurrentCardEntry) {
            case EVLABEX_CARD_ENTRY:
                response = mEvlabexCardEntry.getCreditCard();
                break;
            default:
                response = mCardEntry.getCreditCard();
                break;
        }

        return response;
    }

    Observable<MultiCardEntryLayout.FocusArea> getFocusArea() {
        Observable<MultiCardEntryLayout.FocusArea> focusArea;

        switch (mCurrentCardEntry) {
            case EVLABEX_CARD_ENTRY:
                focusArea = mEvlabexCardEntry.getFocusArea();
                break;
            default:
                // The standard entry has its own FocusArea type, so each value is mapped by name
                // to MultiCardEntryLayout.FocusArea and both widgets give one stream type. For
                // example, CardEntryLayout.FocusArea.CVV_FIELD becomes
                // MultiCardEntryLayout.FocusArea.CVV_FIELD.
                focusArea = mCardEntry.focusArea()
                        .map(new Func1<CardEntryLayout.FocusArea, MultiCardEntryLayout.FocusArea>() {
                            @Override
                            public MultiCardEntryLayout.FocusArea call(CardEntryLayout.FocusArea focusArea) {
                                switch (focusArea) {
                                    case NUMBER_FIELD:
                                        return MultiCardEntryLayout.FocusArea.NUMBER_FIELD;
                                    case EXPIRY_FIELD:
                                        return MultiCardEntryLayout.FocusArea.EXPIRY_FIELD;
                                    case CVV_FIELD:
                                        return MultiCardEntryLayout.FocusArea.CVV_FIELD;
                                    default:
                                        // A value outside the three mapped ones throws inside map,
                                        // and RxJava delivers that to the subscriber as onError.
                                        throw new IllegalStateException("Unknown focusArea: " + focusArea);
                                }
                            }
                        });
                break;
        }

        return focusArea;
    }

    Observable<Void> onScanClicks() {
        Observable<Void> response;

        switch (mCurrentCardEntry) {
            case EVLABEX_CARD_ENTRY:
                // The Evlabex entry has no scan button. never() emits nothing and never
                // completes, so subscribers just wait.
                response = Observable.never();
                break;
            case VEON_CARD_ENTRY:
                response = mCardEntry.onScanClicks();
                break;
            default:
                // Reached only by a CardEntry constant other than the two above; a null field
                // throws NullPointerException at the switch instead.
                throw new IllegalStateException("Unknown card entry state: " + mCurrentCardEntry);
        }

        return response;
    }

    void setScannedCardNumber(CharSequence cardNumber) {
        switch (mCurrentCardEntry) {
            case EVLABEX_CARD_ENTRY:
                // Scanned numbers are dropped for the Evlabex entry, which matches its silent
                // onScanClicks.
                break;
            case VEON_CARD_ENTRY:
                mCardEntry.setCardNumber(cardNumber);
                break;
            default:
                throw new IllegalStateException("Unknown card entry state: " + mCurrentCardEntry);
        }
    }

    private void buildLayout() {
        // Inflates the layout and binds the @BindView fields first, because the switch below uses
        // both widgets.
        ViewLayoutBinder.bind(R.layout.finance_transaction_card_layout, this);

        if (!isInEditMode()) {
            // Get associated OpCo
            final Identity identity = VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository().getIdentity();
            // Construction fails with IllegalStateException when there is no identity, or when the
            // identity has no associated operator.
            if (identity == null || identity.getAssociatedOpCo() == null) {
                throw new IllegalStateException("Trying to add card for non-associated user");
            }

            final Opco associatedOpCo = identity.getAssociatedOpCo();
            final PaymentServiceProvider provider = PaymentServiceProvider.findByOpco(associatedOpCo);
            switch (provider) {
                case EVLABEX:
                    mCurrentCardEntry = CardEntry.EVLABEX_CARD_ENTRY;
                    mEvlabexCardEntry.setVisibility(VISIBLE);
                    mCardEntry.setVisibility(GONE);

                    break;
                // Every provider except EVLABEX uses the standard entry.
                default:
                    mCurrentCardEntry = CardEntry.VEON_CARD_ENTRY;
                    mEvlabexCardEntry.setVisibility(GONE);
                    mCardEntry.setVisibility(VISIBLE);
            }

            // The receipt preference is shown only when BuildProvider reports a Russia build,
            // whichever card widget is active.
            mReceiptPreference.setVisibility(
                    BuildProvider.isRussiaBuild(getContext()) ? View.VISIBLE : View.GONE);
        }

        // Children stack top to bottom. This is set after the edit-mode block, so it also applies
        // in the editor.
        setOrientation(VERTICAL);
    }
}
