/*
 * Drives the channel list screen. It pages channels through GetChannelsUseCase, turns each emitted
 * list into sorted, grouped list items for the view, and sends subscribe or unsubscribe requests
 * along with analytics events. The fragment calls loadData to start a page, subscribe and
 * unsubscribe around its resume and pause, and dispose on destroy. Results come back through
 * ChannelsListObserver, which checks the view field on each call, so anything arriving while the
 * view is detached is dropped.
 */
package ru.brivarix.feed_sdk.presentation.screens.channels;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.brivarix.feed_sdk.ChannelCallbackObserver;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsEvent;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsHelper;
import ru.brivarix.feed_sdk.domain.analytics.AnalyticsItemsConverter;
import ru.brivarix.feed_sdk.domain.channel.model.Channel;
import ru.brivarix.feed_sdk.domain.channel.usecase.GetChannelsUseCase;
import ru.brivarix.feed_sdk.domain.channel.usecase.SubscribeOnChannelUseCase;
import ru.brivarix.feed_sdk.domain.channel.usecase.UnSubscribeFromChannelUseCase;
import ru.brivarix.feed_sdk.domain.common.DefaultObserver;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEChannelsScreenEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferAddChannelSubscribeEvent;
import ru.brivarix.feed_sdk.presentation.analytics.events.AEOfferRemoveChannelUnSubscribeEvent;
import ru.brivarix.feed_sdk.presentation.analytics.mapper.AnalyticsEventMapper;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.mapper.ChannelItemModelMapper;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.BaseChannelListItem;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.ChannelListDivider;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.ChannelListItem;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.ChannelSubscribeSeparator;
import ru.brivarix.feed_sdk.presentation.screens.contacts.ContactsPresenter;

