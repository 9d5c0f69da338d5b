package de.evlabex.paymentsdk.helpers;

/**
 * Told about the delete key in a CatchDeleteEditText.
 */
public interface DeletePressedListener {

    /**
     * Delete pressed in an empty field.
     */
    void onDeletePressed();

    /**
     * Delete pressed in a field that still has text.
     */
    void onDeletePressedNonEmpty();
}
