/*
 * Immutable value holding what is needed to show an offer as a top offer: id, title, icon and
 * image URLs, image description and call-to-action data. Only the id is checked on construction.
 * Every other field may be null, and the getters return exactly what was passed in.
 */
package com.solvarel.cms.topoffers.model;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TopOffer {
    private final String mId;
    private final String mTitle;
    private final String mIconUrl;
    private final String mImageUrl;
    private final String mImageDescription;
    private final String mCtaAction;
    private final String mCtaManualParam;

    public TopOffer(@NotNull String id,
                    @Nullable String title,
                    @Nullable String iconUrl,
                    @Nullable String imageUrl,
                    @Nullable String imageDescription,
                    @Nullable String ctaAction,
                    @Nullable String ctaManualParam) {
        // The id is the one required field, and it is checked here so that getId can be annotated
        // NotNull.
        mId = Preconditions.checkNotNull(id, "id");
        mTitle = title;
        mIconUrl = iconUrl;
        mImageUrl = imageUrl;
        mImageDescription = imageDescription;
        mCtaAction = ctaAction;
        mCtaManualParam = ctaManualParam;
    }

    @NotNull
    public String getId() {
        return mId;
    }

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @Nullable
    public String getIconUrl() {
        return mIconUrl;
    }

    @Nullable
    public String getImageUrl() {
        return mImageUrl;
    }

    @Nullable
    public String getImageDescription() {
        return mImageDescription;
    }

    @Nullable
    public String getCtaAction() {
        return mCtaAction;
    }

    @Nullable
    public String getCtaManualParam() {
        return mCtaManualParam;
    }
}
