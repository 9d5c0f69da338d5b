/*
 * Each constant carries its wire text twice: @SerializedName lets Gson map the JSON string to the
 * constant, and getValue returns the same text to other code.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

/**
 * Transaction state reported by the gateway.
 */
public enum TransactionState {
    @SerializedName("success")
    SUCCESS("success"),
    @SerializedName("failed")
    FAILED("failed"),
    @SerializedName("in-progress")
    IN_PROGRESS("in-progress");

    private final String value;

    TransactionState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
