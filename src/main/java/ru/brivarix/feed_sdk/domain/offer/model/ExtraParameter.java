/*
 * Mutable holder for one extra parameter of an offer: a sort key, an alias, a title, a type, a
 * value, a description and a group name, with no logic beyond getters and setters. DataOffer keeps
 * a list of them.
 */
package ru.brivarix.feed_sdk.domain.offer.model;

import java.io.Serializable;

/**
 * Extra parameter of an offer.
 */
public class ExtraParameter implements Serializable {

    /**
     * sort is a boxed Long, so it is null until set. Code that sorts by it must handle null,
     * because unboxing null throws NullPointerException.
     */
    private Long sort;

    private String alias;

    private String title;

    /**
     * type and value are free strings, and nothing here checks that the value fits the type.
     */
    private String type;

    private String value;

    private String description;

    /**
     * group is a plain name, and nothing here links it to a FeedItemGroup object.
     */
    private String group;

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public String toString() {
        return "ExtraParameter{" +
                "sort=" + sort +
                ", alias='" + alias + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", value='" + value + '\'' +
                ", description='" + description + '\'' +
                ", group='" + group + '\'' +
                '}';
    }
}
