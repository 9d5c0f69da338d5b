/*
 * Immutable holder for the user details of the migration flow: phone number, first and last name,
 * entered and verified email, and the keep-me-logged-in choice. Every text field may be null and
 * none is validated; the constructor stores exactly what it is given.
 */
package com.jaldatro.veon.sdk.onboarding.migration.italy.models;

import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * Defines full params for Italian migration flow
 * </p>
 */
public final class ItalyMigrationData {

    @Nullable
    private final String mMsisdn;

    @Nullable
    private final String mFirstName;

    @Nullable
    private final String mLastName;

    @Nullable
    private final String mEmail;

    @Nullable
    private final String mVerifiedEmail;

    /**
     * A primitive, so unlike the text fields it always holds a value.
     */
    private final boolean mIsKeepMeLogged;


    public ItalyMigrationData(@Nullable String msisdn,
                              @Nullable String firstName,
                              @Nullable String lastName,
                              @Nullable String email,
                              @Nullable String verifiedEmail,
                              boolean isKeepMeLogged) {
        mMsisdn = msisdn;
        mFirstName = firstName;
        mLastName = lastName;
        mEmail = email;
        mVerifiedEmail = verifiedEmail;
        mIsKeepMeLogged = isKeepMeLogged;
    }


    @Nullable
    public String getMsisdn() {
        return mMsisdn;
    }

    @Nullable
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

    @Nullable
    public String getVerifiedEmail() {
        return mVerifiedEmail;
    }

    public boolean isKeepMeLogged() {
        return mIsKeepMeLogged;
    }

    /**
     * Lists every field except the msisdn, so the phone number never appears in this text; null
     * fields print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "ItalyMigrationData{" +
                "mFirstName='" + mFirstName + '\'' +
                ", mLastName='" + mLastName + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mVerifiedEmail='" + mVerifiedEmail + '\'' +
                ", mIsKeepMeLogged=" + mIsKeepMeLogged +
                '}';
    }
}
