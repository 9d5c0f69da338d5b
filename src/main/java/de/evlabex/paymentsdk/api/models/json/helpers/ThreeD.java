package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 3-D Secure data of a gateway payment: the PaReq and the ACS URL to post it to.
 */
public class ThreeD implements Serializable {

    @SerializedName("pareq")
    private String pareq;

    @SerializedName("acs-url")
    private String acsUrl;

    public String getPareq() {
        return pareq;
    }

    public String getAcsUrl() {
        return acsUrl;
    }
}
