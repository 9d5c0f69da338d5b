/*
 * Holds one line's msisdn with a selection flag that can change and a new-number flag fixed at
 * construction.
 */
package com.jaldatro.veon.sdk.finance.widget.models;

import com.jaldatro.common.base.Preconditions;

import org.jetbrains.annotations.NotNull;

public final class SelectableLine {

    private final String mMsisdn;
    private final boolean mNewNumber;
    /**
     * The only mutable field: setSelected changes it after construction, while the msisdn and
     * new-number flag keep their constructor values.
     */
    private boolean mSelected;

    public SelectableLine(@NotNull String msisdn, boolean isSelected, boolean newNumber) {
        // The msisdn passes through Preconditions.checkNotNull, labelled "msisdn", before it is
        // stored.
        mMsisdn = Preconditions.checkNotNull(msisdn, "msisdn");
        mSelected = isSelected;
        mNewNumber = newNumber;
    }

    @NotNull
    public String getMsisdn() {
        return mMsisdn;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isNewNumber() {
        return mNewNumber;
    }

}
