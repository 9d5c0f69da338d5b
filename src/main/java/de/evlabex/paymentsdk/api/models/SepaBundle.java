/*
 * Serializable holder pairing the payer's name and IBAN with the mandate data. Every field is an
 * independent getter and setter pair with no validation, so the documented date format is not
 * checked here.
 */
package de.evlabex.paymentsdk.api.models;

import java.io.Serializable;

/**
 * SEPA data entered by the user plus the mandate data of the payment. Dates have the form
 * "yyyy-MM-dd".
 */
public class SepaBundle implements Serializable {

    private String firstName;
    private String lastName;
    /**
     * Stored exactly as given, with no removal of spaces or change of case.
     */
    private String iban;
    private String mandateId;
    private String creditorId;
    /**
     * Both dates are plain strings, so a value in the wrong format is only noticed by whatever
     * later reads it.
     */
    private String signedDate;
    private String dueDate;
    /**
     * A boxed Boolean, so null means not set, as distinct from false. Unboxing getB2B() into a
     * boolean throws NullPointerException while it is unset.
     */
    private Boolean b2B;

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

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getMandateId() {
        return mandateId;
    }

    public void setMandateId(String mandateId) {
        this.mandateId = mandateId;
    }

    public String getCreditorId() {
        return creditorId;
    }

    public void setCreditorId(String creditorId) {
        this.creditorId = creditorId;
    }

    public String getSignedDate() {
        return signedDate;
    }

    public void setSignedDate(String signedDate) {
        this.signedDate = signedDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public Boolean getB2B() {
        return b2B;
    }

    public void setB2B(Boolean b2B) {
        this.b2B = b2B;
    }
}
