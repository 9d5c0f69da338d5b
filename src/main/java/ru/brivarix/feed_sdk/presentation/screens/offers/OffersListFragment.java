/*
 * Shows the general offers list, using a feed presenter tagged with the simple offers screen
 * source and an adapter built from OfferFactory. A click either saves an offer or opens it. Each
 * result replaces the adapter data, and later pages load without a new-page indicator.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers;

import android.support.v4.app.Fragment;

import java.util.List;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.OffersAdapter;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.factory.OfferFactory;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.views.base.BaseOfferView;

public class OffersListFragment extends BaseOffersListFragment<BaseOfferItem> implements ListFragmentContract.View {

    public static Fragment newInstance() {
        Fragment offersListFragment = new OffersListFragment();
        offersListFragment.setArguments(arguments(false));
        return offersListFragment;
    }

    @Override
    protected BaseOffersFragmentPresenter getOfferListFragmentPresenter(ListFragmentContract.View view) {
        FeedsFragmentPresenter simpleListFragmentPresenter = new FeedsFragmentPresenter(view);
        simpleListFragmentPresenter.setScreenSource(OfferSDK.OfferSource.SIMPLE_OFFERS_SCREEN);
        return simpleListFragmentPresenter;
    }

    @Override
    protected void initAdapter() {
        offersAdapter = new OffersAdapter(new OfferFactory());
        offersAdapter.setOnItemClickListener(this);
    }

    /**
     * Left empty, so later pages load without a separate indicator.
     */
    @Override
    public void showNewPageProgress() {
    }

    @Override
    public void dismissNewPageProgress() {
    }

    @Override
    public void onLoadDataSuccess(List offerItems) {
        offersAdapter.setData(offerItems);
    }

    @Override
    public void onItemViewClicked(ItemView<BaseOfferItem> itemView, int viewId) {
        // Only offer views react. The save button id switches the favourite through the presenter
        // with the item's adapter position, and a tap on any other view id opens the offer by its
        // inner id.
        if (itemView instanceof BaseOfferView) {
            final BaseOfferItem offerItem = itemView.getValue();

            if (viewId == R.id.button_save_offer) {
                presenter.saveOffer(offerItem, itemView.getPosition());
            } else {
                OfferSDK.getInstance().showOfferItemById(getContext(), offerItem.getOfferInnerId(), OfferSDK.OfferSource.SIMPLE_OFFERS_SCREEN);
            }
        }
    }

    /**
     * initAdapter in this class assigns an OffersAdapter, so the cast holds.
     */
    @Override
    public void toggleFavoriteButtonEnabled(boolean enabled, int position) {
        ((OffersAdapter) offersAdapter).toggleFavoriteButtonEnabled(enabled, position);
    }
}
