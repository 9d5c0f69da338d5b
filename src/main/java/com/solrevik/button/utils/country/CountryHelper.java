/*
 * Builds lists of Country values from the platform's ISO country codes or from two app string
 * arrays pairing countries with phone codes; Country orders itself by name.
 */
package com.solrevik.button.utils.country;

import android.content.Context;

import com.solrevik.button.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryHelper {

    /**
     * Each entry holds the two-letter ISO code and that country's name rendered in the given
     * locale, in the order Locale.getISOCountries returns them.
     */
    public static ArrayList<Country> getListOfCountries(final Locale locale) {
        ArrayList<Country> result = new ArrayList<>();
        String[] countries = Locale.getISOCountries();

        for (String country : countries) {
            Locale obj = new Locale("", country);
            result.add(new Country(obj.getCountry(), obj.getDisplayCountry(locale)));
        }
        return result;
    }

    /**
     * Pairs country_codes and phone_codes by index, so phone_codes must have at least as many
     * entries as country_codes or codes[i] throws; here countryCode holds the phone code, and the
     * name uses the device's default locale.
     */
    public static List<Country> getCountriesPhoneCodes(final Context context) {
        ArrayList<Country> result = new ArrayList<>();
        String[] countries = context.getResources().getStringArray(R.array.country_codes);
        String[] codes = context.getResources().getStringArray(R.array.phone_codes);

        for (int i = 0; i < countries.length; i++) {
            Locale obj = new Locale("", countries[i]);
            result.add(new Country(codes[i], obj.getDisplayName()));
        }

        return result;
    }

    public static class Country implements Comparable<Country> {

        public String countryCode;
        public String countryName;

        Country(final String countryCode, final String countryName) {
            this.countryCode = countryCode;
            this.countryName = countryName;
        }

        /**
         * Case-sensitive String ordering by name, so sorting a list with Collections.sort gives
         * alphabetical order.
         */
        @Override
        public int compareTo(final Country country) {
            return countryName.compareTo(country.countryName);
        }
    }

}
