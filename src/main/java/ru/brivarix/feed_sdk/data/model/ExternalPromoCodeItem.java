package ru.brivarix.feed_sdk.data.model;

/**
 * Issued promo code; even the used flag comes back as a string.
 */
public interface ExternalPromoCodeItem {

    String getId();

    String getCode();

    String getCreatedDate();

    String getDateOfIssue();

    String getPackageId();

    String getIsUsed();

}
