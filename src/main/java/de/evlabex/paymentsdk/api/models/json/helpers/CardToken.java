/*
 * Gson fills the token id and the masked account number from the keys "token-id" and
 * "masked-account-number", and an absent key leaves its field null.
 */
package de.evlabex.paymentsdk.api.models.json.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stored card token of a gateway payment.
 */
public class CardToken implements Serializable {

    @SerializedName("token-id")
    private String tokenId;

    /**
     * Holds the number in masked form as the gateway sends it, and no field of this class holds an
     * unmasked number.
     */
    @SerializedName("masked-account-number")
    private String maskedAccountNumber;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getMaskedAccountNumber() {
        return maskedAccountNumber;
    }

    public void setMaskedAccountNumber(String maskedAccountNumber) {
        this.maskedAccountNumber = maskedAccountNumber;
    }
}
