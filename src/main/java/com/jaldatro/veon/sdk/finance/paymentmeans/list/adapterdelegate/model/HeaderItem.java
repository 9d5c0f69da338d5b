/*
 * Header list item holding the string resource id of its title, set once in the constructor and
 * only read afterwards.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model;

import android.support.annotation.StringRes;

public final class HeaderItem
{
    @StringRes
    private int mTitleResId;

    public HeaderItem(@StringRes final int titleResId)
    {
        super();

        mTitleResId = titleResId;
    }

    @StringRes
    public int getTitleResId()
    {
        return mTitleResId;
    }
}
