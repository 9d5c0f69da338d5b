package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.helpers.CardScannerHelper;

/**
 * Presenter of the single-line card form (CardFormComponent): its three forms report input and
 * focus here, and it decides which form shows next and which input state is announced.
 */
public interface CardComponentPresenter {

    void onUIInitialized();

    void onScanButtonClicked();

    void onCardScanned(CardScannerHelper.CardScannerDataBundle dataBundle);

    /**
     * Going back from the expiry date to a Visa number allows the long Visa lengths again.
     */
    void changeVisaIntoLongVisa();

    void onCardNumberFocused();

    void onExpirationMonthFocused();

    void onExpirationYearFocused();

    void onSecurityCodeFocused();

    void onCardNumberChanged(String cardNumber);

    void onExpirationDateChanged(String month, String year);

    void onSecurityCodeChanged(String securityCode);
}
