package ru.brivarix.feed_sdk.data.model;

/**
 * Envelope of one feed offer; the offer content sits in getData.
 */
public interface OfferItem {

    String getId();

    String getInnerId();

    String getOfferType();

    String getType();

    String getName();

    String getFavoriteDatetime();

    DataOffer getData();

    String getSubgroupId();

    String getRegion();

}
