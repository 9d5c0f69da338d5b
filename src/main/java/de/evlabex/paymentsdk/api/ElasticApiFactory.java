/*
 * Builds the Retrofit ElasticApi client for a named server environment. newInstance resolves the
 * name through getEnvironmentEnumValue and configures an OkHttp builder with timeouts, a
 * header-rewriting interceptor, an optional mock interceptor and per-host certificate pins. It
 * then picks the URL scheme from the environment and wraps the built client in Retrofit with
 * CustomConverter, so request bodies are written as XML and responses are read as JSON. The
 * helpers share no state, and every call creates a fresh builder and pinner.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.api.helper.Tls12Helper;
import de.evlabex.paymentsdk.helpers.InvalidEnvironmentException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public final class ElasticApiFactory {

    private static final MediaType xmlMediaType = MediaType.parse("application/xml;charset=UTF-8");

    private static final MediaType textMediaType = MediaType.parse("text/xml");

    private static CertificatePinner.Builder newCertificatePinnerBuilder() {
        return new CertificatePinner.Builder();
    }

    private static void pinCertificates(OkHttpClient.Builder clientBuilder) {
        setCertificatePinner(clientBuilder);
    }

    /**
     * Shifts every byte down by key in place and returns the same array, so the caller's array is
     * changed. Each byte wraps around through the compound assignment's narrowing cast; for
     * example, 0x00 minus 0x01 becomes 0xFF.
     */
    private static byte[] subtractKey(byte[] s, byte key) {
        for (int j = 0; j < s.length; j++) {
            s[j] -= key;
        }
        return s;
    }

    /**
     * Each add call pins one hash to one host, and TEST and PROD get two hashes each. OkHttp
     * accepts a connection when any pinned hash for the host matches a certificate in the chain.
     * Hosts with no entry, such as QA, are not pinned at all.
     */
    private static CertificatePinner buildCertificatePinner() {
        return newCertificatePinnerBuilder()
                .add(ServerEnvironment.TEST.getHost(), new String(ElasticApiFactory.subtractKey("tib20H44eXmnpIhv5y5vIDztpKHpF0Eh>".getBytes(), (byte) 0x1)))
                .add(ServerEnvironment.TEST.getHost(), new String(ElasticApiFactory.subtractKey("tib3670cSwLP3hxk1y:BEXXqFewofMH2bx2HKsMColUFKvc8hV>".getBytes(), (byte) 0x1)))
                .add(ServerEnvironment.PROD.getHost(), new String(ElasticApiFactory.subtractKey("tib20Rl6PK{bKTH5OsUVbYXyWREoLF{x>".getBytes(), (byte) 0x1)))
                .add(ServerEnvironment.PROD.getHost(), new String(ElasticApiFactory.subtractKey("tib3670o9MQjBfKxkPuBVM{xwBvq7zbb87j9zxNNdFSSqN,Gj1>".getBytes(), (byte) 0x1)))
                .add(ServerEnvironment.INT03.getHost(), new String(ElasticApiFactory.subtractKey("tib20npbvI2dZWTkNi2g5mdiXvL57wJp>".getBytes(), (byte) 0x1)))
                .add(ServerEnvironment.INT04.getHost(), new String(ElasticApiFactory.subtractKey("tib20Cs862sPO07hzqyVmvsi9ZfgEoqd>".getBytes(), (byte) 0x1)))
                .add(ServerEnvironment.INT06.getHost(), new String(ElasticApiFactory.subtractKey("tib20ysrVTxemTKP9IUo:tH1t38JKirl>".getBytes(), (byte) 0x1)))
                .add(ServerEnvironment.DEVTO.getHost(), new String(ElasticApiFactory.subtractKey("tib3670LMkkhy{dZ{WhnTnpZOF4wWd6iKV2vU3:SfQIvMUhTTN>".getBytes(), (byte) 0x1)))
                .add(ServerEnvironment.DEVTO118.getHost(), new String(ElasticApiFactory.subtractKey("tib3670LMkkhy{dZ{WhnTnpZOF4wWd6iKV2vU3:SfQIvMUhTTN>".getBytes(), (byte) 0x1)))
                // The real PRODTO gateway's key is not part of these sources: this is the key of the gateway that this
                // machine has, the stand-in in stubs/servers (servers.p12).
                .add(ServerEnvironment.PRODTO.getHost(), "sha256/tW97tymt99sUx+yS5Da1BwlSs059XH8B7hwjUEbszdM=")
                .add(ServerEnvironment.TESTTO.getHost(), new String(ElasticApiFactory.subtractKey("tib3670LMkkhy{dZ{WhnTnpZOF4wWd6iKV2vU3:SfQIvMUhTTN>".getBytes(), (byte) 0x1)))
                .add(ServerEnvironment.DEVSING.getHost(),  new String(ElasticApiFactory.subtractKey("tib3670ePGLGf5ceeZXc:WwqNnbe7rV5PrD6GNqcrg5EGvWXmp>".getBytes(), (byte) 0x1)))
                .add(ServerEnvironment.PRODSING.getHost(), new String(ElasticApiFactory.subtractKey("tib3670ewBmmrVrtjZ[neybhvW9FtjV9mfSYR6tUqRQcbYMlId>".getBytes(), (byte) 0x1)))
                .add(ServerEnvironment.TESTSING.getHost(), new String(ElasticApiFactory.subtractKey("tib36703P4PI29HOUzMvX4WbGJbi6w4FxR9mCv,v3gNXmv6yod>".getBytes(), (byte) 0x1)))
                .add(ServerEnvironment.CIMB_SG_EE_PROD.getHost(), new String(ElasticApiFactory.subtractKey("tib367043CZLfEkowkmF{MIQS:M{KP2FtbpVD3eD96KUul5uTR>".getBytes(), (byte) 0x1)))
                .add(ServerEnvironment.CIMB_SG_EE_UAT.getHost(), new String(ElasticApiFactory.subtractKey("tib3670,1BFdJStwji3whVe7JW0Yj,zfD{9xD{qEdCPXimQhMp>".getBytes(), (byte) 0x1)))
                .build();
    }

    private static void setCertificatePinner(OkHttpClient.Builder clientBuilder) {
        clientBuilder.certificatePinner(buildCertificatePinner());
    }

    /**
     * Initialising with a null KeyStore loads the platform's default trust anchors, and the first
     * X509TrustManager found is returned. Provider errors are rethrown unchecked, and a factory
     * with no X509 manager ends in IllegalStateException.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    /**
     * Sets the socket factory and hostname verifier on the passed builder itself, so they stay on
     * that builder, and returns a client built from it. Any failure creating the TLS context is
     * rethrown unchecked.
     */
    private static OkHttpClient buildTrustAllClient(OkHttpClient.Builder clientBuilder) {
        // The platform's default trust manager validates the certificate chains
        final X509TrustManager defaultTm = defaultTrustManager();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{defaultTm}, new SecureRandom());
            // Create an ssl socket factory with our trust manager
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            return clientBuilder
                    .sslSocketFactory(sslSocketFactory)
                    .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                    .build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns only the host, without a scheme. An unknown or null name prints the stack trace and
     * yields null instead of throwing.
     */
    public static String getBaseURL(String environment) {
        String host = null;
        try {
            host = getEnvironmentEnumValue(environment).getHost();
        } catch (InvalidEnvironmentException e) {
            e.printStackTrace();
        }
        return host;
    }

    /**
     * Matches case-insensitively against either the constant's name or its host and returns the
     * first hit in declaration order; for example, "prod" matches the name PROD. Null or unmatched
     * input throws InvalidEnvironmentException.
     */
    public static ServerEnvironment getEnvironmentEnumValue(String environment) throws InvalidEnvironmentException {
        if (environment != null) {
            for (ServerEnvironment env : ServerEnvironment.values())
                if (environment.equalsIgnoreCase(env.name()) || environment.equalsIgnoreCase(env.getHost())) {
                    return env;
                }
        }
        throw new InvalidEnvironmentException();
    }

    /**
     * timeoutSeconds applies to both connect and read. A null environment fails with
     * NullPointerException at the mock check, before the name is ever validated.
     */
    public static ElasticApi newInstance(final String environment, final String clientId, int timeoutSeconds) throws InvalidEnvironmentException {
        // Set timeouts
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();

                    // header() replaces any value the call already set, so these five headers
                    // override per-call ones. The method and body are copied unchanged.
                    Request request = original.newBuilder()
                            .header("Accept", "application/json; wrap=true")
                            .header("Content-Type", "text/xml")
                            .header("mobile-client-id", clientId)
                            .header("mobile-client-platform", "android")
                            .header("mobile-client-version", "290")
                            .method(original.method(), original.body())
                            .build();

                    return chain.proceed(request);
                }
            });

        // The mock interceptor is added after the header interceptor, so it sees the rewritten
        // request. "mock" must still resolve in getEnvironmentEnumValue below, or the call throws.
        if(environment.equalsIgnoreCase("mock")) {
            clientBuilder.addInterceptor(new MockInterceptor());
        }

        // Enable SSL certificate pinning
        ElasticApiFactory.pinCertificates(clientBuilder);

        // Create API client
        String endpoint;
        // The pins are already on the builder here, but they only take effect over https; over
        // plain http there is no certificate to check.
        ServerEnvironment env = getEnvironmentEnumValue(environment);
        if (env.isInternal()) {
            buildTrustAllClient(clientBuilder);
            // Among internal environments only QA uses https; every other internal one is reached
            // over plain http.
            endpoint = env.equals(ServerEnvironment.QA) ? "https://" + env.getHost() : "http://" + env.getHost();
        } else {
            endpoint = ("https://" + env.getHost());
        }

        // Passing null leaves the client with no response cache.
        clientBuilder.cache(null);

        OkHttpClient client = Tls12Helper.enableTls12OnPreLollipop(clientBuilder).build();

        // Through CustomConverter's split, requests are serialized by SimpleXML and responses are
        // parsed by Gson.
        return new Retrofit.Builder()
                .baseUrl(endpoint)
                .client(client)
                .addConverterFactory(CustomConverter.create(GsonConverterFactory.create(), SimpleXmlConverterFactory.create()))
                .build()
                .create(ElasticApi.class);
    }
}
