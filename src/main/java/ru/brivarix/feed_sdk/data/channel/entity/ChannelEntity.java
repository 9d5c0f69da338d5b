/*
 * Gson maps each JSON key named in @SerializedName onto the field below it, and @Expose includes
 * every field for both reading and writing when Gson is limited to exposed fields. The getters
 * implement ChannelItem, which lets the host receive this entity through that interface, and the
 * setters let the entity be altered after parsing, as ChannelCallbackObserver does with the
 * subscription flag and the subscriber count. The promoted and required flags are also reachable
 * through two more interface getters each, all returning the same field. Implementing Serializable
 * lets instances go where Java serialization is required.
 */
package ru.brivarix.feed_sdk.data.channel.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import ru.brivarix.feed_sdk.data.model.ChannelItem;

/**
 * Gson model for a channel as the channels endpoints and the "channel" object of an offer send it.
 */
public class ChannelEntity implements ChannelItem, Serializable {

    /**
     * Kept as a string exactly as the server sends it.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("alias")
    private String alias;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("shortDescription")
    private String shortDescription;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("icon")
    private String icon;

    /**
     * Colors and image references stay raw strings, and nothing here parses or checks them.
     */
    @Expose
    @SerializedName("bgColor")
    private String bgColor;

    @Expose
    @SerializedName("bgImage")
    private String bgImage;

    @Expose
    @SerializedName("textColor")
    private String textColor;

    /**
     * Dates are raw strings with no parsing, so comparing or ordering them is up to the caller.
     */
    @Expose
    @SerializedName("updateDate")
    private String updateDate;

    @Expose
    @SerializedName("lastModified")
    private String lastModified;

    /**
     * A primitive field: when the key is absent, Gson leaves it at 0 instead of null.
     */
    @Expose
    @SerializedName("sortOrder")
    private long sortOrder;

    /**
     * A missing key leaves it at 0; the setter accepts any value.
     */
    @Expose
    @SerializedName("subscribersCount")
    private long subscribersCount;

    /**
     * The JSON key carries an "is" prefix that the field drops. The same holds for required and
     * subscribed.
     */
    @Expose
    @SerializedName("isPromoted")
    private boolean promoted;

    @Expose
    @SerializedName("isRequired")
    private boolean required;

    /**
     * The field ChannelCallbackObserver inverts after a successful subscribe or unsubscribe
     * request.
     */
    @Expose
    @SerializedName("isSubscribed")
    private boolean subscribed;

    /**
     * Absent keys leave this and the following booleans false.
     */
    @Expose
    @SerializedName("editableSubscription")
    private boolean editableSubscription;

    @Expose
    @SerializedName("defaultSubscription")
    private boolean defaultSubscription;

    @Expose
    @SerializedName("aggregated")
    private boolean aggregated;

    @Expose
    @SerializedName("daily")
    private boolean daily;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    @Override
    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    @Override
    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public long getSubscribersCount() {
        return subscribersCount;
    }

    /**
     * There is no range check here, so a negative count is kept; ChannelCallbackObserver clamps to
     * 0 with Math.max before calling this.
     */
    public void setSubscribersCount(long subscribersCount) {
        this.subscribersCount = subscribersCount;
    }

    @Override
    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Changes only the flag; subscribersCount is not adjusted to match.
     */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    @Override
    public boolean isEditableSubscription() {
        return editableSubscription;
    }

    public void setEditableSubscription(boolean editableSubscription) {
        this.editableSubscription = editableSubscription;
    }

    @Override
    public boolean isDefaultSubscription() {
        return defaultSubscription;
    }

    public void setDefaultSubscription(boolean defaultSubscription) {
        this.defaultSubscription = defaultSubscription;
    }

    @Override
    public boolean isAggregated() {
        return aggregated;
    }

    public void setAggregated(boolean aggregated) {
        this.aggregated = aggregated;
    }

    @Override
    public boolean isDaily() {
        return daily;
    }

    public void setDaily(boolean daily) {
        this.daily = daily;
    }

    /**
     * Returns the same field as isPromoted and getPromoted, so all three always agree.
     */
    @Override
    public boolean getIsPromoted() {
        return promoted;
    }

    @Override
    public boolean getPromoted() {
        return promoted;
    }

    /**
     * Returns the same field as isRequired and getRequired.
     */
    @Override
    public boolean getIsRequired() {
        return required;
    }

    @Override
    public boolean getRequired() {
        return required;
    }

    @Override
    public String toString() {
        // Quotes every string field, so a null value prints as 'null' inside quotes. For example,
        // an unset id prints id='null'.
        return "ChannelEntity{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", alias='" + alias + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", url='" + url + '\'' +
                ", icon='" + icon + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", bgImage='" + bgImage + '\'' +
                ", textColor='" + textColor + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", lastModified='" + lastModified + '\'' +
                ", sortOrder=" + sortOrder +
                ", subscribersCount=" + subscribersCount +
                ", promoted=" + promoted +
                ", required=" + required +
                ", subscribed=" + subscribed +
                ", editableSubscription=" + editableSubscription +
                ", defaultSubscription=" + defaultSubscription +
                ", aggregated=" + aggregated +
                ", daily=" + daily +
                '}';
    }
}
