/*
 * Holds the server's answer listing consents: a version number, a country code, the consent list
 * and an adult flag, all read through the Jackson creator and exposed by plain getters. The
 * country code must pass Preconditions.nonBlank and the list Preconditions.checkNotNull. Version
 * is stored as given, so any int, 0 or negative included, is accepted.
 */
package com.jaldatro.veon.sdk.onboarding.consents.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GetConsentsResponse {

    @JsonProperty(JSON_VERSION)
    @NotNull
    private final int mVersion;

    @JsonProperty(JSON_COUNTRY_CODE)
    @NotNull
    private final String mCountryCode;

    @JsonProperty(JSON_CONSENTS)
    @NotNull
    private final List<Consent> mConsentList;

    @JsonProperty(JSON_IS_ADULT)
    @NotNull
    private final boolean mIsAdult;

    private static final String JSON_VERSION = "version";
    private static final String JSON_COUNTRY_CODE = "countryCode";
    private static final String JSON_CONSENTS = "consents";
    private static final String JSON_IS_ADULT = "isAdult";

    @JsonCreator
    public GetConsentsResponse(@JsonProperty(JSON_VERSION) final int version,
                               @JsonProperty(JSON_COUNTRY_CODE) @NotNull final String countryCode,
                               @JsonProperty(JSON_CONSENTS) @NotNull final List<Consent> consentList,
                               @JsonProperty(JSON_IS_ADULT) @Nullable final Boolean isAdult) {
        this.mVersion = version;
        this.mCountryCode = Preconditions.nonBlank(countryCode, "countryCode");
        this.mConsentList = Preconditions.checkNotNull(consentList, "consentList");
        // A missing or null isAdult defaults to true; the Boolean parameter type is what lets an
        // absent value be told apart from false.
        this.mIsAdult = isAdult == null ? true : isAdult;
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

    public
    @NotNull
    boolean isAdult(){
        return mIsAdult;
    }


}
