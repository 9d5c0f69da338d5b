/*
 * Describes the association error screen as a parcelable navigation key. It supplies the
 * onboarding scope group, the layout, the analytics screen resources and the general error
 * message, and carries an optional offer id and a top-up flag that the screen reads back after
 * navigation. The sub message and button label return 0, meaning none, and getOkKey returns null.
 */
package com.jaldatro.veon.sdk.onboarding.association;

import com.jaldatro.common.base.Strings;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.dagger.scopes.ScopeGroup;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.widget.error.BaseErrorKey;

import org.jetbrains.annotations.Nullable;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelProperty;

@Parcel
class AssociationErrorKey extends BaseErrorKey {

    @Nullable
    private String mOfferId;
    @Nullable
    private boolean mIsTopup;
    /**
     * Parceler uses these property names to match constructor parameters to the fields, so they
     * must equal the field names.
     */
    private static final String OFFER_ID = "mOfferId";
    private static final String IS_TOPUP = "mIsTopup";

    @ParcelConstructor
    AssociationErrorKey(@ParcelProperty(OFFER_ID) @Nullable String offerId, @ParcelProperty(IS_TOPUP) @Nullable boolean isTopup) {
        mOfferId = offerId;
        // The top-up flag survives only when Strings.isEmpty reports no offer id, so a key built
        // as ("abc", true) always reports isTopup false.
        mIsTopup = Strings.isEmpty(offerId) && isTopup;
    }

    @Nullable
    public String getOfferId() {
        return mOfferId;
    }

    public boolean hasOfferId() {
        // Tests for null only, unlike the constructor, which uses Strings.isEmpty.
        return mOfferId != null;
    }

    public boolean isTopup() {
        return mIsTopup;
    }

    @Override
    public ScopeGroup getScopeGroup() {
        return ScopeGroup.ON_BOARDING;
    }

    @Override
    public int layout() {
        return R.layout.onboarding_association_error_key;
    }

    @Override
    public int getScreenId() {
        return R.string.screen_onboarding_association_error_id;
    }

    @Override
    public int getScreenComponent() {
        return R.string.screen_onboarding_association_error_category;
    }

    @Override
    public int getScreenName() {
        return R.string.screen_onboarding_association_error_name;
    }

    @Override
    public int getMessageRes() {
        return R.string.widget_overlay_error_general_error;
    }

    @Override
    public int getSubMessageRes() {
        return 0;
    }

    @Override
    public int getButtonMessageRes() {
        return 0;
    }

    @Nullable
    @Override
    public LayoutKey getOkKey() {
        return null;
    }
}
