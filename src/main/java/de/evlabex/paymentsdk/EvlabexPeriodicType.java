/*
 * Two kinds of periodic payment, each carrying a lower-case string returned by getValue.
 */
package de.evlabex.paymentsdk;

/**
 * Kind of a periodic payment.
 */
public enum EvlabexPeriodicType {
    INSTALLMENT("installment"),
    RECURRING("recurring");

    private final String value;

    EvlabexPeriodicType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
