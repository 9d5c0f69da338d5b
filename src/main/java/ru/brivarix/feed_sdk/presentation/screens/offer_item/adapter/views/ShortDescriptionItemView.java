/*
 * Shows the offer's short description and reports text selection. When the user starts a selection
 * action mode on the text, the listener is notified with the text_short_description id, and
 * selection then carries on as usual.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.ShortDescriptionItem;
import ru.brivarix.feed_sdk.presentation.widget.listener.OnActionModeCallback;

public class ShortDescriptionItemView<T extends ShortDescriptionItem> extends ItemView<OfferDetailsItem> {

    public ShortDescriptionItemView(T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_short_description;
    }

    @Override
    public void bind(View view) {
        TextView tvShortDescription = (TextView) view.findViewById(R.id.text_short_description);
        tvShortDescription.setText(((ShortDescriptionItem)value).getShortDescription());
        // Only onCreateActionMode is overridden on the project's callback base. Returning true
        // lets the action mode start, so the notification does not cancel the selection; returning
        // false would stop it.
        tvShortDescription.setCustomSelectionActionModeCallback(new OnActionModeCallback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // The id is passed as a constant because the callback receives no View, unlike the
                // click handlers in the other item views.
                getOnItemViewClickListener().onItemViewClicked(ShortDescriptionItemView.this, R.id.text_short_description);
                return true;
            }
        });
    }

}
