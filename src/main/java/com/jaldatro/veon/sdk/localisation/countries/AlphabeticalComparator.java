/*
 * Orders Country objects by their names so country lists can be sorted alphabetically.
 */
package com.jaldatro.veon.sdk.localisation.countries;

import com.jaldatro.veon.sdk.localisation.countries.models.Country;

import java.io.Serializable;
import java.util.Comparator;

public final class AlphabeticalComparator implements Comparator<Country>, Serializable {

    private static final long serialVersionUID = -7179799524492152693L;

    @Override
    public int compare(final Country country1, final Country country2) {
        // Uses String.compareTo, so the order is case-sensitive and not locale-aware, and a null
        // name throws NullPointerException.
        return country1.getName().compareTo(country2.getName());
    }

}
