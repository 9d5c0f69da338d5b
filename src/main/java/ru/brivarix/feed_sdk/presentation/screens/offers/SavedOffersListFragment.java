/*
 * Shows the saved-offers list. newInstance creates it with arguments(true), the base class gets a
 * SavedOffersFragmentPresenter, and initAdapter builds an OffersAdapter over OfferFactory with
 * this fragment as the click listener. Clicks on saved rows go either to the presenter's saveOffer
 * or to OfferSDK's offer screen. A successful load can request the next page at once.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers;

import android.support.v4.app.Fragment;

import java.util.List;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.OffersAdapter;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.factory.OfferFactory;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.SavedOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.SavedOfferItemView;

public class SavedOffersListFragment extends BaseOffersListFragment<SavedOfferItem> implements ListFragmentContract.View {

    public static Fragment newInstance() {
        Fragment fragment = new SavedOffersListFragment();
        fragment.setArguments(arguments(true));
        return fragment;
    }

    @Override
    protected BaseOffersFragmentPresenter getOfferListFragmentPresenter(ListFragmentContract.View view) {
        return new SavedOffersFragmentPresenter(view);
    }

    @Override
    protected void initAdapter() {
        offersAdapter = new OffersAdapter(new OfferFactory());
        offersAdapter.setOnItemClickListener(this);
    }

    @Override
    public void showNewPageProgress() {
        ((OffersAdapter) offersAdapter).showBottomProgress();
    }

    @Override
    public void dismissNewPageProgress() {
        ((OffersAdapter) offersAdapter).dismissBottomProgress();
    }

    /**
     * Left empty, so this screen never changes a favourite button's enabled state.
     */
    @Override
    public void toggleFavoriteButtonEnabled(boolean enabled, int position) {
    }

    @Override
    public void onItemViewClicked(ItemView<SavedOfferItem> view, int actionId) {
        if (view instanceof SavedOfferItemView) {
            final OfferListItem itemValues = view.getValue();
            // The save icon sends the item and its adapter position to saveOffer; any other action
            // id opens the offer by its inner id, tagged with SAVED_OFFERS_SCREEN.
            if (actionId == R.id.iv_save_offer) {
                presenter.saveOffer(itemValues, offersAdapter.getItemViewPosition(view));
            } else {
                OfferSDK.getInstance().showOfferItemById(getContext(), itemValues.getOfferInnerId(), OfferSDK.OfferSource.SAVED_OFFERS_SCREEN);
            }
        }
    }

    @Override
    public void onLoadDataSuccess(List items) {
        // Results that arrive while the fragment is not added are dropped.
        if (isAdded()) {
            offersAdapter.setData(items);
            // When the last row is already fully visible there is nothing to scroll to, so the
            // next page is requested right away. For example, with 3 rows that all fit, the last
            // visible index 2 equals 3 - 1 and loadData runs.
            if (layoutManager.findLastCompletelyVisibleItemPosition() == offersView.getAdapter().getItemCount() - 1) {
                presenter.loadData();
            }
        }
    }
}
