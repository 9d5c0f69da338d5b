/*
 * Gson maps the "notification" JSON array into Notification objects, and the array is null if the
 * key is missing.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Notifications block of a gateway payment.
 */
public class Notifications implements Serializable {

    @SerializedName("notification")
    private Notification[] notification;

    public Notification[] getNotification() {
        return notification;
    }
}
