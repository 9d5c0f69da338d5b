/*
 * Validates the SEPA form: first name, last name and IBAN, reporting errors through a
 * SepaInputValidatorResponseListener. IBAN completeness is judged only by comparing its length,
 * without spaces, with a country table built lazily on first use. Focus is requested for at most
 * one field, the first invalid one in the order first name, last name, IBAN.
 */
package de.evlabex.paymentsdk.helpers.validator;

import de.evlabex.paymentsdk.models.PaymentPageStyle;

import java.util.HashMap;
import java.util.Locale;

/**
 * Utility class for SEPA inputs validation
 *
 */
public class SepaInputValidator {

    /**
     * Country code to expected IBAN length; stays null until isIbanComplete first runs.
     */
    private static HashMap<String, Integer> ibanLengths = null;

    private static void initIbanLengths() {
        ibanLengths = new HashMap<>();
        ibanLengths.put("AT", 20);
        ibanLengths.put("DE", 22);
        ibanLengths.put("BE", 16);
        ibanLengths.put("BG", 22);
        ibanLengths.put("CY", 28);
        ibanLengths.put("CZ", 24);
        ibanLengths.put("DK", 18);
        ibanLengths.put("EE", 20);
        ibanLengths.put("GB", 22);
        ibanLengths.put("GR", 27);
        ibanLengths.put("ES", 24);
        ibanLengths.put("FI", 18);
        ibanLengths.put("FR", 27);
        ibanLengths.put("HU", 28);
        ibanLengths.put("IE", 22);
        ibanLengths.put("IS", 26);
        ibanLengths.put("IT", 27);
        ibanLengths.put("LI", 21);
        ibanLengths.put("LT", 20);
        ibanLengths.put("LU", 20);
        ibanLengths.put("LV", 21);
        ibanLengths.put("MT", 31);
        ibanLengths.put("NL", 18);
        ibanLengths.put("NO", 15);
        ibanLengths.put("PL", 28);
        ibanLengths.put("PT", 25);
        ibanLengths.put("RO", 24);
        ibanLengths.put("SE", 24);
        ibanLengths.put("SI", 19);
        ibanLengths.put("SK", 24);
        ibanLengths.put("GI", 23);
        ibanLengths.put("CH", 21);
        ibanLengths.put("MC", 27);
        ibanLengths.put("GL", 18);
        ibanLengths.put("FO", 18);
        ibanLengths.put("SM", 27);
    }

    /**
     * Function for validating IBAN (country specific length, not mod check)
     *
     * @param iban IBAN to check
     * @return true -> length matches the country code / false -> unknown country or wrong length
     */
    public static boolean isIbanComplete(String iban) {
        boolean isValid = false;
        if (ibanLengths == null) {
            initIbanLengths();
        }
        // Input shorter than two characters fails.
        if (iban.length() >= 2) {
            String countryCode = iban.substring(0, 2);
            // Only the country code is uppercased; the length check below ignores case.
            countryCode = countryCode.toUpperCase(Locale.ROOT);

            if (ibanLengths.containsKey(countryCode)) {
                // Spaces are removed before counting, e.g. a "DE" IBAN of 22 characters written
                // with 5 spaces counts as 22 and passes.
                isValid = ibanLengths.get(countryCode) == iban.replaceAll(" ", "").length(); // check if iban length does correspond to country setting
            }

        }
        return isValid;
    }

    /**
     * A boolean hasFocus ensures only the first invalid field receives a focus request.
     */
    public static boolean validateSepaUserInput(SepaInputValidatorResponseListener validatorResponseListener, String firstName, String lastName, String iban, PaymentPageStyle paymentPageStyle) {
        boolean isValid = true;
        boolean hasFocus = false;

        firstName = firstName.trim();
        lastName = lastName.trim();
        if (firstName.isEmpty()) {
            validatorResponseListener.onErrorFirstName(paymentPageStyle.errorInvalidFirstName);
            validatorResponseListener.requestFocusFirstName();
            hasFocus = true;
            isValid = false;
        } else {
            isValid = InputValidator.isWithinMaxLength(firstName);
            if (!isValid) {
                validatorResponseListener.onErrorFirstName(paymentPageStyle.errorInvalidFirstName);
                validatorResponseListener.requestFocusFirstName();
                hasFocus = true;
            }
        }

        if (lastName.isEmpty()) {
            validatorResponseListener.onErrorLastName(paymentPageStyle.errorInvalidLastName);
            // isValid is cleared only inside this branch, which is enough because hasFocus is
            // already set only after a first-name failure has cleared it.
            if (!hasFocus) {
                validatorResponseListener.requestFocusLastName();
                hasFocus = true;
                isValid = false;
            }
        } else {
            // The last-name length is checked only when the first name passed; otherwise no
            // last-name length error is reported.
            if (isValid) {
                isValid = InputValidator.isWithinMaxLength(lastName);
            }
            if (!isValid && !hasFocus) {
                validatorResponseListener.onErrorLastName(paymentPageStyle.errorInvalidLastName);
                validatorResponseListener.requestFocusLastName();
                hasFocus = true;
            }
        }

        // The IBAN error is always reported when it fails, even if an earlier field already took
        // focus.
        if (!SepaInputValidator.isIbanComplete(iban)) {
            isValid = false;
            validatorResponseListener.onErrorIban(paymentPageStyle.errorInvalidIban);
            if (!hasFocus) {
                validatorResponseListener.requestFocusIban();
                hasFocus = true;
            }
        }
        return isValid;
    }


}
