/*
 * Model of one standard row that holds only the text StandardItemViewHolder displays.
 */
package com.jaldatro.veon.sdk.selfcare.subscriptions.offers.details.models;

public class StandardItem
{
    private String mName;

    public StandardItem(String standardService)
    {
        mName = standardService;
    }

    public String getName()
    {
        return mName;
    }
}
