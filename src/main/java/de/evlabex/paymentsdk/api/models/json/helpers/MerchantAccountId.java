/*
 * Write-only holder: code sets the id, and Gson uses the JSON key "value" for it. There is no
 * getter.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Merchant account of a gateway payment.
 */
public class MerchantAccountId implements Serializable {

    @SerializedName("value")
    private String merchantAccountId;

    public void setMerchantAccountId(String merchantAccountId) {
        this.merchantAccountId = merchantAccountId;
    }
}
