/*
 * Gson model of a name and phone number pair implementing ContactItem; each field is exposed under
 * its own JSON key.
 */
package ru.brivarix.feed_sdk.data.contact.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import ru.brivarix.feed_sdk.data.model.ContactItem;

/**
 * Gson model for a phone contact sent to the server as a prospective member.
 */
public class ContactEntity implements ContactItem, Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The JSON key "msisdn" holds the phone number, which is exposed in Java as number.
     */
    @Expose
    @SerializedName("msisdn")
    private String number;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        // Prints both the name and the number as they are.
        return "ContactEntity{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
