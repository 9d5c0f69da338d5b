package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.EvlabexPaymentType;
import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.Card;
import de.evlabex.paymentsdk.api.models.xml.helpers.CardToken;
import de.evlabex.paymentsdk.models.EvlabexCardPayment;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Card payment request: the entered card or the stored card token, and whether 3-D Secure is
 * attempted.
 */
@Root(name = "payment")
public class CardPayment extends SimplePayment {

    @Element(name = "card", required = false)
    private Card card;

    @Element(name = "card-token", required = false)
    private CardToken cardToken;

    @Element(name = "attempt-three-d", required = false)
    private Boolean attemptThreeD;

    /**
     * Bare card request; the OTP step fills it field by field.
     */
    public CardPayment() {
        super();
        setPaymentMethod(EvlabexPaymentType.CARD.getValue());
    }

    public CardPayment(EvlabexCardPayment payment, AccountHolder accountHolder, Card card) {
        super(payment, accountHolder, EvlabexPaymentType.CARD.getValue());
        this.card = card;
        if (payment.getCardToken() != null) {
            this.cardToken = new CardToken(payment.getCardToken().getTokenId(),
                    payment.getCardToken().getMaskedAccountNumber());
        }
        this.attemptThreeD = payment.isAttempt3d();
    }
}
