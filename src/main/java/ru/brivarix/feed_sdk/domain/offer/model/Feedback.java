/*
 * Mutable holder pairing a reviewed flag with the list of Question objects for an offer's
 * feedback. DataOffer holds one.
 */
package ru.brivarix.feed_sdk.domain.offer.model;

import java.io.Serializable;
import java.util.List;

/**
 * Feedback block of an offer: its questions and whether the user has already answered.
 */
public class Feedback implements Serializable {

    /**
     * A primitive, so it reads as false until set.
     */
    private boolean reviewed;

    /**
     * Stored and returned as the same list reference, and null until set.
     */
    private List<Question> questions;

    public boolean isReviewed() {
        return reviewed;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    @Override
    public String toString() {
        return "Feedback{" +
                "reviewed=" + reviewed +
                ", questions=" + questions +
                '}';
    }
}
