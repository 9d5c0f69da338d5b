/*
 * Supplies a certificate pin, a pattern string, and a certificate as a stream.
 */
package com.jaldatro.veon.sdk.retrofit.environment;

import java.io.InputStream;

public interface CertificatePinnerConfig {

    String getCertificatePin();

    String getCertificatePattern();

    InputStream getCertificate();

}
