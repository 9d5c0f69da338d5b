/*
 * Holds the optional "saveButton" block of an offer: a display flag and two label strings, all
 * filled by Gson. When present, DataOfferEntity.isShowSaveButton returns this display value
 * instead of its own showSaveButton field.
 */
package ru.brivarix.feed_sdk.data.offer.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.brivarix.feed_sdk.data.model.SaveButtonItem;

public class SaveButtonEntity implements SaveButtonItem, Serializable {

    /**
     * Primitive boolean, so a "saveButton" object without "display" hides the button through the
     * override in DataOfferEntity.
     */
    @Expose
    @SerializedName("display")
    private boolean display;

    /**
     * saveText and savedText are stored as given, with no fallback, and are null when their keys
     * are missing.
     */
    @Expose
    @SerializedName("saveText")
    private String saveText;

    @Expose
    @SerializedName("savedText")
    private String savedText;

    @Override
    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    @Override
    public String getSaveText() {
        return saveText;
    }

    public void setSaveText(String saveText) {
        this.saveText = saveText;
    }

    @Override
    public String getSavedText() {
        return savedText;
    }

    public void setSavedText(String savedText) {
        this.savedText = savedText;
    }

    @Override
    public String toString() {
        return "SaveButtonEntity{" +
                "display=" + display +
                ", saveText='" + saveText + '\'' +
                ", savedText='" + savedText + '\'' +
                '}';
    }
}
