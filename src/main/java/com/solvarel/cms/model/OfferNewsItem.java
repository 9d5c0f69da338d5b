/*
 * Holds one offer news item from the CMS API: texts and IDs, CTA settings, image and icon data and
 * a top-news flag. The ID, manual ID, title, both descriptions and the CTA action are required and
 * checked in the constructor; the rest may be null. Two getters turn raw fields into booleans:
 * getCtaVisibility from the "1" string and isTopNews from the boxed flag. equals and hashCode
 * cover all fourteen fields, so they agree with each other.
 */
package com.solvarel.cms.model;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data model for CTA offer details.
 */
public final class OfferNewsItem {

    // =========================================================================
    // Constants
    // =========================================================================

    private static final String CTA_VISIBILITY_TRUE = "1";

    /**
     * Multiplier used in hashCode, the usual odd prime for combining field hashes.
     */
    private static final int HASH_MULTIPLIER = 31;

    // =========================================================================
    // Fields
    // =========================================================================

    /**
     * Unique ID of the offer
     */
    private final String mId;

    private final String mIdManuale;

    /**
     * Title of the offer
     */
    private final String mTitle;

    /**
     * Description of the offer
     */
    private final String mShortDescription;

    /**
     * Description of the offer
     */
    private final String mLongDescription;

    /**
     * Category ID
     */
    private final String mIdCat;

    /**
     * Flag for CTA button visibility (null means hidden)
     */
    private final String mCtaVisibility;

    /**
     * CTA customizable label
     */
    private final String mCtaManualLabel;

    /**
     * Action executed by CTA
     */
    private final String mCtaAction;

    /**
     * Optional parameter to be passed for CTA action
     */
    private final String mCtaManualParam;

    /***
     * Url of the image.
     */
    private final String mImageUrl;

    /***
     * Description of the image.
     */
    private final String mImageDesc;

    /***
     * Url of the icon.
     */
    private final String mIcon;

    /**
     * Boxed so the value may be absent; isTopNews reads null as false, but equals and hashCode
     * still tell null apart from false.
     */
    private final Boolean mIsTopNews;

    // =========================================================================
    // Construction
    // =========================================================================

    public OfferNewsItem(@NotNull String id,
                         @NotNull String idManuale,
                         @NotNull String title,
                         @NotNull String shortDescription,
                         @NotNull String longDescription,
                         @Nullable String idCat,
                         @Nullable String ctaVisibility,
                         @Nullable String ctaManualLabel,
                         @NotNull String ctaAction,
                         @Nullable String ctaManualParam,
                         @Nullable String imageUrl,
                         @Nullable String imageDesc,
                         @Nullable String icon,
                         @Nullable Boolean isTopNews) {

        // The six required values go through Preconditions.checkNotNull; the eight optional ones,
        // including the raw CTA visibility string, are stored without checks.
        mId = Preconditions.checkNotNull(id, "id");
        mIdManuale = Preconditions.checkNotNull(idManuale, "idManuale");
        mTitle = Preconditions.checkNotNull(title, "title");
        mShortDescription = Preconditions.checkNotNull(shortDescription, "shortDescription");
        mLongDescription = Preconditions.checkNotNull(longDescription, "longDescription");
        mIdCat = idCat;
        mCtaVisibility = ctaVisibility;
        mCtaManualLabel = ctaManualLabel;
        // Kept as the raw action string; CtaActionType.findById is the lookup that turns such a
        // string into a constant, with UNKNOWN for unlisted values.
        mCtaAction = Preconditions.checkNotNull(ctaAction, "ctaAction");
        mCtaManualParam = ctaManualParam;
        mImageUrl = imageUrl;
        mImageDesc = imageDesc;
        mIcon = icon;
        mIsTopNews = isTopNews;
    }

    // =========================================================================
    // Getters
    // =========================================================================

    @NotNull
    public String getId() {

        return mId;
    }

    @NotNull
    public String getIdManuale() {

        return mIdManuale;
    }

    @NotNull
    public String getTitle() {

        return mTitle;
    }

    @NotNull
    public String getShortDescription() {

        return mShortDescription;
    }

    @NotNull
    public String getLongDescription() {

        return mLongDescription;
    }

    @Nullable
    public String getIdCat() {
        return mIdCat;
    }

    // CTA related data
    @Nullable
    public Boolean getCtaVisibility() {

        // True only for the exact string "1"; null, "0" or "true" give false, so the boxed result
        // is never null.
        return CTA_VISIBILITY_TRUE.equals(mCtaVisibility);
    }

