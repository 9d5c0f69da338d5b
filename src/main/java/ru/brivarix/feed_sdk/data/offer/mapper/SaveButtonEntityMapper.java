/*
 * Converts save-button settings between entity and domain form: a display flag plus the texts for
 * the unsaved and saved states. Each direction builds a new object, or returns null for null
 * input.
 */
package ru.brivarix.feed_sdk.data.offer.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.data.offer.entity.SaveButtonEntity;
import ru.brivarix.feed_sdk.domain.offer.model.SaveButton;

public class SaveButtonEntityMapper {
    @Nullable
    public static SaveButton transform(SaveButtonEntity saveButtonEntity) {
        if (saveButtonEntity == null) {
            return null;
        }

        SaveButton saveButton = new SaveButton();
        saveButton.setDisplay(saveButtonEntity.isDisplay());
        // The save text and the saved text are distinct fields. Each is copied to its own
        // counterpart.
        saveButton.setSaveText(saveButtonEntity.getSaveText());
        saveButton.setSavedText(saveButtonEntity.getSavedText());
        return saveButton;
    }

    /**
     * Copies back the same three fields.
     */
    @Nullable
    public static SaveButtonEntity transformToEntity(SaveButton saveButton) {
        if (saveButton == null) {
            return null;
        }

        SaveButtonEntity saveButtonEntity = new SaveButtonEntity();
        saveButtonEntity.setDisplay(saveButton.isDisplay());
        saveButtonEntity.setSaveText(saveButton.getSaveText());
        saveButtonEntity.setSavedText(saveButton.getSavedText());
        return saveButtonEntity;
    }
}
