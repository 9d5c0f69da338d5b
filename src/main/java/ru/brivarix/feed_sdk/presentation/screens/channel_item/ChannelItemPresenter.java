/*
 * Drives a channel screen: it loads the channel's details and a paged list of its offers, and
 * turns user actions into subscribe, favorite, share and activity-tracking requests. A view calls
 * subscribe() to attach the two long-lived observers, then loadChannel() and loadData() to start
 * the requests. Results flow back through OffersObserver and ChannelObserver. OffersObserver
 * converts offers into adapter items with date headers. ChannelObserver replaces the shared
 * channelViewModel that later loads, subscription changes and item building read. Every view call
 * is guarded by a null check, so the view can be detached with setView(null) while requests are in
 * flight.
 */
package ru.brivarix.feed_sdk.presentation.screens.channel_item;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.brivarix.feed_sdk.ChannelCallbackObserver;
import ru.brivarix.feed_sdk.OfferCallbackObserver;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsEvent;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsHelper;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsItemsConverter;
import ru.brivarix.feed_sdk.domain.channel.model.Channel;
import ru.brivarix.feed_sdk.domain.channel.usecase.GetChannelItemUseCase;
import ru.brivarix.feed_sdk.domain.channel.usecase.GetOffersByChannelIdUseCaseTest;
import ru.brivarix.feed_sdk.domain.channel.usecase.SubscribeOnChannelUseCase;
import ru.brivarix.feed_sdk.domain.channel.usecase.UnSubscribeFromChannelUseCase;
import ru.brivarix.feed_sdk.domain.common.DefaultObserver;
import ru.brivarix.feed_sdk.domain.offer.model.Offer;
import ru.brivarix.feed_sdk.domain.offer.usecase.AddOfferToFavoritesUseCase;
import ru.brivarix.feed_sdk.domain.offer.usecase.RemoveOfferFromFavoritesUseCase;
import ru.brivarix.feed_sdk.domain.offer.usecase.TrackOfferActivenessUseCase;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEChannelScreenEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferAddChannelSubscribeEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferRemoveChannelUnSubscribeEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferSaveEvent;
import ru.brivarix.feed_sdk.presentation.analytics.items.AEChannelItem;
import ru.brivarix.feed_sdk.presentation.analytics.items.AEOfferItem;
import ru.brivarix.feed_sdk.presentation.analytics.mapper.AnalyticsEventMapper;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.mapper.ChannelItemModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.contacts.ContactsPresenter;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.mapper.OfferItemModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.offer_item.model.OfferViewModel;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.BaseOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferDateItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.OfferListItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.feed.FeedItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.feed.FeedWithBgAndHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.feed.FeedWithBgItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.feed.FeedWithHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.mgm.OfferMgmItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.mgm.OfferMgmWithoutImageItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.standart.StandartOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.standart.StandartOfferWithBgAndHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.standart.StandartOfferWithBgItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.standart.StandartOfferWithHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.telco.TelcoOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.telco.TelcoOfferWithBgAndHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.telco.TelcoOfferWithBgItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.telco.TelcoOfferWithHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.unique.UniqueOfferItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.unique.UniqueOfferWithBgAndHeaderItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.unique.UniqueOfferWithBgItem;
import ru.brivarix.feed_sdk.presentation.screens.offers.adapter.items.unique.UniqueOfferWithHeaderItem;
import ru.brivarix.feed_sdk.utils.DateTimeUtils;
import ru.brivarix.feed_sdk.utils.ShareHelper;

/**
 * Each presenter owns its own use case instances, created eagerly. Their state, such as paging
 * position and whether a request is executing, lives as long as the presenter.
 */
public class ChannelItemPresenter extends ContactsPresenter<ChannelItemContract.View> implements ChannelItemContract.Presenter {
    @NonNull
    private SubscribeOnChannelUseCase subscribeOnChannelUseCase = new SubscribeOnChannelUseCase();

    @NonNull
    private UnSubscribeFromChannelUseCase unSubscribeFromChannelUseCase = new UnSubscribeFromChannelUseCase();

