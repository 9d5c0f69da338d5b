package com.jaldatro.veon.sdk.finance.amount;

/**
 * Helper class used to return an amount stating the new view text and the selection index
 */
class AmountFormatModel {

    /**
     * Cursor index into mTextFormatted; getAmountFormat clamps it to 0..length, so setSelection
     * can take it directly.
     */
    private final int mSelection;
    private final String mTextFormatted;

    AmountFormatModel(int selection, String textFormatted) {
        mSelection = selection;
        mTextFormatted = textFormatted;
    }

    /**
     * Gets the new selection (at this moment the character cursor position)
     */
    public int getSelection() {
        return mSelection;
    }

    /**
     * Gets the new text (formatted amount)
     */
    public String getTextFormatted() {
        return mTextFormatted;
    }
}
