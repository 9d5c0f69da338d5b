/*
 * Holds the filters for a category request to CmsService.getOfferCategorires: the device is
 * required and the other filters may be null. Each field is set once in the constructor and is
 * only read through getters.
 */
package com.solvarel.cms.model;

import com.solvarel.cms.enums.Device;
import com.solvarel.cms.enums.PaidType;
import com.solvarel.cms.enums.UserType;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Request object holding parameters for CMS Categories get API
 */
public final class OfferCategoriesRequest {

    // =========================================================================
    // Fields
    // =========================================================================

    private final Device mDevice;
    /**
     * Nullable like mIssuer, mPaidType and mIsTopNews; only mDevice is guaranteed non-null.
     */
    private final UserType mUserType;
    private final String mIssuer;
    private final PaidType mPaidType;
    /**
     * A boxed Boolean lets a request leave the top-news filter unset (null) as well as true or
     * false.
     */
    private final Boolean mIsTopNews;

    // =========================================================================
    // Construction
    // =========================================================================

    public OfferCategoriesRequest(@NotNull Device device,
                                  @Nullable UserType userType,
                                  @Nullable String issuer,
                                  @Nullable PaidType paidType,
                                  @Nullable Boolean isTopNews) {

        // Only the device is checked for null; the user type, issuer, paid type and top-news flag
        // are stored as given, so their getters can return null.
        mDevice = Preconditions.checkNotNull(device, "device");
        mUserType = userType;
        mIssuer = issuer;
        mPaidType = paidType;
        mIsTopNews = isTopNews;
    }

    // =========================================================================
    // Getters
    // =========================================================================

    @NotNull
    public Device getDevice() {

        return mDevice;
    }

    @Nullable
    public UserType getUserType() {

        return mUserType;
    }

    @Nullable
    public String getIssuer() {

        return mIssuer;
    }

    @Nullable
    public PaidType getPaidType() {

        return mPaidType;
    }

    @Nullable
    public Boolean getIsTopNews() {
        return mIsTopNews;
    }
}
