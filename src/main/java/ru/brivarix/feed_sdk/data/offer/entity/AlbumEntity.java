/*
 * Gson model of an album's name, image and year, which AudioEntity nests under its "album" key.
 * All three fields are raw strings filled straight from JSON, and it implements AlbumItem.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import ru.brivarix.feed_sdk.data.model.AlbumItem;

/**
 * Gson model for the "album" object of an audio track.
 */
public class AlbumEntity implements AlbumItem, Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("image")
    private String image;

    /**
     * Kept as a string, so a non-numeric year parses without error and is never validated here.
     */
    @Expose
    @SerializedName("year")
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
        // AudioEntity's toString embeds this output for its album.
        return "AlbumEntity{" +
                "name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", year='" + year + '\'' +
                '}';
    }
}
