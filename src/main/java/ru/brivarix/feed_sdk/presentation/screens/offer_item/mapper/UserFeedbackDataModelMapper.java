/*
 * Converts a user's feedback answer between the domain UserFeedbackData and
 * UserFeedbackDataViewModel by copying the positive flag, the comment and the answers.
 * UserFeedbackModelMapper calls both directions for its nested feedback data.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.domain.offer.model.UserFeedbackData;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.UserFeedbackDataViewModel;

public class UserFeedbackDataModelMapper {

    @Nullable
    public static UserFeedbackDataViewModel transformToModel(UserFeedbackData userFeedbackData) {
        if (userFeedbackData == null) {
            return null;
        } else {
            UserFeedbackDataViewModel userFeedbackDataViewModel = new UserFeedbackDataViewModel();
            userFeedbackDataViewModel.setPositive(userFeedbackData.isPositive());
            userFeedbackDataViewModel.setComment(userFeedbackData.getComment());
            // The answers are handed over through the getter and setter with no per-element
            // mapper, unlike the nested objects in the other mappers.
            userFeedbackDataViewModel.setAnswers(userFeedbackData.getAnswers());
            return userFeedbackDataViewModel;
        }
    }

    public static UserFeedbackData transformFromModel(UserFeedbackDataViewModel userFeedbackDataViewModel) {
        if (userFeedbackDataViewModel == null) {
            return null;
        } else {
            UserFeedbackData userFeedbackData = new UserFeedbackData();
            userFeedbackData.setPositive(userFeedbackDataViewModel.isPositive());
            userFeedbackData.setComment(userFeedbackDataViewModel.getComment());
            userFeedbackData.setAnswers(userFeedbackDataViewModel.getAnswers());
            return userFeedbackData;
        }
    }
}
