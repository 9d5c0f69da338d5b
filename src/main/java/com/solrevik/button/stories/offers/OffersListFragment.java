/*
 * Shows one offer channel as a grid of stories and offers, with a toolbar whose right action
 * follows or unfollows the channel. onCreate builds an OffersPresenter for the channel id from the
 * arguments. The presenter is attached in onResume and detached in onPause, and it pushes loaded
 * data back through updateList. Event bus events received between onStart and onStop ask the
 * presenter to reload. The follow action goes to the offers fetcher, which reports back through
 * onSuccess, and the scroll position saved on pause is restored on the next update that carries
 * offers.
 */
package com.solrevik.button.stories.offers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.R;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.eventbus.common.BEEventsEnded;
import com.solrevik.button.eventbus.common.BEOffersChanged;
import com.solrevik.button.eventbus.common.BEUsersParsed;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.recyclerview.GridSpacesItemDecoration;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.NotificationManager;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class OffersListFragment extends BaseFragment implements OffersViewInterface, ContentfulOffersFetcher.OperationCallback {

    /**
     * Argument key for the channel id; newInstance writes it and onCreate reads it.
     */
    private static final String CHANNEL_ID = "channelId";
    /**
     * Divisible by both 2 and 3, so the half and third widths in getSpanSize are whole spans.
     */
    private static final int SPAN_COUNT = 6;

    @BindDimen(R.dimen.icon_size_title)
    int iconSize;
    @BindView(R.id.list)
    RecyclerView listView;
    @BindView(R.id.veon_toolbar)
    VeonLogoToolbar veonToolbar;

    @BindColor(R.color.green)
    int greenColor;
    @BindColor(R.color.veon_blue)
    int blueColor;

    private GridOffersAdapter adapter;

    private long channelId;
    /**
     * Latest channel passed to updateList; the toolbar action and onSuccess read its state.
     */
    private OfferChannelItem channelItem;
    private Picasso simplePicasso;
    /**
     * URI of the logo last requested, so updateList reloads the logo only when the URI changes;
     * cleared in onDestroyView so a recreated view loads it again.
     */
    private Uri prevIconUri;
    /**
     * Picasso holds targets weakly, so the logo target is kept here until its load completes.
     */
    private Target iconTarget;
    /**
     * Starts as the no-op NONE, so lifecycle calls made before onCreate do nothing.
     */
    private OffersPresenterInterface presenter = OffersPresenterInterface.NONE;
    private Subscription toolbarSubscription;
    /**
     * Screen analytics are sent on the first updateList only; onDestroyView does not reset this
     * flag, so it holds for the whole fragment instance.
     */
    private boolean sendAnalytics = true;
    /**
     * Set by the follow action so that the next offers-changed event does not reload the list;
     * that event clears it again.
     */
    private boolean skipUpdate;

    /**
     * Adapter position and pixel offset of the first visible row, saved in onPause; -1 means there
     * is nothing to restore.
     */
    private int scrollPos = -1;
    private int scrollTop = -1;

    public static OffersListFragment newInstance(long channelId) {
        OffersListFragment f = new OffersListFragment();
        Bundle args = new Bundle();
        args.putLong(CHANNEL_ID, channelId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        channelId = getArguments().getLong(CHANNEL_ID);
        presenter = new OffersPresenter(context, channelId);
        simplePicasso = S3PicassoHelper.simplePicasso(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offers, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        Activity activity = getActivity();
        int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_x_small);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Maps view type to width: with 6 spans, type 1 gives 6/2 = 3 spans (two items per
                // row), type 2 gives 6/3 = 2 spans (three per row), and any other type takes the
                // full row.
                int spanSize;
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 1:
                        spanSize = SPAN_COUNT / 2;
                        break;
                    case 2:
                        spanSize = SPAN_COUNT / 3;
                        break;
                    default:
                        spanSize = SPAN_COUNT;
                        break;
                }
                return spanSize;
            }
        });
        listView.addItemDecoration(new GridSpacesItemDecoration(spacing));
        layoutManager.setSmoothScrollbarEnabled(true);
        listView.setLayoutManager(layoutManager);

        // Every duration is zero and change animations are off, so refreshes pushed by the
        // presenter apply at once, with no fades or moves.
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(0);
        animator.setRemoveDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setSupportsChangeAnimations(false);
        listView.setItemAnimator(animator);

        adapter = new GridOffersAdapter(activity);
        adapter.setHasStableIds(true);
        listView.setAdapter(adapter);

        // The left action works as back and the right action toggles following; the subscription
        // is released in onDestroyView.
        toolbarSubscription = veonToolbar.getActions().subscribe(new SimpleSubscriber<VeonBaseToolbar.ToolbarAction>() {
            @Override
            public void onNext(VeonBaseToolbar.ToolbarAction toolbarAction) {
                if (toolbarAction == VeonBaseToolbar.ToolbarAction.LEFT) {
                    ViewHelper.dispatchBackPressEvent(getContext());
                } else if (toolbarAction == VeonBaseToolbar.ToolbarAction.RIGHT) {
                    onClickToolbarAction();
                }
            }
        });

        // Clears notifications posted for this channel, passing the long id cast to int.
        NotificationManager.clearOfferNotifications(activity, (int) channelId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching shows any cached result at once and starts a fresh load; detach in onPause
        // undoes it.
        presenter.attach(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events reach this fragment only between onStart and onStop.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Reset so that a recreated view reloads the logo and starts with no pending skip.
        prevIconUri = null;
        skipUpdate = false;
        if (adapter != null) {
            // Empties the adapter before dropping it; updateList returns early on a null adapter,
            // so presenter results that arrive later are ignored.
            adapter.setOffers(null, null);
            adapter = null;
        }
        super.onDestroyView();
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.detach();
        // The position saved here is applied by restoreScrollPositions on the next update that
        // carries offers.
        saveScrollPositions();
    }

    private void saveScrollPositions() {
        // GridLayoutManager extends LinearLayoutManager, so this cast holds for the manager set in
        // onViewCreated.
        LinearLayoutManager manager = (LinearLayoutManager) listView.getLayoutManager();
        scrollPos = manager.findFirstVisibleItemPosition();
        View v = listView.getChildAt(0);
        // Offset is the first child's top measured from the list padding; a child top of -40 with
        // padding 8 saves -48, and with no child the offset is 0.
        scrollTop = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
    }

    private void restoreScrollPositions() {
        if (scrollPos != -1) {
            ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(scrollPos, scrollTop);
        }
        // Reset after use, so a saved position is applied only once and later updates keep the
        // user's current scroll.
        scrollPos = -1;
    }

    /**
     * ASYNC delivery calls requestData off the main thread; the presenter debounces these calls
     * and runs the load's result on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEEventsEnded event) {
        presenter.requestData();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUsersParsed event) {
        presenter.requestData();
    }

    @Override
    public void updateList(OfferChannelItem channelItem, List<ContentOfferItem> stories, List<ContentOfferItem> offers) {
        Activity activity = getActivity();
        // Ignore results that arrive after the fragment has lost its activity or view.
        if (activity == null || adapter == null || listView == null) return;

        Uri uri = OffersHelper.getImageUri(channelItem, 4);
        // Start a logo load only when the channel's image URI differs from the one last requested.
        if (uri != null && !uri.equals(prevIconUri)) {
            iconTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (veonToolbar != null) {
                        veonToolbar.setVeonTitleLogo(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Picasso delivers the bitmap to iconTarget, which sets it on the toolbar if the view
            // still exists; a failed load leaves the current logo.
            simplePicasso.load(uri).into(iconTarget);
            prevIconUri = uri;
        }

        this.channelItem = channelItem;
        setAction(channelItem.getState());
        // The daily state switches the adapter mode and picks which analytics call is made.
        boolean isDaily = Values.equal(channelItem.getState(), OfferChannelItem.STATE_DAILY);
        adapter.setDaily(isDaily);
        adapter.setChannelId(channelItem.getChannelId());

        // The flag is cleared before logging, so the cached-then-fresh pair of updates from attach
        // logs only once.
        if (sendAnalytics) {
            sendAnalytics = false;
            if (isDaily) {
                AnalyticsHolder.showScreen("screen1000", "offers", "discover_daily");
            } else {
                AnalyticsHolder.logCmsEvent("VIEW", channelItem.getChannelId(), "", CmsEvent.EventType.CHANNEL, "",
                        "channel_page", CmsEvent.EventContentType.TEXT, "");
            }
        }

        adapter.setOffers(stories, offers);
        // Scroll is restored only when offers is non-null, so an update without offers keeps the
        // saved position for a later one.
        if (offers != null) {
            restoreScrollPositions();
        }
    }

    /**
     * State 10 shows the following label in green, state 20 shows the follow label in blue, and
     * any other state hides the right action while the left one stays visible.
     */
    private void setAction(int state) {
        if (veonToolbar != null) {
            switch (state) {
                case 10:
                    veonToolbar.setActionText(VeonBaseToolbar.ToolbarAction.RIGHT, R.string.following);
                    veonToolbar.setActionsVisibility(View.VISIBLE, View.VISIBLE);
                    veonToolbar.setActionTextColor(VeonBaseToolbar.ToolbarAction.RIGHT, greenColor);
                    break;

                case 20:
                    veonToolbar.setActionText(VeonBaseToolbar.ToolbarAction.RIGHT, R.string.follow);
                    veonToolbar.setActionTextColor(VeonBaseToolbar.ToolbarAction.RIGHT, blueColor);
                    veonToolbar.setActionsVisibility(View.VISIBLE, View.VISIBLE);
                    break;

                default:
                    veonToolbar.setActionsVisibility(View.VISIBLE, View.GONE);
                    break;
            }
        }
    }

    /**
     * Asks the offers fetcher to subscribe with follow true when the channel is in the
     * unsubscribed state and false otherwise, and passes this fragment for the result callback.
     */
    void onClickToolbarAction() {
        // Suppresses the reload for the next offers-changed event, which this request may trigger.
        skipUpdate = true;
        boolean follow = Values.equal(channelItem.getState(), OfferChannelItem.STATE_UNSUBSCRIBED);
        ContentfulOffersFetcher.getInstance().subscribe(channelItem, this, follow);
        if (follow) {
            AnalyticsHolder.logCmsEvent("SAVE", channelItem.getChannelId(), "", CmsEvent.EventType.CHANNEL, "",
                    "offer-page", CmsEvent.EventContentType.TEXT, "");
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEOffersChanged event) {
        // Reloads unless the follow action set skipUpdate; the flag is cleared either way, so only
        // one event is skipped.
        if (!skipUpdate) {
            presenter.requestData();
        }
        skipUpdate = false;
    }

    @Override
    public void onSuccess(long offerId) {
        // Refreshes the toolbar from channelItem's current state, run through UI_HANDLER because
        // it touches views.
        ExecutorUtils.UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                setAction(channelItem.getState());
            }
        });
    }

    @Override
    public void onError() {
    }
}
