/*
 * Extends ArrayAdapter for offer rows with targeted refreshes and a bottom loading footer. Rows
 * are found by offer id or by position. Changes are sent either as full rebinds or with a
 * BaseOfferView payload, so only the changed part is redrawn. showBottomProgress and
 * dismissBottomProgress keep at most one ProgressBarItemView footer.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers.adapter;

import android.support.annotation.Nullable;

import ru.brivarix.feed_sdk.presentation.adapter.base.ArrayAdapter;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemFactory;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.ProgressBarItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.base.BaseOfferView;

public class OffersAdapter extends ArrayAdapter<OfferListItem> {
    public OffersAdapter(ItemFactory<OfferListItem> factory) {
        super(factory);
    }

    public void notifyItemWithIdChanged(String offerId) {
        // Linear scan from the top. Rows that are not BaseOfferItem are skipped, only the first
        // row with a matching id is refreshed, and an unknown id changes nothing.
        for (int position = 0; position < items.size(); position++) {
            final OfferListItem item = items.get(position).getValue();
            if (item instanceof BaseOfferItem && ((BaseOfferItem) item).getOfferId().equals(offerId)) {
                notifyItemChanged(position);
                break;
            }
        }
    }

    public void notifyFavoriteChanged(int position) {
        notifyItemChanged(position, BaseOfferView.Payload.FAVORITE_CHANGED);
    }

    public void toggleFavoriteButtonEnabled(boolean enabled, int position) {
        final BaseOfferView itemView = getBaseOfferItemView(position);
        if (itemView != null) {
            // The view is updated and notified only when the state really differs, so repeated
            // calls with the same value cause no rebind.
            if (itemView.isFavoriteButtonEnabled() != enabled) {
                itemView.setFavoriteButtonEnabled(enabled);
                notifyItemChanged(position, BaseOfferView.Payload.TOGGLE_FAVORITE_BUTTON);
            }
        }
    }

    @Nullable
    private BaseOfferView getBaseOfferItemView(int position){
        return (BaseOfferView) getItem(position);
    }

    public void showBottomProgress() {
        // The check makes repeated calls no-ops, so two show calls still add one footer.
        if (getItemView(ProgressBarItemView.class) == null) {
            addFooter(new ProgressBarItemView(new OfferListItem(), null));
        }
    }

    public void dismissBottomProgress() {
        // Likewise, a dismiss with no footer present does nothing.
        if (getItemView(ProgressBarItemView.class) != null) {
            removeFooter(getItemView(ProgressBarItemView.class));
        }
    }
}
