/*
 * A serializable record of one offer-activity event, passed to
 * OfferRepository.trackOfferActiveness. Each field maps to a snake_case JSON key through Gson's
 * @SerializedName.
 */
package ru.brivarix.feed_sdk.domain.offer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Track implements Serializable {
    @SerializedName("feed_id")
    @Expose
    String feedId;
    @SerializedName("camp_id")
    @Expose
    String campId;
    @SerializedName("subgroup_id")
    @Expose
    String subgroupId;
    @SerializedName("state")
    @Expose
    String state;
    @SerializedName("alias")
    @Expose
    String alias;
    /**
     * Kept as a raw String; nothing here parses it as a date.
     */
    @SerializedName("response_date")
    @Expose
    String responseDate;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getCampId() {
        return campId;
    }

    public void setCampId(String campId) {
        this.campId = campId;
    }

    public String getSubgroupId() {
        return subgroupId;
    }

    public void setSubgroupId(String subgroupId) {
        this.subgroupId = subgroupId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getResponseDate() {
        return responseDate;
    }

    public void setResponseDate(String responseDate) {
        this.responseDate = responseDate;
    }
}
