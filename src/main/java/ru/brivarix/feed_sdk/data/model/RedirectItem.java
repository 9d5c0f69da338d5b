package ru.brivarix.feed_sdk.data.model;

import ru.brivarix.feed_sdk.data.offer.entity.ExternalPromoCodeEntity;

/**
 * Redirect button of an offer. It has a generic link type and a separate Android link type, and
 * may carry an external promo code.
 */
public interface RedirectItem {

    String getType();

    String getUrl();

    String getPackageId();

    String getCampaignId();

    String getTypeLink();

    boolean isHaveFixedPosition();

    String getText();

    String getTextColor();

    String getBtnColor();

    String getAlias();

    String getTypeLinkAndroid();

    ExternalPromoCodeEntity getExternalPromoCodeEntity();

}
