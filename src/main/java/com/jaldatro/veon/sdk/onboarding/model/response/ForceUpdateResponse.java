/*
 * Reads the list of Android version strings under the android key of a force-update reply, and
 * treats a missing list as empty.
 */
package com.jaldatro.veon.sdk.onboarding.model.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ForceUpdateResponse {

    private static final String JSON_ANDROID = "android";

    @JsonProperty(JSON_ANDROID)
    private final List<String> mVersions;

    @JsonCreator
    public ForceUpdateResponse(@JsonProperty(JSON_ANDROID) List<String> versions) {
        mVersions = versions;
    }

    @NotNull
    public List<String> getVersions() {
        // Null when the android key is absent or null; the immutable shared empty list is returned
        // then, so callers must not add to it.
        return mVersions == null ? Collections.<String>emptyList() : mVersions;
    }
}
