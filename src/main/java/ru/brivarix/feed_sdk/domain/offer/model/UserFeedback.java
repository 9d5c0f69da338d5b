/*
 * The body sent by OfferRepository.sendFeedbackRx: the Offer the feedback concerns, a list of
 * promo codes tied to it, and the feedback data itself.
 */
package ru.brivarix.feed_sdk.domain.offer.model;

import java.util.List;

public class UserFeedback {
    private Offer item;
    private List<ExternalPromoCode> itemExtra;
    private UserFeedbackData userFeedbackData;

    public Offer getItem() {
        return item;
    }

    public void setItem(Offer item) {
        this.item = item;
    }

    public List<ExternalPromoCode> getItemExtra() {
        return itemExtra;
    }

    public void setItemExtra(List<ExternalPromoCode> itemExtra) {
        this.itemExtra = itemExtra;
    }

    public UserFeedbackData getUserFeedbackData() {
        return userFeedbackData;
    }

    public void setUserFeedbackData(UserFeedbackData userFeedbackData) {
        this.userFeedbackData = userFeedbackData;
    }
}
