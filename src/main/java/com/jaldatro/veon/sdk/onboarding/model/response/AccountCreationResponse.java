/*
 * Holds the account id from an account-creation reply; Jackson builds it through the annotated
 * constructor, which runs the id through Preconditions.nonBlank before storing it.
 */
package com.jaldatro.veon.sdk.onboarding.model.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

public final class AccountCreationResponse {

    private static final String JSON_ID = "id";

    @JsonProperty(JSON_ID)
    private final String mId;

    @JsonCreator
    public AccountCreationResponse(@JsonProperty(JSON_ID) String id) {
        mId = Preconditions.nonBlank(id, JSON_ID);
    }

    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        // Prints the id in single quotes, e.g. an id of 42 gives
        // AccountCreationResponse{mId='42'}.
        return "AccountCreationResponse{" + "mId='" + mId + '\'' + '}';
    }

}
