/*
 * Maps each relationship status to its display string resource and the lowercase code the server
 * uses. fromServerValue scans values() in declaration order and returns null for an unknown or
 * null code.
 */
package com.solrevik.button.stories.me.options;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.solrevik.button.R;

public enum Relationship {

    SINGLE(R.string.single, "single"),
    /**
     * The server code has no separator, so it cannot be derived from the constant name.
     */
    IN_RELATIONSHIP(R.string.in_relationship, "inrelationship"),
    ENGAGED(R.string.engaged, "engaged"),
    MARRIED(R.string.married, "married");

    private final int stringRes;
    private final String serverValue;


    Relationship(@StringRes int stringRes, String serverValue){
        this.stringRes = stringRes;
        this.serverValue = serverValue;
    }

    public int getStringRes() {
        return stringRes;
    }

    public String getServerValue() {
        return serverValue;
    }

    @Nullable
    public static Relationship fromServerValue(String value) {
        for (Relationship relationship : Relationship.values()){
            // Calling equals on the stored code keeps a null argument from throwing.
            if(relationship.getServerValue().equals(value)){
                return relationship;
            }
        }
        return null;
    }

}
