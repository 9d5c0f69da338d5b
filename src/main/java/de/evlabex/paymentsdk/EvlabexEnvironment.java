package de.evlabex.paymentsdk;

/**
 * Public names of the gateway environments. The value is the ServerEnvironment name the client
 * builder is given. LOCAL is the gateway reached on this machine (see ServerEnvironment.LOCAL).
 */
public enum EvlabexEnvironment {
    PROD("PROD"),
    TEST("TEST"),
    PROD_TORONTO("PRODTO"),
    TEST_TORONTO("TESTTO"),
    LOCAL("LOCAL");

    private final String value;

    EvlabexEnvironment(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
