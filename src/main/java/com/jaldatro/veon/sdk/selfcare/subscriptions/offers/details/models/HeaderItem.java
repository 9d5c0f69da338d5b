/*
 * Immutable model of one header row: a drawable resource id for its icon and a name, which
 * HeaderItemViewHolder shows together in one TextView.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.models;

import android.support.annotation.DrawableRes;

public final class HeaderItem
{
    /**
     * The id is passed as the left compound drawable of the header text.
     */
    @DrawableRes
    private final int mIconResId;
    private final String mName;

    public HeaderItem(@DrawableRes int iconResId, String name)
    {
        mIconResId = iconResId;
        mName = name;
    }

    @DrawableRes
    public int getIconResId()
    {
        return mIconResId;
    }

    public String getName()
    {
        return mName;
    }
}
