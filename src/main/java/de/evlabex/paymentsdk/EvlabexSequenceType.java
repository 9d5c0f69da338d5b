package de.evlabex.paymentsdk;

/**
 * Position of a payment in a periodic sequence.
 */
public enum EvlabexSequenceType {
    FIRST("first"),
    RECURRING("recurring"),
    FINAL("final");

    private final String value;

    EvlabexSequenceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
