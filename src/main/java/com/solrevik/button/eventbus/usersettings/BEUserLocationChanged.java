package com.solrevik.button.eventbus.usersettings;

/**
 * The city and country the user picked for the "lives in" setting.
 */
public class BEUserLocationChanged {
    private final String cityName;
    private final String countryName;

    public BEUserLocationChanged(String cityName, String countryName) {
        this.cityName = cityName;
        this.countryName = countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryName() {
        return countryName;
    }
}
