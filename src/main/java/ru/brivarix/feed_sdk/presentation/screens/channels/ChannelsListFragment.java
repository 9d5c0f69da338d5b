/*
 * Shows the channel list screen: a RecyclerView fed by a ChannelListAdapter, with a Switcher that
 * flips between a loading indicator and the list. The fragment creates its presenter and adapter
 * in onCreate and asks for the first page there, before any view exists. The presenter later
 * pushes ready-made list items back through the contract's View callbacks. Further pages are
 * requested when the user scrolls to the end, or when a freshly loaded page does not fill the
 * screen. The presenter is attached and subscribed only between onResume and onPause.
 */
package ru.brivarix.feed_sdk.presentation.screens.channels;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.brivarix.feed_sdk.CallbackManager;
import ru.brivarix.feed_sdk.OfferSDK;
import ru.brivarix.feed_sdk.R;
import ru.brivarix.feed_sdk.domain.channel.model.Channel;
import ru.brivarix.feed_sdk.presentation.BaseFragment;
import ru.brivarix.feed_sdk.presentation.adapter.item.ItemView;
import ru.brivarix.feed_sdk.presentation.adapter.item.OnItemViewClickListener;
import ru.brivarix.feed_sdk.presentation.listener.OnScrollListener;
import ru.brivarix.feed_sdk.presentation.screens.channel_item.model.ChannelViewModel;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.ChannelListAdapter;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.factory.ChannelItemFactory;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.BaseChannelListItem;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.items.ChannelListItem;
import ru.brivarix.feed_sdk.presentation.screens.channels.adapter.views.ChannelListItemView;
import ru.brivarix.feed_sdk.presentation.widget.Switcher;

public class ChannelsListFragment extends BaseFragment
        implements ChannelsListFragmentContract.View,
        OnScrollListener.Callback,
        OnItemViewClickListener<BaseChannelListItem> {

    private ChannelsListFragmentContract.Presenter presenter;
    private ChannelListAdapter adapter;
    private RecyclerView recyclerView;
    private Switcher switcher;
    private Channel channelToUpdate;
    private boolean isSubscriptionChanged;

    /**
     * When invoked, remembers the channel passed in and flags a subscription change; onPause
     * clears both.
     */
    private CallbackManager.Callback<Channel> channelItemCallback = new CallbackManager.Callback<Channel>() {
        @Override
        public void onResult(@Nullable Channel result) {
            isSubscriptionChanged = true;
            channelToUpdate = result;
        }
    };

    public static Fragment newInstance() {
        return new ChannelsListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view at construction, so the loadData call below
        // may reach showProgress before onViewCreated. At that point switcher is null, and the
        // progress methods do nothing.
        setPresenter(new ChannelsListFragmentPresenter(this));
        // The adapter is built here rather than in onViewCreated, so the same adapter object is
        // reattached whenever the view is recreated.
        adapter = new ChannelListAdapter(new ChannelItemFactory());
        adapter.setOnItemClickListener(this);
        presenter.loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        switcher = (Switcher) view.findViewById(R.id.switcher);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        // Any exception thrown while laying out children is logged under the tag LM and swallowed,
        // so a failed layout pass does not propagate out of the RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    Log.e("LM", "onLayoutChildren: ", e);
                }
            }
        });
        recyclerView.addOnScrollListener(new OnScrollListener(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadDataSuccess(List<BaseChannelListItem> channelListItems) {
        // The contacts check runs on every successful page, before the isAdded guard below.
        presenter.checkUserContactsOnProspectiveInvites(getContext());
        if (isAdded() && adapter != null) {
            adapter.setData(channelListItems);
            // If the last item is already fully visible after the new data is set, scrolling
            // cannot reach the end to fire onScrolledToEnd, so the next page is requested at once.
            // For example, 6 items that all fit give a last visible position of 5, which equals 6
            // - 1. The presenter's loadData starts nothing once no next page is available, which
            // ends this chain.
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager &&
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                presenter.loadData();
            }
        }
    }

    @Override
    public void onLoadDataError() {
        View view = getView();
        if (isAdded() && view != null) {
            Snackbar.make(view, R.string.network_error, Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void toggleSubscribeButtonEnabled(boolean enabled, int position) {
        // Unlike the progress methods, this call has no isAdded or null check; it relies on the
        // adapter created in onCreate.
        adapter.toggleSubscribeButtonEnabled(enabled, position);
    }

    @Override
    public void showProgress() {
        if (isAdded() && switcher != null) {
            switcher.setDisplayedChildId(R.id.pb_loading);
        }
    }

    @Override
    public void dismissProgress() {
        if (isAdded() && switcher != null) {
            switcher.setDisplayedChildId(R.id.rv_list);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the view and subscribes the presenter's observer again each time the fragment
        // resumes.
        presenter.setView(this);
        presenter.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the view set to null, the presenter's observer drops results until onResume. The
        // remembered channel state is also reset here.
        presenter.setView(null);
        presenter.unsubscribe();
        isSubscriptionChanged = false;
        channelToUpdate = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the use case only once, when the fragment itself is destroyed, not on each
        // pause.
        presenter.dispose();
    }

    @Override
    public String getTransactionTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void setPresenter(ChannelsListFragmentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onScrolledToEnd() {
        // Posting defers loadData until the current scroll callback returns, so the adapter
        // changes it triggers, such as showing the bottom progress item, run outside that
        // callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                presenter.loadData();
            }
        });
    }

    @Override
    public void showNewPageProgress() {
        adapter.showBottomProgress();
    }

    @Override
    public void dismissNewPageProgress() {
        adapter.dismissBottomProgress();
    }

    @Override
    public void onItemViewClicked(ItemView<BaseChannelListItem> itemView, int viewId) {
        // Clicks from item views other than ChannelListItemView are ignored. Both follow views
        // toggle the subscription for the clicked position, and any other view id opens the
        // channel's offers.
        if (itemView instanceof ChannelListItemView) {
            ChannelListItem channelListItem = ((ChannelListItem) ((ChannelListItemView) itemView).getValue());
            ChannelViewModel channelViewModel = channelListItem.getChannel();
            if (viewId == R.id.channel_follow_view) {
                presenter.changeSubscription(channelViewModel, itemView.getPosition());
            } else if (viewId == R.id.channel_follow_tick_view) {
                presenter.changeSubscription(channelViewModel, itemView.getPosition());
            } else {
                OfferSDK.getInstance().showOffersByChannel(getContext(), channelViewModel);
            }
        }
    }
}
