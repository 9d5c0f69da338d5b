/*
 * Base for standard offer cells: it hides the description and fills the channel_title header with
 * the item's channel title in the cell's text color. It also offers a helper that collapses the
 * expires-and-price container when both of those fields are empty.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.standart;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.base.BaseOfferView;

public abstract class BaseStandartOfferItemView<T extends BaseOfferItem> extends BaseOfferView<T> {
    public BaseStandartOfferItemView(@NonNull T value, @NonNull OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    protected void bindHeader(View view, BaseOfferItem item) {
        TextView channelTitle = (TextView) view.findViewById(R.id.channel_title);
        channelTitle.setText(item.getChannelTitle());
        // The header color comes from getTextColor() rather than from a passed-in color.
        channelTitle.setTextColor(getTextColor());
    }

    protected void hideOrShowExpiresAndPriceLayout(View view, BaseOfferItem item) {
        String price = item.getOfferPrice();
        String expires = item.getOfferEndDate();

        // TextUtils.isEmpty is true for both null and "". So a null price with an end date of ""
        // gives GONE, while a price of "" with any non-empty end date gives VISIBLE.
        if (TextUtils.isEmpty(price) && TextUtils.isEmpty(expires)) {
            view.findViewById(R.id.layout_expires_and_price).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.layout_expires_and_price).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindDescription(View view, BaseOfferItem item, @ColorInt int defaultColor) {
        // Do not show description
    }
}
