/*
 * Carries the consents the user acknowledged back to the server, with a version and country code,
 * as an immutable Jackson-mapped object.
 */
package com.jaldatro.veon.sdk.onboarding.consents.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class UpdateConsentsRequest {

    @JsonProperty(JSON_VERSION)
    @NotNull
    private final int mVersion;

    @JsonProperty(JSON_COUNTRY_CODE)
    @NotNull
    private final String mCountryCode;

    @JsonProperty(JSON_CONSENTS)
    @NotNull
    private final List<Consent> mConsentList;

    private static final String JSON_VERSION = "version";
    private static final String JSON_COUNTRY_CODE = "countryCode";
    /**
     * The list is written under "acknowledgedConsents", not the "consents" key that
     * GetConsentsResponse reads.
     */
    private static final String JSON_CONSENTS = "acknowledgedConsents";

    @JsonCreator
    public UpdateConsentsRequest(@JsonProperty(JSON_VERSION) final int version,
                                 @JsonProperty(JSON_COUNTRY_CODE) @NotNull final String countryCode,
                                 @JsonProperty(JSON_CONSENTS) @NotNull final List<Consent> consentList) {
        this.mVersion = version;
        // Only a null check here, so a blank country code is accepted, unlike GetConsentsResponse,
        // which uses nonBlank.
        this.mCountryCode = Preconditions.checkNotNull(countryCode, "countryCode");
        this.mConsentList = Preconditions.checkNotNull(consentList, "consentList");
    }

    public
    @NotNull
    int getVersion() {
        return mVersion;
    }

    public
    @NotNull
    String getCountryCode() {
        return mCountryCode;
    }

    public
    @NotNull
    List<Consent> getConsentList() {
        return mConsentList;
    }
}
