/*
 * Navigation key for the association screen within the onboarding scope. It names the layout and
 * the analytics screen resources, and carries an optional offer id and a top-up flag that Parceler
 * writes to and restores from a parcel. Unlike AssociationErrorKey, it stores the flag as given,
 * even alongside an offer id.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.onboarding.dagger.OnboardingScopeKey;

import org.jetbrains.annotations.Nullable;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
public class AssociationKey extends OnboardingScopeKey {

    /**
     * Parceler uses these names to match constructor parameters to fields.
     */
    private static final String OFFER_ID = "mOfferId";

    private static final String IS_TOPUP = "mIsTopup";
    private String mOfferId;
    private boolean mIsTopup;


    public AssociationKey() {
        mIsTopup = false;
    }

    public AssociationKey(boolean isTopup) {
        mIsTopup = isTopup;
    }

    /**
     * An offer id given alone always means not top-up.
     */
    public AssociationKey(String offerId) {
        mOfferId = offerId;
        mIsTopup = false;
    }


    @ParcelConstructor
    public AssociationKey(@ParcelProperty(OFFER_ID) String offerId, @ParcelProperty(IS_TOPUP) boolean isTopup) {
        mOfferId = offerId;
        mIsTopup = isTopup;
    }

    @Nullable
    public String getOfferId() {
        return mOfferId;
    }

    public boolean hasOfferId() {
        // The no-arg and boolean constructors leave the offer id null, so this returns false for
        // keys built with them.
        return mOfferId != null;
    }

    public boolean isTopup() {
        return mIsTopup;
    }

    @Override
    public int layout() {
        return R.layout.onboarding_association_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_association_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_association_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_association_name;
    }

}
