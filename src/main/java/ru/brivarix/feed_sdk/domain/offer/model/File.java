/*
 * Mutable holder for one playable file of a track: a source string and a type, with no checks on
 * either. Audio keeps a list of them, and code that also uses java.io.File must fully qualify one
 * of the two.
 */
package ru.brivarix.feed_sdk.domain.offer.model;

import java.io.Serializable;

/**
 * One playable file of an audio track.
 */
public class File implements Serializable {

    private String src;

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
        return "File{" +
                "src='" + src + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
