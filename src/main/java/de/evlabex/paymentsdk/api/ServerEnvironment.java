package de.evlabex.paymentsdk.api;

/**
 * Each constant maps to a host. internal marks non-public environments, and getHost is visible
 * only within the package. LOCAL is a gateway on this machine; its host ("host:port") is a setting,
 * see setLocalHost.
 */
public enum ServerEnvironment {
    MOCK("mock", true),
    INT03("env01.payhost.example", true),
    INT04("env02.payhost.example", true),
    INT06("env03.payhost.example", true),
    INT07("env04.payhost.example", true),
    STACK03("env05.payhost.example", true),
    QA("env06.payhost.example", true),
    PROD("env07.payhost.example", false),
    TEST("env08.payhost.example", false),
    DEVTO("env09.payhost.example", false),
    PRODTO("env10.payhost.example", false),
    TESTTO("env11.payhost.example", false),
    DEVTO118("env12.payhost.example", false),
    PRODSING("env13.payhost.example", false),
    TESTSING("env14.payhost.example", false),
    QASING("env15.payhost.example", true),
    DEVSING("env16.payhost.example", false),
    CIMB_SG_EE_PROD("env17.payhost.example", false),
    CIMB_SG_EE_UAT("env18.payhost.example", false),
    LOCAL("localhost:8080", true);

    private String host;
    private boolean internal;

    ServerEnvironment(String host, boolean internal) {
        this.host = host;
        this.internal = internal;
    }

    protected String getHost() {
        return host;
    }

    public boolean isInternal() { return internal; }

    /**
     * Points LOCAL at a gateway on this machine, e.g. "127.0.0.1:8080". It is reached over http.
     */
    public static void setLocalHost(String hostAndPort) {
        LOCAL.host = hostAndPort;
    }
}
