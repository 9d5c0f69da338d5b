/*
 * Jackson-bound reply to the details call, carrying a required status text, at most one news item
 * and an optional error message. Only the status is checked here. A missing news item stays null,
 * and if the status was ok the service turns that into a NullPointerException error state.
 */
package com.solvarel.cms.wind.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WindGetDetailsResponse {

    private static final String JSON_RESPONSE = "response";
    private static final String JSON_NEWS = "news";
    /**
     * The error message comes from the JSON key result.
     */
    private static final String JSON_ERROR = "result";

    @JsonProperty(JSON_RESPONSE)
    private final String mResponse;

    @JsonProperty(JSON_NEWS)
    private final WindOfferNewsItem mNews;

    @JsonProperty(JSON_ERROR)
    private final String mError;

    @JsonCreator
    public WindGetDetailsResponse(@JsonProperty(JSON_RESPONSE) @NotNull String response,
                                  @JsonProperty(JSON_NEWS) @Nullable WindOfferNewsItem news,
                                  @JsonProperty(JSON_ERROR) @Nullable String error) {
        mResponse = Preconditions.checkNotNull(response, "response");
        mNews = news;
        mError = error;
    }

    @NotNull
    public String getResponse() {
        return mResponse;
    }

    @Nullable
    public WindOfferNewsItem getNews() {
        return mNews;
    }

    @Nullable
    public String getError() {
        return mError;
    }
}
