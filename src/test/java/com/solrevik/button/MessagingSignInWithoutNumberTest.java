/*
 * Stores the usual sign-in preferences, removes the onboarding phone number and starts the main
 * screen directly. Once the seeded chat's last message shows, the app must hold exactly one
 * account of its own package's type, named by the SEQ preference.
 */
package com.solrevik.button;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;

import com.solrevik.button.preferencehelper.PreferencesHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sign-in of a user whose onboarding number is not stored (MessagingSignIn's stored sign-in without it). */
@RunWith(RobolectricTestRunner.class)
public class MessagingSignInWithoutNumberTest {

    @BeforeClass
    public static void beforeTheAppStarts() throws Exception {
        MessagingSignIn.startServers();
    }

    @Test
    public void theMainUserGetsAnAccountNamedByItsSeqAndTheChatsAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MessagingSignIn.storeSignIn("393470000002", "Lia", "Neri");
        // commit writes synchronously, so the number is gone before AppStarter.start launches the
        // app.
        PreferencesHelper.getPreferences(app).edit().remove("ONBOARDING_PHONE_NUMBER").commit();
        final Activity button = AppStarter.start(Button.class.getName());
        assertTrue(MessagingSignIn.runUntil(() -> AppStarter.visibleTexts(button).contains("Great, see you there")));
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getPackageName());
        assertEquals(1, accounts.length);
        // SEQ is read only after the wait, so the account's name is compared with the value the
        // running app stored by then.
        assertEquals(PreferencesHelper.getPreferences(app).getString("SEQ", null), accounts[0].name);
    }
}
