/*
 * Captures one offer and its channel as a list row. The constructor copies display fields out of
 * an OfferViewModel's data and channel, plus the id of the given ChannelViewModel, into plain
 * fields that the getters then return. The id, type, offer type and saved flag go up to
 * OfferListItem through the super call. The whole view model stays reachable through getOffer.
 * Several setters let callers overwrite copied values later without touching the view model.
 * Equality depends on the concrete class and the offer id, while hashing mixes most of the copied
 * fields.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items;

import android.text.TextUtils;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.SaveButtonViewModel;

public class BaseOfferItem extends OfferListItem {

    /**
     * Hides the parent's screenSource field. The overridden getter and setter below read and write
     * this copy, so the parent's field stays unset for these items.
     */
    private OfferSDK.OfferSource screenSource;
    /**
     * Taken from the ChannelViewModel argument, so it can differ from offerChannelId, which comes
     * from the channel inside the offer data. It must be non-null, because hashCode calls hashCode
     * on it without a null check.
     */
    private String channelId;
    private String channelImage;
    private String channelTitle;
    private String offerChannelId;
    private String offerChannelTitle;
    private String offerImage;
    private String offerTitle;
    private String offerShortDescription;
    private String offerEndDate;
    private String offerPrice;
    private String textColor;
    private String backgroundColor;
    private String offerCampaignId;
    private String offerSubgroupId;
    private String badge;
    private boolean isShowSaveButton;
    private int imageFromTop;
    private OfferViewModel offer;
    private SaveButtonViewModel saveButton;

    public OfferViewModel getOffer() {
        return offer;
    }

    /**
     * Each line calls getData(), and the channel lines also call getChannel(), so both must return
     * non-null or construction throws a NullPointerException. Values are read once here, so the
     * item keeps what was returned at construction even if the view model's data is later
     * reassigned.
     */
    public BaseOfferItem(ChannelViewModel channelViewModel,
                         OfferViewModel offerViewModel){

        // The saved flag is copied once into the parent, so it keeps its construction-time value
        // unless a subclass changes it.
        super(offerViewModel.getInnerId(), offerViewModel.getType(),
                offerViewModel.getOfferType(), offerViewModel.getData().isSaved());

        offer = offerViewModel;

        channelId = channelViewModel.getId();
        // channelImage and channelTitle come from the offer's own channel, not from
        // channelViewModel; only channelId uses the passed-in channel.
        channelImage = offerViewModel.getData().getChannel().getIcon();
        channelTitle = offerViewModel.getData().getChannel().getTitle();

        offerChannelId = offerViewModel.getData().getChannel().getId();
        // Starts equal to channelTitle. Only channelTitle has a setter, so the two can drift apart
        // after setChannelTitle.
        offerChannelTitle = offerViewModel.getData().getChannel().getTitle();

        offerImage = offerViewModel.getData().getBgImageUrl();
        offerTitle = offerViewModel.getData().getTitle();
        offerShortDescription = offerViewModel.getData().getShortDescription();
        offerEndDate = offerViewModel.getData().getEndDatetime();
        offerPrice = offerViewModel.getData().getMainPrice();
        textColor = offerViewModel.getData().getTextColor();
        backgroundColor = offerViewModel.getData().getBgColor();
        isShowSaveButton = offerViewModel.getData().isShowSaveButton();
        imageFromTop = offerViewModel.getData().getImageFromTop();
        saveButton = offerViewModel.getData().getSaveButtonViewModel();
        offerCampaignId = offerViewModel.getData().getCampaignId();
        offerSubgroupId = offerViewModel.getSubgroupId();
        this.badge = offerViewModel.getData().getBadge();
    }

    public String getOfferChannelId() {
        return offerChannelId;
    }

    public String getOfferChannelTitle() {
        return offerChannelTitle;
    }

    public SaveButtonViewModel getSaveButton() {
        return saveButton;
    }

    public String getOfferCampaignId() {
        return offerCampaignId;
    }

    public String getOfferSubgroupId() {
        return offerSubgroupId;
    }

    public String getChannelImage() {
        return channelImage;
    }

    public void setChannelImage(String channelImage) {
        this.channelImage = channelImage;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getOfferImage() {
        return offerImage;
    }

    public void setOfferImage(String offerImage) {
        this.offerImage = offerImage;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public String getOfferShortDescription() {
        return offerShortDescription;
    }

    public void setOfferShortDescription(String offerShortDescription) {
        this.offerShortDescription = offerShortDescription;
    }

    public String getOfferEndDate() {
        return offerEndDate;
    }

    public void setOfferEndDate(String offerEndDate) {
        this.offerEndDate = offerEndDate;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isShowSaveButton() {
        return isShowSaveButton;
    }

    public int getImageFromTop() {
        return imageFromTop;
    }

    public void setImageFromTop(int imageFromTop) {
        this.imageFromTop = imageFromTop;
    }

    @Override
    public OfferSDK.OfferSource getScreenSource() {
        return screenSource;
    }

    @Override
    public void setScreenSource(OfferSDK.OfferSource screenSource) {
        this.screenSource = screenSource;
    }

    public String getBadge() {
        return badge;
    }

    /**
     * True only for another object of exactly the same class with a matching offerId;
     * TextUtils.equals treats two null ids as equal. Items of two different subclasses built from
     * the same offer are therefore never equal, and display fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseOfferItem that = (BaseOfferItem) o;

        return TextUtils.equals(offerId, that.offerId);
    }

    /**
     * Starts from channelId's hash and folds in each non-null string as 31 * result + hash; a null
     * field leaves result unchanged rather than adding zero. The saved flag then adds 1 or 0, and
     * imageFromTop is added last, with normal int wraparound. Example: channelId "c" (hash 99),
     * every other string null, not saved, imageFromTop 2 gives 31*99 = 3069, then 31*3069 + 2 =
     * 95141. Badge, campaign id, subgroup id and offerChannelTitle take no part.
     */
    @Override
    public int hashCode() {
        int result = channelId.hashCode();
        result = channelImage != null ? 31 * result + channelImage.hashCode() : result;
        result = channelTitle != null ? 31 * result + channelTitle.hashCode() : result;
        result = offerId != null ? 31 * result + offerId.hashCode() : result;
        result = offerChannelId != null ? 31 * result + offerChannelId.hashCode() : result;
        result = offerImage != null ? 31 * result + offerImage.hashCode() : result;
        result = offerTitle != null ? 31 * result + offerTitle.hashCode() : result;
        result = offerShortDescription != null ? 31 * result + offerShortDescription.hashCode() : result;
        result = offerEndDate != null ? 31 * result + offerEndDate.hashCode() : result;
        result = offerPrice != null ? 31 * result + offerPrice.hashCode() : result;
        result = textColor != null ? 31 * result + textColor.hashCode() : result;
        result = backgroundColor != null ? 31 * result + backgroundColor.hashCode() : result;
        result = 31 * result + (isOfferSaved ? 1 : 0);
        result = 31 * result + imageFromTop;
        return result;
    }

}
