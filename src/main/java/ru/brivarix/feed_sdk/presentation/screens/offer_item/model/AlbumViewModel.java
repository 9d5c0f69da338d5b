/*
 * Mutable serializable holder for an album's name, image and year. Callers fill it through setters
 * and read it through getters; each field stays null until its setter runs, and toString prints
 * null ones as 'null'.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import java.io.Serializable;

/**
 * Album of an audio track, as shown on the offer screen.
 */
public class AlbumViewModel implements Serializable {

    private String name;

    private String image;

    /**
     * The year is kept as a string, so no numeric range is checked and any text passes through.
     */
    private String year;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public String toString() {
        return "AlbumViewModel{" +
                "name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", year='" + year + '\'' +
                '}';
    }
}