    @NonNull
    private AddOfferToFavoritesUseCase addOfferToFavoritesUseCase = new AddOfferToFavoritesUseCase();

    @NonNull
    private RemoveOfferFromFavoritesUseCase removeOfferFromFavoritesUseCase = new RemoveOfferFromFavoritesUseCase();

    @NonNull
    private TrackOfferActivenessUseCase trackOfferActivenessUseCase = new TrackOfferActivenessUseCase();

    /**
     * Set by setView's caller through setChannel and later overwritten by ChannelObserver with a
     * freshly mapped model. Loads, refreshes and subscription changes do nothing while it is null.
     */
    @Nullable
    private ChannelViewModel channelViewModel;

    /**
     * Taken from the shared singleton; every tracking call checks it for null first, so analytics
     * can be absent without breaking the screen.
     */
    @Nullable
    private AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();

    @NonNull
    private GetOffersByChannelIdUseCaseTest getOffersByChannelIdUseCaseTest = new GetOffersByChannelIdUseCaseTest();

    @NonNull
    private GetChannelItemUseCase getChannelItemUseCase = new GetChannelItemUseCase();

    ChannelItemPresenter(@NonNull ChannelItemContract.View view) {
        super(view);
    }

    @Override
    public void subscribe() {
        // Observers are attached here, not per request, so execute() calls in loadData,
        // refreshData and loadChannel deliver to these same observers. Call this before loading,
        // and pair it with unsubscribe() or dispose().
        getOffersByChannelIdUseCaseTest.subscribe(new OffersObserver());
        getChannelItemUseCase.subscribe(new ChannelObserver());
    }

    @Override
    public void unsubscribe() {
        getOffersByChannelIdUseCaseTest.unsubscribe();
        getChannelItemUseCase.unsubscribe();
    }

    @Override
    public void dispose() {
        getOffersByChannelIdUseCaseTest.dispose();
        getChannelItemUseCase.dispose();
    }

    @Override
    public void setView(@Nullable ChannelItemContract.View view) {
        // Accepts null so the screen can detach. Observer callbacks that arrive afterwards skip
        // their view updates instead of failing.
        this.view = view;
    }

    @Override
    public @Nullable
    ChannelItemContract.View getView() {
        return view;
    }

    @Override
    public void setChannel(@Nullable ChannelViewModel channelViewModel) {
        this.channelViewModel = channelViewModel;
    }

    @Override
    public void loadData() {
        // All three flags are read before any action, so the guard below sees one consistent
        // snapshot of the paging state.
        boolean isFirstPage = getOffersByChannelIdUseCaseTest.isFirstPage();
        boolean isNextPageAvailable = getOffersByChannelIdUseCaseTest.isNextPageAvailable();
        boolean isExecuting = getOffersByChannelIdUseCaseTest.isExecuting();

        // A page is requested only when more pages exist and none is in flight. Repeated
        // scroll-triggered calls while a request runs are ignored.
        if (isNextPageAvailable && !isExecuting) {
            if (view != null) {
                // The first page gets the full-screen progress; later pages get the inline
                // new-page progress. OffersObserver dismisses both, so either choice is cleared.
                if (isFirstPage) {
                    view.showProgress();
                } else {
                    view.showNewPageProgress();
                }
            }
            if (channelViewModel != null) {
                // Params are rebuilt from the current channel id on every call, so a channel
                // replaced by ChannelObserver is picked up by the next page request.
                getOffersByChannelIdUseCaseTest.setParams(GetOffersByChannelIdUseCaseTest.params(channelViewModel.getId()));
                getOffersByChannelIdUseCaseTest.execute();
            }
        }
    }

    @Override
    public void loadChannel() {
        boolean isExecuting = getChannelItemUseCase.isExecuting();
        // Skips the request while one is running, so a double call produces one response.
        if (!isExecuting) {
            if (channelViewModel != null) {
                getChannelItemUseCase.setParams(GetChannelItemUseCase.params(channelViewModel.getId()));
                getChannelItemUseCase.execute();
            }
        }
    }

