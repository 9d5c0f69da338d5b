/*
 * Immutable list item for a delimiter row that holds a single string resource id, marked
 * @StringRes, and hands it back unchanged from its getter.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.mysubscriptions.models;

import android.support.annotation.StringRes;

public final class DelimiterItem {

    @StringRes
    private final int mDelimiterString;

    public DelimiterItem(@StringRes int delimiterResource) {
        this.mDelimiterString = delimiterResource;
    }

    public int getDelimiterString() {
        return this.mDelimiterString;
    }

}
