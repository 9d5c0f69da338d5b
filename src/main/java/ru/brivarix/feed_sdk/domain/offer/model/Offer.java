/*
 * Holds one feed entry as plain mutable fields and classifies it in two separate ways. The
 * isOfferType and isFeedItemType checks read offerType. The isTelco, isFeed, isMgm, isStandart and
 * isUnique checks read displayType, which starts as "feed" and cannot be set to null or empty.
 * hasFeedback looks through the nested DataOffer.
 */
package ru.brivarix.feed_sdk.domain.offer.model;

import android.text.TextUtils;

public class Offer {

    private String name;
    private String type;
    private String offerType;
    private String region;
    private String innerId;
    private String id;
    private String subgroupId;
    private DataOffer data;
    private String favoriteDatetime;
    /**
     * The constant is a compile-time constant, so this initializer may refer to it before its
     * declaration. A new Offer answers isFeed() with true even if setDisplayType is never called.
     */
    private String displayType = DEFAULT_DISPLAY_TYPE;

    private static final String DEFAULT_DISPLAY_TYPE = "feed";

    private static final String TYPE_STANDART = "standart";
    private static final String TYPE_MGM = "mgm";
    private static final String TYPE_TELCO = "telco";
    private static final String TYPE_UNIQIE = "unique";
    private static final String TYPE_FEED = "feed";
    private static final String TYPE_FEED_ITEM = "feedItem";
    private static final String TYPE_OFFER = "offer";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInnerId() {
        return innerId;
    }

    public void setInnerId(String innerId) {
        this.innerId = innerId;
    }

    public DataOffer getData() {
        return data;
    }

    public void setData(DataOffer data) {
        this.data = data;
    }

    public String getSubgroupId() {
        return subgroupId;
    }

    public void setSubgroupId(String subgroupId) {
        this.subgroupId = subgroupId;
    }

    public String getFavoriteDatetime() {
        return favoriteDatetime;
    }

    public void setFavoriteDatetime(String favoriteDatetime) {
        this.favoriteDatetime = favoriteDatetime;
    }

    /**
     * A null or "" argument falls back to "feed", so displayType never becomes null. For example,
     * setDisplayType("") followed by isFeed() returns true.
     */
    public void setDisplayType(String type) {
        this.displayType = TextUtils.isEmpty(type) ? DEFAULT_DISPLAY_TYPE : type;
    }

    public String getDisplayType() {
        return displayType;
    }

    /**
     * Calls equals on offerType itself, so offerType must have been set before this or
     * isFeedItemType is called.
     */
    public boolean isOfferType() {
        return this.offerType.equals(TYPE_OFFER);
    }

    public boolean isFeedItemType() {
        return this.offerType.equals(TYPE_FEED_ITEM);
    }

    /**
     * TextUtils.equals is null-safe. Any displayType outside the five constants makes all five
     * display checks false.
     */
    public boolean isTelco() {
        return TextUtils.equals(displayType, TYPE_TELCO);
    }

    public boolean isFeed() {
        return TextUtils.equals(displayType, TYPE_FEED);
    }

    public boolean isMgm() {
        return TextUtils.equals(displayType, TYPE_MGM);
    }

    public boolean isStandart() {
        return TextUtils.equals(displayType, TYPE_STANDART);
    }

    public boolean isUnique() {
        return TextUtils.equals(displayType, TYPE_UNIQIE);
    }

    /**
     * Reads through getData(), so data must be set. The result is true only when the feedback
     * object is non-null.
     */
    public boolean hasFeedback() {
        return getData().getFeedback() != null;
    }
}
