package de.evlabex.paymentsdk;

/**
 * Transaction types sent to the gateway. The value is the gateway's name for the type.
 */
public enum EvlabexTransactionType {
    AUTHORIZATION("authorization"),
    AUTHORIZATION_ONLY("authorization-only"),
    PURCHASE("purchase"),
    DEBIT("debit"),
    PENDING_DEBIT("pending-debit"),
    TOKENIZE("tokenize"),
    REFERENCED_AUTHORIZATION("referenced-authorization"),
    REFERENCED_PURCHASE("referenced-purchase"),
    CAPTURE_AUTHORIZATION("capture-authorization");

    private final String value;

    EvlabexTransactionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
