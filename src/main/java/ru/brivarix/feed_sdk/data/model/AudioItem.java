package ru.brivarix.feed_sdk.data.model;

import java.util.List;

/**
 * Read-only view of an audio track; the caller chooses the file list's element type.
 */
public interface AudioItem {

    String getArtist();

    String getName();

    String getDuration();

    AlbumItem getAlbumEntity();

    <T extends FileItem> List<T> getFileEntities();

}
