/*
 * Immutable model of one offer, built by Jackson from JSON through the annotated constructor. The
 * constructor keeps the offer id and name through Preconditions.checkNotNull and replaces a
 * missing type or subtype with UNKNOWN. Everything else is stored as received, so the other
 * getters may return null.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Bundle;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Price;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.ValidFor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Offer {

    /**
     * Each key constant labels both a field and the matching constructor parameter, so changing
     * one renames the JSON key in both places; OFFER_ID and NAME also label the checkNotNull
     * calls.
     */
    private final static String OFFER_ID = "offerId";
    private final static String PRODUCT_ID = "productId";
    private final static String CATALOG_ID = "catalogId";
    private final static String NAME = "name";
    private final static String PRICE = "price";
    private final static String SHORT_DESCRIPTION = "shortDescription";
    private final static String LONG_DESCRIPTION = "longDescription";
    private final static String OFFER_TYPE = "offerType";
    private final static String OFFER_SUBTYPE = "offerSubtype";
    /**
     * Bundles are read from the JSON key "components", not from a key named after the constant.
     */
    private final static String BUNDLES = "components";
    private final static String VALID_FOR = "validFor";

    @JsonProperty(OFFER_ID)
    private final String mOfferId;

    @JsonProperty(PRODUCT_ID)
    private final String mProductId;

    @JsonProperty(CATALOG_ID)
    private final String mCatalogId;

    @JsonProperty(NAME)
    private final String mName;

    @JsonProperty(SHORT_DESCRIPTION)
    private final String mShortDescription;

    @JsonProperty(LONG_DESCRIPTION)
    private final String mLongDescription;

    /**
     * Stored as received; when the key is absent Jackson passes null and the field stays null.
     */
    @JsonProperty(BUNDLES)
    private final List<Bundle> mBundles;

    @JsonProperty(PRICE)
    private final Price mPrice;

    @JsonProperty(OFFER_TYPE)
    private final OfferType mType;

    @JsonProperty(OFFER_SUBTYPE)
    private final OfferSubtype mSubtype;

    /**
     * The validity data stays a ValidFor object, and nothing here checks it against the offer.
     */
    @JsonProperty(VALID_FOR)
    private final ValidFor mValidFor;

    @JsonCreator
    public Offer(@JsonProperty(OFFER_ID) @NotNull String offerId,
                 @JsonProperty(PRODUCT_ID) @Nullable String productId,
                 @JsonProperty(CATALOG_ID) @Nullable String catalogId,
                 @JsonProperty(NAME) @NotNull String name,
                 @JsonProperty(SHORT_DESCRIPTION) @Nullable String shortDescription,
                 @JsonProperty(LONG_DESCRIPTION) @Nullable String longDescription,
                 @JsonProperty(BUNDLES) @Nullable List<Bundle> bundles,
                 @JsonProperty(PRICE) @Nullable Price price,
                 @JsonProperty(OFFER_TYPE) @Nullable OfferType type,
                 @JsonProperty(OFFER_SUBTYPE) @Nullable OfferSubtype subtype,
                 @JsonProperty(VALID_FOR) @Nullable ValidFor validFor) {
        // Only these two values are required; every other parameter may be null.
        mOfferId = Preconditions.checkNotNull(offerId, OFFER_ID);
        mProductId = productId;
        mCatalogId = catalogId;
        mName = Preconditions.checkNotNull(name, NAME);
        mShortDescription = shortDescription;
        mLongDescription = longDescription;
        mBundles = bundles;
        mPrice = price;
        // The type is null only when the key is absent or null, since OfferType.fromValue already
        // turns unmatched strings into UNKNOWN; this fallback guarantees getType never returns
        // null.
        mType = type != null ? type : OfferType.UNKNOWN;
        // Same fallback for the subtype, so getSubtype never returns null either.
        mSubtype = subtype != null ? subtype : OfferSubtype.UNKNOWN;
        mValidFor = validFor;
    }

    @NotNull
    public String getOfferId() {
        return mOfferId;
    }

    @Nullable
    public String getProductId() {
        return mProductId;
    }

    @Nullable
    public String getCatalogId() {
        return mCatalogId;
    }

    @NotNull
    public String getName() {
        return mName;
    }

    @Nullable
    public String getShortDescription() {
        return mShortDescription;
    }

    @Nullable
    public String getLongDescription() {
        return mLongDescription;
    }

    /**
     * Returns the stored list or null; unlike OfferCategory and RecommendedOffers, no empty list
     * is substituted.
     */
    @Nullable
    public List<Bundle> getBundles() {
        return mBundles;
    }

    @Nullable
    public Price getPrice() {
        return mPrice;
    }

    @Nullable
    public ValidFor getValidFor() {
        return mValidFor;
    }

    @NotNull
    public OfferType getType() {
        return mType;
    }

    @NotNull
    public OfferSubtype getSubtype() {
        return mSubtype;
    }
}
