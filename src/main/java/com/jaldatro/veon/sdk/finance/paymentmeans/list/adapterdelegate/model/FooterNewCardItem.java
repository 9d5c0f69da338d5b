/*
 * Data-free list item model; only its type marks the row.
 */
package com.jaldatro.veon.sdk.finance.paymentmeans.list.adapterdelegate.model;

public final class FooterNewCardItem
{
    public FooterNewCardItem()
    {
        super();
    }
}
