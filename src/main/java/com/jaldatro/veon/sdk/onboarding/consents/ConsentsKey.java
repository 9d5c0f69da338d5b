/*
 * Identifies the onboarding consents screen and carries the password, and supplies its layout and
 * the string resources used as the screen id, component and name. @Parcel with the annotated
 * constructor lets the key be saved and restored, with the password passed back through the
 * constructor.
 */
package com.jaldatro.veon.sdk.onboarding.consents;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class ConsentsKey extends OnboardingScopeKey {

    /**
     * Must match both the constructor's property name and the field name the parcel wrapper reads
     * reflectively.
     */
    private static final String PASSWORD = "mPassword";

    private final String mPassword;

    @ParcelConstructor
    public ConsentsKey(@ParcelProperty(PASSWORD) String mPassword) {
        this.mPassword = mPassword;
    }

    public String getPassword() {
        return mPassword;
    }

    @Override
    public int layout() {
        return R.layout.onboarding_consents_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_consents_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_consents_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_consents_name;
    }
}
