/*
 * Holds four strings, first name, last name, seq and msisdn, fixed at construction and exposed by
 * getters. toString joins them into one line.
 */
package com.solrevik.button.eventbus.common;

public class BEInviteReceived {
    private final String firstName;
    private final String lastName;
    private final String seq;
    private final String msisdn;

    public BEInviteReceived(String firstName, String lastName, String seq, String msisdn) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.seq = seq;
        this.msisdn = msisdn;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getSeq() {
        return seq;
    }

    public String getMsisdn() {
        return msisdn;
    }

    @Override
    public String toString() {
        // Puts seq first and joins the names with a space. For seq "7", first name "A", last name
        // "B" and msisdn "123" it gives BEInviteReceived[7, A B, 123]; a null field prints as
        // null.
        return "BEInviteReceived[" + seq + ", " + firstName + " " + lastName + ", " + msisdn + "]";
    }
}
