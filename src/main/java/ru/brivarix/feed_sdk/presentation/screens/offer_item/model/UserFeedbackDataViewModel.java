/*
 * Mutable serializable record of the user's feedback: a positive flag, the comment text and the
 * chosen answers. They are filled through setters, or the flag alone through the second
 * constructor.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import java.io.Serializable;
import java.util.List;

/**
 * What the user answered: positive or not, a comment and the chosen answers.
 */
public class UserFeedbackDataViewModel implements Serializable {

    private boolean positive;

    private String comment;

    /**
     * Answers are kept as plain strings. The setter stores the list reference as it is, null
     * included.
     */
    private List<String> answers;

    public boolean isPositive() {
        return positive;
    }

    public void setPositive(boolean positive) {
        this.positive = positive;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    /**
     * Leaves positive false and both comment and answers null, to be filled later through setters.
     */
    public UserFeedbackDataViewModel() {
    }

    public UserFeedbackDataViewModel(boolean positive) {
        this.positive = positive;
    }

    @Override
    public String toString() {
        return "UserFeedbackDataViewModel{" +
                "positive=" + positive +
                ", comment='" + comment + '\'' +
                ", answers=" + answers +
                '}';
    }
}
