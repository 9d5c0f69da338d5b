/*
 * Serializable holder of the card fields entered by the user, with plain getters and setters and
 * no validation or formatting of any value. hasContent checks only the number, security code and
 * brand, ignoring the date and both names.
 */
package de.evlabex.paymentsdk.api.models;

import java.io.Serializable;

/**
 * Card data entered by the user. The date has the form "MM/yy" or "M/yyyy".
 */
public class CardBundle implements Serializable {

    private String firstName;
    private String lastName;
    private String cardNumber;
    private String cardDate;
    private String cardSecurityCode;
    private String cardBrand;

    /**
     * True when any card field other than the date was entered.
     */
    public boolean hasContent() {
        // Any non-null value counts, even "". A bundle holding only the date "07/26" reports
        // false.
        return cardNumber != null || cardSecurityCode != null || cardBrand != null;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardDate() {
        return cardDate;
    }

    public void setCardDate(String cardDate) {
        this.cardDate = cardDate;
    }

    public String getCardSecurityCode() {
        return cardSecurityCode;
    }

    public void setCardSecurityCode(String cardSecurityCode) {
        this.cardSecurityCode = cardSecurityCode;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }
}
