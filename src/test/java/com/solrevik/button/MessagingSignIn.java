package com.solrevik.button;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solvarel.servers.LocalServers;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app signed in against the stand-in servers (stubs/servers): the preferences the SDK's sign-in leaves
 * (OnboardingSdkController), then the main screen, which creates the user on the messaging server and connects; the
 * app runs as the start runs it (AppStarter).
 */
final class MessagingSignIn {

    private MessagingSignIn() {
    }

    /** Run before the app starts (@BeforeClass), as the start command starts the stand-ins. */
    static void startServers() throws Exception {
        // OkHttp takes its platform once, when first used, and the front door's servers are its first use
        System.setProperty("okhttp.platform", "conscrypt");
        // the app puts its SpongyCastle provider first, whose RSASSA-PSS signer (TLS 1.3's) has no random source: the
        // servers' TLS (the JDK's) signs with PKCS#1 under TLS 1.2
        System.setProperty("jdk.tls.server.protocols", "TLSv1.2");
        System.setProperty("jdk.tls.server.SignatureSchemes", "rsa_pkcs1_sha256,rsa_pkcs1_sha384,rsa_pkcs1_sha512");
        LocalServers.start();
        // the JDK adds localhost to any non-empty list of hosts not to proxy; an empty one proxies it too
        System.setProperty("http.nonProxyHosts", "");
    }

    /** The main screen of a user signed in with this number and name. */
    static Activity signIn(String msisdn, String fname, String lname) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-" + msisdn);
        PreferencesHelper.getPreferences(app).edit().putBoolean("LOGGED_OUT", false)
                .putString("SDK_EMAIL", fname.toLowerCase() + "@mail.example").putString("EMAIL", fname.toLowerCase() + "@mail.example")
                .putString("SDK_FNAME", fname).putString("SDK_LNAME", lname).putString("SDK_ID", "veon-" + msisdn)
                .putString("SDK_TOKEN", "token-" + msisdn).putString("SDK_MSISDN", msisdn)
                .putString("ONBOARDING_PHONE_NUMBER", msisdn).commit();
        trustTheStandIns();
        return AppStarter.start(Button.class.getName());
    }

    /**
     * Once the app has put its security providers first, TLS comes from Conscrypt, the one whose socket factories
     * OkHttp on this JVM reads the trust manager from: the default context trusts the stand-ins' certificate through it.
     */
    private static void trustTheStandIns() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(LocalServers.DIR, "servers.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        SSLContext.setDefault(context);
    }

    /** Runs the app (its main looper, the services and activities it starts) until done holds, for at most 30 s. */
    static boolean runUntil(Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!done.call() && System.nanoTime() < end) {
            AppStarter.top();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return done.call();
    }
}
