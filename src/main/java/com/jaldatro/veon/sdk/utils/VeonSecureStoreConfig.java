/*
 * Supplies the settings a secure store needs: the certificates parsed from an embedded PEM string,
 * a keystore file path under the app's cache directory, the platform's default keystore type and a
 * fixed password. The constructor computes every value once and keeps it in a final field, and the
 * getters only hand these values back. If the PEM cannot be parsed, the error is logged and the
 * config carries an empty certificate array instead of failing.
 */
package com.jaldatro.veon.sdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.store.SecureStoreConfig;
import com.jaldatro.common.timber.Timber;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.inject.Inject;

public class VeonSecureStoreConfig implements SecureStoreConfig {

    /**
     * PEM text read by loadCertificate; generateCertificates reads every certificate block in the
     * stream, so each BEGIN/END pair becomes one array entry.
     */
    private static final String KEYSTORE =
            "-----BEGIN CERTIFICATE-----\n" +
                    "MIIDXDCCAkQCCQD2+ZT40m/99zANBgkqhkiG9w0BAQsFADBwMQswCQYDVQQGEwJO\n" +
                    "TDEWMBQGA1UECAwNTm9vcmQtSG9sbGFuZDESMBAGA1UEBwwJQW1zdGVyZGFtMRcw\n" +
                    "FQYDVQQKDA5BbXN0ZXJkYW0gQi5WLjEcMBoGA1UECwwTRW5nYWdlbWVudCBQbGF0\n" +
                    "Zm9ybTAeFw0xNjA5MjMwOTE1MDZaFw0xNzA5MjMwOTE1MDZaMHAxCzAJBgNVBAYT\n" +
                    "Ak5MMRYwFAYDVQQIDA1Ob29yZC1Ib2xsYW5kMRIwEAYDVQQHDAlBbXN0ZXJkYW0x\n" +
                    "FzAVBgNVBAoMDkFtc3RlcmRhbSBCLlYuMRwwGgYDVQQLDBNFbmdhZ2VtZW50IFBs\n" +
                    "YXRmb3JtMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA31RSKamFTf/F\n" +
                    "RkZLB4HxRh2/RkSKGiBO7NPbefs+XQ7eEcTP3Emp4eC4NuKn0glSAcGE2758Agyr\n" +
                    "msYJjn2AftboVOTnAMH+rekL48CGijYHWUqmyKwl/bIwC1qeFTkupCjD0xixr3N2\n" +
                    "AMS+0Cvnl2whSLHUN7eWV83UTAVsNfBAz/+8gCOEO8yNX2XeLgg3oOulKEpRrM4S\n" +
                    "3dJ8sUXym0jOu1t9nKrhSfIweSWMJpeCtkLas+TRrwHAz1iA5XwYMmZnWFcyXJd6\n" +
                    "PKPcDwRephKocBHE0IC5S+fBXC6566iQ5SXSiW+kuE3iMfT7fSSfPvU1M+N7Mq0X\n" +
                    "0NYe/p3QhwIDAQABMA0GCSqGSIb3DQEBCwUAA4IBAQBY6+5+uzT55s54cfhU6oXz\n" +
                    "eGzTHF10J78We8VKI2vlkom9UHuB/DQep2/e93FJZ+WGYozXX6kr1TK/XHFZmSK6\n" +
                    "9TC7xfbYkJwRC+NezX9dmL4z+kaDOC4sBhuZ1yK5/3i+uQAaAA+NCPR6Tflh17y8\n" +
                    "fMocahyx3j3lWmanY7w6kNwDUcoZVo8lREj2he9rmFBiVY95ef4FM6sCH8ANMgBJ\n" +
                    "69J0+aSrbTosKECszsGEZth+7Le0p1bAg2SXXdUIcvR4zmMFFplV2PnEROpW/gqZ\n" +
                    "kRlealKTgZ06184GnZGdXiB9MVRsXJSFvPqQWu463p0/g/52+2PG4YGvMI+NSbJg\n" +
                    "-----END CERTIFICATE-----";
    /**
     * Joined onto the cache directory path by loadKeystoreFile.
     */
    private static final String KEY_STORE_FILE = "xxyyzz.ks";
    /**
     * Shared fallback for a failed parse; a zero-length array has no elements a caller could
     * change.
     */
    private static final Certificate[] EMPTY_CERTIFICATES = new Certificate[0];
    private final String mPassword;
    private final File mKeystoreFile;
    private final Certificate[] mCertificates;

    @Inject
    public VeonSecureStoreConfig(@NonNull final Context application) {
        // Checked before loadKeystoreFile calls getCacheDir on it.
        Preconditions.checkNotNull(application, "context");
        mPassword = "randomDemoPassword";
        mKeystoreFile = loadKeystoreFile(application);
        mCertificates = loadCertificate(application);
    }

    /**
     * Parses KEYSTORE as X.509 and returns the certificates as an array, or EMPTY_CERTIFICATES
     * when parsing throws, so callers always get a non-null array.
     */
    private static Certificate[] loadCertificate(final Context application) {
        Collection<? extends Certificate> certificates = null;

        try {
            // Certificate is embedded in the code as a PEM string
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // getBytes("UTF-8") declares UnsupportedEncodingException, which is why the catch
            // below lists it next to CertificateException.
            certificates = certificateFactory.generateCertificates(new ByteArrayInputStream(KEYSTORE.getBytes("UTF-8")));
        } catch (CertificateException | UnsupportedEncodingException e) {
            Timber.e(e, "unable to load cert");
        }

        // certificates is still null only when an exception was caught above; a successful parse
        // yields the collection, even if it is empty.
        return certificates != null
                ? certificates.toArray(new Certificate[certificates.size()])
                : EMPTY_CERTIFICATES;
    }

    /**
     * Produces the path of the cache directory followed by a separator and KEY_STORE_FILE; new
     * File only builds the path and does not create the file on disk.
     */
    private static File loadKeystoreFile(final Context application) {
        return new File(application.getCacheDir().getPath() + File.separator + KEY_STORE_FILE);
    }


    @Override
    public Certificate[] getCertificates() {
        // The clone is shallow, so callers get their own array but the same Certificate objects.
        return mCertificates.clone(); // do not share references to array
    }

    @Override
    public String getKeystoreType() {
        // Looked up on each call, so the result follows the platform's security configuration
        // rather than a stored value.
        return KeyStore.getDefaultType();
    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    @Override
    public File getKeystoreFile() {
        return mKeystoreFile;
    }
}