    @Nullable
    public String getCtaManualLabel() {

        return mCtaManualLabel;
    }

    @NotNull
    public String getCtaAction() {

        return mCtaAction;
    }

    @Nullable
    public String getCtaManualParam() {

        return mCtaManualParam;
    }

    // Image url
    @Nullable
    public String getImageUrl() {

        return mImageUrl;
    }

    // Image description
    @Nullable
    public String getImageDesc() {

        return mImageDesc;
    }

    // Icon
    @Nullable
    public String getIcon() {

        return mIcon;
    }

    @Nullable
    public boolean isTopNews() {
        // Boolean.TRUE.equals reads a null flag as false, so the result is true only when true was
        // passed to the constructor.
        return Boolean.TRUE.equals(mIsTopNews);
    }
    // =========================================================================
    // Equals/hashCode
    // =========================================================================

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // Exact class match; the class is final, so for non-null objects this behaves like
        // instanceof.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OfferNewsItem that = (OfferNewsItem) o;

        // Fields are compared in declaration order and the first mismatch returns false; the
        // null-safe form matters for the eight optional fields, because the required ones are
        // never null after construction.
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) {
            return false;
        } else if (mIdManuale != null ? !mIdManuale.equals(that.mIdManuale) : that.mIdManuale != null) {
            return false;
        } else if (mTitle != null ? !mTitle.equals(that.mTitle) : that.mTitle != null) {
            return false;
        } else if (mShortDescription != null ? !mShortDescription.equals(that.mShortDescription) : that.mShortDescription != null) {
            return false;
        } else if (mLongDescription != null ? !mLongDescription.equals(that.mLongDescription) : that.mLongDescription != null) {
            return false;
        } else if (mIdCat != null ? !mIdCat.equals(that.mIdCat) : that.mIdCat != null) {
            return false;
        } else if (mCtaVisibility != null ? !mCtaVisibility.equals(that.mCtaVisibility) : that.mCtaVisibility != null) {
            return false;
        } else if (mCtaManualLabel != null ? !mCtaManualLabel.equals(that.mCtaManualLabel) : that.mCtaManualLabel != null) {
            return false;
        } else if (mCtaAction != null ? !mCtaAction.equals(that.mCtaAction) : that.mCtaAction != null) {
            return false;
        } else if (mCtaManualParam != null ? !mCtaManualParam.equals(that.mCtaManualParam) : that.mCtaManualParam != null) {
            return false;
        } else if (mImageUrl != null ? !mImageUrl.equals(that.mImageUrl) : that.mImageUrl != null) {
            return false;
        } else if (mImageDesc != null ? !mImageDesc.equals(that.mImageDesc) : that.mImageDesc != null) {
            return false;
        } else if (mIcon != null ? !mIcon.equals(that.mIcon) : that.mIcon != null) {
            return false;
        } else if (mIsTopNews != null ? !mIsTopNews.equals(that.mIsTopNews) : that.mIsTopNews != null) {
            return false;
        }

        // Reached only when all fourteen fields match; a null mIsTopNews and a false one still
        // differ here, although isTopNews reads both as false, and likewise "0" and null for the
        // CTA visibility.
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fourteen field hashes in the same order equals checks them, as result = 31 *
        // result + hash, with 0 for a null field; for id "a" and idManuale "b" the first two steps
        // give 97, then 31 * 97 + 98 = 3105.
        int result = mId != null ? mId.hashCode() : 0;
        result = HASH_MULTIPLIER * result + (mIdManuale != null ? mIdManuale.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mTitle != null ? mTitle.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mShortDescription != null ? mShortDescription.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mLongDescription != null ? mLongDescription.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mIdCat != null ? mIdCat.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mCtaVisibility != null ? mCtaVisibility.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mCtaManualLabel != null ? mCtaManualLabel.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mCtaAction != null ? mCtaAction.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mCtaManualParam != null ? mCtaManualParam.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mImageUrl != null ? mImageUrl.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mImageDesc != null ? mImageDesc.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mIcon != null ? mIcon.hashCode() : 0);
        // A true flag adds 1231 and a false one 1237, per Boolean.hashCode, and null adds 0, so
        // all three states give different contributions.
        result = HASH_MULTIPLIER * result + (mIsTopNews != null ? mIsTopNews.hashCode() : 0);
        return result;
    }
}
