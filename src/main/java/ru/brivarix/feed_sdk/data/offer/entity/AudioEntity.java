/*
 * Gson model of one track: its text fields, a nested AlbumEntity and a list of FileEntity objects,
 * exposed through AudioItem. Parsing fills the nested album and files in the same pass as the
 * track.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import ru.brivarix.feed_sdk.data.model.AudioItem;

/**
 * Gson model for one audio track of an offer.
 */
public class AudioEntity implements AudioItem, Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("artist")
    private String artist;

    /**
     * Duration stays the string the server sends, with no unit conversion here.
     */
    @Expose
    @SerializedName("duration")
    private String duration;

    @Expose
    @SerializedName("album")
    private AlbumEntity albumEntity;

    /**
     * The initializer gives an empty list when the "files" key is absent. An explicit JSON null,
     * or setFileEntities(null), leaves the field null.
     */
    @Expose
    @SerializedName("files")
    private List<FileEntity> fileEntities = new ArrayList<>();

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public AlbumEntity getAlbumEntity() {
        return albumEntity;
    }

    public void setAlbumEntity(AlbumEntity albumEntity) {
        this.albumEntity = albumEntity;
    }

    @Override
    public List<FileEntity> getFileEntities() {
        // Returns the stored list itself, so changes a caller makes to it change this entity.
        return fileEntities;
    }

    public void setFileEntities(List<FileEntity> fileEntities) {
        this.fileEntities = fileEntities;
    }

    @Override
    public String toString() {
        // Embeds the album's and each file's own toString, so the output grows with the number of
        // files.
        return "AudioEntity{" +
                "name='" + name + '\'' +
                ", artist='" + artist + '\'' +
                ", duration='" + duration + '\'' +
                ", albumEntity=" + albumEntity +
                ", fileEntities=" + fileEntities +
                '}';
    }
}
