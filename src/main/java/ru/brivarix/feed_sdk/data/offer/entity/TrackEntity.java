/*
 * Is built by calling the setters and then turned into JSON by Gson as a tracking request body.
 * The getters implement TrackItem. A default Gson leaves null fields out of its output, so any
 * value that is never set is simply missing from the request.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import ru.brivarix.feed_sdk.data.model.TrackItem;

/**
 * Request body of POST track: one activeness event of the user on an offer.
 */
public class TrackEntity implements TrackItem, Serializable {

    @Expose
    @SerializedName("feedId")
    private String feedId;

    @Expose
    @SerializedName("campId")
    private String campId;

    @Expose
    @SerializedName("subgroup_id")
    private String subgroupId;

    /**
     * Free text; this class does not restrict which states may be sent.
     */
    @Expose
    @SerializedName("state")
    private String state;

    @Expose
    @SerializedName("alias")
    private String alias;

    /**
     * A plain String sent as given. Whoever fills it decides the date format, because nothing here
     * formats or checks it.
     */
    @Expose
    @SerializedName("responseDate")
    private String responseDate;

    @Override
    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public String getCampId() {
        return campId;
    }

    public void setCampId(String campId) {
        this.campId = campId;
    }

    @Override
    public String getSubgroupId() {
        return subgroupId;
    }

    public void setSubgroupId(String subgroupId) {
        this.subgroupId = subgroupId;
    }

    @Override
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String getResponseDate() {
        return responseDate;
    }

    public void setResponseDate(String responseDate) {
        this.responseDate = responseDate;
    }

    /**
     * Prints every field for logging, with null shown as the text null.
     */
    @Override
    public String toString() {
        return "TrackEntity{" +
                "feedId='" + feedId + '\'' +
                ", campId='" + campId + '\'' +
                ", subgroupId='" + subgroupId + '\'' +
                ", state='" + state + '\'' +
                ", alias='" + alias + '\'' +
                ", responseDate='" + responseDate + '\'' +
                '}';
    }
}
