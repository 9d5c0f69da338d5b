/*
 * A serializable holder for a save control: whether it is shown, plus the label to show before
 * saving and the label to show after.
 */
package ru.brivarix.feed_sdk.domain.offer.model;

import java.io.Serializable;

public class SaveButton implements Serializable {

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
