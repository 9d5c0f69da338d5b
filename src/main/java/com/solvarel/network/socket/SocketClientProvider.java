/*
 * Builds the OkHttpClient used for the websocket connection, with Timber logging, fixed connect,
 * read and write timeouts, the caller's ping interval and the platform default SSL socket factory.
 * Before building, it tries to register a BouncyCastle security provider, first under the
 * standalone class name and then under the Android-bundled one.
 */
package com.solvarel.network.socket;

import com.solrevik.button.websocket.WebsocketManager;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;

import java.security.Provider;
import java.security.Security;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

public final class SocketClientProvider {
    private SocketClientProvider() {}

    private static final String ANDROID_BOUNCY_CASTLE
            = "com.android.org.bouncycastle.jce.provider.BouncyCastleProvider";
    private static final String JAVA_BOUNCY_CASTLE
            = "org.bouncycastle.jce.provider.BouncyCastleProvider";

    /**
     * Timeouts are in milliseconds: 35 s to connect, 90 s per read and 30 s per write.
     */
    private static final long CONNECT_TIMEOUT = 35_000L;
    private static final long READ_TIMEOUT = 90_000L;
    private static final long WRITE_TIMEOUT = 30_000L;

    public static OkHttpClient provideClient(@NotNull WebsocketManager.InitParams params) {
        Preconditions.checkNotNull(params, "params");
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Timber.d("OkHttpClient: %s", message);
            }
        });

        // pingInterval is taken from params in milliseconds; OkHttp sends websocket pings at that
        // period to keep the socket alive.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .pingInterval(params.pingInterval, TimeUnit.MILLISECONDS);

        // Runs on every call. If the first class fails to load, the code falls back to the second,
        // and a failure there is only logged, so the client is still built without the extra
        // provider.
        try {
            Security.addProvider((Provider) Class.forName(JAVA_BOUNCY_CASTLE).newInstance());
        } catch (Exception e) {
            try {
                Security.addProvider((Provider) Class.forName(ANDROID_BOUNCY_CASTLE).newInstance());
            } catch (InstantiationException e1) {
                Timber.e(e1);
            } catch (IllegalAccessException e1) {
                Timber.e(e1);
            } catch (ClassNotFoundException e1) {
                Timber.e(e1);
            }
        }

        builder.sslSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

        return builder.build();

    }
}
