/*
 * Converts save-button settings between the domain SaveButton and SaveButtonViewModel in both
 * directions by copying the display flag, the save text and the saved text onto a newly created
 * object. Null converts to null.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.domain.offer.model.SaveButton;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.SaveButtonViewModel;

public class SaveButtonModelMapper {

    @Nullable
    public static SaveButtonViewModel transformToModel(SaveButton saveButton) {
        if (saveButton == null) {
            return null;
        } else {
            SaveButtonViewModel saveButtonViewModel = new SaveButtonViewModel();
            // All three fields are copied in both directions, so a round trip yields an object
            // with the same display flag and texts.
            saveButtonViewModel.setDisplay(saveButton.isDisplay());
            saveButtonViewModel.setSaveText(saveButton.getSaveText());
            saveButtonViewModel.setSavedText(saveButton.getSavedText());
            return saveButtonViewModel;
        }
    }

    @Nullable
    public static SaveButton transformFromModel(SaveButtonViewModel saveButtonViewModel) {
        if (saveButtonViewModel == null) {
            return null;
        } else {
            SaveButton saveButton = new SaveButton();
            saveButton.setDisplay(saveButtonViewModel.isDisplay());
            saveButton.setSaveText(saveButtonViewModel.getSaveText());
            saveButton.setSavedText(saveButtonViewModel.getSavedText());
            return saveButton;
        }
    }
}
