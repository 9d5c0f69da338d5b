/*
 * Holds one feedback question parsed by Gson. The id, alias, texts, sort key and input flag are
 * stored as given and returned by getters. Only getQuestion, getAnnotation and isInputEnabled are
 * marked @Override against QuestionItem; the other getters are plain class methods.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import ru.brivarix.feed_sdk.data.model.QuestionItem;

/**
 * Gson model for one feedback question of an offer.
 */
public class QuestionEntity implements QuestionItem, Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("alias")
    private String alias;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * The question text is kept apart from title, annotation and description. This class does not
     * merge or pick between them.
     */
    @Expose
    @SerializedName("question")
    private String question;

    @Expose
    @SerializedName("annotation")
    private String annotation;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Boxed Long, so a missing sort key stays null rather than 0. Any sorting by it must place or
     * reject the nulls.
     */
    @Expose
    @SerializedName("sort")
    private Long sort;

    /**
     * Primitive boolean, so a question whose JSON lacks inputEnabled reads as false.
     */
    @Expose
    @SerializedName("inputEnabled")
    private boolean inputEnabled;

    /**
     * Returned exactly as parsed. Nothing here checks that it is unique among the questions of an
     * offer.
     */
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

    @Override
    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    @Override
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

    @Override
    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    /**
     * Prints all eight fields for logging. String values are quoted, while sort and inputEnabled
     * are not.
     */
    @Override
    public String toString() {
        return "QuestionEntity{" +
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
