/*
 * Holds the "status" JSON array of Status entries. It is null when the reply has no such key, so
 * readers must check it before iterating.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Statuses block of a gateway payment.
 */
public class Statuses implements Serializable {

    @SerializedName("status")
    private Status[] status;

    public Status[] getStatus() {
        return status;
    }

    public void setStatus(Status[] status) {
        this.status = status;
    }
}
