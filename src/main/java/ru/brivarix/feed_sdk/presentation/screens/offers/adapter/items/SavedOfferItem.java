/*
 * Captures one offer as a saved-list row, copying display fields from the OfferViewModel's data
 * and channel into plain fields. It has no channel view model, no setters and no screen-source
 * override, so every value stays as read at construction. The id, type, offer type and saved flag
 * pass to OfferListItem through the super call. Equality uses the class and the offer id, while
 * hashing mixes the display fields.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items;

import android.text.TextUtils;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;

public class SavedOfferItem extends OfferListItem {

    private String offerChannelId;
    private String offerChannelTitle;
    private String offerImage;
    private String offerTitle;
    private String offerShortDescription;
    private String offerEndDate;
    private String offerPrice;
    private String textColor;
    private String backgroundColor;
    private boolean isShowSaveButton;
    private int imageFromTop;

    /**
     * getData() and getChannel() must both return non-null, since every line dereferences them.
     */
    public SavedOfferItem(OfferViewModel offerViewModel) {

        super(offerViewModel.getInnerId(), offerViewModel.getType(),
                offerViewModel.getOfferType(), offerViewModel.getData().isSaved());

        offerChannelId = offerViewModel.getData().getChannel().getId();
        offerImage = offerViewModel.getData().getBgImageUrl();
        offerTitle = offerViewModel.getData().getTitle();
        offerShortDescription = offerViewModel.getData().getShortDescription();
        offerEndDate = offerViewModel.getData().getEndDatetime();
        offerPrice = offerViewModel.getData().getMainPrice();
        textColor = offerViewModel.getData().getTextColor();
        backgroundColor = offerViewModel.getData().getBgColor();
        isOfferSaved = offerViewModel.getData().isSaved();
        isShowSaveButton = offerViewModel.getData().isShowSaveButton();
        imageFromTop = offerViewModel.getData().getImageFromTop();
        type = offerViewModel.getType();
        offerChannelTitle = offerViewModel.getData().getChannel().getTitle();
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

    @Override
    public String getType() {
        return type;
    }

    public String getOfferChannelTitle() {
        return offerChannelTitle;
    }

    /**
     * Equal only to another SavedOfferItem with the same offerId; TextUtils.equals treats two null
     * ids as equal, and display fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SavedOfferItem that = (SavedOfferItem) o;

        return TextUtils.equals(offerId, that.offerId);

    }

    /**
     * Begins at 0 and adds offerId's hash directly. It then folds each non-null string in as 31 *
     * result + hash, skipping nulls, and ends with the saved flag and imageFromTop. Example:
     * offerId "a" (hash 97), all other strings null, saved, imageFromTop 0 gives 31*97 + 1 = 3008,
     * then 31*3008 + 0 = 93248. offerChannelTitle and isShowSaveButton take no part.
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
