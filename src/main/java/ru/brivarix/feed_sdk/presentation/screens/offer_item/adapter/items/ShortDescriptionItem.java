/*
 * Immutable value object carrying a short description, background and text color strings and a
 * showColor flag, with value equality over all four fields.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import android.text.TextUtils;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

public class ShortDescriptionItem extends OfferDetailsItem {

  private final String shortDescription;
  private final String bgColor;
  private final String textColor;
  private final boolean showColor;

  public ShortDescriptionItem(String shortDescription, String bgColor, String textColor, boolean showColor) {
    this.shortDescription = shortDescription;
    this.bgColor = bgColor;
    this.textColor = textColor;
    this.showColor = showColor;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public String getBgColor() {
    return bgColor;
  }

  public String getTextColor() {
    return textColor;
  }

  public boolean isShowColor() {
    return showColor;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ShortDescriptionItem that = (ShortDescriptionItem) o;

    // A null string equals only another null here, so a null description and an empty one are
    // different items.
    return TextUtils.equals(shortDescription, that.shortDescription)
            && TextUtils.equals(bgColor, that.bgColor)
            && TextUtils.equals(textColor, that.textColor)
            && showColor == that.showColor;
  }

  @Override
  public int hashCode() {
    // Hashes only the three strings and leaves showColor out; this still agrees with equals, since
    // equal items share those strings, but two items that differ only in showColor get the same
    // hash and are told apart by equals alone.
    int result = shortDescription != null ? shortDescription.hashCode() : 0;
    result = 31 * result + (bgColor != null ? bgColor.hashCode() : 0);
    result = 31 * result + (textColor != null ? textColor.hashCode() : 0);
    return result;
  }
}
