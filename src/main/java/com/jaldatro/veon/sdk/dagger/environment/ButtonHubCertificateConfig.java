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
     * SHA-256 of the backend's public key. The key of the backend is not part of these sources;
     * this value matches no key, so HTTPS calls to the pinned hosts fail until the real pin is
     * set here.
     */
    private static final String CERTIFICATE_PIN = "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=";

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
