/*
 * Card element holding the entered data as text. Expiration month and year are strings, so their
 * format is whatever the caller passes.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Card entered by the user.
 */
@Root(name = "card")
public class Card {

    @Element(name = "card-security-code", required = false)
    private String cardSecurityCode;

    @Element(name = "account-number", required = false)
    private String accountNumber;

    @Element(name = "expiration-month", required = false)
    private String expirationMonth;

    @Element(name = "expiration-year", required = false)
    private String expirationYear;

    @Element(name = "card-type", required = false)
    private String cardType;

    /**
     * Stores each value unchecked. A null argument drops that child element from the XML, since
     * every element is optional.
     */
    public Card(String cardSecurityCode, String accountNumber, String expirationMonth, String expirationYear,
                String cardType) {
        this.cardSecurityCode = cardSecurityCode;
        this.accountNumber = accountNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.cardType = cardType;
    }
}
