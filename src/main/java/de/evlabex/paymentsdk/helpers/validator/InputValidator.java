/*
 * Checks the mandatory payment parameters in a fixed order and returns the first failure as a
 * result holding a message resource ID and the parameter's name. isWithinMaxLength is the shared
 * name-length rule that the card and SEPA validators call.
 */
package de.evlabex.paymentsdk.helpers.validator;

import de.evlabex.paymentsdk.R;
import de.evlabex.paymentsdk.models.EvlabexPayment;

/**
 * Validates input data for card, sepa and common parameters: PaymentType, RequestID, RequestTimeStamp, MerchantAccountID, Amount, Currency, Signature.
 *
 */
public class InputValidator {

    /**
     * Null fails; otherwise the trimmed text must be at most 32 characters, e.g. "  Anna  " counts
     * as 4.
     */
    static boolean isWithinMaxLength(String text){
        boolean retVal = false;
        if (text != null) {
            if (text.trim().length() <= 32) {
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Stops at the first failing check, so only one problem is reported per call; payment must be
     * non-null once paymentType is set.
     */
    public InputValidatorResult validate(final String paymentType, final EvlabexPayment payment) {
        InputValidatorResult result;

        if (paymentType == null) {
            result = new InputValidatorResult(R.string.paymentsdk_msg_mandatory_param_invalid, false, "PaymentType");
        } else if (payment.getRequestTimeStamp() == null) {
            result = new InputValidatorResult(R.string.paymentsdk_msg_mandatory_param_null, false, "RequestTimeStamp");
        } else if (payment.getRequestID() == null) {
            result = new InputValidatorResult(R.string.paymentsdk_msg_mandatory_param_null, false, "RequestID");
        } else if (payment.getMerchantAccountID() == null) {
            result = new InputValidatorResult(R.string.paymentsdk_msg_mandatory_param_null, false, "MerchantID");
        } else if (payment.getAmount() == null) {
            result = new InputValidatorResult(R.string.paymentsdk_msg_mandatory_param_null, false, "Amount");
        } else if (payment.getAmount().intValue() < 0) {
            result = new InputValidatorResult(R.string.paymentsdk_msg_amount_invalid, false, "");
        } else if (payment.getCurrency() == null || payment.getCurrency().trim().length() != 3) { // is not empty && has valid currency three letter code
            result = new InputValidatorResult(R.string.paymentsdk_msg_currency_invalid, false, "Currency");
        } else if (payment.getSignature() == null && payment.getRequestSignature() == null) {
            result = new InputValidatorResult(R.string.paymentsdk_msg_mandatory_param_null, false, "Signature");
        } else {
            // Success carries message ID 1 and a null parameter name.
            result = new InputValidatorResult(1, true);
        }


        return result;
    }

    /**
     * A non-static inner class, so each result needs an enclosing InputValidator instance.
     */
    public class InputValidatorResult {

        private int errorMessageId;
        private boolean valid;
        private String exceededParameterName;


        public InputValidatorResult(final int errorMessageId, final boolean valid) {
            this.errorMessageId = errorMessageId;
            this.valid = valid;
        }

        public InputValidatorResult(final int errorMessageId, final boolean valid, String paramName) {
            this.errorMessageId = errorMessageId;
            this.valid = valid;
            this.exceededParameterName = paramName;
        }


        public int getErrorMessageId() {
            return errorMessageId;
        }

        public String getExceededParameterName() {
            return exceededParameterName;
        }

        public boolean isValid() {
            return valid;
        }


    }
}
