/*
 * Writes the token id and the masked number as child elements. CardPayment builds this from the
 * payment's token whenever that token is non-null.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Stored card token used instead of the card number.
 */
@Root(name = "card-token")
public class CardToken {

    @Element(name = "token-id", required = false)
    private String tokenId;

    @Element(name = "masked-account-number", required = false)
    private String maskedAccountNumber;

    public CardToken(String tokenId, String maskedAccountNumber) {
        this.tokenId = tokenId;
        this.maskedAccountNumber = maskedAccountNumber;
    }
}
