package ru.brivarix.feed_sdk.data.model;

/**
 * Save button texts for the unsaved and saved states, plus a visibility flag.
 */
public interface SaveButtonItem {

    boolean isDisplay();

    String getSaveText();

    String getSavedText();

}
