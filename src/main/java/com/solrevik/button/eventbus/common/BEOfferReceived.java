/*
 * Holds an offer id as a String, set once and read through getOfferId.
 */
package com.solrevik.button.eventbus.common;

public class BEOfferReceived {
    private final String offerId;

    public BEOfferReceived(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferId() {
        return offerId;
    }
}
