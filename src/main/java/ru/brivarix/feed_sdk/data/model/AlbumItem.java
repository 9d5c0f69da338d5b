package ru.brivarix.feed_sdk.data.model;

/**
 * Marker type for an audio track's album; it declares no members.
 */
public interface AlbumItem {
}
