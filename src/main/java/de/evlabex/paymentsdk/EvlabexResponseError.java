package de.evlabex.paymentsdk;

import java.io.Serializable;

/**
 * Error reported to the EvlabexResponseListener. Codes: -1 configuration or parsing, -2
 * validation, -3 cancelled by the user, -5 connection or timeout.
 */
public class EvlabexResponseError implements Serializable {

    private int errorCode;
    private String errorMessage;

    public EvlabexResponseError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
