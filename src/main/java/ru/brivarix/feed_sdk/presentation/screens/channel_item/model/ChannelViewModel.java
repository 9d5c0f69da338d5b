package ru.brivarix.feed_sdk.presentation.screens.channel_item.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Channel as shown on the channel list and channel screens; passed between screens in an intent.
 */
public class ChannelViewModel implements Serializable {

    private String id;

    private String type;

    private String alias;

    private String title;

    private String description;

    private String shortDescription;

    private String url;

    private String icon;

    private String bgColor;

    private String bgImage;

    private String textColor;

    private String updateDate;

    private String lastModified;

    private long sortOrder;

    private long subscribersCount;

    private boolean promoted;

    private boolean required;

    private boolean subscribed;

    private boolean editableSubscription;

    private boolean defaultSubscription;

    private boolean aggregated;

    private boolean real;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public long getSubscribersCount() {
        return subscribersCount;
    }

    public void setSubscribersCount(long subscribersCount) {
        this.subscribersCount = subscribersCount;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isEditableSubscription() {
        return editableSubscription;
    }

    public void setEditableSubscription(boolean editableSubscription) {
        this.editableSubscription = editableSubscription;
    }

    public boolean isDefaultSubscription() {
        return defaultSubscription;
    }

    public void setDefaultSubscription(boolean defaultSubscription) {
        this.defaultSubscription = defaultSubscription;
    }

    public boolean isAggregated() {
        return aggregated;
    }

    public void setAggregated(boolean aggregated) {
        this.aggregated = aggregated;
    }

    public boolean isReal() {
        return real;
    }

    public void setReal(boolean real) {
        this.real = real;
    }

    @Override
    public String toString() {
        return "ChannelViewModel{" +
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
                ", real=" + real +
                '}';
    }

    /**
     * Orders channels by title, ignoring case; channels without a title come last.
     */
    public static class AlphabeticalComparator implements Comparator<ChannelViewModel>, Serializable {
        @Override
        public int compare(ChannelViewModel first, ChannelViewModel second) {
            String firstTitle = first.getTitle();
            String secondTitle = second.getTitle();
            if (firstTitle == null) {
                return secondTitle == null ? 0 : 1;
            }
            if (secondTitle == null) {
                return -1;
            }
            return firstTitle.compareToIgnoreCase(secondTitle);
        }
    }
}
