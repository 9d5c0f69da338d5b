/*
 * Converts user feedback data between entity and domain form: the positive flag, the comment and
 * the answers. Each direction builds a new object, or returns null for null input.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.data.offer.entity.UserFeedbackDataEntity;
import ru.brivarix.feed_sdk.domain.offer.model.UserFeedbackData;

public class UserFeedbackDataEntityMapper {
    @Nullable
    public static UserFeedbackData transform(UserFeedbackDataEntity userFeedbackDataEntity) {
        if (userFeedbackDataEntity == null) {
            return null;
        }

        UserFeedbackData userFeedbackData = new UserFeedbackData();
        userFeedbackData.setPositive(userFeedbackDataEntity.isPositive());
        userFeedbackData.setComment(userFeedbackDataEntity.getComment());
        // Answers are passed on exactly as the getter returns them, with no mapping per element.
        userFeedbackData.setAnswers(userFeedbackDataEntity.getAnswers());

        return userFeedbackData;
    }

    /**
     * Copies the same three fields back into a new entity, or returns null for null.
     */
    @Nullable
    public static UserFeedbackDataEntity transformToEntity(UserFeedbackData userFeedbackData) {
        if (userFeedbackData == null) {
            return null;
        }

        UserFeedbackDataEntity userFeedbackDataEntity = new UserFeedbackDataEntity();
        userFeedbackDataEntity.setPositive(userFeedbackData.isPositive());
        userFeedbackDataEntity.setComment(userFeedbackData.getComment());
        userFeedbackDataEntity.setAnswers(userFeedbackData.getAnswers());

        return userFeedbackDataEntity;
    }
}
