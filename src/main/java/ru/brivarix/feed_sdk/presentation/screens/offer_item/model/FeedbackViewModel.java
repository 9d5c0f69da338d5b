/*
 * Mutable serializable holder for an offer's feedback block. It holds a reviewed flag, which is
 * false until set, and the list of questions, which is null until set.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import java.io.Serializable;
import java.util.List;

/**
 * Feedback block of an offer.
 */
public class FeedbackViewModel implements Serializable {

    private boolean reviewed;

    private List<QuestionViewModel> questions;

    public boolean isReviewed() {
        return reviewed;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public List<QuestionViewModel> getQuestions() {
        return questions;
    }

    /**
     * Keeps the given list reference itself, so a null or empty list stays as passed.
     */
    public void setQuestions(List<QuestionViewModel> questions) {
        this.questions = questions;
    }

    @Override
    public String toString() {
        return "FeedbackViewModel{" +
                "reviewed=" + reviewed +
                ", questions=" + questions +
                '}';
    }
}
