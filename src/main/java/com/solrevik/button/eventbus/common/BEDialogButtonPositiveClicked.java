/*
 * Holds one final tag string set at construction; getTag returns it as given, null included.
 */
package com.solrevik.button.eventbus.common;

public class BEDialogButtonPositiveClicked {
    private final String tag;

    public BEDialogButtonPositiveClicked(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
