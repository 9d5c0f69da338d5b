/*
 * Turns each edit of a PIN field into per-position updates on the presenter by comparing the new
 * length with the previous text.
 */
package com.solrevik.button.stories.common;

import android.text.Editable;

import com.solrevik.button.stories.onboarding.presenters.PinInterface;
import com.solrevik.button.utils.EmptyTextWatcher;

public class PinNumberTextWatcher extends EmptyTextWatcher {

    private final PinInterface presenter;

    private String prevText = "";

    public PinNumberTextWatcher(PinInterface presenter) {
        this.presenter = presenter;
    }

    @Override
    public void afterTextChanged(Editable s) {
        final String text = s.toString();
        final int length = text.length();

        // For example, growing from "12" to "123" sends setPinValue(2, "3"), and shrinking from
        // "123" to "12" clears position 2; the cleared index is capped at 5.
        if (length > prevText.length()) {
            // send entered digit
            int num = length - 1;
            presenter.setPinValue(num, text.substring(num));
        }
        else {
            // clear tail
            int num = Math.min(length, 5);
            presenter.setPinValue(num, null);
        }

        prevText = text;
    }

}
