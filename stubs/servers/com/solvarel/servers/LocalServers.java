/*
 * Stand-in: the front door of the stand-ins of the app's outside servers, for the host runs (build-tools/start.sh).
 * Not the app's code: compiled onto the test class path only (pom.xml: stubs/servers is a test source root).
 */
package com.solvarel.servers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.solvarel.servers.backend.SdkBackend;
import com.solvarel.servers.feed.FeedServer;
import com.solvarel.servers.messaging.MessagingServer;
import com.solvarel.servers.payment.PaymentProviders;
import com.solvarel.servers.push.PushServer;
import com.solvarel.servers.selfcare.SelfcareBackend;
import com.solvarel.servers.support.SupportChatServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.conscrypt.Conscrypt;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Every host the app names resolves to this machine (build-tools/hosts); this JVM's proxy settings send each https
 * (and wss) connection through the CONNECT tunnel of one local server, which presents servers.p12's certificate (valid
 * for every one of those hosts), and each http request to a second one. Both hand each request to the dispatchers
 * routed for its host, in the order they were routed: the first that answers (not null) gives the response.
 * Data and settings files are in stubs/servers/data.
 */
public final class LocalServers {

    public static final File DIR = new File(System.getProperty("servers.dir", "stubs/servers"));
    private static final char[] PASSWORD = "changeit".toCharArray();
    /** MockWebServer logs each request; the start prints what the screens show. */
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    private static final AtomicLong ACTIVITY = new AtomicLong();
    private static final Map<String, List<Dispatcher>> ROUTES = new ConcurrentHashMap<>();
    private static MockWebServer https;
    private static MockWebServer http;

    private LocalServers() {
    }

    /** Starts the stand-ins and points this JVM's connections at them; once per JVM. */
    public static synchronized void start() throws Exception {
        if (https != null) {
            return;
        }
        // OkHttp on this JVM takes its platform from the first security provider, which the app changes; chosen once,
        // at OkHttp's first use (MockWebServer's)
        System.setProperty("okhttp.platform", "conscrypt");
        SSLContext tls = tls();
        QUIET.setLevel(Level.WARNING);
        https = new MockWebServer();
        https.useHttps(tls.getSocketFactory(), true);
        // HTTP/1.1 in the tunnel: the requests keep their Host header, and websockets upgrade
        https.setProtocolNegotiationEnabled(false);
        https.setDispatcher(new Router(true));
        https.start(InetAddress.getByName("127.0.0.1"), 0);
        http = new MockWebServer();
        http.setDispatcher(new Router(false));
        http.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(https.getPort()));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
        // no host is left out: localhost too is a host the app names (the messaging server, the feed SDK's server)
        System.setProperty("http.nonProxyHosts", "");
        // the app's clients trust the stand-ins' certificate, as a device trusts the real servers'
        System.setProperty("javax.net.ssl.trustStore", new File(DIR, "truststore.jks").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        SdkBackend.install();
        SelfcareBackend.install();
        PaymentProviders.install();
        MessagingServer.install();
        SupportChatServer.install();
        FeedServer.install();
        PushServer.install();
    }

    /** Counts the requests the stand-ins took and answered: the start settles until it stays the same. */
    public static long activity() {
        return ACTIVITY.get();
    }

    /** A stand-in took or answered a message outside the two servers (a websocket's): the start settles on. */
    public static void touch() {
        ACTIVITY.incrementAndGet();
    }

    /** Hands the requests for this host (any port) to the dispatcher, after those routed before it. */
    public static void route(String host, Dispatcher dispatcher) {
        ROUTES.computeIfAbsent(host, h -> new CopyOnWriteArrayList<>()).add(dispatcher);
    }

    /** The URL the app asked for: scheme, host, port, path and query. */
    public static HttpUrl url(RecordedRequest request) {
        String target = request.getRequestLine().split(" ")[1];
        if (target.startsWith("http://") || target.startsWith("https://")) {
            return HttpUrl.parse(target);
        }
        String host = request.getHeader("Host");
        return HttpUrl.parse((request.getTlsVersion() != null ? "https://" : "http://") + host + target);
    }

    /** A file of stubs/servers/data. */
    public static File data(String name) {
        return new File(new File(DIR, "data"), name);
    }

    public static String read(String name) throws IOException {
        return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
    }

    /** The stand-ins' settings: stubs/servers/data/settings.properties. */
    public static Properties settings() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(data("settings.properties"))) {
            settings.load(in);
        }
        return settings;
    }

    /**
     * A copy of data for a user whose operator's currency this is: a value the data gives per currency
     * ({"AMD": 500, "EUR": 5, ...}) becomes that currency's, and the object holding it names the currency.
     */
    public static JsonNode inCurrency(JsonNode data, String currency) {
        JsonNode copy = data.deepCopy();
        localize(copy, currency);
        return copy;
    }

    private static void localize(JsonNode node, String currency) {
        boolean priced = false;
        for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            if (field.getValue().has(currency)) {
                field.setValue(field.getValue().get(currency));
                priced = true;
            }
        }
        if (priced) {
            ((ObjectNode) node).put("currency", currency);
        }
        for (JsonNode child : node) {
            localize(child, currency);
        }
    }

    public static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    private static SSLContext tls() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "servers.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        // the TLS of the app's own clients on this host, Conscrypt's
        SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), new SecureRandom());
        return context;
    }

    private static final class Router extends Dispatcher {
        private final boolean tunnel;

        Router(boolean tunnel) {
            this.tunnel = tunnel;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
            if ("CONNECT".equals(request.getMethod())) {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
            ACTIVITY.incrementAndGet();
            try {
                return answer(request);
            } finally {
                ACTIVITY.incrementAndGet();
            }
        }

        private MockResponse answer(RecordedRequest request) throws InterruptedException {
            HttpUrl url = url(request);
            for (Dispatcher dispatcher : ROUTES.getOrDefault(url.host(), new CopyOnWriteArrayList<>())) {
                try {
                    MockResponse response = dispatcher.dispatch(request);
                    if (response != null) {
                        return response;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return json(500, "{}");
                }
            }
            System.out.println("[servers] no stand-in answers " + request.getMethod() + " " + url);
            return json(404, "{}");
        }

        @Override
        public MockResponse peek() {
            // the tunnel's CONNECT is answered by switching to TLS
            return tunnel ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) : super.peek();
        }
    }
}
