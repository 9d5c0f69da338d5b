/*
 * Holds one category returned by the CMS API together with the news items in it, with every field
 * required and final. The constructor rejects any null field. equals and hashCode use all six
 * fields, so two categories are equal only when their IDs, texts, icon and news lists are equal.
 */
package com.solvarel.cms.model;

import com.jaldatro.common.base.Preconditions;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Data model for Category info from CMS API
 */
public final class OfferCategory {

    // =========================================================================
    // Constants
    // =========================================================================

    private static final int HASH_MULTIPLIER = 31;

    // =========================================================================
    // Fields
    // =========================================================================

    private final String mId;
    private final String mTitle;
    private final String mShortDescription;
    private final String mLongDescription;
    private final String mIcon;
    /**
     * The list is stored as given, not copied, so later changes to the caller's list show through
     * getNews and also change equals and hashCode.
     */
    private final List<OfferNewsItem> mNews;

    // =========================================================================
    // Construction
    // =========================================================================

    public OfferCategory(@NotNull String id,
                         @NotNull String title,
                         @NotNull String shortDescription,
                         @NotNull String longDescription,
                         @NotNull String icon,
                         @NotNull List<OfferNewsItem> news) {

        mId = Preconditions.checkNotNull(id, "id");
        mTitle = Preconditions.checkNotNull(title, "title");
        mShortDescription = Preconditions.checkNotNull(shortDescription, "shortDescription");
        mLongDescription = Preconditions.checkNotNull(longDescription, "longDescription");
        mIcon = Preconditions.checkNotNull(icon, "icon");
        mNews = Preconditions.checkNotNull(news, "news");
    }

    // =========================================================================
    // Getters
    // =========================================================================

    @NotNull
    public String getId() {
        return mId;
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

    @NotNull
    public String getIcon() {
        return mIcon;
    }

    @NotNull
    public List<OfferNewsItem> getNews() { return mNews; }
    
    // =========================================================================
    // Equals/hashCode
    // =========================================================================

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // Comparing getClass means only exact OfferCategory instances can be equal; the class is
        // final, so this matches instanceof for non-null objects.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OfferCategory that = (OfferCategory) o;

        // For objects built by the constructor the null branches are never taken, since it rejects
        // nulls; each field comparison returns false at the first mismatch.
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) {
            return false;
        } else if (mTitle != null ? !mTitle.equals(that.mTitle) : that.mTitle != null) {
            return false;
        } else if (mShortDescription != null ? !mShortDescription.equals(that.mShortDescription) : that.mShortDescription != null) {
            return false;
        } else if (mLongDescription != null ? !mLongDescription.equals(that.mLongDescription) : that.mLongDescription != null) {
            return false;
        } else if (mIcon != null ? !mIcon.equals(that.mIcon) : that.mIcon != null) {
            return false;
        } else if (mNews != null ? !mNews.equals(that.mNews) : that.mNews != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the six field hashes in the same order equals checks them, as result = 31 * result
        // + hash, so equal categories get equal hashes; for id "a" (97) and title "b" (98) the
        // first two steps give 97, then 31 * 97 + 98 = 3105, and later steps wrap around on int
        // overflow.
        int result = mId != null ? mId.hashCode() : 0;
        result = HASH_MULTIPLIER * result + (mTitle != null ? mTitle.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mShortDescription != null ? mShortDescription.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mLongDescription != null ? mLongDescription.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mIcon != null ? mIcon.hashCode() : 0);
        result = HASH_MULTIPLIER * result + (mNews != null ? mNews.hashCode() : 0);
        return result;
    }
}
