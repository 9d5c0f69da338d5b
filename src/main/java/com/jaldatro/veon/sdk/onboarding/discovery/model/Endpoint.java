/*
 * Immutable endpoint read from JSON by Jackson, holding the single url taken from the "url"
 * property.
 */
package com.jaldatro.veon.sdk.onboarding.discovery.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public final class Endpoint
{
    private static final String JSON_URL = "url";

    @JsonProperty(JSON_URL)
    @NotNull
    private final String mUrl;

    @JsonCreator
    public Endpoint(@JsonProperty(JSON_URL) @NotNull String url)
    {
        // The url passes through Preconditions.nonBlank before it is stored, so every
        // construction, including Jackson's, goes through that check.
        mUrl = Preconditions.nonBlank(url, "url");
    }

    @NotNull
    public String getUrl()
    {
        return mUrl;
    }
}
