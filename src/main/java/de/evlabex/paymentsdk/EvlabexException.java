package de.evlabex.paymentsdk;

/**
 * Thrown for wrong use of the SDK: a missing context, listener or payment, or an unknown
 * environment. The code matches the EvlabexResponseError codes.
 */
public class EvlabexException extends RuntimeException {

    private int errorCode;

    public EvlabexException() {
        super();
    }

    public EvlabexException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
