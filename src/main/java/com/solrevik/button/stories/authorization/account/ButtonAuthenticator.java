/*
 * Answers the system AccountManager for the app's account type. A token request is served from the
 * token already stored on the account. When there is none, and for addAccount, the reply carries
 * the app's launch intent so the system opens the app. Editing properties is refused, credential
 * confirmation and update return null, and feature checks answer false.
 */
package com.solrevik.button.stories.authorization.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solrevik.button.R;

/**
 * The app's account authenticator. The account is created by the app itself when onboarding
 * finishes, with the user's seq as its auth token; adding an account here, or asking for a token
 * the account does not hold, opens the app so the user signs in there.
 */
public class ButtonAuthenticator extends AbstractAccountAuthenticator {

    private final Context context;

    public ButtonAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Throws rather than returning a bundle, so a caller of editProperties for this type gets
        // an error.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return signInIntentBundle(response);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // peekAuthToken only reads the token already stored for this account and type; nothing
        // here contacts the network.
        String authToken = AccountManager.get(context).peekAuthToken(account, authTokenType);
        // TextUtils.isEmpty treats both null and an empty token as missing.
        if (TextUtils.isEmpty(authToken)) {
            return signInIntentBundle(response);
        }
        // The three keys are what AccountManager expects in a successful token result.
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return context.getString(R.string.app_name);
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Every feature query answers false, whatever features are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    private Bundle signInIntentBundle(AccountAuthenticatorResponse response) {
        Bundle bundle = new Bundle();
        // getLaunchIntentForPackage returns null when the package has no launcher activity; the
        // bundle then goes back empty, without an intent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // The response travels in the intent so the opened activity can hand its result back
            // to the waiting AccountManager caller.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return bundle;
    }
}
