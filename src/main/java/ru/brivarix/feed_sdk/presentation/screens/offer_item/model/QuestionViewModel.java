/*
 * Mutable serializable holder for one feedback question: its identity, its texts, a sort key and
 * whether a comment may be typed. Fields start null, or false for the flag, and are filled through
 * setters. toString prints every field, with strings in quotes.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import java.io.Serializable;

/**
 * Feedback question of an offer.
 */
public class QuestionViewModel implements Serializable {

    private String id;

    private String alias;

    private String title;

    private String question;

    /**
     * The annotation and the description are separate texts. This class only stores them and does
     * not decide where either one is shown.
     */
    private String annotation;

    private String description;

    /**
     * Boxed Long, so an unset sort is null. Code that sorts by it or unboxes it has to allow for
     * that, because unboxing null throws NullPointerException.
     */
    private Long sort;

    /**
     * Primitive boolean, so it reads as false until the setter runs.
     */
    private boolean inputEnabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    @Override
    public String toString() {
        return "QuestionViewModel{" +
                "id='" + id + '\'' +
                ", alias='" + alias + '\'' +
                ", title='" + title + '\'' +
                ", question='" + question + '\'' +
                ", annotation='" + annotation + '\'' +
                ", description='" + description + '\'' +
                ", sort=" + sort +
                ", inputEnabled=" + inputEnabled +
                '}';
    }
}
