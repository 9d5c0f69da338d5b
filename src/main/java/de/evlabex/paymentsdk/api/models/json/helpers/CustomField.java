/*
 * Read-only name and value pair filled by Gson from "field-name" and "field-value". With no
 * setters, the values come from deserialization.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Named custom field of a gateway payment.
 */
public class CustomField implements Serializable {

    @SerializedName("field-name")
    private String fieldName;

    @SerializedName("field-value")
    private String fieldValue;

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }
}
