/*
 * Maps each gender option to a display string resource and the short code exchanged with the
 * server. fromServerValue scans values() and returns the matching constant, or null when no code
 * matches.
 */
package com.solrevik.button.stories.me.options;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.solrevik.button.R;

public enum Gender {

    MALE(R.string.male, "m"),
    FEMALE(R.string.female, "f");

    private final int stringRes;
    private final String serverValue;


    Gender(@StringRes int stringRes, String serverValue){
        this.stringRes = stringRes;
        this.serverValue = serverValue;
    }

    public int getStringRes(){
        return stringRes;
    }

    public String getServerValue() {
        return serverValue;
    }

    @Nullable
    public static Gender fromServerValue(String value){
        for (Gender gender : Gender.values()){
            // equals is called on the constant's own code, so a null argument matches nothing and
            // returns null instead of throwing.
            if(gender.getServerValue().equals(value)){
                return gender;
            }
        }
        return null;
    }
}
