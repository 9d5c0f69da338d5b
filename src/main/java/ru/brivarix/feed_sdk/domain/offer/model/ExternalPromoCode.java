/*
 * Mutable holder for one promo code issued by the server: its id, the code text, the package it
 * belongs to, a used marker and two dates. All are kept as strings, with no logic beyond getters
 * and setters. Promocode holds one of these next to its own code.
 */
package ru.brivarix.feed_sdk.domain.offer.model;

import java.io.Serializable;

/**
 * Promo code issued by the server for a campaign package. A default instance stands in when fetching one fails.
 */
public class ExternalPromoCode implements Serializable {

    private String id;

    private String code;

    /**
     * The package id is kept as a string, and nothing here checks that it matches the package id
     * of the owning Promocode.
     */
    private String packageId;

    /**
     * isUsed is a String, not a boolean, so it holds whatever text was set. Nothing here turns it
     * into true or false.
     */
    private String isUsed;

    /**
     * Both dates are unparsed strings, and nothing here checks their order or format.
     */
    private String dateOfIssue;

    private String createdDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(String isUsed) {
        this.isUsed = isUsed;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public String toString() {
        return "ExternalPromoCode{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", packageId='" + packageId + '\'' +
                ", isUsed='" + isUsed + '\'' +
                ", dateOfIssue='" + dateOfIssue + '\'' +
                ", createdDate='" + createdDate + '\'' +
                '}';
    }
}
