/*
 * Pairs the channel screen with its presenter. ChannelItemActivity implements the View side, which
 * receives offer pages, the channel model, errors and three separate progress states: full screen,
 * next page and pull refresh. The Presenter side takes the channel, load and refresh requests, and
 * the subscribe, favourite, share and open actions. The class is package-private, so only classes
 * in this package can see it.
 */
package ru.brivarix.feed_sdk.presentation.screens.channel_item;

import java.util.List;

import ru.brivarix.feed_sdk.presentation.BasePresenter;
import ru.brivarix.feed_sdk.presentation.BaseView;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;

class ChannelItemContract {

	interface View extends BaseView<Presenter> {

		void onLoadDataSuccess(List<OfferListItem> items);

		void onLoadDataSuccess(ChannelViewModel channelViewModel);

		void dismissProgress();

		void dismissNewPageProgress();

		void dismissRefreshProgress();

		void onLoadDataError();

		void toggleSubscribeButtonEnabled(boolean enabled);

		void toggleFavoriteButtonEnabled(boolean enabled, int position);

		void showProgress();

		void showNewPageProgress();

		void shareOffer(String offerTitle);
	}

	/**
	 * The activity calls setChannel before loadData and loadChannel, and calls dispose in
	 * onDestroy.
	 */
	interface Presenter extends BasePresenter<View> {

		void setChannel(ChannelViewModel channelViewModel);

		void loadChannel();

		void loadData();

		void changeSubscription();

		void saveOffer(BaseOfferItem offer, int position);

		void refreshData();

		void trackOfferOpenActiveness(String offerInnerId, String offerCampaignId, String offerSubgroupId);

		void shareOffer(BaseOfferItem offer);

		void dispose();
	}
}
