/*
 * Holds a single date string as a list row with no offer behind it. Equality and hashing use only
 * that string, and this item's date must be non-null, since equals and hashCode both call methods
 * on it.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items;

public class OfferDateItem extends OfferListItem {

    private String offerDate;

    public OfferDateItem(String offerDate) {
        this.offerDate = offerDate;
    }

    public String getOfferDate() {
        return offerDate;
    }

    public void setOfferDate(String offerDate) {
        this.offerDate = offerDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OfferDateItem that = (OfferDateItem) o;

        return offerDate.equals(that.offerDate);
    }

    @Override
    public int hashCode() {
        return offerDate.hashCode();
    }
}
