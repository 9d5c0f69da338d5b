package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * Promo code of an offer, as shown on the offer screen.
 */
public class PromoCodeViewModel implements Serializable {

    private String type;

    private String campaignId;

    private String packageId;

    private String code;

    private ExternalPromoCodeViewModel externalPromocodeViewModel;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ExternalPromoCodeViewModel getExternalPromocodeViewModel() {
        return externalPromocodeViewModel;
    }

    public void setExternalPromocodeViewModel(ExternalPromoCodeViewModel externalPromocodeViewModel) {
        this.externalPromocodeViewModel = externalPromocodeViewModel;
    }

    private static final String TYPE_QR = "qr";
    private static final String TYPE_DYNAMIC = "dynamic";
    private static final String TYPE_DYNAMIC_QR = "dynamicQr";

    /**
     * Whether the code is shown as a QR code taken as it is.
     */
    public boolean isQr() {
        return TextUtils.equals(type, TYPE_QR);
    }

    /**
     * Whether the code is fetched from the server for campaignId and packageId.
     */
    public boolean isDynamic() {
        return TextUtils.equals(type, TYPE_DYNAMIC);
    }

    /**
     * Whether the code is fetched from the server and shown as a QR code.
     */
    public boolean isDynamicQr() {
        return TextUtils.equals(type, TYPE_DYNAMIC_QR);
    }

    @Override
    public String toString() {
        return "PromoCodeViewModel{" +
                "type='" + type + '\'' +
                ", campaignId='" + campaignId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", code='" + code + '\'' +
                ", externalPromocodeViewModel=" + externalPromocodeViewModel +
                '}';
    }
}
