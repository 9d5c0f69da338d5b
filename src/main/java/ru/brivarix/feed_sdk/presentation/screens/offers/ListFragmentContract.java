/*
 * Defines how the paged offer list screens and their presenter talk. The presenter loads pages and
 * switches favourites by adapter position. The view receives items and errors, shows or hides two
 * kinds of progress, and enables or disables the favourite button at a given position.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers;

import java.util.List;

import ru.brivarix.feed_sdk.presentation.BasePresenter;
import ru.brivarix.feed_sdk.presentation.BaseView;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;

public class ListFragmentContract {

    public interface Presenter extends BasePresenter<View> {
        void loadData();
        void saveOffer(OfferListItem offerListItem, int position);
    }

    interface View extends BaseView<Presenter> {
        void onLoadDataSuccess(List listItems);
        void onLoadDataError();
        void showProgress();
        void dismissProgress();

        void showNewPageProgress();
        void dismissNewPageProgress();

        void toggleFavoriteButtonEnabled(boolean enabled, int position);
    }

}
