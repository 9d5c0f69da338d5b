package ru.brivarix.feed_sdk.data.model;

/**
 * Marker type for audio files; it declares no members.
 */
public interface FileItem {
}
