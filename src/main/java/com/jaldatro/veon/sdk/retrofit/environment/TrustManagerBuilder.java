package com.jaldatro.veon.sdk.retrofit.environment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jaldatro.common.timber.Timber;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the trust manager of the SDK's HTTPS client. With a certificate in the config only that
 * certificate is trusted; without one, the platform's trusted authorities are.
 */
public final class TrustManagerBuilder {

    private TrustManagerBuilder() {
    }

    /**
     * @return null when no trust manager could be built; the caller then keeps OkHttp's default
     */
    @Nullable
    public static X509TrustManager build(@NonNull CertificatePinnerConfig certificatePinnerConfig) {
        try {
            KeyStore keyStore = null;
            InputStream certificateStream = certificatePinnerConfig.getCertificate();
            if (certificateStream != null) {
                try {
                    Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(certificateStream);
                    keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("pinned", certificate);
                } finally {
                    certificateStream.close();
                }
            }
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store selects the platform's trusted authorities.
            trustManagerFactory.init(keyStore);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            Timber.e("no X509TrustManager available");
        } catch (GeneralSecurityException | IOException e) {
            Timber.e(e);
        }
        return null;
    }
}
