/*
 * Base row type for the offers list. It holds the offer id, type, offer type, saved flag and
 * screen source. Subclasses fill these through the four-argument constructor, or leave them at
 * null or false with the no-argument one. getOfferInnerId and getOfferId read the same offerId
 * field unless a subclass overrides one of them.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items;

import ru.brivarix.feed_sdk.OfferSDK;

public class OfferListItem {

    protected String offerId;
    protected String type;
    protected String offerType;
    protected boolean isOfferSaved;

    protected OfferSDK.OfferSource screenSource;

    public OfferListItem() {
    }
    public OfferListItem(String offerId, String type, String offerType, boolean isOfferSaved) {
        this.offerId = offerId;
        this.type = type;
        this.offerType = offerType;
        this.isOfferSaved = isOfferSaved;
    }

    public OfferSDK.OfferSource getScreenSource() {
        return screenSource;
    }

    public void setScreenSource(OfferSDK.OfferSource screenSource) {
        this.screenSource = screenSource;
    }

    public String getOfferInnerId(){
        return offerId;
    }
    public String getType() {
        return type;
    }
    public String getOfferType() {
        return offerType;
    }

    public String getOfferId(){
        return offerId;
    }
    public boolean isOfferSaved(){
        return isOfferSaved;
    }
}
