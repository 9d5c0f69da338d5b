package de.evlabex.paymentsdk.models;

import de.evlabex.paymentsdk.CardBrand;
import de.evlabex.paymentsdk.R;

import java.io.Serializable;
import java.util.Set;

/**
 * Look and texts of the SDK's payment screens. Resource ids and colours set to -999 are unset:
 * the screens then keep their own look. Texts default to the SDK's strings.
 */
public class PaymentPageStyle implements Serializable {

    // Colours (ARGB values)
    public int inputTextColor = -999;
    public int inputHintTextColor = -999;
    public int inputLabelTextColor = -999;
    public int inputFieldColor = -999;
    public int payButtonTextColor = -999;
    public int scanButtonTextColor = -999;
    public int toolbarTextColor = -999;
    public int agreementTextColor = -999;

    // Drawable or colour resources
    public int backgroundResourceId = -999;
    public int toolbarResourceId = -999;
    public int payButtonBackgroundResourceId = -999;
    public int agreementCheckboxResourceId = -999;

    // String resources
    public int webViewTitle = -999;
    public int loadingDialogMessageText = R.string.paymentsdk_loading;
    public int payButtonText = R.string.paymentsdk_label_pay;
    public int scanButtonText = R.string.paymentsdk_scan_card;
    public int cardNumberHint = -999;
    public int cardNumberLabel = R.string.paymentsdk_card_number_hint;
    public int cardHolderHint = -999;
    public int cardHolderLabel = R.string.paymentsdk_cardholder;
    public int cardExpiryDateHint = R.string.paymentsdk_card_expiry_date_hint;
    public int cardExpiryDateLabel = R.string.paymentsdk_card_expiry_date_label;
    public int cardSecurityCodeHint = -999;
    public int cardSecurityCodeLabel = R.string.paymentsdk_card_security_code_hint;
    public int firstNameLabel = R.string.paymentsdk_label_first_name;
    public int lastNameLabel = R.string.paymentsdk_label_last_name;
    public int ibanHint = -999;
    public int ibanLabel = R.string.paymentsdk_label_iban;
    public int dateDialogPick = R.string.paymentsdk_date_dialog_pick;
    public int dateDialogCancel = R.string.paymentsdk_cancel;
    public int errorInvalidCardNumber = R.string.paymentsdk_error_invalid_card_number;
    public int errorInvalidCardDate = R.string.paymentsdk_error_invalid_card_date;
    public int errorInvalidCardSecurityCode = R.string.paymentsdk_error_invalid_security_code;
    public int errorInvalidFirstName = R.string.paymentsdk_error_invalid_first_name;
    public int errorInvalidLastName = R.string.paymentsdk_error_invalid_last_name;
    public int errorInvalidIban = R.string.paymentsdk_error_invalid_iban;

    /**
     * Font file in the app's assets; null keeps the default font.
     */
    public String fontPath;

    /**
     * Language of the payment screens; null or empty keeps the payment's locale.
     */
    public String locale;

    /**
     * Brands the card form accepts; null accepts all.
     */
    public Set<CardBrand> supportedCardBrands;
}
