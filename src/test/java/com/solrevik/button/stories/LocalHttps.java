/*
 * Makes a test's MockWebServer speak HTTPS and makes the JVM's default clients trust it. serve
 * loads localhost.p12 from the classpath and uses the same keystore twice: as key material for the
 * server's TLS context and as trust material for a client TLS context. The client context then
 * replaces both the HttpsURLConnection default factory and SSLContext's default, and the previous
 * values are saved in static fields. restore puts them back once, so each serve needs a restore
 * before the next serve; otherwise the saved originals are overwritten.
 */
package com.solrevik.button.stories;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.mockwebserver.MockWebServer;

/**
 * HTTPS for a test's local server: the server presents the self-signed certificate for
 * localhost in localhost.p12, and the platform's default socket factories, which the app's HTTPS
 * and websocket clients use, trust it until {@link #restore()}.
 */
public final class LocalHttps {

    /**
     * Opens both the keystore and its private key.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();
    /**
     * Non-null exactly while a serve has not yet been restored; restore uses it as its guard.
     */
    private static SSLSocketFactory previous;
    private static SSLContext previousContext;

    private LocalHttps() {
    }

    public static void serve(MockWebServer server) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The resource is resolved next to this class, in the same package directory.
        try (InputStream in = LocalHttps.class.getResourceAsStream("localhost.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        // The server presents the keystore's certificate; false keeps proxy tunnelling off.
        server.useHttps(serverContext.getSocketFactory(), false);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        // The client trusts only the certificates in the keystore, so while it is installed,
        // default HTTPS connections to other hosts fail verification.
        clientContext.init(null, trust.getTrustManagers(), null);
        // The originals are saved before being replaced, so restore can put them back.
        previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        previousContext = SSLContext.getDefault();
        SSLContext.setDefault(clientContext);
    }

    public static void restore() {
        // The guard turns restore into a no-op when serve never ran or was already restored, so a
        // tearDown can call it either way.
        if (previous != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(previous);
            previous = null;
            SSLContext.setDefault(previousContext);
            previousContext = null;
        }
    }
}
