/*
 * Converts an offer's feedback between FeedbackEntity and the domain Feedback, copying the
 * reviewed flag and delegating the question list to QuestionEntityMapper. A null input yields null
 * in both directions.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.data.offer.entity.FeedbackEntity;
import ru.brivarix.feed_sdk.domain.offer.model.Feedback;

public class FeedbackEntityMapper {
    @Nullable
    public static Feedback transform(FeedbackEntity feedbackEntity){
        Feedback feedback = null;
        if (feedbackEntity != null){
            feedback = new Feedback();
            feedback.setReviewed(feedbackEntity.isReviewed());
            // Questions are mapped as a whole list by QuestionEntityMapper, so their null and
            // empty handling is decided there.
            feedback.setQuestions(QuestionEntityMapper.transform(feedbackEntity.getQuestions()));
        }
        return feedback;
    }

    @Nullable
    public static FeedbackEntity transformToEntity(Feedback feedback){
        FeedbackEntity feedbackEntity = null;
        if (feedback != null){
            feedbackEntity = new FeedbackEntity();
            feedbackEntity.setReviewed(feedback.isReviewed());
            // Uses the to-entity list method, keeping the question mapping symmetric with
            // transform.
            feedbackEntity.setQuestions(QuestionEntityMapper.transformToEntities(feedback.getQuestions()));
        }
        return feedbackEntity;
    }
}
