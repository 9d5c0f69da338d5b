/*
 * Mutable holder for everything shown about one offer, filled through setters and read through
 * getters with no logic between them. Scalar values such as dates, price and colours are kept as
 * plain strings. The nested parts are objects of their own: a Channel, Redirect and Promocode;
 * lists of ExtraParameter, FeedItemGroup and Audio; a Video, a SaveButton and a Feedback. Because
 * the class is Serializable, any nested object set here must be Serializable too, or writing the
 * offer fails.
 */
package ru.brivarix.feed_sdk.domain.offer.model;

import java.io.Serializable;
import java.util.List;
import ru.brivarix.feed_sdk.domain.channel.model.Channel;

/**
 * Content of an offer: texts, colours, dates, price and its nested parts (channel, redirect, promo code, parameters, media, feedback).
 */
public class DataOffer implements Serializable {

    /**
     * The id is a plain string, and nothing here checks that it is present or unique.
     */
    private String id;

    /**
     * The title is kept as set, and null is allowed.
     */
    private String title;

    /**
     * Start and end times are strings as given. Nothing here parses them or checks that the start
     * comes before the end.
     */
    private String startDatetime;

    private String endDatetime;

    /**
     * The price is text, not a number, so any currency sign or formatting is kept exactly as set.
     */
    private String mainPrice;

    /**
     * The background image link and the background colour are separate fields, and nothing here
     * chooses between them when both are set.
     */
    private String bgImageUrl;

    private String bgColor;

    private String shortDescription;

    private String description;

    /**
     * Colour values are stored unparsed, so a malformed colour string is not caught here.
     */
    private String textColor;

    /**
     * The badge is free text, with no length or value checks.
     */
    private String badge;

    /**
     * Channel, redirect and promo code are each null until set, so readers must check before using
     * them.
     */
    private Channel channel;

    private Redirect redirect;

    private Promocode promocode;

    /**
     * The lists are stored and returned as the same references, and each is null until set.
     * Callers must check for null before iterating, and changes made through a getter show in this
     * offer.
     */
    private List<ExtraParameter> extraParameters;

    private List<FeedItemGroup> feedItemGroups;

    /**
     * The video is null when the offer has none.
     */
    private Video video;

    private List<Audio> audios;

    /**
     * Both flags are primitives, so they read as false until set. saved and showSaveButton are
     * independent, and setting one does not change the other.
     */
    private boolean saved;

    private boolean showSaveButton;

    /**
     * The SaveButton object is kept apart from the showSaveButton flag, and nothing here ties the
     * two together.
     */
    private SaveButton saveButton;

    /**
     * An int, so it reads as 0 when never set, and no range is enforced here.
     */
    private int imageFromTop;

    /**
     * Null when no feedback block was set for this offer.
     */
    private Feedback feedback;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public String getMainPrice() {
        return mainPrice;
    }

    public void setMainPrice(String mainPrice) {
        this.mainPrice = mainPrice;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Redirect getRedirect() {
        return redirect;
    }

    public void setRedirect(Redirect redirect) {
        this.redirect = redirect;
    }

    public Promocode getPromocode() {
        return promocode;
    }

    public void setPromocode(Promocode promocode) {
        this.promocode = promocode;
    }

    public List<ExtraParameter> getExtraParameters() {
        return extraParameters;
    }

    public void setExtraParameters(List<ExtraParameter> extraParameters) {
        this.extraParameters = extraParameters;
    }

    public List<FeedItemGroup> getFeedItemGroups() {
        return feedItemGroups;
    }

    public void setFeedItemGroups(List<FeedItemGroup> feedItemGroups) {
        this.feedItemGroups = feedItemGroups;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public List<Audio> getAudios() {
        return audios;
    }

    public void setAudios(List<Audio> audios) {
        this.audios = audios;
    }

    public boolean isSaved() {
        return saved;
    }

    /**
     * Only this object changes; nothing here sends the new saved state anywhere.
     */
    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isShowSaveButton() {
        return showSaveButton;
    }

    public void setShowSaveButton(boolean showSaveButton) {
        this.showSaveButton = showSaveButton;
    }

    public SaveButton getSaveButton() {
        return saveButton;
    }

    public void setSaveButton(SaveButton saveButton) {
        this.saveButton = saveButton;
    }

    public int getImageFromTop() {
        return imageFromTop;
    }

    public void setImageFromTop(int imageFromTop) {
        this.imageFromTop = imageFromTop;
    }

    public Feedback getFeedback() {
        return feedback;
    }

    public void setFeedback(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public String toString() {
        // String concatenation calls each nested object's toString, so the output holds the whole
        // tree of the offer, lists included, and can get long.
        return "DataOffer{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", startDatetime='" + startDatetime + '\'' +
                ", endDatetime='" + endDatetime + '\'' +
                ", mainPrice='" + mainPrice + '\'' +
                ", bgImageUrl='" + bgImageUrl + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", description='" + description + '\'' +
                ", textColor='" + textColor + '\'' +
                ", badge='" + badge + '\'' +
                ", channel=" + channel +
                ", redirect=" + redirect +
                ", promocode=" + promocode +
                ", extraParameters=" + extraParameters +
                ", feedItemGroups=" + feedItemGroups +
                ", video=" + video +
                ", audios=" + audios +
                ", saved=" + saved +
                ", showSaveButton=" + showSaveButton +
                ", saveButton=" + saveButton +
                ", imageFromTop=" + imageFromTop +
                ", feedback=" + feedback +
                '}';
    }
}
