/*
 * Keeps an offer id as a nullable Long, returned as given by getOfferId.
 */
package com.solrevik.button.eventbus.conversation;

public class BEOpenOffer {
    private final Long offerId;

    public BEOpenOffer(Long offerId) {
        this.offerId = offerId;
    }

    public Long getOfferId() {
        return offerId;
    }
}
