/*
 * Holds the data of the offer being checked out. The title, id and type are required at
 * construction, and the price may be null. The subscriber number is added afterwards through
 * setMsisdn.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.models;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.selfcare.subscriptions.models.Price;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckOutModel
{
    @NotNull
    private final String mOfferTitle;
    @NotNull
    private final String mOfferId;
    @NotNull
    private final OfferType mOfferType;
    @Nullable
    private final Price mOfferPrice;
    /**
     * Not final and not set by the constructor, so it stays null until setMsisdn runs; call
     * setMsisdn before reading getMsisdn.
     */
    private String mMsisdn;

    public CheckOutModel(@NotNull String offerTitle,
                         @NotNull String offerId,
                         @NotNull OfferType offerType,
                         @Nullable Price offerPrice)
    {
        // Title, id and type pass through Preconditions.checkNotNull, labelled with their
        // parameter names.
        mOfferTitle = Preconditions.checkNotNull(offerTitle, "offerTitle");
        mOfferId = Preconditions.checkNotNull(offerId, "offerId");
        mOfferType = Preconditions.checkNotNull(offerType, "offerType");
        // The price is stored as given, null included, so getOfferPrice may return null.
        mOfferPrice = offerPrice;
    }

    @NotNull
    public String getOfferTitle()
    {
        return mOfferTitle;
    }

    @NotNull
    public String getMsisdn()
    {
        return mMsisdn;
    }

    public void setMsisdn(@NotNull String msisdn)
    {
        // The number is replaceable, and each call passes the new value through checkNotNull.
        mMsisdn = Preconditions.checkNotNull(msisdn, "msisdn");
    }

    @NotNull
    public String getOfferId()
    {
        return mOfferId;
    }

    @Nullable
    public Price getOfferPrice()
    {
        return mOfferPrice;
    }

    @NotNull
    public OfferType getOfferType()
    {
        return mOfferType;
    }
}
