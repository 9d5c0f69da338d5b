/*
 * Wraps the platform's default HTTPS socket factory and adjusts every socket it creates. Each
 * createSocket override delegates first, then passes the result through swap(), which changes the
 * enabled cipher suites and protocols when the socket is an SSLSocket. Both lists are only
 * extended, with entries the socket reports as supported, and never trimmed, so the platform
 * defaults stay in place. getDefaultCipherSuites applies the same suite merge, while
 * getSupportedCipherSuites passes straight through.
 */
package com.solrevik.button.stories.assistance.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL socket factory for the support chat server: sockets come from the platform's default factory,
 * with its default cipher suites (no legacy triple-DES suite swapped in beside them) and the
 * TLS version 1.2 enabled where the platform supports it.
 */
class CipherSwapFactory extends SSLSocketFactory {

    /**
     * Suites added after the enabled ones when the socket supports them; with this list empty,
     * swapCipherSuites returns the enabled suites unchanged apart from dropping duplicates.
     */
    private static final String[] APPROVED_CIPHER_SUITES = new String[]{};
    /**
     * Protocols appended to the enabled list when the socket supports them and they are not
     * already enabled.
     */
    private static final String[] INCLUDED_PROTOCOLS = new String[]{"TLSv1.2"};

    private final SSLSocketFactory delegate;

    CipherSwapFactory() {
        // Captured once at construction; a default factory installed later does not reach this
        // instance.
        this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return swapCipherSuites(delegate.getDefaultCipherSuites(), delegate.getSupportedCipherSuites());
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return swap(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return swap(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return swap(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return swap(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return swap(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket swap(Socket socket) {
        // A socket that is not an SSLSocket is returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Each list is derived from the socket's own enabled and supported values, not from
            // the factory's defaults.
            sslSocket.setEnabledCipherSuites(swapCipherSuites(sslSocket.getEnabledCipherSuites(), sslSocket.getSupportedCipherSuites()));
            sslSocket.setEnabledProtocols(selectProtocols(sslSocket.getEnabledProtocols(), sslSocket.getSupportedProtocols()));
        }
        return socket;
    }

    private static String[] swapCipherSuites(String[] enabled, String[] supported) {
        List<String> supportedList = Arrays.asList(supported);
        // LinkedHashSet keeps the enabled order and drops duplicates, so a suite already enabled
        // is not listed twice and additions go at the end.
        Set<String> result = new LinkedHashSet<>(Arrays.asList(enabled));
        for (String cipherSuite : APPROVED_CIPHER_SUITES) {
            if (supportedList.contains(cipherSuite)) {
                result.add(cipherSuite);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    private static String[] selectProtocols(String[] enabled, String[] supported) {
        List<String> supportedList = Arrays.asList(supported);
        // A List with an explicit contains check keeps order; e.g. enabled [TLSv1, TLSv1.1] with
        // TLSv1.2 supported gives [TLSv1, TLSv1.1, TLSv1.2], while an unsupported TLSv1.2 leaves
        // the list as it was.
        List<String> result = new ArrayList<>(Arrays.asList(enabled));
        for (String protocol : INCLUDED_PROTOCOLS) {
            if (supportedList.contains(protocol) && !result.contains(protocol)) {
                result.add(protocol);
            }
        }
        return result.toArray(new String[result.size()]);
    }
}
