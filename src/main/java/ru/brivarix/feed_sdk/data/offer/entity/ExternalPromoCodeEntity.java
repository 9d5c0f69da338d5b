/*
 * Gson model of a promo code record with id, code, package id, a used marker and two dates,
 * implementing ExternalPromoCodeItem. Every field is a raw string copied from JSON without
 * conversion, so interpreting the values is left to callers.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import ru.brivarix.feed_sdk.data.model.ExternalPromoCodeItem;

/**
 * Gson model for a promo code issued by the server for a campaign package (GET promocode).
 */
public class ExternalPromoCodeEntity implements ExternalPromoCodeItem, Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("packageId")
    private String packageId;

    /**
     * Typed as String, not boolean, so the server's value is kept as text. Callers must compare
     * the string themselves, and a missing key gives null, not false.
     */
    @Expose
    @SerializedName("isUsed")
    private String isUsed;

    /**
     * Both dates stay unparsed strings; nothing here orders or validates them.
     */
    @Expose
    @SerializedName("dateOfIssue")
    private String dateOfIssue;

    @Expose
    @SerializedName("createdDate")
    private String createdDate;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    @Override
    public String getIsUsed() {
        // Returns the raw text, which may be null when the key was absent.
        return isUsed;
    }

    public void setIsUsed(String isUsed) {
        this.isUsed = isUsed;
    }

    @Override
    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    @Override
    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public String toString() {
        // Quotes every field, including isUsed, since all six are strings.
        return "ExternalPromoCodeEntity{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", packageId='" + packageId + '\'' +
                ", isUsed='" + isUsed + '\'' +
                ", dateOfIssue='" + dateOfIssue + '\'' +
                ", createdDate='" + createdDate + '\'' +
                '}';
    }
}
