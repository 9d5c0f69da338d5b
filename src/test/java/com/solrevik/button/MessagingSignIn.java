package com.solrevik.button;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solvarel.servers.LocalServers;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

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
        LocalServers.start();
    }

    /** The main screen of a user signed in with this number and name. */
    static Activity signIn(String msisdn, String fname, String lname) throws Exception {
        storeSignIn(msisdn, fname, lname);
        return AppStarter.start(Button.class.getName());
    }

    /** Stores what the SDK's sign-in leaves for the app (its user, token and number), before the app starts. */
    static void storeSignIn(String msisdn, String fname, String lname) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-" + msisdn);
        PreferencesHelper.getPreferences(app).edit().putBoolean("LOGGED_OUT", false)
                .putString("SDK_EMAIL", fname.toLowerCase() + "@mail.example").putString("EMAIL", fname.toLowerCase() + "@mail.example")
                .putString("SDK_FNAME", fname).putString("SDK_LNAME", lname).putString("SDK_ID", "veon-" + msisdn)
                .putString("SDK_TOKEN", "token-" + msisdn).putString("SDK_MSISDN", msisdn)
                .putString("ONBOARDING_PHONE_NUMBER", msisdn).commit();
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
