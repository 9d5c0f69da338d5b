/*
 * Lists the two kinds of profile option, each tied to the string resource used as its display
 * label.
 */
package com.solrevik.button.stories.me.options;

import android.support.annotation.StringRes;

import com.solrevik.button.R;

public enum OptionType {
    RELATIONSHIP(R.string.relationship),
    GENDER(R.string.gender);

    private int stringRes;

    OptionType(@StringRes int stringRes){
        this.stringRes = stringRes;
    }

    public int getStringRes(){
        return stringRes;
    }
}
