/*
 * Mutable serializable holder for one audio track, nesting an AlbumViewModel and a list of
 * FileViewModel entries. All fields start null and are set one by one through setters.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import java.io.Serializable;
import java.util.List;

/**
 * Audio track of an offer, as shown on the offer screen.
 */
public class AudioViewModel implements Serializable {

    private String name;

    private String artist;

    /**
     * The duration is a string, not a number, so no unit or range is enforced here.
     */
    private String duration;

    private AlbumViewModel album;

    /**
     * The setter stores the list reference it is given, so later changes to that list show through
     * here, and a null or empty list stays as passed.
     */
    private List<FileViewModel> files;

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

    public AlbumViewModel getAlbum() {
        return album;
    }

    public void setAlbum(AlbumViewModel album) {
        this.album = album;
    }

    public List<FileViewModel> getFiles() {
        return files;
    }

    public void setFiles(List<FileViewModel> files) {
        this.files = files;
    }

    /**
     * The output nests the album's own toString and the list's rendering of each file's toString.
     */
    @Override
    public String toString() {
        return "AudioViewModel{" +
                "name='" + name + '\'' +
                ", artist='" + artist + '\'' +
                ", duration='" + duration + '\'' +
                ", album=" + album +
                ", files=" + files +
                '}';
    }
}