public class ChannelsListFragmentPresenter extends ContactsPresenter<ChannelsListFragmentContract.View> implements
        ChannelsListFragmentContract.Presenter {

    @NonNull private GetChannelsUseCase getChannelsUseCase = new GetChannelsUseCase();
    @NonNull private SubscribeOnChannelUseCase subscribeOnChannelUseCase = new SubscribeOnChannelUseCase();
    @NonNull private UnSubscribeFromChannelUseCase unSubscribeFromChannelUseCase = new UnSubscribeFromChannelUseCase();
    /**
     * May be null, so each tracking call checks it first.
     */
    @Nullable
    private AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
    @NonNull
    private Comparator<ChannelViewModel> channelItemComparator = new ChannelViewModel.AlphabeticalComparator();

    public ChannelsListFragmentPresenter(@NonNull ChannelsListFragmentContract.View view) {
        super(view);
    }

    @Override
    public void subscribe() {
        // A new observer is attached on every call; the fragment pairs this with unsubscribe in
        // onPause.
        getChannelsUseCase.subscribe(new ChannelsListObserver());
    }

    @Override
    public void unsubscribe() {
        getChannelsUseCase.unsubscribe();
    }

    @Override
    public void dispose() {
        getChannelsUseCase.dispose();
    }

    @Override
    public void setView(@Nullable ChannelsListFragmentContract.View view) {
        this.view = view;
    }

    @Override
    @Nullable
    public ChannelsListFragmentContract.View getView() {
        return view;
    }

    @Override
    public void loadData() {
        // A request starts only when the use case reports another page and none is in flight, so
        // repeated triggers from scrolling or a short page collapse into one request. The first
        // page shows the full-screen progress, and later pages show the bottom progress.
        boolean isFirstPage = getChannelsUseCase.isFirstPage();
        boolean isNextPageAvailable = getChannelsUseCase.isNextPageAvailable();
        boolean isExecuting = getChannelsUseCase.isExecuting();
        if (isNextPageAvailable && !isExecuting) {
            if (view != null) {
                if (isFirstPage) {
                    view.showProgress();
                } else {
                    view.showNewPageProgress();
                }
            }
            getChannelsUseCase.setParams(GetChannelsUseCase.params());
            getChannelsUseCase.execute();
        }
        // This sits outside the guard, so the screen event is tracked on every call, including
        // calls that start no request.
        trackAnalyticsEventScreenChannels();
    }


    @Override
    public void changeSubscription(ChannelViewModel channelViewModel, int position) {
        if (channelViewModel != null) {
            if (view != null) {
                // The row's button is disabled before any request starts. The current isSubscribed
                // value picks the direction: for example, a subscribed channel sends an
                // unsubscribe request with its id.
                view.toggleSubscribeButtonEnabled(false, position);
            }
            if (channelViewModel.isSubscribed()) {
                if (analyticsHelper != null) {
                    AEOfferRemoveChannelUnSubscribeEvent aeOfferRemoveChannelUnSubscribeEvent =
                            new AEOfferRemoveChannelUnSubscribeEvent(AnalyticsItemsConverter.getAeChannelFromChannelItem(channelViewModel), OfferSDK.OfferSource.CHANNELS_SCREEN);
                    AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferRemoveChannelUnSubscribeEvent);
                    analyticsHelper.trackAnalyticsEvent(analyticsEvent);
                }
                unSubscribeFromChannelUseCase.setParams(UnSubscribeFromChannelUseCase.params(channelViewModel.getId()));
                // Each request gets its own observer, built around the clicked view model.
                unSubscribeFromChannelUseCase.execute(new ChannelCallbackObserver(channelViewModel));
            } else {
                if (analyticsHelper != null) {
                    AEOfferAddChannelSubscribeEvent aeOfferAddChannelSubscribeEvent =
                            new AEOfferAddChannelSubscribeEvent(AnalyticsItemsConverter.getAeChannelFromChannelItem(channelViewModel), OfferSDK.OfferSource.CHANNELS_SCREEN);
                    AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(aeOfferAddChannelSubscribeEvent);
                    analyticsHelper.trackAnalyticsEvent(analyticsEvent);
                }
                subscribeOnChannelUseCase.setParams(SubscribeOnChannelUseCase.params(channelViewModel.getId()));
                subscribeOnChannelUseCase.execute(new ChannelCallbackObserver(channelViewModel));
            }
        }
    }

    @Override
    public void checkUserContactsOnProspectiveInvites(Context context) {
        checkContactsForProspectiveInvites(context);
    }

    private void trackAnalyticsEventScreenChannels() {
        if (analyticsHelper != null) {
            AnalyticsEvent analyticsEvent = AnalyticsEventMapper.transform(new AEChannelsScreenEvent());
            analyticsHelper.trackAnalyticsEvent(analyticsEvent);
        }
    }

    /**
     * Sorts the passed list in place with the alphabetical comparator, then walks it once. It
     * inserts a separator whenever the subscribed flag differs from the previous item's; the
     * previous flag starts as false, so a leading unsubscribed group gets no separator. It also
     * places the shared divider between neighbours that have the same flag. For subscribed,
     * subscribed, unsubscribed this gives separator(true), item, divider, item, separator(false),
     * item.
     */
    private List<BaseChannelListItem> getChannelItems(List<ChannelViewModel> channelViewModels) {
        List<BaseChannelListItem> channelItems = new ArrayList<>();
        Collections.sort(channelViewModels, channelItemComparator);
        int channelsCount = channelViewModels.size();
        boolean isPreviousSubscribed = false;
        // This single divider instance is added at every divider slot.
        ChannelListDivider divider = new ChannelListDivider();
        for (int i = 0; i < channelsCount; i++) {
            ChannelViewModel channelViewModel = channelViewModels.get(i);
            boolean isSubscribed = channelViewModel.isSubscribed();
            if (isPreviousSubscribed != isSubscribed) {
                channelItems.add(new ChannelSubscribeSeparator(isSubscribed));
            }
            channelItems.add(new ChannelListItem(channelViewModel));
            if (i + 1 < channelsCount) {
                ChannelViewModel nextChannel = channelViewModels.get(i + 1);
                boolean isNextSubscribed = nextChannel.isSubscribed();
                if (isNextSubscribed == isSubscribed) {
                    channelItems.add(divider);
                }
            }
            isPreviousSubscribed = isSubscribed;
        }
        return channelItems;
    }

    protected class ChannelsListObserver extends DefaultObserver<List<Channel>> {
        @Override
        public void onNext(@io.reactivex.annotations.NonNull List<Channel> channels) {
            // The full item list is rebuilt from this emission and passed to the view before both
            // progress indicators are hidden.
            if (view != null) {
                List<ChannelViewModel> channelViewModels = ChannelItemModelMapper.transformToModels(channels);
                view.onLoadDataSuccess(getChannelItems(channelViewModels));
                view.dismissProgress();
                view.dismissNewPageProgress();
            }
        }

        @Override
        public void onError(@io.reactivex.annotations.NonNull Throwable throwable) {
            // Delegates to DefaultObserver first, then hides both progress indicators before
            // reporting the error to the view.
            super.onError(throwable);
            if (view != null) {
                view.dismissProgress();
                view.dismissNewPageProgress();
                view.onLoadDataError();
            }
        }
    }
}
