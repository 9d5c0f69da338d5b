/*
 * Contract for saving and reading a map of named endpoints, where saving accepts null but reading
 * is declared non-null.
 */
package com.jaldatro.veon.sdk.onboarding.wayf;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WayfRepository {

    void saveEndpoints(@Nullable Map<String, String> wayfEndpoints);

    @NotNull
    Map<String, String> getEndpoints();

}
