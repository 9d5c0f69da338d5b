/*
 * Shows an offer's full description in the SDK's own TextView and tells the item click listener
 * when the user starts selecting text in it.
 */
package ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.views;

import android.view.ActionMode;
import android.view.Menu;
import android.view.View;

import io.reactivex.annotations.NonNull;

import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.factory.OfferDetailsItem;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.adapter.items.FullDescriptionItem;
import ru.brivarix.feed_sdk.presentation.widget.TextView;
import ru.brivarix.feed_sdk.presentation.widget.listener.OnActionModeCallback;

public class FullDescriptionItemView<T extends FullDescriptionItem> extends ItemView<OfferDetailsItem> {

    public FullDescriptionItemView(@NonNull T value, OnItemViewClickListener onItemViewClickListener) {
        super(value, onItemViewClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_details_description;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void bind(View view) {
        TextView descriptionText = view.findViewById(R.id.text_description);
        descriptionText.setText(((FullDescriptionItem) value).getDescription());

        // Starting a text selection counts as a click: the listener receives the description
        // view's id as the click code. Returning true lets the selection action mode go ahead.
        descriptionText.setCustomSelectionActionModeCallback(new OnActionModeCallback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                FullDescriptionItemView.this.getOnItemViewClickListener().onItemViewClicked(FullDescriptionItemView.this,
                        R.id.text_description);
                return true;
            }
        });
    }
}
