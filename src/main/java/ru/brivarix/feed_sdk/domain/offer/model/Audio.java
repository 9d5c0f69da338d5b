/*
 * Mutable holder for one audio track: its name, artist and duration, the Album it belongs to, and
 * the list of File entries that can be played. DataOffer keeps a list of these.
 */
package ru.brivarix.feed_sdk.domain.offer.model;

import java.io.Serializable;
import java.util.List;

/**
 * Audio track of an offer.
 */
public class Audio implements Serializable {

    private String name;

    private String artist;

    /**
     * The duration stays a String, and no unit or format is checked here.
     */
    private String duration;

    private Album album;

    /**
     * The list is stored and returned as the same reference, so changes a caller makes through
     * getFiles show in this object too. It is null until set.
     */
    private List<File> files;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    @Override
    public String toString() {
        return "Audio{" +
                "name='" + name + '\'' +
                ", artist='" + artist + '\'' +
                ", duration='" + duration + '\'' +
                ", album=" + album +
                ", files=" + files +
                '}';
    }
}
