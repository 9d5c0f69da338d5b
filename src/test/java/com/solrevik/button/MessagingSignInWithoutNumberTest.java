package com.solrevik.button;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.solrevik.button.preferencehelper.PreferencesHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sign-in of a user whose onboarding number is not stored (MessagingSignIn's preferences without it). */
@RunWith(RobolectricTestRunner.class)
public class MessagingSignInWithoutNumberTest {

    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        MessagingSignIn.startServers();
    }

    @Test
    public void theMainUserGetsAnAccountNamedByItsSeqAndTheChatsAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-393470000002");
        PreferencesHelper.getPreferences(app).edit().putBoolean("LOGGED_OUT", false).putString("SDK_FNAME", "Lia")
                .putString("SDK_LNAME", "Neri").putString("SDK_ID", "veon-393470000002").putString("SDK_TOKEN", "token-393470000002")
                .putString("SDK_MSISDN", "393470000002").commit();
        final Activity button = AppStarter.start(Button.class.getName());
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Great, see you there")));
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getPackageName());
        assertEquals(1, accounts.length);
        assertEquals(PreferencesHelper.getPreferences(app).getString("SEQ", null), accounts[0].name);
    }
}
