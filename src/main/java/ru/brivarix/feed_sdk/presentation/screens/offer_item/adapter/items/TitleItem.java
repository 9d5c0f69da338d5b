/*
 * Snapshot of an offer's header data taken from an OfferViewModel at construction: image, title,
 * description, end date, price, colors, saved and show-save flags, plus the save button's two
 * labels. Every value is copied once into a final field, so later changes to the view model are
 * not reflected here, and a new TitleItem must be built to pick them up. equals compares all
 * twelve fields and hashCode mixes the same twelve, so equal items always hash alike.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import android.text.TextUtils;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.SaveButtonViewModel;

public class TitleItem extends OfferDetailsItem {

  private final String offerImage;
  private final String offerTitle;
  private final String offerShortDescription;
  private final String offerEndDate;
  private final String offerPrice;
  private final String textColor;
  private final String backgroundColor;
  private final boolean isOfferSaved;
  private final boolean isShowSaveButton;

  /**
   * Kept as its own field because the labels below fall back to empty strings when there is no
   * save button, so an absent button and a button with empty labels would otherwise look the same.
   */
  private final boolean isSaveButtonExists;
  private final String saveText;
  private final String savedText;

  /**
   * offerViewModel and its getData() result must be non-null; every field is read through them
   * without a null check.
   */
  public TitleItem(OfferViewModel offerViewModel) {
    offerImage = offerViewModel.getData().getBgImageUrl();
    offerTitle = offerViewModel.getData().getTitle();
    offerShortDescription = offerViewModel.getData().getShortDescription();
    offerEndDate = offerViewModel.getData().getEndDatetime();
    offerPrice = offerViewModel.getData().getMainPrice();
    this.textColor = offerViewModel.getData().getTextColor();
    this.backgroundColor = offerViewModel.getData().getBgColor();
    isOfferSaved = offerViewModel.getData().isSaved();
    isShowSaveButton = offerViewModel.getData().isShowSaveButton();

    SaveButtonViewModel saveButton = offerViewModel.getData().getSaveButtonViewModel();
    // Only the button itself is null-checked; when it exists its labels are copied as returned, so
    // they may still be null, in which case hashCode skips them.
    isSaveButtonExists = saveButton != null;
    saveText = isSaveButtonExists ? saveButton.getSaveText() : "";
    savedText = isSaveButtonExists ? saveButton.getSavedText() : "";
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

  public boolean isOfferSaved() {
    return isOfferSaved;
  }

  public boolean isShowSaveButton() {
    return isShowSaveButton;
  }

  public boolean isSaveButtonExists() {
    return isSaveButtonExists;
  }

  public String getSaveText() {
    return saveText;
  }

  public String getSavedText() {
    return savedText;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TitleItem titleItem = (TitleItem) o;

    return isOfferSaved == titleItem.isOfferSaved
            && isShowSaveButton == titleItem.isShowSaveButton
            && isSaveButtonExists == titleItem.isSaveButtonExists
            && TextUtils.equals(offerImage, titleItem.offerImage)
            && TextUtils.equals(offerTitle, titleItem.offerTitle)
            && TextUtils.equals(offerShortDescription, titleItem.offerShortDescription)
            && TextUtils.equals(offerEndDate, titleItem.offerEndDate)
            && TextUtils.equals(offerPrice, titleItem.offerPrice)
            && TextUtils.equals(textColor, titleItem.textColor)
            && TextUtils.equals(backgroundColor, titleItem.backgroundColor)
            && TextUtils.equals(saveText, titleItem.saveText)
            && TextUtils.equals(savedText, titleItem.savedText);
  }

  @Override
  public int hashCode() {
    // null string fields are skipped entirely instead of contributing a factor
    int result = offerImage != null ? offerImage.hashCode() : 0;
    // E.g. with offerImage "a" (hash 97) and offerTitle null, result is still 97 when the
    // offerShortDescription step runs, whereas an offerTitle of "" would make it 97·31 = 3007;
    // null and empty thus hash differently, matching equals, where TextUtils.equals also tells
    // them apart.
    if (offerTitle != null) result = 31 * result + offerTitle.hashCode();
    if (offerShortDescription != null) result = 31 * result + offerShortDescription.hashCode();
    if (offerEndDate != null) result = 31 * result + offerEndDate.hashCode();
    if (offerPrice != null) result = 31 * result + offerPrice.hashCode();
    if (textColor != null) result = 31 * result + textColor.hashCode();
    if (backgroundColor != null) result = 31 * result + backgroundColor.hashCode();
    result = 31 * result + (isOfferSaved ? 1 : 0);
    result = 31 * result + (isShowSaveButton ? 1 : 0);
    result = 31 * result + (isSaveButtonExists ? 1 : 0);
    if (saveText != null) result = 31 * result + saveText.hashCode();
    if (savedText != null) result = 31 * result + savedText.hashCode();
    return result;
  }
}
