/*
 * JSON model pairing a ServiceType with a whole-number volume and a list of component strings;
 * every field may be null and nothing is validated.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class Bundle {

    private static final String SERVICE_TYPE = "serviceType";
    private static final String VOLUME = "volume";
    /**
     * This key differs from the constructor parameter name bundleScope; the annotation, not the
     * Java name, decides the mapping.
     */
    private static final String COMPONENTS = "listOfComponents";

    @JsonProperty(SERVICE_TYPE)
    @Nullable
    private final ServiceType mServiceType;
    @JsonProperty(VOLUME)
    @Nullable
    private final Long mVolume;
    @JsonProperty(COMPONENTS)
    @Nullable
    private final List<String> mListOfComponents;

    /**
     * The components list is stored as the same reference that was passed in, and the getter
     * returns it unchanged, so a change made through either side shows on the other.
     */
    @JsonCreator
    public Bundle(
            @Nullable @JsonProperty(SERVICE_TYPE) ServiceType serviceType,
            @Nullable @JsonProperty(VOLUME) Long volume,
            @Nullable @JsonProperty(COMPONENTS) List<String> bundleScope) {
        mServiceType = serviceType;
        mVolume = volume;
        mListOfComponents = bundleScope;
    }

    @Nullable
    public ServiceType getServiceType() {
        return mServiceType;
    }

    @Nullable
    public Long getVolume() {
        return mVolume;
    }

    @Nullable
    public List<String> getListOfComponents() {
        return mListOfComponents;
    }
}
