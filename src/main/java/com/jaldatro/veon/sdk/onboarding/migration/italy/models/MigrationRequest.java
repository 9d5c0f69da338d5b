/*
 * Request body for the account migration call, with each field written under the JSON key held in
 * the constants. MigrateAccountUseCase builds it from the stored identity, the onboarding state
 * and a random password. The constructor rejects null for the msisdn, first name, state and
 * password through checkNotNull, while last name and email may be null.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public final class MigrationRequest {

    private static final String JSON_MSISDN = "msisdn";

    private static final String JSON_FIRST_NAME = "firstName";

    private static final String JSON_LAST_NAME = "lastName";

    private static final String JSON_EMAIL = "email";

    private static final String JSON_STATE = "state";

    private static final String JSON_PASSWORD = "password";


    /**
     * The field annotations give the JSON key for each value, and the constants keep those keys in
     * one place.
     */
    @JsonProperty(JSON_MSISDN)
    @NotNull
    private final String mMsisdn;

    @JsonProperty(JSON_FIRST_NAME)
    @NotNull
    private final String mFirstName;

    @JsonProperty(JSON_LAST_NAME)
    @Nullable
    private final String mLastName;

    @JsonProperty(JSON_EMAIL)
    @Nullable
    private final String mEmail;

    @JsonProperty(JSON_STATE)
    @NotNull
    private final String mState;

    @JsonProperty(JSON_PASSWORD)
    @NotNull
    private final String mPassword;


    /**
     * Because the checks run here, every instance has a non-null msisdn, first name, state and
     * password; emptiness is not checked.
     */
    @JsonCreator
    public MigrationRequest(@NotNull String msisdn, @NotNull String firstName, @Nullable String lastName,
                            @Nullable String email, @NotNull String state, @NotNull String password) {
        mMsisdn = checkNotNull(msisdn, "msisdn");
        mFirstName = checkNotNull(firstName, "firstName");
        mLastName = lastName;
        mEmail = email;
        mState = checkNotNull(state, "state");
        mPassword = checkNotNull(password, "password");
    }

    @NotNull
    public String getMsisdn() {
        return mMsisdn;
    }

    @NotNull
    public String getFirstName() {
        return mFirstName;
    }

    @Nullable
    public String getLastName() {
        return mLastName;
    }

    @Nullable
    public String getEmail() {
        return mEmail;
    }

    @NotNull
    public String getState() {
        return mState;
    }

    @NotNull
    public String getPassword() {
        return mPassword;
    }
}
