/*
 * Jackson-bound news item as returned by the CMS, holding identifiers, texts, call-to-action
 * settings, image data, an icon and a top-news flag. The id, the id_manuale value, the title, both
 * descriptions and the call-to-action action are required and checked in the constructor; the rest
 * may be absent. WindCmsService.convertWindOfferNewsItem copies every field into the shared
 * OfferNewsItem, swapping in the category icon when one is supplied and not blank.
 */
package com.solvarel.cms.wind.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WindOfferNewsItem {

    private static final String JSON_ID = "id";
    private static final String JSON_ID_MANUALE = "id_manuale";
    private static final String JSON_TITLE = "title";
    private static final String JSON_SHORT_DESCRIPTION = "short_description";
    private static final String JSON_LONG_DESCRIPTION = "long_description";
    private static final String JSON_ID_CAT = "id_cat";
    private static final String JSON_CTA_VISIBILITY = "cta_visibility";
    private static final String JSON_CTA_MANUAL_LABEL = "cta_manual_label";
    private static final String JSON_CTA_ACTION = "cta_action";
    private static final String JSON_CTA_MANUAL_PARAM = "cta_manual_param";
    private static final String JSON_IMAGE_URL = "image_url";
    private static final String JSON_IMAGE_DESC = "image_desc";
    private static final String JSON_ICON = "icon";
    /**
     * This JSON key is camelCase, unlike the snake_case keys above it.
     */
    private static final String JSON_IS_TOP_NEWS = "topNews";

    @JsonProperty(JSON_ID)
    private final String mId;

    @JsonProperty(JSON_ID_MANUALE)
    private final String mIdManuale;

    @JsonProperty(JSON_TITLE)
    private final String mTitle;

    @JsonProperty(JSON_SHORT_DESCRIPTION)
    private final String mShortDescription;

    @JsonProperty(JSON_LONG_DESCRIPTION)
    private final String mLongDescription;

    /**
     * This field is never null after construction, because a missing value becomes an empty string
     * even though getIdCat is annotated Nullable.
     */
    @JsonProperty(JSON_ID_CAT)
    private final String mIdCat;

    @JsonProperty(JSON_CTA_VISIBILITY)
    private final String mCtaVisibility;

    @JsonProperty(JSON_CTA_MANUAL_LABEL)
    private final String mCtaManualLabel;

    @JsonProperty(JSON_CTA_ACTION)
    private final String mCtaAction;

    @JsonProperty(JSON_CTA_MANUAL_PARAM)
    private final String mCtaManualParam;

    @JsonProperty(JSON_IMAGE_URL)
    private final String mImageUrl;

    @JsonProperty(JSON_IMAGE_DESC)
    private final String mImageDesc;

    @JsonProperty(JSON_ICON)
    private final String mIcon;

    /**
     * The flag is boxed so that an absent key stays null, distinct from false. Unboxing it without
     * a null check throws a NullPointerException.
     */
    @JsonProperty(JSON_IS_TOP_NEWS)
    private final Boolean mIsTopNews;

    @JsonCreator
    public WindOfferNewsItem(@JsonProperty(JSON_ID) @NotNull String id,
                             @JsonProperty(JSON_ID_MANUALE) @NotNull String idManuale,
                             @JsonProperty(JSON_TITLE) @NotNull String title,
                             @JsonProperty(JSON_SHORT_DESCRIPTION) @NotNull String shortDescription,
                             @JsonProperty(JSON_LONG_DESCRIPTION) @NotNull String longDescription,
                             @JsonProperty(JSON_ID_CAT) @Nullable String idCat,
                             @JsonProperty(JSON_CTA_VISIBILITY) @Nullable String ctaVisibility,
                             @JsonProperty(JSON_CTA_MANUAL_LABEL) @Nullable String ctaManualLabel,
                             @JsonProperty(JSON_CTA_ACTION) @NotNull String ctaAction,
                             @JsonProperty(JSON_CTA_MANUAL_PARAM) @Nullable String ctaManualParam,
                             @JsonProperty(JSON_IMAGE_URL) @Nullable String imageUrl,
                             @JsonProperty(JSON_IMAGE_DESC) @Nullable String imageDesc,
                             @JsonProperty(JSON_ICON) @Nullable String icon,
                             @JsonProperty(JSON_IS_TOP_NEWS) @Nullable Boolean isTopNews) {
        mId = Preconditions.checkNotNull(id, "id");
        mIdManuale = Preconditions.checkNotNull(idManuale, "idManuale");
        mTitle = Preconditions.checkNotNull(title, "title");
        mShortDescription = Preconditions.checkNotNull(shortDescription, "shortDescription");
        mLongDescription = Preconditions.checkNotNull(longDescription, "longDescription");
        // An absent or null id_cat is replaced by an empty string rather than rejected.
        mIdCat = idCat != null ? idCat : "";
        mCtaVisibility = ctaVisibility;
        mCtaManualLabel = ctaManualLabel;
        // Unlike the call-to-action label and parameter, the action is required.
        mCtaAction = Preconditions.checkNotNull(ctaAction, "ctaAction");
        mCtaManualParam = ctaManualParam;
        mImageUrl = imageUrl;
        mImageDesc = imageDesc;
        // The icon is optional. The service replaces it with the category icon whenever that one
        // is not blank, so this value is used only for items fetched by id or listed under a blank
        // category icon.
        mIcon = icon;
        mIsTopNews = isTopNews;
    }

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

    @Nullable
    public String getCtaVisibility() {
        return mCtaVisibility;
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

    @Nullable
    public String getImageUrl() {
        return mImageUrl;
    }

    @Nullable
    public String getImageDesc() {
        return mImageDesc;
    }

    @Nullable
    public String getIcon() {
        return mIcon;
    }

    /**
     * Returns the boxed flag, which is null when the key was absent or null in the JSON.
     */
    @Nullable
    public Boolean isTopNews() {
        return mIsTopNews;
    }
}
