/*
 * Gson maps the method's name and optional redirect URL from the keys "name" and "url". A method
 * that doesn't redirect leaves url null.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Payment method of a gateway payment; url is set for redirect methods.
 */
public class PaymentMethod implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    /**
     * Sets only the name, so url stays null until setUrl is called or Gson fills it.
     */
    public PaymentMethod(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
