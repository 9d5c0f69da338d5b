/*
 * Holds whether the save button is displayed and its two labels, saveText and savedText; choosing
 * which label to show is left to the caller.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.model;

import java.io.Serializable;

public class SaveButtonViewModel implements Serializable {

    private boolean display;
    private String saveText;
    private String savedText;

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public String getSaveText() {
        return saveText;
    }

    public void setSaveText(String saveText) {
        this.saveText = saveText;
    }

    public String getSavedText() {
        return savedText;
    }

    public void setSavedText(String savedText) {
        this.savedText = savedText;
    }
}
