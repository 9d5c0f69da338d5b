package ru.brivarix.feed_sdk.data.model;

/**
 * One feedback question, with annotation text and an input flag.
 */
public interface QuestionItem {

    String getQuestion();

    String getAnnotation();

    boolean isInputEnabled();

}
