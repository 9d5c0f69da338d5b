/*
 * Mutable serializable holder for a feed item group: title, sort key, alias, type, icon type and
 * description. All of them stay null until their setters run, and the class has no logic beyond
 * getters, setters and toString.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import java.io.Serializable;

/**
 * Group of a feed item, as shown on the offer screen.
 */
public class FeedItemGroupViewModel implements Serializable {

    private String title;

    /**
     * Boxed Long, so an unset sort stays null, and unboxing it throws NullPointerException.
     */
    private Long sort;

    private String alias;

    private String type;

    /**
     * The icon type is free text; nothing here maps it to an icon.
     */
    private String iconType;

    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * sort is printed without quotes because it is a number; the string fields appear in single
     * quotes, with null ones shown as 'null'.
     */
    @Override
    public String toString() {
        return "FeedItemGroupViewModel{" +
                "title='" + title + '\'' +
                ", sort=" + sort +
                ", alias='" + alias + '\'' +
                ", type='" + type + '\'' +
                ", iconType='" + iconType + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
