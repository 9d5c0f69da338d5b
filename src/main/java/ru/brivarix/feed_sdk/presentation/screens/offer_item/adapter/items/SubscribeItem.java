/*
 * Immutable value object with a title, description, icon string, subscription flag, subscriber
 * count and editability flag, compared and hashed over all six fields. Equality checks the
 * primitive fields first and the strings through TextUtils.equals, where null matches only null.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items;

import android.text.TextUtils;

import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;

public class SubscribeItem extends OfferDetailsItem {

  private final String title;
  private final String shortDescription;
  private final String icon;
  private final boolean isSubscribed;
  private final long subscribersCount;
  private final boolean editableSubscription;

  public SubscribeItem(String title, String shortDescription, String icon, boolean isSubscribed, long subscribersCount, boolean editableSubscription) {
    this.title = title;
    this.shortDescription = shortDescription;
    this.icon = icon;
    this.isSubscribed = isSubscribed;
    this.subscribersCount = subscribersCount;
    this.editableSubscription = editableSubscription;
  }

  public String getTitle() {
    return title;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public String getIcon() {
    return icon;
  }

  public boolean isSubscribed() {
    return isSubscribed;
  }

  public long getSubscribersCount() {
    return subscribersCount;
  }

  public boolean isEditableSubscription() {
    return editableSubscription;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SubscribeItem that = (SubscribeItem) o;

    // The count is compared exactly, so any change in it, even by one, makes two items unequal.
    return isSubscribed == that.isSubscribed
            && subscribersCount == that.subscribersCount
            && editableSubscription == that.editableSubscription
            && TextUtils.equals(title, that.title)
            && TextUtils.equals(shortDescription, that.shortDescription)
            && TextUtils.equals(icon, that.icon);
  }

  @Override
  public int hashCode() {
    int result = title != null ? title.hashCode() : 0;
    result = 31 * result + (shortDescription != null ? shortDescription.hashCode() : 0);
    result = 31 * result + (icon != null ? icon.hashCode() : 0);
    result = 31 * result + (isSubscribed ? 1 : 0);
    // Folds the 64-bit count into an int by XOR of its high and low halves, the same mix
    // Long.hashCode uses; e.g. a count of 4294967296 (2^32) gives 1, and any non-negative count
    // below 2^31 hashes to itself.
    result = 31 * result + (int) (subscribersCount ^ (subscribersCount >>> 32));
    result = 31 * result + (editableSubscription ? 1 : 0);
    return result;
  }
}
