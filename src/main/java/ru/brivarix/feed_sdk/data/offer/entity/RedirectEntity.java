/*
 * Describes the redirect of an offer as Gson reads it: the link, the button text and colours, the
 * link types, and the campaign and package ids. An ExternalPromoCodeEntity can be nested under the
 * same key that PromocodeEntity uses. The getters implement RedirectItem and return every value
 * unchanged.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import ru.brivarix.feed_sdk.data.model.RedirectItem;

/**
 * Gson model for the "redirect" object of an offer: the action button or link and how it opens.
 */
public class RedirectEntity implements RedirectItem, Serializable {

    /**
     * Free text from JSON. No allowed values are enforced in this class.
     */
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("text")
    private String text;

    /**
     * Colours are kept as raw strings. Nothing here parses them, so a malformed value only fails
     * where it is turned into a colour.
     */
    @Expose
    @SerializedName("textColor")
    private String textColor;

    /**
     * Same rule as textColor: stored unparsed, and null when the key is missing.
     */
    @Expose
    @SerializedName("btnColor")
    private String btnColor;

    @Expose
    @SerializedName("alias")
    private String alias;

    /**
     * Stored separately from typeLinkAndroid. Both are plain strings, and this class does not
     * choose between them.
     */
    @Expose
    @SerializedName("typeLink")
    private String typeLink;

    /**
     * Read from its own JSON key. A feed that sends only typeLink leaves this field null.
     */
    @Expose
    @SerializedName("typeLinkAndroid")
    private String typeLinkAndroid;

    /**
     * Uses the same campaignId and packageId keys as PromocodeEntity, but the two objects are
     * parsed independently, so their values may differ.
     */
    @Expose
    @SerializedName("campaignId")
    private String campaignId;

    @Expose
    @SerializedName("packageId")
    private String packageId;

    /**
     * Primitive boolean, so it defaults to false when the key is missing. Its getter follows the
     * is-plus-field-name pattern as isHaveFixedPosition.
     */
    @Expose
    @SerializedName("haveFixedPosition")
    private boolean haveFixedPosition;

    /**
     * Parsed from the externalPromoCode key, as in PromocodeEntity. It is null when the redirect
     * carries no such object.
     */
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
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    @Override
    public String getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(String btnColor) {
        this.btnColor = btnColor;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String getTypeLink() {
        return typeLink;
    }

    public void setTypeLink(String typeLink) {
        this.typeLink = typeLink;
    }

    @Override
    public String getTypeLinkAndroid() {
        return typeLinkAndroid;
    }

    public void setTypeLinkAndroid(String typeLinkAndroid) {
        this.typeLinkAndroid = typeLinkAndroid;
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
    public boolean isHaveFixedPosition() {
        return haveFixedPosition;
    }

    public void setHaveFixedPosition(boolean haveFixedPosition) {
        this.haveFixedPosition = haveFixedPosition;
    }

    @Override
    public ExternalPromoCodeEntity getExternalPromoCodeEntity() {
        return externalPromoCodeEntity;
    }

    public void setExternalPromoCodeEntity(ExternalPromoCodeEntity externalPromoCodeEntity) {
        this.externalPromoCodeEntity = externalPromoCodeEntity;
    }

    /**
     * Prints all twelve fields. The nested promo code is printed through its own toString.
     */
    @Override
    public String toString() {
        return "RedirectEntity{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", text='" + text + '\'' +
                ", textColor='" + textColor + '\'' +
                ", btnColor='" + btnColor + '\'' +
                ", alias='" + alias + '\'' +
                ", typeLink='" + typeLink + '\'' +
                ", typeLinkAndroid='" + typeLinkAndroid + '\'' +
                ", campaignId='" + campaignId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", haveFixedPosition=" + haveFixedPosition +
                ", externalPromoCodeEntity=" + externalPromoCodeEntity +
                '}';
    }
}
