/*
 * Account holder element of a request. Each field maps to an optional child element and null
 * fields are skipped, so the short constructor writes only the two name elements.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Account holder of a request. The date of birth has the form yyyy-MM-dd.
 */
@Root(name = "account-holder")
public class AccountHolder {

    @Element(name = "first-name", required = false)
    private String firstName;

    @Element(name = "last-name", required = false)
    private String lastName;

    @Element(name = "email", required = false)
    private String email;

    @Element(name = "phone", required = false)
    private String phone;

    @Element(name = "gender", required = false)
    private String gender;

    @Element(name = "date-of-birth", required = false)
    private String dateOfBirth;

    @Element(name = "address", required = false)
    private Address address;

    /**
     * Sets only the names, so email, phone, gender, date of birth and address stay null and are
     * not written.
     */
    public AccountHolder(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * Stores every value as given, without checking the date format, the gender text or whether
     * the address is filled.
     */
    public AccountHolder(String firstName, String lastName, String email, String phone, String gender,
                         String dateOfBirth, Address address) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.address = address;
    }
}
