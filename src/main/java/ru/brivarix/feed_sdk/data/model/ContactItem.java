package ru.brivarix.feed_sdk.data.model;

/**
 * Name and phone number of a contact, both held as strings.
 */
public interface ContactItem {

    String getName();

    String getNumber();

}
