/*
 * Serializable description of a person attached to a payment: name, contact details, gender, birth
 * date and an optional Address. Values are read through getters; only the last name, phone and
 * address have setters.
 */
package de.evlabex.paymentsdk.models;

import java.io.Serializable;
import java.util.Date;

/**
 * Account holder or shipping person of a payment.
 */
public class CustomerData implements Serializable {

    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String gender;
    /**
     * Held as a java.util.Date, while the XML Shipping type takes the birth date as a yyyy-MM-dd
     * string. It therefore has to be formatted when copied across.
     */
    private Date dateOfBirth;
    private Address address;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Stores the reference as given, so later changes to that Address object show through this
     * one.
     */
    public void setAddress(Address address) {
        this.address = address;
    }
}
