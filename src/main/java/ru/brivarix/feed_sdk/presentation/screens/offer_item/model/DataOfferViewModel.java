/*
 * Holds the content shown for a single offer: texts, start and end dates, colours, price,
 * background image, badge, media lists, and the channel, redirect, promo-code, save-button and
 * feedback sub-models. It is a mutable Serializable bean filled through setters, and
 * OfferViewModel carries one as its data field. Only getParcedMainPrice and getShortEndDate
 * compute anything; each runs the stored string through a utility from the utils package on every
 * call and caches nothing. The three list fields start as empty ArrayLists, so their getters
 * return a non-null list until a setter replaces it.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.utils.DateTimeUtils;
import ru.brivarix.feed_sdk.utils.TextUtils;

public class DataOfferViewModel implements Serializable {

    private String id;
    private String title;
    private String description;
    private String shortDescription;
    private String startDatetime;
    private String endDatetime;
    /**
     * Stored as received; getMainPrice returns it unchanged, while getParcedMainPrice returns the
     * text produced by TextUtils.fromHtml.
     */
    private String mainPrice;
    private String bgImageUrl;
    private String bgColor;
    private String textColor;
    private String campaignId;
    private String badge;
    private ChannelViewModel channel;
    private RedirectViewModel redirectViewModel;
    private PromoCodeViewModel promocodeViewModel;
    /**
     * Setters keep the caller's list reference and getters return that same instance, so adding to
     * a returned list changes this model; a null passed to a setter comes back as null, not as an
     * empty list.
     */
    private List<ExtraParameterViewModel> extraParameterViewModels = new ArrayList<>();
    private List<FeedItemGroupViewModel> feedItemGroupViewModels = new ArrayList<>();
    private VideoViewModel videoViewModel;
    private List<AudioViewModel> audioViewModels = new ArrayList<>();
    /**
     * Neither flag is tied to saveButtonViewModel, and nothing here keeps isSaved or
     * showSaveButton in step with SaveButtonViewModel.isDisplay.
     */
    private boolean isSaved;
    private boolean showSaveButton;
    /**
     * A primitive int, so it reads 0 until setImageFromTop is called.
     */
    private int imageFromTop;
    private SaveButtonViewModel saveButtonViewModel;
    private FeedbackViewModel feedbackViewModel;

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

    /**
     * Converts on every call by passing mainPrice to TextUtils.fromHtml and taking toString of the
     * result; no null check is made here, so a null mainPrice is handed straight to that utility.
     */
    public String getParcedMainPrice() {
        return TextUtils.fromHtml(mainPrice).toString();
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

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getMainPrice() {
        return mainPrice;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public ChannelViewModel getChannel() {
        return channel;
    }

    public void setChannel(ChannelViewModel channel) {
        this.channel = channel;
    }

    public RedirectViewModel getRedirectViewModel() {
        return redirectViewModel;
    }

    public void setRedirectViewModel(RedirectViewModel redirectViewModel) {
        this.redirectViewModel = redirectViewModel;
    }

    public PromoCodeViewModel getPromocodeViewModel() {
        return promocodeViewModel;
    }

    public void setPromocodeViewModel(PromoCodeViewModel promocodeViewModel) {
        this.promocodeViewModel = promocodeViewModel;
    }

    public List<ExtraParameterViewModel> getExtraParameterViewModels() {
        return extraParameterViewModels;
    }

    /**
     * Replaces the list outright, which drops the empty default created at the field.
     */
    public void setExtraParameterViewModels(List<ExtraParameterViewModel> extraParameterViewModels) {
        this.extraParameterViewModels = extraParameterViewModels;
    }

    public List<FeedItemGroupViewModel> getFeedItemGroupViewModels() {
        return feedItemGroupViewModels;
    }

    public void setFeedItemGroupViewModels(List<FeedItemGroupViewModel> feedItemGroupViewModels) {
        this.feedItemGroupViewModels = feedItemGroupViewModels;
    }

    public VideoViewModel getVideoViewModel() {
        return videoViewModel;
    }

    public void setVideoViewModel(VideoViewModel videoViewModel) {
        this.videoViewModel = videoViewModel;
    }

    public List<AudioViewModel> getAudioViewModels() {
        return audioViewModels;
    }

    public void setAudioViewModels(List<AudioViewModel> audioViewModels) {
        this.audioViewModels = audioViewModels;
    }

    public boolean isSaved() {
        return isSaved;
    }

    /**
     * The field is named isSaved but this setter drops the prefix; isSaved() reads the same field.
     */
    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public boolean isShowSaveButton() {
        return showSaveButton;
    }

    public void setShowSaveButton(boolean showSaveButton) {
        this.showSaveButton = showSaveButton;
    }

    public SaveButtonViewModel getSaveButtonViewModel() {
        return saveButtonViewModel;
    }

    public void setSaveButtonViewModel(SaveButtonViewModel saveButtonViewModel) {
        this.saveButtonViewModel = saveButtonViewModel;
    }

    public int getImageFromTop() {
        return imageFromTop;
    }

    public void setImageFromTop(int imageFromTop) {
        this.imageFromTop = imageFromTop;
    }


    /**
     * Returns an empty string when endDatetime is null, and otherwise returns the result of
     * DateTimeUtils.convertToShortDate. For example, with no end date set this yields "" without
     * calling the utility. startDatetime has no such short form here.
     */
    public String getShortEndDate() {
        return endDatetime == null ? "" : DateTimeUtils.convertToShortDate(endDatetime);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public FeedbackViewModel getFeedbackViewModel() {
        return feedbackViewModel;
    }

    public void setFeedbackViewModel(FeedbackViewModel feedbackViewModel) {
        this.feedbackViewModel = feedbackViewModel;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }
}
