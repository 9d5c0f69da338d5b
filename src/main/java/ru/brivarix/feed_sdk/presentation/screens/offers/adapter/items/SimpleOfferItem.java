/*
 * Builds a standalone list row from an OfferViewModel, copying the id, offer type, display fields
 * and channel details (icon, title, aggregation flag) into its own fields. Unlike the other offer
 * rows, it runs the parent's no-argument constructor. It declares its own offerId, offerType and
 * isOfferSaved, which the overridden getOfferId, getType and isOfferSaved return. Equality uses
 * the class and the offer id, while hashing mixes the display fields.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items;

import android.text.TextUtils;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;

public class SimpleOfferItem extends OfferListItem {

    /**
     * Hides OfferListItem.offerId, which stays null here. The inherited getOfferInnerId is not
     * overridden, so it reads that parent field rather than this one.
     */
    private String offerId;
    /**
     * Hides the parent field of the same name. getType returns this value, while the inherited
     * getOfferType reads the parent's field, which this class never sets.
     */
    private String offerType;
    private String offerChannelId;
    private String offerChannelTitle;
    private String offerImage;
    private String offerTitle;
    private String offerShortDescription;
    private String offerEndDate;
    /**
     * Set from getEndDatetime just like offerEndDate, so both hold the same string; no shortening
     * happens in this class.
     */
    private final String shortEndDate;
    private String offerPrice;
    private String textColor;
    private String backgroundColor;
    /**
     * Hides the parent's flag, which stays false. The overridden isOfferSaved returns this copy.
     */
    private boolean isOfferSaved;
    private boolean isShowSaveButton;
    private int imageFromTop;
    private boolean isOffersChannelAggregated;
    private String offerChannelIcon;
    /**
     * Read from getBgImageUrl, the same source as offerImage, so the two start out identical.
     */
    private String bgImageUrl;

    /**
     * getData() and getChannel() must return non-null. The parent's type and screenSource are left
     * unset by this constructor.
     */
    public SimpleOfferItem(OfferViewModel offerViewModel) {

        this.offerId = offerViewModel.getInnerId();
        this.offerType = offerViewModel.getOfferType();
        this.offerChannelId = offerViewModel.getData().getChannel().getId();
        this.offerChannelTitle = offerViewModel.getData().getChannel().getTitle();
        this.offerImage = offerViewModel.getData().getBgImageUrl();
        this.offerTitle = offerViewModel.getData().getTitle();
        this.offerShortDescription = offerViewModel.getData().getShortDescription();
        this.offerEndDate = offerViewModel.getData().getEndDatetime();
        this.offerPrice = offerViewModel.getData().getMainPrice();
        this.textColor = offerViewModel.getData().getTextColor();
        this.backgroundColor = offerViewModel.getData().getBgColor();
        this.isOfferSaved = offerViewModel.getData().isSaved();
        this.isShowSaveButton = offerViewModel.getData().isShowSaveButton();
        this.imageFromTop = offerViewModel.getData().getImageFromTop();
        this.isOffersChannelAggregated = offerViewModel.getData().getChannel().isAggregated();
        this.shortEndDate = offerViewModel.getData().getEndDatetime();
        this.offerChannelIcon = offerViewModel.getData().getChannel().getIcon();
        this.bgImageUrl = offerViewModel.getData().getBgImageUrl();
    }

    /**
     * Returns the offer type rather than the parent's type field, which stays null for this class.
     */
    @Override
    public String getType() {
        return offerType;
    }

    public String getOfferChannelTitle() {
        return offerChannelTitle;
    }

    public boolean isOffersChannelAggregated() {
        return isOffersChannelAggregated;
    }

    @Override
    public String getOfferId() {
        return offerId;
    }

    public String getOfferChannelId() {
        return offerChannelId;
    }

    public String getOfferImage() {
        return offerImage;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public String getOfferShortDescription() {
        return offerShortDescription;
    }

    public String getOfferEndDate() {
        return offerEndDate;
    }

    public String getShortEndDate() {
        return shortEndDate;
    }

    public String getOfferChannelIcon() {
        return offerChannelIcon;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public boolean isOfferSaved() {
        return isOfferSaved;
    }

    public boolean isShowSaveButton() {
        return isShowSaveButton;
    }

    public int getImageFromTop() {
        return imageFromTop;
    }

    /**
     * Compares this class's own offerId fields. Only another SimpleOfferItem can be equal, and two
     * null ids count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SimpleOfferItem that = (SimpleOfferItem) o;

        return TextUtils.equals(offerId, that.offerId);

    }

    /**
     * Uses the same scheme as SavedOfferItem, but reads this class's own offerId. Null strings are
     * skipped, and the saved flag and imageFromTop come last. Example: offerId null,
     * offerChannelId "b" (hash 98), other strings null, not saved, imageFromTop 1 gives 98, then
     * 31*98 = 3038, then 31*3038 + 1 = 94179. Channel icon, aggregation flag, shortEndDate and
     * bgImageUrl take no part.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = offerId != null ? offerId.hashCode() + result : result;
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
