/*
 * Wraps one feed entry: its identifiers, type strings, region and favourite timestamp, the
 * DataOfferViewModel that holds its displayed content, and a set of boolean category flags. Every
 * member is a plain getter or setter, so whatever builds the model must set the flags itself,
 * because nothing here derives them from type, offerType or displayType. A new instance has null
 * strings, null data and every flag false.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import java.io.Serializable;

public class OfferViewModel implements Serializable {

    private String id;
    private String innerId;
    private String type;
    private String offerType;
    private String displayType;
    private String subgroupId;
    private String name;
    private String region;
    /**
     * Null until setData is called, so a chained call such as getData().getTitle() needs it set
     * first.
     */
    private DataOfferViewModel data;
    private String favoriteDatetime;
    /**
     * The eight flags are independent primitives: several may be true at once, and none is checked
     * against the others or against the type strings.
     */
    private boolean isOfferType;
    private boolean isFeedItemType;
    private boolean isTelco;
    private boolean isFeed;
    private boolean isMgm;
    private boolean isStandart;
    private boolean isUnique;
    /**
     * Not linked to DataOfferViewModel.getFeedbackViewModel; a true flag here doesn't guarantee
     * that data holds a feedback model.
     */
    private boolean hasFeedback;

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

    public DataOfferViewModel getData() {
        return data;
    }

    public void setData(DataOfferViewModel data) {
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

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public boolean isOfferType() {
        return isOfferType;
    }

    /**
     * Setter names vary. This one, setIsFeedItemType and setHasFeedback keep the prefix, while
     * setTelco, setFeed, setMgm, setStandart and setUnique drop it.
     */
    public void setIsOfferType(boolean offer) {
        isOfferType = offer;
    }

    public void setIsFeedItemType(boolean isFeedItemType) {
        this.isFeedItemType = isFeedItemType;
    }

    public boolean isFeedItemType() {
        return isFeedItemType;
    }

    public boolean isTelco() {
        return isTelco;
    }

    public void setTelco(boolean telco) {
        isTelco = telco;
    }

    public boolean isFeed() {
        return isFeed;
    }

    public void setFeed(boolean feed) {
        isFeed = feed;
    }

    public boolean isMgm() {
        return isMgm;
    }

    public void setMgm(boolean mgm) {
        isMgm = mgm;
    }

    public boolean isStandart() {
        return isStandart;
    }

    public void setStandart(boolean standart) {
        isStandart = standart;
    }

    public boolean isUnique() {
        return isUnique;
    }

    public void setUnique(boolean unique) {
        isUnique = unique;
    }

    public boolean hasFeedback() {
        return hasFeedback;
    }

    public void setHasFeedback(boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
    }
}
