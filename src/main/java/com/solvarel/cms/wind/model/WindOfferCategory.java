/*
 * Jackson-bound category from the CMS reply, holding an id, a title, two descriptions, an icon and
 * the news items it contains. Every field is passed through Preconditions.checkNotNull, so a JSON
 * category without one of them is rejected during construction instead of yielding a partial
 * category. The service reads each category once to build the shared OfferCategory and its
 * converted news.
 */
package com.solvarel.cms.wind.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class WindOfferCategory {

    private static final String JSON_ID = "id";
    private static final String JSON_TITLE = "title";
    private static final String JSON_SHORT_DESC = "short_description";
    private static final String JSON_LONG_DESC = "long_description";
    private static final String JSON_ICON = "icon";
    private static final String JSON_NEWS = "news";

    @JsonProperty(JSON_ID)
    private final String mId;

    @JsonProperty(JSON_TITLE)
    private final String mTitle;

    @JsonProperty(JSON_SHORT_DESC)
    private final String mShortDescrition;

    @JsonProperty(JSON_LONG_DESC)
    private final String mLongDescription;

    @JsonProperty(JSON_ICON)
    private final String mIcon;

    /**
     * The news list is stored as given, not copied, and getNews returns that same list, which the
     * service iterates to convert each item.
     */
    @JsonProperty(JSON_NEWS)
    private final List<WindOfferNewsItem> mNews;

    @JsonCreator
    public WindOfferCategory(@JsonProperty(JSON_ID) @NotNull String id,
                             @JsonProperty(JSON_TITLE) @NotNull String title,
                             @JsonProperty(JSON_SHORT_DESC) @NotNull String shortDescrition,
                             @JsonProperty(JSON_LONG_DESC) @NotNull String longDescription,
                             @JsonProperty(JSON_ICON) @NotNull String icon,
                             @JsonProperty(JSON_NEWS) @NotNull List<WindOfferNewsItem> news) {

        mId = Preconditions.checkNotNull(id, "id");
        mTitle = Preconditions.checkNotNull(title, "title");
        mShortDescrition = Preconditions.checkNotNull(shortDescrition, "shortDescription");
        mLongDescription = Preconditions.checkNotNull(longDescription, "longDescription");
        // The icon is required here even though news items treat their own icon as optional. The
        // service passes it down, where it overrides each item's icon unless it is blank.
        mIcon = Preconditions.checkNotNull(icon, "icon");
        mNews = Preconditions.checkNotNull(news, "news");
    }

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
        return mShortDescrition;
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
    public List<WindOfferNewsItem> getNews() {
        return mNews;
    }
}
