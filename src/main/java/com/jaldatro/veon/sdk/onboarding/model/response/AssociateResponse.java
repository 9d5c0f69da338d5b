/*
 * Carries the two URIs of an association reply, read from the callbackUri and authenticationUri
 * JSON keys. The constructor runs each one through Preconditions.checkNotNull, passing its JSON
 * key as the second argument, and the getters hand back the stored values unchanged.
 */
package com.jaldatro.veon.sdk.onboarding.model.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public final class AssociateResponse {

    private static final String JSON_CALLBACK_URI = "callbackUri";
    /**
     * The Java constant says AUTHENTICATE while the key text is authenticationUri; Jackson matches
     * on the text.
     */
    private static final String JSON_AUTHENTICATE_URI = "authenticationUri";

    @JsonProperty(JSON_CALLBACK_URI)
    private final String mCallbackUri;

    @JsonProperty(JSON_AUTHENTICATE_URI)
    private final String mAuthenticationUri;

    @JsonCreator
    public AssociateResponse(@JsonProperty(JSON_CALLBACK_URI) @NotNull String callbackUri, @JsonProperty(JSON_AUTHENTICATE_URI) @NotNull String authenticationUri){

        mCallbackUri = Preconditions.checkNotNull(callbackUri, JSON_CALLBACK_URI);
        mAuthenticationUri = Preconditions.checkNotNull(authenticationUri, JSON_AUTHENTICATE_URI);
    }

    @NotNull
    public String getCallbackUri() {
        return mCallbackUri;
    }

    @NotNull
    public String getAuthenticationUri() {
        return mAuthenticationUri;
    }
}
