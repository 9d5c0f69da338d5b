/*
 * Holds one group of a feed item as Gson reads it from JSON. Each field is filled from the key
 * named in its @SerializedName and is read back through the FeedItemGroupItem getters. The setters
 * let code build or change a group by hand, and Serializable lets Java serialization write the
 * group whole, since all of its fields are String or Long.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import ru.brivarix.feed_sdk.data.model.FeedItemGroupItem;

/**
 * Gson model for one group of a feed item ("groups").
 */
public class FeedItemGroupEntity implements FeedItemGroupItem, Serializable {

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Boxed Long, so a group whose JSON has no sort key keeps null instead of 0. Code that
     * compares or unboxes it must handle null first.
     */
    @Expose
    @SerializedName("sort")
    private Long sort;

    @Expose
    @SerializedName("alias")
    private String alias;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("iconType")
    private String iconType;

    @Expose
    @SerializedName("description")
    private String description;

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Prints every field for logging. A missing value shows as the text null, so an empty string
     * ('') and an absent one can be told apart.
     */
    @Override
    public String toString() {
        return "FeedItemGroupEntity{" +
                "title='" + title + '\'' +
                ", sort=" + sort +
                ", alias='" + alias + '\'' +
                ", type='" + type + '\'' +
                ", iconType='" + iconType + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
