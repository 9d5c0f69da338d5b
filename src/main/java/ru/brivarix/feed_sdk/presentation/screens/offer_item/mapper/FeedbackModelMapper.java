/*
 * Converts feedback between domain Feedback and FeedbackViewModel. In each direction the reviewed
 * flag is copied and the question list is handed to QuestionModelMapper, and null input gives
 * null.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.domain.offer.model.Feedback;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.FeedbackViewModel;

public class FeedbackModelMapper {

    @Nullable
    public static FeedbackViewModel transformToModel(Feedback feedback) {
        if (feedback == null) {
            return null;
        }

        FeedbackViewModel model = new FeedbackViewModel();
        model.setReviewed(feedback.isReviewed());
        model.setQuestions(QuestionModelMapper.transformToModels(feedback.getQuestions()));
        return model;
    }

    public static Feedback transformFromModel(FeedbackViewModel model) {
        if (model == null) {
            return null;
        }

        // Conversion of the question list, including how it treats null, follows
        // QuestionModelMapper.
        Feedback feedback = new Feedback();
        feedback.setReviewed(model.isReviewed());
        feedback.setQuestions(QuestionModelMapper.transformFromModels(model.getQuestions()));
        return feedback;
    }
}
