package de.evlabex.paymentsdk;

/**
 * Final transaction states a notification can be bound to.
 */
public enum EvlabexTransactionState {
    SUCCESS("success"),
    FAILED("failed");

    private final String value;

    EvlabexTransactionState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
