/*
 * Immutable value object holding a display text, text and button color strings, a link type and
 * two flags, with field-by-field equality and a matching hash. Strings are compared through
 * TextUtils.equals, so a null field matches only another null. isInviteLink is the only value
 * derived from the fields.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import android.text.TextUtils;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

public class RedirectOfferInfoItem extends OfferDetailsItem {

  public static final String TYPE_LINK_INVITE = "invite";

  private final String text;
  private final String textColor;
  private final String btnColor;
  private final boolean hasBackgroundColor;
  private final String typeLink;
  private final boolean isActive;

  public RedirectOfferInfoItem(String text, String textColor, String btnColor, boolean hasBackgroundColor, String typeLink, boolean isActive) {
    this.text = text;
    this.textColor = textColor;
    this.btnColor = btnColor;
    this.hasBackgroundColor = hasBackgroundColor;
    this.typeLink = typeLink;
    this.isActive = isActive;
  }

  public String getText() {
    return text;
  }

  public String getTextColor() {
    return textColor;
  }

  public String getBtnColor() {
    return btnColor;
  }

  public boolean hasBackgroundColor() {
    return hasBackgroundColor;
  }

  public String getTypeLink(){
    return typeLink;
  }

  public boolean isActive() {
    return isActive;
  }

  /**
   * Case-sensitive match against TYPE_LINK_INVITE; a null typeLink gives false rather than
   * throwing, so "Invite" and null both return false.
   */
  public boolean isInviteLink(){
    return TextUtils.equals(typeLink, TYPE_LINK_INVITE);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RedirectOfferInfoItem that = (RedirectOfferInfoItem) o;

    return hasBackgroundColor == that.hasBackgroundColor
            && isActive == that.isActive
            && TextUtils.equals(text, that.text)
            && TextUtils.equals(textColor, that.textColor)
            && TextUtils.equals(btnColor, that.btnColor)
            && TextUtils.equals(typeLink, that.typeLink);
  }

  @Override
  public int hashCode() {
    // The hash covers the same six fields that equals compares, so equal items always hash alike;
    // a null string adds 0 and each boolean adds 1 or 0, e.g. with every string null and only
    // isActive true the result is 1.
    int result = text != null ? text.hashCode() : 0;
    result = 31 * result + (textColor != null ? textColor.hashCode() : 0);
    result = 31 * result + (btnColor != null ? btnColor.hashCode() : 0);
    result = 31 * result + (hasBackgroundColor ? 1 : 0);
    result = 31 * result + (typeLink != null ? typeLink.hashCode() : 0);
    result = 31 * result + (isActive ? 1 : 0);
    return result;
  }
}
