package ru.brivarix.feed_sdk.data.model;

import java.util.List;

import ru.brivarix.feed_sdk.data.offer.entity.QuestionEntity;

/**
 * Feedback questions for an offer, and whether it was already reviewed.
 */
public interface FeedbackItem {

    List<QuestionEntity> getQuestions();

    boolean isReviewed();

}
