/*
 * Holds the mutable state the card form reads and writes while the user types: fixed options set
 * once in the constructor, view behaviour flags, the detected card type and a validity flag per
 * field. The form sets each validity flag as it checks that field, then calls areCardDataValid to
 * decide whether the entry can be submitted. resetState clears only the entered-data part, so the
 * same options carry over to a fresh entry.
 */
package de.evlabex.paymentsdk.helpers;

import android.graphics.Color;

import de.evlabex.paymentsdk.helpers.card.CardType;

import java.util.Set;

/**
 * Shared state of the single-line card form (CardFormComponent and its three forms): what was
 * entered so far, which parts are valid, and the form's options.
 */
public class CardFormComponentState {

    /**
     * Options fixed at construction. They have no setters and resetState never touches them.
     */
    private final boolean insertCardNumberFirst;
    private final String initialExpirationDate;
    private final String initialCardHolder;
    private final String initialCardNumber;
    private final String cardHolderUnavailableMessage;
    private final boolean cardNumberPrefilled;
    private final Set<CardType> availableCardTypes;
    private final boolean securityCodeOnly;

    /**
     * View behaviour flags. animateViews starts true and defaultColorID starts as Color.BLACK;
     * resetState leaves all four as they are.
     */
    private boolean requestFocus;
    private boolean animateViews = true;
    private boolean lastSpaceDeleted;
    private int defaultColorID = Color.BLACK;

    /**
     * Entered-data state, cleared by resetState. cardType stays null until setCardType is called
     * with a type.
     */
    private CardType cardType;
    private boolean cardNumberValid;
    private boolean expirationDateValid;
    private boolean securityCodeValid;

    public CardFormComponentState(boolean insertCardNumberFirst, String initialExpirationDate, String initialCardHolder,
                                  String initialCardNumber, String cardHolderUnavailableMessage,
                                  boolean cardNumberPrefilled, Set<CardType> availableCardTypes,
                                  boolean securityCodeOnly) {
        this.insertCardNumberFirst = insertCardNumberFirst;
        this.initialExpirationDate = initialExpirationDate;
        this.initialCardHolder = initialCardHolder;
        this.initialCardNumber = initialCardNumber;
        this.cardHolderUnavailableMessage = cardHolderUnavailableMessage;
        this.cardNumberPrefilled = cardNumberPrefilled;
        this.availableCardTypes = availableCardTypes;
        this.securityCodeOnly = securityCodeOnly;
    }

    /**
     * True when number, expiry date and security code are all valid; in security-code-only mode
     * the security code alone counts.
     */
    public boolean areCardDataValid() {
        // Example: with securityCodeOnly set, securityCodeValid true and cardNumberValid false,
        // the result is true, because the number and expiry flags are ignored in this branch.
        if (securityCodeOnly) {
            return securityCodeValid;
        }
        // All three flags must be true. A freshly built or reset state gives false, since every
        // flag starts false.
        return cardNumberValid && expirationDateValid && securityCodeValid;
    }

    /**
     * Forgets what was entered; the options stay.
     */
    public void resetState() {
        // lastSpaceDeleted is cleared along with the validity flags. requestFocus, animateViews
        // and defaultColorID keep their values.
        cardType = null;
        cardNumberValid = false;
        expirationDateValid = false;
        securityCodeValid = false;
        lastSpaceDeleted = false;
    }

    public String getInitialExpirationDate() {
        return initialExpirationDate;
    }

    public String getInitialCardNumber() {
        return initialCardNumber;
    }

    public Set<CardType> getAvailableCardTypes() {
        return availableCardTypes;
    }

    public boolean isSecurityCodeOnly() {
        return securityCodeOnly;
    }

    public boolean isRequestFocus() {
        return requestFocus;
    }

    public boolean isAnimateViews() {
        return animateViews;
    }

    public void setAnimateViews(boolean animateViews) {
        this.animateViews = animateViews;
    }

    public void setLastSpaceDeleted(boolean lastSpaceDeleted) {
        this.lastSpaceDeleted = lastSpaceDeleted;
    }

    public void setDefaultColorID(int defaultColorID) {
        this.defaultColorID = defaultColorID;
    }

    public CardType getCardType() {
        return cardType;
    }

    /**
     * Passing null clears the detected type, the same as resetState does.
     */
    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public boolean isCardNumberValid() {
        return cardNumberValid;
    }

    public void setCardNumberValid(boolean cardNumberValid) {
        this.cardNumberValid = cardNumberValid;
    }

    public boolean isExpirationDateValid() {
        return expirationDateValid;
    }

    public void setExpirationDateValid(boolean expirationDateValid) {
        this.expirationDateValid = expirationDateValid;
    }

    public void setSecurityCodeValid(boolean securityCodeValid) {
        this.securityCodeValid = securityCodeValid;
    }
}
