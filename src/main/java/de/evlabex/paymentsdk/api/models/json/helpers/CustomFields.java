/*
 * Wraps the "custom-field" JSON array, which Gson maps into CustomField objects. The array stays
 * null when the key is absent.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Custom fields block of a gateway payment.
 */
public class CustomFields implements Serializable {

    @SerializedName("custom-field")
    private CustomField[] customField;

    public CustomField[] getCustomField() {
        return customField;
    }
}
