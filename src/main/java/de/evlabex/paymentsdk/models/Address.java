/*
 * Serializable value object holding a postal address as plain strings, read through getters. Only
 * the first street line has a setter here.
 */
package de.evlabex.paymentsdk.models;

import java.io.Serializable;

/**
 * Postal address of a customer.
 */
public class Address implements Serializable {

    /**
     * Any part may be null. Nothing here checks or formats the values.
     */
    private String street1;
    private String street2;
    private String city;
    private String country;
    private String state;
    private String postalCode;

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
