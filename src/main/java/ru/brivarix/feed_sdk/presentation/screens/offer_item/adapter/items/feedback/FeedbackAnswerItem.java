package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.feedback;

import java.io.Serializable;

/**
 * One answer the user can give to the feedback question: its text, the annotation shown on the comment screen and whether a comment may be added.
 */
public class FeedbackAnswerItem extends BaseFeedBackAnswerItem implements Serializable {

    private final String answer;
    private final String annotation;
    private final boolean inputEnabled;

    public FeedbackAnswerItem(String answer, String annotation, boolean inputEnabled) {
        this.answer = answer;
        this.annotation = annotation;
        this.inputEnabled = inputEnabled;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnnotation() {
        return annotation;
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

}
