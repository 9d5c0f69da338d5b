/*
 * Gson fills the two names from the hyphenated keys "first-name" and "last-name", and a key
 * missing from the reply leaves its field null. Being Serializable, the holder can go through Java
 * serialization.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Account holder of a gateway payment.
 */
public class AccountHolder implements Serializable {

    @SerializedName("first-name")
    private String firstName;

    @SerializedName("last-name")
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
