/*
 * Keeps the last country code and phone number entered on the discovery screen in memory. Both are
 * null until first set, and the presenter writes them on each entry and reads them to prefill the
 * inputs.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

public class DiscoveryStateRepository {

    private CharSequence mCountryCode;
    private CharSequence mPhoneNumber;

    public CharSequence getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(CharSequence countryCode) {
        mCountryCode = countryCode;
    }

    public CharSequence getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(CharSequence phoneNumber) {
        mPhoneNumber = phoneNumber;
    }
}
