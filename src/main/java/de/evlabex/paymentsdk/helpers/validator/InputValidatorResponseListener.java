package de.evlabex.paymentsdk.helpers.validator;

/**
 * Response callback to handle input validation events for the common parameters, used in card payment / sepa payment
 *
 */
public interface InputValidatorResponseListener {

    /**
     * Callback function is called when an input string exceeds its maximum length.
     * @param paramName name of input parameter which exceeded the limit
     */
    void onErrorMaxLengthExceeded(String paramName);

    /**
     * Receives the name of a mandatory value that was not supplied.
     */
    void onErrorParamNotSet(String paramName);

}
