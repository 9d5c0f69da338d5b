/*
 * Holds the promocode fields of an offer as Gson reads them. It returns them through the
 * PromocodeItem getters and can nest an ExternalPromoCodeEntity that is parsed from its own JSON
 * object.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import ru.brivarix.feed_sdk.data.model.PromocodeItem;

/**
 * Gson model for the "promocode" object of an offer. A dynamic code is fetched separately and lands in externalPromoCodeEntity.
 */
public class PromocodeEntity implements PromocodeItem, Serializable {

    /**
     * Free text straight from JSON; this class does not check it against any fixed set of values.
     */
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("campaignId")
    private String campaignId;

    @Expose
    @SerializedName("packageId")
    private String packageId;

    /**
     * Static code as sent in JSON. It may be null when the code comes instead through
     * externalPromoCodeEntity.
     */
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("externalPromoCode")
    private ExternalPromoCodeEntity externalPromoCodeEntity;

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    @Override
    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public ExternalPromoCodeEntity getExternalPromoCodeEntity() {
        return externalPromoCodeEntity;
    }

    public void setExternalPromoCodeEntity(ExternalPromoCodeEntity externalPromoCodeEntity) {
        this.externalPromoCodeEntity = externalPromoCodeEntity;
    }

    /**
     * The nested object is printed through its own toString, or as null when the key was absent.
     */
    @Override
    public String toString() {
        return "PromocodeEntity{" +
                "type='" + type + '\'' +
                ", campaignId='" + campaignId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", code='" + code + '\'' +
                ", externalPromoCodeEntity=" + externalPromoCodeEntity +
                '}';
    }
}
