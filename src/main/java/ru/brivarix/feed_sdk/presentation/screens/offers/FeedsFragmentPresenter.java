/*
 * Turns the loaded feed of offers into adapter items for the general offers list. It gives the
 * base presenter the feed use case and its parameters. For each result it maps offers to view
 * models, inserts a date item whenever the start day changes and picks one of four item kinds for
 * each offer. Each offer item carries the screen source set by the owning fragment.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.domain.common.ListInteractor;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.usecase.GetFeedsUseCase;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper.OfferItemModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferDateItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferWithHeaderAndImageItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferWithHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferWithoutHeaderAndImageItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferWithoutHeaderItem;
import ru.brivarix.feed_sdk.utils.DateTimeUtils;

public class FeedsFragmentPresenter extends BaseOffersFragmentPresenter<Offer, GetFeedsUseCase.Params, OfferListItem> {
    /**
     * Stays null unless setScreenSource is called. OffersListFragment sets it right after
     * construction, before any load is requested.
     */
    private OfferSDK.OfferSource screenSource;
    /**
     * Day of the offer before the current one while the items are built. Each call gets the whole
     * list loaded so far, so it starts empty and the first offer always gets its date item.
     */
    private String previousDate = "";

    FeedsFragmentPresenter(@NonNull ListFragmentContract.View view) {
        super(view);
    }

    @Override
    protected ListInteractor<Offer, GetFeedsUseCase.Params> provideListUseCase() {
        return new GetFeedsUseCase();
    }

    @Override
    protected GetFeedsUseCase.Params provideListUseCaseParams() {
        return GetFeedsUseCase.params();
    }

    @Override
    public List<OfferListItem> getItemsValues(List<Offer> listItems) {
        final List<OfferViewModel> offerViewModels = OfferItemModelMapper.transformToModels(listItems);
        final List<OfferListItem> offerListItems = new ArrayList<>();
        previousDate = "";

        for (int i = 0; i < offerViewModels.size(); i++) {
            final OfferViewModel offerViewModel = offerViewModels.get(i);

            String currentDate = offerViewModel.getData().getStartDatetime();
            // Date items are inserted only where the day changes. For offers that start on day A,
            // day A and day B, the result is date A, offer, offer, date B, offer.
            if (!DateTimeUtils.isTheSameDay(previousDate, currentDate)) {
                offerListItems.add(new OfferDateItem(currentDate));
            }

            final ChannelViewModel channelViewModel = offerViewModel.getData().getChannel();
            // Two checks choose the item kind. With an aggregated channel, a background image URL
            // that is neither null nor empty gives OfferWithHeaderAndImageItem, and otherwise
            // OfferWithHeaderItem. Without one, the same test gives OfferWithoutHeaderItem or
            // OfferWithoutHeaderAndImageItem.
            if (channelViewModel.isAggregated()) {
                if (!TextUtils.isEmpty(offerViewModel.getData().getBgImageUrl())) {
                    OfferWithHeaderAndImageItem offerWithHeaderAndImageItem = new OfferWithHeaderAndImageItem(channelViewModel, offerViewModel);
                    offerWithHeaderAndImageItem.setScreenSource(screenSource);
                    offerListItems.add(offerWithHeaderAndImageItem);
                } else {
                    OfferWithHeaderItem offerWithHeaderItem = new OfferWithHeaderItem(channelViewModel, offerViewModel);
                    offerWithHeaderItem.setScreenSource(screenSource);
                    offerListItems.add(offerWithHeaderItem);
                }
            } else {
                if (!TextUtils.isEmpty(offerViewModel.getData().getBgImageUrl())) {
                    OfferWithoutHeaderItem offerWithoutHeaderItem = new OfferWithoutHeaderItem(channelViewModel, offerViewModel);
                    offerWithoutHeaderItem.setScreenSource(screenSource);
                    offerListItems.add(offerWithoutHeaderItem);
                } else {
                    OfferWithoutHeaderAndImageItem offerWithoutHeaderAndImageItem = new OfferWithoutHeaderAndImageItem(channelViewModel, offerViewModel);
                    offerWithoutHeaderAndImageItem.setScreenSource(screenSource);
                    offerListItems.add(offerWithoutHeaderAndImageItem);
                }
            }

            // Updated after each offer, so the next offer is compared with the start datetime of
            // the one before it.
            previousDate = currentDate;
        }
        return offerListItems;
    }

    /**
     * The value is read on every getItemsValues call, so it must be set before the first load, and
     * a later change applies only to the next result.
     */
    public void setScreenSource(OfferSDK.OfferSource screenSource) {
        this.screenSource = screenSource;
    }
}
