/*
 * Groups an offer, a list of external promo codes and a feedback-data model in one holder with
 * plain accessors. Unlike OfferViewModel, it doesn't implement Serializable.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import java.util.List;

public class UserFeedbackViewModel {

    private OfferViewModel item;
    private List<ExternalPromoCodeViewModel> itemExtra;
    private UserFeedbackDataViewModel userFeedbackDataViewModel;

    /**
     * Leaves all three fields null, so set them before reading.
     */
    public UserFeedbackViewModel() {
    }

    /**
     * Stores the three arguments as given, keeping the caller's list reference without a copy.
     */
    public UserFeedbackViewModel(OfferViewModel item,
                                 List<ExternalPromoCodeViewModel> itemExtra,
                                 UserFeedbackDataViewModel userFeedbackDataViewModel) {
        this.item = item;
        this.itemExtra = itemExtra;
        this.userFeedbackDataViewModel = userFeedbackDataViewModel;
    }

    public OfferViewModel getItem() {
        return item;
    }

    public void setItem(OfferViewModel item) {
        this.item = item;
    }

    public List<ExternalPromoCodeViewModel> getItemExtra() {
        return itemExtra;
    }

    public void setItemExtra(List<ExternalPromoCodeViewModel> itemExtra) {
        this.itemExtra = itemExtra;
    }

    public UserFeedbackDataViewModel getUserFeedbackDataViewModel() {
        return userFeedbackDataViewModel;
    }

    public void setUserFeedbackDataViewModel(UserFeedbackDataViewModel userFeedbackDataViewModel) {
        this.userFeedbackDataViewModel = userFeedbackDataViewModel;
    }
}
