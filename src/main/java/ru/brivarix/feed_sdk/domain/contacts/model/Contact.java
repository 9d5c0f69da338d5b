/*
 * Plain mutable holder of a contact's name and phone number. It can be made empty and filled
 * through setters, or filled in one step through the two-argument constructor.
 */
package ru.brivarix.feed_sdk.domain.contacts.model;

import java.io.Serializable;

/**
 * A phone contact of the user.
 */
public class Contact implements Serializable {

    private String name;

    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Contact() {
    }

    /**
     * Both values are stored as given, null included, and nothing checks the number's format.
     */
    public Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes.
        return "Contact{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
