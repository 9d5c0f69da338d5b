/*
 * Signs the user in with Facebook from a fragment and reports back only the account id, through a
 * caller-supplied callback interface. A static flag makes the SDK initialize on the first request
 * that passes the context and connection check, and then not again. Each request builds a fresh
 * CallbackManager, hands it to the caller, registers login callbacks on it and only then starts
 * the login. A successful login triggers an asynchronous Graph "me" request whose JSON is reduced
 * to its id. Cancel, a login error, a missing context or network, and an empty Graph response all
 * end in onError.
 */
package com.solrevik.button.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jaldatro.common.timber.Timber;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper
{
    private static boolean facebookInitialized = false;

    /**
     * Callback contract for one login attempt: setCallbackManager runs during the request call
     * before login starts, unless the early check fails, and the outcome arrives later through
     * onResult or onError.
     */
    public interface OnFacebookResult
    {
        /**
         * Receives the id string, which is null when the Graph response lacks an "id" key or holds
         * it as a non-string value.
         */
        public void onResult(String facebookUserId);

        public void setCallbackManager(CallbackManager callbackManager);

        public void onError();
    }

    public static void requestFacebookLogin(final Fragment fragment, final OnFacebookResult onFacebookResult)
    {
        final Context context = fragment.getContext();
        // A null context means the fragment is not attached; in that case, or with no connection,
        // the request ends at once with onError and setCallbackManager is never called.
        if (context == null || !ConnectionState.isConnected())
        {
            if (onFacebookResult != null)
            {
                onFacebookResult.onError();
            }
            return;
        }
        if (!facebookInitialized)
        {
            // The flag is set before the SDK call, so later requests skip this block even if
            // initialization itself throws.
            facebookInitialized = true;
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        // The caller must route the login activity result into this manager, or none of the
        // callbacks registered below fire.
        CallbackManager callbackManager = CallbackManager.Factory.create();
        if (onFacebookResult != null)
        {
            onFacebookResult.setCallbackManager(callbackManager);
        }
        // Registered on the shared LoginManager before the login is launched, so the result always
        // has a handler to reach.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        GraphRequest request = GraphRequest.newMeRequest(
                                accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        Timber.i("FB: %s", object);
                                        // The raw JSON body of the response is read rather than
                                        // the object parameter; a null body is treated as a
                                        // failure.
                                        JSONObject userObject = response.getJSONObject();
                                        if (userObject == null)
                                        {
                                            if (onFacebookResult != null)
                                            {
                                                onFacebookResult.onError();
                                            }
                                        }
                                        else
                                        {
                                            String id = extractString(userObject, "id");
                                            if (onFacebookResult != null)
                                            {
                                                onFacebookResult.onResult( id);
                                            }
                                        }
                                    }
                                });
                        // Only the id field is requested, and the request runs asynchronously
                        // rather than blocking the login callback.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        if (onFacebookResult != null)
                        {
                            onFacebookResult.onError();
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        if (onFacebookResult != null)
                        {
                            onFacebookResult.onError();
                        }
                    }
                });
        // Asks only for the public_profile read permission; the result comes back through the
        // callback manager created above.
        LoginManager.getInstance().logInWithReadPermissions(fragment, Collections.singletonList("public_profile"));
    }

    /**
     * Returns the value for key only when it is present and is a JSON string; a null object, a
     * missing key, a number or other type, or a JSONException all give null. Example: {"id":"42"}
     * gives "42", while {"id":42} gives null.
     */
    private static String extractString(JSONObject userObject, String key)
    {
        String val = null;
        if (userObject != null && userObject.has(key))
        {
            try
            {
                Object emailObject = userObject.get(key);
                if (emailObject instanceof String)
                {
                    val = (String) emailObject;
                }
            }
            catch (JSONException e)
            {
                Timber.e(e);
            }
        }
        return val;
    }
}
