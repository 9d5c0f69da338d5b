package com.jaldatro.veon.sdk.dagger.environment;

import com.jaldatro.veon.sdk.retrofit.environment.CertificatePinnerConfig;

import java.io.InputStream;

/**
 * Pinning of the backend hosts of the environment configs. No certificate of its own is given,
 * so the platform's trusted authorities verify the chain and the pin checks the server key.
 */
public class ButtonHubCertificateConfig implements CertificatePinnerConfig {

    private static final String CERTIFICATE_PATTERN = "*.backend.example";
    /**
     * SHA-256 of the backend's public key. The real backend's key is not part of these sources: this
     * is the key of the backend that this machine has, the stand-in in stubs/servers (servers.p12).
     */
    private static final String CERTIFICATE_PIN = "sha256/tW97tymt99sUx+yS5Da1BwlSs059XH8B7hwjUEbszdM=";

    @Override
    public String getCertificatePin() {
        return CERTIFICATE_PIN;
    }

    @Override
    public String getCertificatePattern() {
        return CERTIFICATE_PATTERN;
    }

    @Override
    public InputStream getCertificate() {
        return null;
    }
}
