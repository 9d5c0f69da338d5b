/*
 * Abstracts where country lists come from; both methods are @NotNull, so implementations return an
 * empty list rather than null.
 */
package com.jaldatro.veon.sdk.localisation.countries;

import com.jaldatro.veon.sdk.localisation.countries.models.Country;
import com.jaldatro.veon.sdk.localisation.countries.models.VeonOperatingCountry;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CountryRepository {

    @NotNull
    List<Country> getAllCountries();

    @NotNull
    List<VeonOperatingCountry> getOperatingCountries();

}
