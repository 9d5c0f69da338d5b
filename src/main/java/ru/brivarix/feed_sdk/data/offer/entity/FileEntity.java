/*
 * Pairs the src and type strings of one file, as Gson reads them from the keys of the same names.
 * The getters return them unchanged.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import ru.brivarix.feed_sdk.data.model.FileItem;

/**
 * Gson model for one playable file of an audio track: its source url and media type.
 */
public class FileEntity implements FileItem, Serializable {

    /**
     * Stored exactly as the JSON gives it, with no check that it is a well-formed url. It is null
     * when the key is missing.
     */
    @Expose
    @SerializedName("src")
    private String src;

    @Expose
    @SerializedName("type")
    private String type;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "FileEntity{" +
                "src='" + src + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
