/*
 * Wraps one feed item: top-level metadata (name, type, offerType, region, two ids, favourite time,
 * subgroup) next to the nested DataOfferEntity that holds the displayed content. Gson fills it
 * from list responses of OfferDataSource, and it is sent back whole inside UserFeedbackEntity.
 * getData returns the concrete DataOfferEntity, so callers reach getBadge, getDisplayType or
 * getCampaignId without a cast. Each field is a plain reference, so every absent key leaves null.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.brivarix.feed_sdk.data.model.OfferItem;

public class OfferEntity implements OfferItem, Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("offerType")
    private String offerType;

    @Expose
    @SerializedName("region")
    private String region;

    /**
     * id and innerId are separate JSON keys; loadOfferByInnerIdRx looks an offer up by a single
     * string id.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("innerId")
    private String innerId;

    @Expose
    @SerializedName("data")
    private DataOfferEntity data;

    @Expose
    @SerializedName("favoriteDatetime")
    private String favoriteDatetime;

    /**
     * Uses the snake-case key "subgroup_id", unlike the camelCase keys beside it.
     */
    @Expose
    @SerializedName("subgroup_id")
    private String subgroupId;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    @Override
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getInnerId() {
        return innerId;
    }

    public void setInnerId(String innerId) {
        this.innerId = innerId;
    }

    @Override
    public DataOfferEntity getData() {
        return data;
    }

    public void setData(DataOfferEntity data) {
        this.data = data;
    }

    @Override
    public String getSubgroupId() {
        return subgroupId;
    }

    public void setSubgroupId(String subgroupId) {
        this.subgroupId = subgroupId;
    }

    @Override
    public String getFavoriteDatetime() {
        return favoriteDatetime;
    }

    public void setFavoriteDatetime(String favoriteDatetime) {
        this.favoriteDatetime = favoriteDatetime;
    }

    /**
     * Leaves out offerType, favoriteDatetime and subgroupId, and prints innerId without quotes,
     * unlike the other strings.
     */
    @Override
    public String toString() {
        return "OfferEntity{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", region='" + region + '\'' +
                ", id='" + id + '\'' +
                ", innerId=" + innerId +
                ", data=" + data +
                '}';
    }
}
