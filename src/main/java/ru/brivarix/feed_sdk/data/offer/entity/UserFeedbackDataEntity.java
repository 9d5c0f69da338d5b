/*
 * Holds the positive flag, the comment and the chosen answers of one feedback. Gson reads and
 * writes them through the listed keys. It implements no model interface, unlike the other entities
 * here.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Gson model for the "feedback" part of a feedback request: positive or not, a comment and the chosen answers.
 */
public class UserFeedbackDataEntity implements Serializable {

    /**
     * Primitive boolean, so it defaults to false and a missing value reads as negative.
     */
    @Expose
    @SerializedName("positive")
    private boolean positive;

    @Expose
    @SerializedName("comment")
    private String comment;

    /**
     * The setter stores the caller's list reference without copying it, so later changes to that
     * list show here. A null list stays null.
     */
    @Expose
    @SerializedName("answers")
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

    @Override
    public String toString() {
        return "UserFeedbackDataEntity{" +
                "positive=" + positive +
                ", comment='" + comment + '\'' +
                ", answers=" + answers +
                '}';
    }
}
