package ru.brivarix.feed_sdk.data.model;

import ru.brivarix.feed_sdk.data.offer.entity.ExternalPromoCodeEntity;

/**
 * Promo code of an offer, with the campaign and package ids that NetworkApi.getPromocode takes as
 * query parameters.
 */
public interface PromocodeItem {

    ExternalPromoCodeEntity getExternalPromoCodeEntity();

    String getCampaignId();

    String getPackageId();

    String getCode();

    String getType();

}
