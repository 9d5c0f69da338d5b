/*
 * Shows a date separator row in the offer list. bind turns the item's date string into a localized
 * "today" or "yesterday" label, and formats any other date with DateTimeUtils.format.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views;

import android.view.View;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferDateItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.utils.DateTimeUtils;

public class OfferDateItemView extends ItemView<OfferListItem> {

    public OfferDateItemView(OfferDateItem value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list_date;
    }

    @Override
    public void bind(View view) {
        // The cast assumes value holds the OfferDateItem given to the constructor. Any other item
        // type would throw ClassCastException here.
        OfferDateItem offerDateItem = (OfferDateItem) value;

        TextView offerDateView = (TextView) view.findViewById(R.id.offer_date);

        String offerDateString;
        String offerDate = offerDateItem.getOfferDate();
        // The checks run in order, today first and then yesterday, so only one label wins. Dates
        // that match neither fall through to the formatted string.
        if (DateTimeUtils.isToday(offerDate)) {
            offerDateString = view.getContext().getString(R.string.offer_date_today);
        } else if (DateTimeUtils.isYesterday(offerDate)) {
            offerDateString = view.getContext().getString(R.string.offer_date_yesterday);
        } else {
            offerDateString = DateTimeUtils.format(offerDate);
        }

        offerDateView.setText(offerDateString);
    }
}
