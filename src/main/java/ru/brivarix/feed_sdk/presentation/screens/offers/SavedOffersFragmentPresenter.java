/*
 * Supplies the saved-offers list with its data and row type. The base presenter gets a new
 * GetFavoriteOffersUseCase and its default params from the two provide methods. Each loaded page
 * of Offer objects comes back through getItemsValues, which maps the offers to view models and
 * wraps each one in a SavedOfferItem. Each call to subscribe runs the base subscription first and
 * then logs one favourites-screen analytics event.
 */
package ru.brivarix.feed_sdk.presentation.screens.offers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.brivarix.feed_sdk.domain.analytics.AnalyticsEvent;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsHelper;
import ru.brivarix.feed_sdk.domain.common.ListInteractor;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.usecase.GetFavoriteOffersUseCase;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEFavoritesScreenEvent;
import ru.brivarix.feed_sdk.presentation.analytics.mapper.AnalyticsEventMapper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper.OfferItemModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.SavedOfferItem;

public class SavedOffersFragmentPresenter extends BaseOffersFragmentPresenter<Offer, GetFavoriteOffersUseCase.Params, OfferListItem> {
    /**
     * Read once from the singleton when the presenter is built; when it is null the screen event
     * is not sent.
     */
    @Nullable
    private AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();

    SavedOffersFragmentPresenter(@NonNull ListFragmentContract.View view) {
        super(view);
    }

    @Override
    public void subscribe() {
        super.subscribe();
        // Runs after the base subscription on every call, so subscribing twice logs two screen
        // events.
        trackAnalyticsEventScreenFavorites();
    }

    @Override
    public ListInteractor<Offer, GetFavoriteOffersUseCase.Params> provideListUseCase() {
        // A new use case object is created on every call; nothing is cached here.
        return new GetFavoriteOffersUseCase();
    }

    @Override
    public GetFavoriteOffersUseCase.Params provideListUseCaseParams() {
        return GetFavoriteOffersUseCase.params();
    }

    @Override
    protected List<OfferListItem> getItemsValues(List<Offer> itemsValues) {
        // Rows follow the mapper's output order, one SavedOfferItem per view model, so an empty
        // page yields an empty list.
        List<OfferViewModel> offerViewModels = OfferItemModelMapper.transformToModels(itemsValues);
        List<OfferListItem> items = new ArrayList<>();
        for (OfferViewModel offerViewModel : offerViewModels) {
            items.add(new SavedOfferItem(offerViewModel));
        }
        return items;
    }

    /**
     * Аналитика. Показ экрана со списком избранных предложений
     */
    private void trackAnalyticsEventScreenFavorites(){
        if (analyticsHelper != null) {
            AEFavoritesScreenEvent event = new AEFavoritesScreenEvent();
            AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(event);
            //noinspection ConstantConditions
            analyticsHelper.trackAnalyticsEvent(analyticsEvent);
        }
    }
}
