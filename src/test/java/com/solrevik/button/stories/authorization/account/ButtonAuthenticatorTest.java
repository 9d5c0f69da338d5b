/*
 * Checks ButtonAuthenticator.getAuthToken against an account set up the way onboarding leaves it.
 * For the package's account type it returns the stored token and the account name, and for another
 * type it returns no token. The test also checks that hasFeatures answers false for a feature and
 * that the type has a label.
 */
package com.solrevik.button.stories.authorization.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ButtonAuthenticatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theTokenSetAtSignUpIsHandedOutAndNoTokenMeansSigningInInTheApp() throws Exception {
        // as onboarding leaves it: an account of the package's type with the user's seq as token
        String type = context.getPackageName();
        ButtonAccount account = new ButtonAccount("+4915112345678", type);
        AccountManager accountManager = AccountManager.get(context);
        // Empty password and extras; only the account and the token set next matter here.
        accountManager.addAccountExplicitly(account, "", new Bundle());
        accountManager.setAuthToken(account, type, "seq-42");

        ButtonAuthenticator authenticator = new ButtonAuthenticator(context);
        Bundle result = authenticator.getAuthToken(null, account, type, null);
        assertEquals("seq-42", result.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals(account.name, result.getString(AccountManager.KEY_ACCOUNT_NAME));

        // The result is read without a null check, so a bundle must come back even when the type
        // has no stored token; only the token key is absent from it.
        Bundle missing = authenticator.getAuthToken(null, account, "other", null);
        assertNull(missing.getString(AccountManager.KEY_AUTHTOKEN));
        assertFalse(authenticator.hasFeatures(null, account, new String[]{"x"})
                .getBoolean(AccountManager.KEY_BOOLEAN_RESULT));
        assertNotNull(authenticator.getAuthTokenLabel(type));
    }
}
