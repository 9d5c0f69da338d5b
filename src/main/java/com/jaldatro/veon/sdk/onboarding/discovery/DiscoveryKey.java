/*
 * Navigation key for the discovery screen. It carries two flags, existing user and registering
 * another number, and returns the layout plus the string resources for the screen id, category and
 * name. Parceler rebuilds it through the two-flag constructor, and the package-private getters
 * expose the flags.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class DiscoveryKey extends OnboardingScopeKey {

    /**
     * These names link the constructor parameters to their fields for Parceler and must match the
     * field names exactly.
     */
    private static final String EXISTING_USER = "mExistingUser";
    private static final String REGISTER_OTHER_NUMBER = "mRegisterOtherNumber";

    private final boolean mExistingUser;
    private final boolean mRegisterOtherNumber;

    /**
     * Both flags default to false. The one-argument form below leaves only registerOtherNumber
     * false.
     */
    public DiscoveryKey() {
        this(false, false);
    }

    public DiscoveryKey(boolean isExistingUser) {
        this(isExistingUser, false);
    }

    @ParcelConstructor
    public DiscoveryKey(@ParcelProperty(EXISTING_USER) boolean isExistingUser,
                        @ParcelProperty(REGISTER_OTHER_NUMBER) boolean registerOtherNumber)
    {
        mExistingUser = isExistingUser;
        mRegisterOtherNumber = registerOtherNumber;
    }

    boolean isExistingUser() {
        return mExistingUser;
    }

    boolean isRegisterOtherNumber() {
        return mRegisterOtherNumber;
    }

    @Override
    public int layout() {
        return R.layout.onboarding_discovery_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_discovery_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_discovery_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_discovery_name;
    }
}
