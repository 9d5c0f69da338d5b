/*
 * Card entry view that, once a card is entered, stores the card payment in the injected
 * transaction service and then emits a CreditCardModel built from that payment's card bundle on
 * the inherited publish subject. The service is injected through the Dagger component during
 * buildLayout, so publishCreditCard depends on buildLayout having run outside edit mode.
 */
package com.jaldatro.veon.sdk.finance.single.usecard;

import android.content.Context;
import android.util.AttributeSet;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.finance.cardentry.validator.CardType;
import com.jaldatro.veon.sdk.finance.cardentry.views.CreditCardModel;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.psp.EvlabexCardEntry;
import com.jaldatro.veon.sdk.finance.psp.evlabex.transaction.EvlabexTransactionService;

import de.evlabex.paymentsdk.api.models.CardBundle;

import javax.inject.Inject;

/**
 * Card entry that hands the entered card payment to EvlabexTransactionService before emitting the
 * card model.
 */
public class EvlabexTransactionCardEntry extends EvlabexCardEntry {

    @Inject
    EvlabexTransactionService mService;

    public EvlabexTransactionCardEntry(Context context) {
        super(context);
    }

    public EvlabexTransactionCardEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvlabexTransactionCardEntry(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        // Injection is skipped in the layout editor's edit mode, where mService then stays null.
        if (!isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
        }
    }

    @Override
    protected void publishCreditCard() {
        // The service receives the payment before subscribers of mPublishSubject hear about the
        // card.
        mService.setCardPayment(getCardPayment());
        final CardBundle cardBundle = getCardPayment().getCardBundle();
        // The card type is always UNKNOWN_CARD and is not detected from the number.
        mPublishSubject.onNext(new CreditCardModel(CardType.UNKNOWN_CARD,
                cardBundle.getCardNumber(),
                cardBundle.getCardSecurityCode(), cardBundle.getCardDate(), cardBundle.getCardDate()));
    }
}
