/*
 * Body passed to OfferDataSource.sendFeedbackRx: the offer under "item", related promo codes under
 * "itemExtra" and the user's answers under "feedback". It has no defaults and, unlike the other
 * entities, does not implement Serializable. With Gson's default settings, null fields are left
 * out of the JSON it writes.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserFeedbackEntity {

    /**
     * Embeds the complete OfferEntity, nested data included, not only its id.
     */
    @Expose
    @SerializedName("item")
    private OfferEntity item;

    @Expose
    @SerializedName("itemExtra")
    private List<ExternalPromoCodeEntity> itemExtra;

    @Expose
    @SerializedName("feedback")
    private UserFeedbackDataEntity userFeedbackDataEntity;

    public OfferEntity getItem() {
        return item;
    }

    public void setItem(OfferEntity item) {
        this.item = item;
    }

    public List<ExternalPromoCodeEntity> getItemExtra() {
        return itemExtra;
    }

    public void setItemExtra(List<ExternalPromoCodeEntity> itemExtra) {
        this.itemExtra = itemExtra;
    }

    public UserFeedbackDataEntity getUserFeedbackDataEntity() {
        return userFeedbackDataEntity;
    }

    public void setUserFeedbackDataEntity(UserFeedbackDataEntity userFeedbackDataEntity) {
        this.userFeedbackDataEntity = userFeedbackDataEntity;
    }
}
