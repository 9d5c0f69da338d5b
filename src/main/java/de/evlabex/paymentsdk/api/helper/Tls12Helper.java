/*
 * Prepares an OkHttp client builder to use TLS 1.2 on older Android versions. On API 16 to 20 it
 * builds a TLSv1.2 SSLContext with the platform's default trust manager. It then installs a
 * wrapping socket factory that adds "TLSv1.2" to each new SSL socket's enabled protocols. A
 * failure while setting this up is logged, and the builder is returned without the new factory.
 */
package de.evlabex.paymentsdk.api.helper;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Android 4.1 to 4.4 support TLS 1.2 but do not enable it by default; the gateway requires it.
 */
public class Tls12Helper {

    /**
     * On API 16 to 20 the client's sockets get TLS 1.2 switched on; from Lollipop on the builder is
     * returned unchanged.
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder clientBuilder) {
        // JELLY_BEAN is API 16 and LOLLIPOP is API 21; outside that range nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // Takes the first trust manager as the X509 one; OkHttp needs the same trust
                // manager passed next to the socket factory, so it goes into both the context and
                // the builder.
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                clientBuilder.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), trustManager);
            } catch (Exception e) {
                // Catches every exception, including a failed cast or an unavailable TLSv1.2
                // context, so client setup continues with the platform defaults.
                Log.e("de.evlabex.paymentsdk", "TLS 1.2 could not be enabled", e);
            }
        }
        return clientBuilder;
    }

    /**
     * Passes every call to the wrapped factory and adds TLS 1.2 to the enabled protocols.
     */
    private static class Tls12SocketFactory extends SSLSocketFactory {

        private final SSLSocketFactory delegate;

        Tls12SocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        /**
         * Cipher suites pass through unchanged; only the enabled protocols are altered.
         */
        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // Each createSocket overload delegates first and then applies enableTls12, so every
            // socket from this factory gets the same treatment, including sockets layered over an
            // existing connection.
            return enableTls12(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return enableTls12(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return enableTls12(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTls12(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
        }

        private Socket enableTls12(Socket socket) {
            // Plain non-SSL sockets are returned as they are.
            if (socket instanceof SSLSocket) {
                SSLSocket sslSocket = (SSLSocket) socket;
                String[] protocols = sslSocket.getEnabledProtocols();
                // Appends only when missing, keeping the existing protocols and their order;
                // {"TLSv1", "TLSv1.1"} becomes {"TLSv1", "TLSv1.1", "TLSv1.2"}.
                if (!Arrays.asList(protocols).contains("TLSv1.2")) {
                    String[] withTls12 = Arrays.copyOf(protocols, protocols.length + 1);
                    withTls12[protocols.length] = "TLSv1.2";
                    sslSocket.setEnabledProtocols(withTls12);
                }
            }
            return socket;
        }
    }
}
