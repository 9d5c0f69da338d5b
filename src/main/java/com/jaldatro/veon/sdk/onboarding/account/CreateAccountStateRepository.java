/*
 * Holds the first name, last name and email as plain CharSequence fields, all null until set; the
 * presenter reads them when binding to refill the form.
 */
package com.jaldatro.veon.sdk.onboarding.account;

public class CreateAccountStateRepository {

    private CharSequence mFirstName;
    private CharSequence mLastName;
    private CharSequence mEmail;

    public CharSequence getFirstName() {
        return mFirstName;
    }

    public void setFirstName(final CharSequence firstName) {
        mFirstName = firstName;
    }

    public CharSequence getLastName() {
        return mLastName;
    }

    public void setLastName(final CharSequence lastName) {
        mLastName = lastName;
    }

    public CharSequence getEmail() {
        return mEmail;
    }

    public void setEmail(final CharSequence email) {
        mEmail = email;
    }
}
