/*
 * Gson model of one extra parameter: a numeric sort key plus alias, title, type, value,
 * description and group strings, implementing ExtraParameterItem. Values are stored as sent, and
 * grouping or sorting by them happens elsewhere.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import ru.brivarix.feed_sdk.data.model.ExtraParameterItem;

/**
 * Gson model for one extra parameter of an offer (price lines, conditions and the like).
 */
public class ExtraParameterEntity implements ExtraParameterItem, Serializable {

    /**
     * A boxed Long, so an absent key leaves null instead of 0. This differs from ChannelEntity's
     * primitive sortOrder.
     */
    @Expose
    @SerializedName("sort")
    private Long sort;

    @Expose
    @SerializedName("alias")
    private String alias;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * The value stays a string whatever the type field says, and no conversion happens here.
     */
    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("group")
    private String group;

    @Override
    public Long getSort() {
        // May return null, so unboxing it into a long, or comparing it without a null check,
        // throws NullPointerException.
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
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public String toString() {
        // Prints sort unquoted, so a missing sort shows as sort=null, while every string field is
        // quoted.
        return "ExtraParameterEntity{" +
                "sort=" + sort +
                ", alias='" + alias + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", value='" + value + '\'' +
                ", description='" + description + '\'' +
                ", group='" + group + '\'' +
                '}';
    }
}