    @Override
    public void refreshData() {
        boolean isExecuting = getOffersByChannelIdUseCaseTest.isExecuting();

        // Unlike loadData, this ignores isNextPageAvailable and calls reset() before setting
        // params. A pull-to-refresh therefore runs even when loadData would decline because no
        // further page exists.
        if (!isExecuting) {
            if (channelViewModel != null) {
                getOffersByChannelIdUseCaseTest.reset();
                getOffersByChannelIdUseCaseTest.setParams(GetOffersByChannelIdUseCaseTest.params(channelViewModel.getId()));
                getOffersByChannelIdUseCaseTest.execute();
            }
        }
    }

    @Override
    public void changeSubscription() {
        // Toggles the subscription based on the current model's isSubscribed flag. The button is
        // disabled first so a second tap cannot start an opposite request before this one
        // completes.
        if (channelViewModel != null) {
            if (view != null) {
                view.toggleSubscribeButtonEnabled(false);
            }

            // Built once before the branch because both the unsubscribe and subscribe events use
            // the same analytics item.
            AEChannelItem aeChannelItem = AnalyticsItemsConverter.getAeChannelFromChannelItem(channelViewModel);

            if (channelViewModel.isSubscribed()) {

                // The analytics event is tracked before the request is executed, so it is recorded
                // even if the request later fails.
                if (analyticsHelper != null) {
                    AEOfferRemoveChannelUnSubscribeEvent aeOfferRemoveChannelUnSubscribe = new AEOfferRemoveChannelUnSubscribeEvent(
                            aeChannelItem, OfferSDK.OfferSource.CHANNEL_SCREEN);

                    AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferRemoveChannelUnSubscribe);
                    analyticsHelper.trackAnalyticsEvent(analyticsEvent);
                }

                unSubscribeFromChannelUseCase.setParams(UnSubscribeFromChannelUseCase
                        .params(channelViewModel.getId()));
                // The observer receives the same model instance the decision was based on, so the
                // result is tied to the channel that was toggled.
                unSubscribeFromChannelUseCase.execute(new ChannelCallbackObserver(channelViewModel));

            } else {

                if (analyticsHelper != null) {
                    AEOfferAddChannelSubscribeEvent aeOfferAddChannelSubscribe = new AEOfferAddChannelSubscribeEvent(
                            aeChannelItem, OfferSDK.OfferSource.CHANNEL_SCREEN);

                    AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferAddChannelSubscribe);
                    analyticsHelper.trackAnalyticsEvent(analyticsEvent);
                }

                subscribeOnChannelUseCase.setParams(SubscribeOnChannelUseCase
                        .params(channelViewModel.getId()));
                subscribeOnChannelUseCase.execute(new ChannelCallbackObserver(channelViewModel));
            }
        }
    }

    @Override
    public void saveOffer(BaseOfferItem baseOfferItem, int position) {
        // Saved offers are removed from favorites and unsaved ones are added. The favorite button
        // of the given adapter position is disabled while the request runs. A null item does
        // nothing.
        if (baseOfferItem != null) {
            if (view != null) {
                view.toggleFavoriteButtonEnabled(false, position);
            }

            if (baseOfferItem.isOfferSaved()) {

                // Removal only needs the inner id and tracks no analytics event, unlike adding,
                // which also sends the offer type and records a save event.
                removeOfferFromFavoritesUseCase.setParams(
                        RemoveOfferFromFavoritesUseCase.params(baseOfferItem.getOfferInnerId()));
                removeOfferFromFavoritesUseCase.execute(new OfferCallbackObserver(baseOfferItem.getOffer()));

            } else {

                if (analyticsHelper != null) {
                    AEOfferItem aeOfferItem = AnalyticsItemsConverter.getAeOfferFromBaseOfferItem(baseOfferItem);
                    AEOfferSaveEvent aeOfferSave = new AEOfferSaveEvent(aeOfferItem, OfferSDK.OfferSource.CHANNEL_SCREEN);

                    AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferSave);
                    analyticsHelper.trackAnalyticsEvent(analyticsEvent);
                }

                addOfferToFavoritesUseCase.setParams(AddOfferToFavoritesUseCase.params(
                        baseOfferItem.getOfferInnerId(),
                        baseOfferItem.getType()));

                addOfferToFavoritesUseCase.execute(new OfferCallbackObserver(baseOfferItem.getOffer()));
            }
        }
    }

    private List<OfferListItem> getOfferItemList(List<OfferViewModel> offerViewModels) {
        // Builds items against the presenter's current channel model, which must be non-null here
        // because the builder reads its aggregated flag for each offer.
        return getOfferItemList(channelViewModel, offerViewModels);
    }

    @Override
    public void trackOfferOpenActiveness(String offerInnerId, String offerCampaignId, String offerSubgroupId) {
        // TextUtils.isEmpty is true for null as well as an empty string, so offers without an
        // inner id send no tracking request.
        if (!TextUtils.isEmpty(offerInnerId)) {
            // The action is fixed to "open" and the last parameter is null. Campaign and subgroup
            // ids are passed through unchecked.
            trackOfferActivenessUseCase.setParams(
                    TrackOfferActivenessUseCase.params(
                            offerInnerId,
                            offerCampaignId,
                            offerSubgroupId,
                            "open",
                            null));
            // A plain DefaultObserver is used because the result of tracking is not shown to the
            // user.
            trackOfferActivenessUseCase.execute(new DefaultObserver<>());
        }
    }

    @Override
    public void shareOffer(BaseOfferItem baseOfferItem) {
        if (view != null) {
            // Share text is built from the offer title and offer id; nothing is sent when no view
            // is attached.
            String content = ShareHelper.buildShareContent(baseOfferItem.getOfferTitle(), baseOfferItem.getOfferId());
            view.shareOffer(content);
        }
    }

    /**
     * Called only from ChannelObserver, so the screen event is recorded once per successful
     * channel load with a view attached, not when the screen is merely created.
     */
    private void trackAnalyticsEventChannelScreen() {

        if (analyticsHelper != null) {
            AEChannelScreenEvent aeChannelScreenEvent = new AEChannelScreenEvent();

            AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeChannelScreenEvent);
            analyticsHelper.trackAnalyticsEvent(analyticsEvent);
        }
    }

    /**
     * Receives each page or refresh result from the offers use case subscribed in subscribe().
     */
    private class OffersObserver extends DefaultObserver<List<Offer>> {
        @Override
        public void onNext(@NonNull List<Offer> offers) {
            if (view != null) {
                // All three progress indicators are dismissed because a result may come from a
                // refresh, a first page or a next page, and the observer cannot tell which one was
                // shown.
                view.dismissRefreshProgress();
                view.dismissNewPageProgress();
                view.dismissProgress();

                // Offers go from domain models to view models and then to adapter items, in that
                // order, before reaching the view.
                List<OfferViewModel> offerViewModels = OfferItemModelMapper.transformToModels(offers);
                view.onLoadDataSuccess(getOfferItemList(offerViewModels));
            }
        }

        @Override
        public void onError(@NonNull Throwable throwable) {
            // The base handler runs first, then every progress indicator is cleared and the error
            // is shown. A load started from any of the three paths leaves no spinner behind.
            super.onError(throwable);

            if (view != null) {
                view.dismissRefreshProgress();
                view.dismissNewPageProgress();
                view.dismissProgress();
                view.onLoadDataError();
            }
        }
    }

    // Builds adapter items, inserting a date header whenever the day changes between consecutive offers.
    private List<OfferListItem> getOfferItemList(ChannelViewModel channelViewModel, List<OfferViewModel> offerViewModels) {
        // A new list is built on every call; the result holds only the offers passed in.
        List<OfferListItem> offerItemList = new ArrayList<>();
        // Holds the previous offer's start date so that consecutive offers from the same day share
        // one header. For example, starts on day A, A and B give header A, offer, offer, header B,
        // offer.
        String prevOfferDate = "";
        OfferViewModel offerViewModel;

        for (int i = 0; i < offerViewModels.size(); i++) {
            offerViewModel = offerViewModels.get(i);

            String currentOfferDate = offerViewModel.getData().getStartDatetime();

            // The header is added before the offer's own item, so it sits directly above the first
            // offer of each day.
            if (!DateTimeUtils.isTheSameDay(prevOfferDate, currentOfferDate)) {
                offerItemList.add(new OfferDateItem(currentOfferDate));
            }

            // The aggregated flag selects the layouts carrying a channel header; the presence of a
            // background image URL selects between the two variant sets below.
            boolean isAggregated = channelViewModel.isAggregated();
            boolean isImageAvailable = !TextUtils.isEmpty(offerViewModel.getData().getBgImageUrl());
            offerViewModel.getData().getChannel().isReal();

            // With an image URL, aggregated channels get the WithHeader variants; without one they
            // get the WithBgAndHeader variants. Mgm offers use OfferMgmItem or
            // OfferMgmWithoutImageItem in both cases, decided only by the image URL.
            if (isAggregated) {
                if (isImageAvailable) {
                    // Type checks run in the order telco, feed, mgm, unique, standart, and the
                    // first match wins. An offer matching none adds no item, though its date
                    // header has already been added.
                    if (offerViewModel.isTelco()) {
                        offerItemList.add(new TelcoOfferWithHeaderItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isFeed()) {
                        offerItemList.add(new FeedWithHeaderItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isMgm()) {
                        offerItemList.add(new OfferMgmItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isUnique()) {
                        offerItemList.add(new UniqueOfferWithHeaderItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isStandart()) {
                        offerItemList.add(new StandartOfferWithHeaderItem(channelViewModel, offerViewModel));
                    }
                } else {
                    if (offerViewModel.isTelco()) {
                        offerItemList.add(new TelcoOfferWithBgAndHeaderItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isFeed()) {
                        offerItemList.add(new FeedWithBgAndHeaderItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isMgm()) {
                        offerItemList.add(new OfferMgmWithoutImageItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isUnique()) {
                        offerItemList.add(new UniqueOfferWithBgAndHeaderItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isStandart()) {
                        offerItemList.add(new StandartOfferWithBgAndHeaderItem(channelViewModel, offerViewModel));
                    }
                }
            } else {
                // Non-aggregated channels use the plain variants when an image URL exists and the
                // WithBg variants otherwise, mirroring the aggregated branch above.
                if (isImageAvailable) {
                    if (offerViewModel.isTelco()) {
                        offerItemList.add(new TelcoOfferItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isFeed()) {
                        offerItemList.add(new FeedItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isMgm()) {
                        offerItemList.add(new OfferMgmItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isUnique()) {
                        offerItemList.add(new UniqueOfferItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isStandart()) {
                        offerItemList.add(new StandartOfferItem(channelViewModel, offerViewModel));
                    }
                } else {
                    if (offerViewModel.isTelco()) {
                        offerItemList.add(new TelcoOfferWithBgItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isFeed()) {
                        offerItemList.add(new FeedWithBgItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isMgm()) {
                        offerItemList.add(new OfferMgmWithoutImageItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isUnique()) {
                        offerItemList.add(new UniqueOfferWithBgItem(channelViewModel, offerViewModel));
                    } else if (offerViewModel.isStandart()) {
                        offerItemList.add(new StandartOfferWithBgItem(channelViewModel, offerViewModel));
                    }
                }
            }

            // Updated for every offer, including ones that produced no item, so header grouping
            // follows the input order rather than the items added.
            prevOfferDate = currentOfferDate;
        }

        return offerItemList;
    }


    /**
     * Delivers the loaded channel. It updates the shared model that later item building and
     * subscription toggles read.
     */
    private class ChannelObserver extends DefaultObserver<Channel> {
        @Override
        public void onNext(@NonNull Channel channel) {
            if (view != null) {
                // The model is replaced only while a view is attached; a channel delivered after
                // detaching is dropped and the previous model stays in use.
                channelViewModel = ChannelItemModelMapper.transformToModel(channel);

                view.onLoadDataSuccess(channelViewModel);

                // Tracked after the view is updated, so the screen event follows a successful
                // channel display.
                trackAnalyticsEventChannelScreen();
            }
        }
    }
}
