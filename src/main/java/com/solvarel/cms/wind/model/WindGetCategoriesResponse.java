/*
 * Jackson-bound reply to the categories call: a required status text, an optional list of
 * categories and an optional error message. WindCmsService compares the status to decide whether
 * to use the list or the error.
 */
package com.solvarel.cms.wind.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WindGetCategoriesResponse {

    private static final String JSON_RESPONSE = "response";
    private static final String JSON_CATEGORIES = "categories";
    /**
     * The error message is read from the JSON key result, not from a key named error.
     */
    private static final String JSON_ERROR = "result";

    @JsonProperty(JSON_RESPONSE)
    private final String mResponse;

    @JsonProperty(JSON_CATEGORIES)
    private final List<WindOfferCategory> mCategories;

    @JsonProperty(JSON_ERROR)
    private final String mError;

    @JsonCreator
    public WindGetCategoriesResponse(@JsonProperty(JSON_RESPONSE) @NotNull String response,
                                     @JsonProperty(JSON_CATEGORIES) @Nullable List<WindOfferCategory> categories,
                                     @JsonProperty(JSON_ERROR) @Nullable String error) {
        mResponse = Preconditions.checkNotNull(response, "response");
        // The list passed in is copied, so later changes to it do not show through. A missing list
        // stays null, which the service then reports as an error.
        mCategories = categories != null ? new ArrayList<>(categories) : null;
        mError = error;
    }

    @NotNull
    public String getResponse() {
        return mResponse;
    }

    @Nullable
    public List<WindOfferCategory> getCategories() {
        return mCategories;
    }

    @Nullable
    public String getError() {
        return mError;
    }
}
