package de.evlabex.paymentsdk.api.models;

import de.evlabex.paymentsdk.api.models.json.helpers.ThreeD;

/**
 * What the 3-D Secure step needs: the gateway's 3-D data, the notification URL the ACS returns
 * to, the nonce form field and the merchant data (MD).
 */
public class ThreeDBundle {

    private ThreeD threeD;
    private String notificationUrl;
    private String nonce3dName;
    private String nonce3dValue;
    private String merchantData;

    public ThreeD getThreeD() {
        return threeD;
    }

    public void setThreeD(ThreeD threeD) {
        this.threeD = threeD;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }

    public void setNotificationUrl(String notificationUrl) {
        this.notificationUrl = notificationUrl;
    }

    public String getNonce3dName() {
        return nonce3dName;
    }

    public void setNonce3dName(String nonce3dName) {
        this.nonce3dName = nonce3dName;
    }

    public String getNonce3dValue() {
        return nonce3dValue;
    }

    public void setNonce3dValue(String nonce3dValue) {
        this.nonce3dValue = nonce3dValue;
    }

    public String getMerchantData() {
        return merchantData;
    }

    public void setMerchantData(String merchantData) {
        this.merchantData = merchantData;
    }
}
