/*
 * Holds the content of one offer as Gson reads it from JSON, and exposes it through the DataOffer
 * getters. Each field carries @Expose, so it takes part only when Gson is built to honour that
 * annotation, and @SerializedName fixes the JSON key, including the snake-case "camp_id". Most
 * accessors return the stored value. Two derive their result: getParcedMainPrice turns the HTML
 * price markup into plain text, and isShowSaveButton lets the nested save-button object override
 * the top-level flag. Lists that start as empty ArrayLists stay empty when their key is absent, as
 * long as Gson builds the object through the no-argument constructor.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.brivarix.feed_sdk.data.channel.entity.ChannelEntity;
import ru.brivarix.feed_sdk.data.model.ChannelItem;
import ru.brivarix.feed_sdk.data.model.DataOffer;
import ru.brivarix.feed_sdk.utils.TextUtils;

public class DataOfferEntity implements DataOffer, Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("startDatetime")
    private String startDatetime;

    @Expose
    @SerializedName("endDatetime")
    private String endDatetime;

    @Expose
    @SerializedName("bgImageUrl")
    private String bgImageUrl;

    @Expose
    @SerializedName("bgColor")
    private String bgColor;

    @Expose
    @SerializedName("textColor")
    private String textColor;

    @Expose
    @SerializedName("shortDescription")
    private String shortDescription;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("channel")
    private ChannelEntity channel;

    @Expose
    @SerializedName("redirect")
    private RedirectEntity redirectEntity;

    @Expose
    @SerializedName("promocode")
    private PromocodeEntity promocodeEntity;

    @Expose
    @SerializedName("video")
    private VideoEntity videoEntity;

    /**
     * Has no default, unlike the extra-parameter and group lists, so it is null when "audio" is
     * missing.
     */
    @Expose
    @SerializedName("audio")
    private List<AudioEntity> audioEntities;

    @Expose
    @SerializedName("feedback")
    private FeedbackEntity feedbackEntity;

    /**
     * Starts empty, so an absent "extraParameters" key gives an empty list and not null; an
     * explicit JSON null still replaces it with null.
     */
    @Expose
    @SerializedName("extraParameters")
    private List<ExtraParameterEntity> extraParameterEntities = new ArrayList<>();

    @Expose
    @SerializedName("mainPrice")
    private String mainPrice;

    /**
     * Read only when saveButtonEntity is null; otherwise isShowSaveButton ignores it.
     */
    @Expose
    @SerializedName("showSaveButton")
    private boolean showSaveButton;

    @Expose
    @SerializedName("saveButton")
    private SaveButtonEntity saveButtonEntity;

    /**
     * Primitive int, so a missing key leaves 0.
     */
    @Expose
    @SerializedName("imageFromTop")
    private int imageFromTop;

    /**
     * Maps to the JSON key "isSaved"; the Java accessors are isSaved and setSaved, without the
     * "is" prefix on the setter.
     */
    @Expose
    @SerializedName("isSaved")
    private boolean isSaved;

    /**
     * Like extraParameterEntities, this defaults to an empty list when "groups" is absent.
     */
    @Expose
    @SerializedName("groups")
    private List<FeedItemGroupEntity> feedItemGroupEntities = new ArrayList<>();

    @Expose
    @SerializedName("badge")
    private String badge;

    @Expose
    @SerializedName("displayType")
    private String displayType;

    @Expose
    @SerializedName("camp_id")
    private String campaignId;

    @Override
    public boolean isSaved() {
        return isSaved;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    @Override
    public List<FeedItemGroupEntity> getFeedItemGroupEntities() {
        return feedItemGroupEntities;
    }

    public void setFeedItemGroupEntities(List<FeedItemGroupEntity> feedItemGroupEntities) {
        this.feedItemGroupEntities = feedItemGroupEntities;
    }

    @Override
    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * The raw mainPrice has no getter, so this is the only way to read the price; the HTML is
     * parsed again on every call through the project's TextUtils.fromHtml.
     */
    @Override
    public String getParcedMainPrice() {
        return TextUtils.fromHtml(mainPrice).toString();
    }

    public void setMainPrice(String mainPrice) {
        this.mainPrice = mainPrice;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    @Override
    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    @Override
    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    @Override
    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    @Override
    public ChannelEntity getChannel() {
        return channel;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setChannel(ChannelEntity channel) {
        this.channel = channel;
    }

    @Override
    public RedirectEntity getRedirectEntity() {
        return redirectEntity;
    }

    public void setRedirectEntity(RedirectEntity redirectEntity) {
        this.redirectEntity = redirectEntity;
    }

    @Override
    public PromocodeEntity getPromocodeEntity() {
        return promocodeEntity;
    }

    public void setPromocodeEntity(PromocodeEntity promocodeEntity) {
        this.promocodeEntity = promocodeEntity;
    }

    @Override
    public List<ExtraParameterEntity> getExtraParameterEntities() {
        return extraParameterEntities;
    }

    public void setExtraParameterEntities(List<ExtraParameterEntity> extraParameterEntities) {
        this.extraParameterEntities = extraParameterEntities;
    }

    @Override
    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    public void setVideoEntity(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    @Override
    public List<AudioEntity> getAudioEntities() {
        return audioEntities;
    }

    public void setAudioEntities(List<AudioEntity> audioEntities) {
        this.audioEntities = audioEntities;
    }

    @Override
    public boolean isShowSaveButton() {
        // The nested save-button object wins when present. For example, "saveButton": {"display":
        // false} with "showSaveButton": true returns false, and with no "saveButton" key the same
        // JSON returns true.
        return getSaveButtonEntity() != null ? getSaveButtonEntity().isDisplay() : showSaveButton;
    }

    public void setShowSaveButton(boolean showSaveButton) {
        this.showSaveButton = showSaveButton;
    }

    @Override
    public SaveButtonEntity getSaveButtonEntity() {
        return saveButtonEntity;
    }

    public void setSaveButtonEntity(SaveButtonEntity saveButtonEntity) {
        this.saveButtonEntity = saveButtonEntity;
    }

    @Override
    public int getImageFromTop() {
        return imageFromTop;
    }

    /**
     * Overload taking the interface type: the cast throws ClassCastException for any ChannelItem
     * that is not a ChannelEntity, while null passes through. A ChannelEntity argument with that
     * static type binds to the setter above instead.
     */
    @Override
    public void setChannel(ChannelItem channelItem) {
        channel = (ChannelEntity) channelItem;
    }

    public void setImageFromTop(int imageFromTop) {
        this.imageFromTop = imageFromTop;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public FeedbackEntity getFeedbackEntity() {
        return feedbackEntity;
    }

    public void setFeedbackEntity(FeedbackEntity feedbackEntity) {
        this.feedbackEntity = feedbackEntity;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    /**
     * Lists identity, text, channel, redirect, promocode, feedback and extra parameters; colours,
     * media, price, save-button state, groups, badge, display type and campaign id are not
     * printed.
     */
    @Override
    public String toString() {
        return "DataOfferEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", startDatetime='" + startDatetime + '\'' +
                ", endDatetime='" + endDatetime + '\'' +
                ", bgImageUrl='" + bgImageUrl + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", description='" + description + '\'' +
                ", channel=" + channel +
                ", redirectEntity=" + redirectEntity +
                ", promocodeEntity=" + promocodeEntity +
                ", feedbackEntity=" + feedbackEntity +
                ", extraParameterEntities=" + extraParameterEntities +
                '}';
    }
}
