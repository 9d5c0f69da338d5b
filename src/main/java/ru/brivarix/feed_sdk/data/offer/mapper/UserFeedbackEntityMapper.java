/*
 * Converts a whole user feedback by combining other mappers. The item goes through
 * OfferEntityMapper, the item extra through ExternalPromocodeEntityMapper, and the feedback data
 * through UserFeedbackDataEntityMapper. Null input gives null, and a null item or data part stays
 * null in the result.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.data.offer.entity.UserFeedbackEntity;
import ru.brivarix.feed_sdk.domain.offer.model.UserFeedback;

public class UserFeedbackEntityMapper {
    @Nullable
    public static UserFeedback transform(UserFeedbackEntity userFeedbackEntity) {
        if (userFeedbackEntity == null) {
            return null;
        }

        UserFeedback userFeedback = new UserFeedback();
        userFeedback.setItem(OfferEntityMapper.transform(userFeedbackEntity.getItem()));
        userFeedback.setItemExtra(ExternalPromocodeEntityMapper.transform(userFeedbackEntity.getItemExtra()));
        userFeedback.setUserFeedbackData(UserFeedbackDataEntityMapper.transform(userFeedbackEntity.getUserFeedbackDataEntity()));

        return userFeedback;
    }

    @Nullable
    public static UserFeedbackEntity transformToEntity(UserFeedback userFeedback) {
        if (userFeedback == null) {
            return null;
        }

        UserFeedbackEntity userFeedbackEntity = new UserFeedbackEntity();
        userFeedbackEntity.setItem(OfferEntityMapper.transformToEntity(userFeedback.getItem()));
        // The reverse direction calls transformToEntities for the item extra, while the forward
        // direction calls transform, so a change to the item-extra type has to reach both members.
        userFeedbackEntity.setItemExtra(ExternalPromocodeEntityMapper.transformToEntities(userFeedback.getItemExtra()));
        userFeedbackEntity.setUserFeedbackDataEntity(UserFeedbackDataEntityMapper.transformToEntity(userFeedback.getUserFeedbackData()));

        return userFeedbackEntity;
    }
}
