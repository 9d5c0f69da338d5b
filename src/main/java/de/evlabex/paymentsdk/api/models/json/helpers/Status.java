/*
 * One status entry from the gateway's statuses block, mapped from the keys code, description and
 * severity. Statuses holds these as an array.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gateway status entry: code, description and severity.
 */
public class Status implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("description")
    private String description;

    @SerializedName("severity")
    private String severity;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Severity has a setter but no getter, so within this class it is only ever written, never
     * read.
     */
    public void setSeverity(String severity) {
        this.severity = severity;
    }
}
