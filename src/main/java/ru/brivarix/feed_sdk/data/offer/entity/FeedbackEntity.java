/*
 * Carries the feedback block of an offer: whether the user has already reviewed it, plus the
 * questions to ask. It is filled by Gson from the "feedback" key of DataOfferEntity. The question
 * list starts empty, so a missing "questions" key yields an empty list, while an explicit null
 * still yields null.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.brivarix.feed_sdk.data.model.FeedbackItem;

public class FeedbackEntity implements Serializable, FeedbackItem {

    /**
     * Primitive boolean, so an absent "isReviewed" key reads as false.
     */
    @Expose
    @SerializedName("isReviewed")
    private boolean isReviewed;

    @Expose
    @SerializedName("questions")
    private List<QuestionEntity> questions = new ArrayList<>();

    @Override
    public boolean isReviewed() {
        return isReviewed;
    }

    public void setReviewed(boolean reviewed) {
        isReviewed = reviewed;
    }

    @Override
    public List<QuestionEntity> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionEntity> questions) {
        this.questions = questions;
    }

    @Override
    public String toString() {
        return "FeedbackEntity{" +
                "isReviewed=" + isReviewed +
                ", questions=" + questions +
                '}';
    }
}
