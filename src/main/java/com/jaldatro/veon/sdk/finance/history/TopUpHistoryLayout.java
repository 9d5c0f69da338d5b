/*
 * Hosts the top-up history screen: a toolbar, a swipe-to-refresh list of entries, and an overlay
 * for the empty and error states. Construction inflates the layout, injects TopUpHistoryPresenter,
 * and connects the RecyclerView to an inner adapter that binds rows through delegates keyed by
 * view type. Each attach binds the presenter and the toolbar clicks into one
 * CompositeSubscription, and detaching unsubscribes it. The presenter drives the screen through
 * the retry and refresh events from loadData and through four RxUi callbacks, each given the
 * Android main-thread scheduler, which update the shared mDataSet, the overlay and the refresh
 * spinner.
 */
package com.jaldatro.veon.sdk.finance.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;

import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonToolbar;
import com.solvarel.components.toolbars.VeonToolbarFilter;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingStart;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.rx.ui.RxUi;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.analytics.ClickEventUtil;
import com.jaldatro.veon.sdk.bridge.SdkBridge;
import com.jaldatro.veon.sdk.common.ActionGoBackWithEvent;
import com.jaldatro.veon.sdk.finance.dagger.SelfcareComponent;
import com.jaldatro.veon.sdk.finance.history.models.HistoryItem;
import com.jaldatro.veon.sdk.widget.OverlayErrorLayout;
import com.jaldatro.veon.sdk.widget.ViewLayoutBinder;
import com.jaldatro.veon.sdk.widget.recycler.AdapterDelegate;
import com.jaldatro.veon.sdk.widget.recycler.DelegateViewHolder;
import com.jaldatro.veon.sdk.widget.rx.RxSwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class TopUpHistoryLayout extends LinearLayout implements TopUpHistoryView {

    @BindColor(R.color.veon_white)
    int mWhiteColor;

    @BindView(R.id.selfcare_topup_history_header)
    TextView mHeaderTextView;

    @BindDrawable(R.drawable.grey_line)
    Drawable mGreyLineBackground;

    @BindView(R.id.selfcare_topup_history_toolbar)
    VeonToolbar mVeonToolbar;

    @BindView(R.id.selfcare_topup_history_swipe)
    SwipeRefreshLayout mTopUpHistoryRefresh;

    @BindView(R.id.selfcare_topup_history_verification_overlay_error)
    OverlayErrorLayout mOverlayErrorLayout;

    @BindView(R.id.selfcare_topup_history_list)
    RecyclerView mTopUpHistoryRecyclerView;

    @Inject
    TopUpHistoryPresenter mPresenter;

    /**
     * Backs the adapter. It is refilled on each successful load and read by position in
     * getItemViewType and onBindViewHolder.
     */
    private final List<HistoryItem> mDataSet = new ArrayList<>();

    /**
     * Maps a view type, which is a HistoryItemType ordinal, to its delegate. buildLayout fills it
     * with the one history delegate.
     */
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, AdapterDelegate<HistoryItem>> mDelegates = new HashMap<>();

    /**
     * Created anew on every attach and holding every subscription made in bindViews, so the single
     * unsubscribe on detach releases all of them.
     */
    private CompositeSubscription mSubscription;
    private final TopUpHistoryRecyclerViewAdapter mAdapter = new TopUpHistoryRecyclerViewAdapter();

    public TopUpHistoryLayout(Context context) {
        super(context);
        buildLayout();
    }

    public TopUpHistoryLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        buildLayout();
    }

    public TopUpHistoryLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildLayout();
    }

    /**
     * Shared by all three constructors, so the view is built the same way whether it is created in
     * code or inflated from XML.
     */
    private void buildLayout() {
        ViewLayoutBinder.bind(R.layout.selfcare_topup_history_layout, this);
        setOrientation(LinearLayout.VERTICAL);

        // Skipped in the IDE layout preview, where isInEditMode is true, so the preview shows only
        // the inflated views without injection or list wiring.
        if (!this.isInEditMode()) {
            VeonDagger.getInstance().get(SelfcareComponent.class).inject(this);
            mOverlayErrorLayout.setBackGroundDrawable(R.drawable.bg_onboarding);
            mDelegates.clear();
            mDelegates.put(HistoryItemType.HISTORY_ITEM.ordinal(), new HistoryItemAdapterDelegate());
            mTopUpHistoryRecyclerView.setLayoutManager( new LinearLayoutManager(getContext()));
            mTopUpHistoryRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so a view re-attached after a detach gets a new presenter binding
        // and new toolbar subscriptions.
        if (!this.isInEditMode()) {
            bindViews();
        }
    }

    private void bindViews() {
        mSubscription = new CompositeSubscription();
        mSubscription.add(mPresenter.bind(this));

        final ClickEvent backEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_history_back_id), getResources().getString(R.string.click_selfcare_topup_history_back_name));
        final ClickEvent cwsEvent = new ClickEvent(getResources().getString(R.string.click_selfcare_topup_history_cws_id), getResources().getString(R.string.click_selfcare_topup_history_cws_name));
        // share() lets the back and chat filters subscribe once upstream to the toolbar actions
        // instead of once each.
        final Observable<VeonBaseToolbar.ToolbarAction> toolbarClick = mVeonToolbar.getActions().share();

        final Observable<VeonBaseToolbar.ToolbarAction> backClick = toolbarClick.filter(new VeonToolbarFilter());
        // Back taps go to ActionGoBackWithEvent together with the back click event.
        mSubscription.add(backClick.subscribe(new ActionGoBackWithEvent(getContext(), backEvent)));

        // Only Italy builds show the right toolbar action and send its taps, passed through
        // ClickEventUtil with the cws click event, to the SDK bridge's chat observer. Other builds
        // hide that action.
        if (BuildProvider.isItalyBuild(getContext())) {
            mVeonToolbar.setActionsVisibility(VISIBLE, VISIBLE);
            final Observable<VeonBaseToolbar.ToolbarAction> cwsClick = toolbarClick.filter(new VeonToolbarFilter(VeonBaseToolbar.ToolbarAction.RIGHT));
            mSubscription.add(cwsClick.compose(ClickEventUtil.<VeonBaseToolbar.ToolbarAction>compose(cwsEvent)).subscribe(SdkBridge.getInstance().openCwsChatObserver()));
        } else {
            mVeonToolbar.setActionsVisibility(VISIBLE, GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the presenter binding and the toolbar subscriptions created in bindViews.
        SubscriptionUtils.unsubscribe(mSubscription);
    }

    @Override
    public Func1<Observable<List<HistoryItem>>, Subscription> onHistoryLoaded() {
        return RxUi.ui(new Action1<List<HistoryItem>>() {
            @Override
            public void call(final List<HistoryItem> dataSet) {
                // Cleared and refilled in place, because the field is final and the adapter reads
                // this same list. notifyDataSetChanged then redraws every row.
                mDataSet.clear();
                mDataSet.addAll(dataSet);
                mAdapter.notifyDataSetChanged();
                mOverlayErrorLayout.setVisibility(GONE);
                mTopUpHistoryRefresh.setRefreshing(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<List<HistoryItem>>, Subscription> onHistoryLoadedEmpty() {
        return RxUi.ui(new Action1<List<HistoryItem>>() {
            @Override
            public void call(final List<HistoryItem> historyItems) {
                // An empty result shows the empty-history title with the subtitle hidden, so no
                // try-again tap is offered. Earlier rows stay in mDataSet behind the overlay.
                mOverlayErrorLayout.setTitleMessage(R.string.selfcare_topup_history_empty);
                mOverlayErrorLayout.setSubtitleVisible(false);
                mOverlayErrorLayout.setVisibility(VISIBLE);
                mTopUpHistoryRefresh.setRefreshing(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Void> loadData() {
        // A tap on the overlay subtitle or a swipe refresh asks the presenter for a new fetch.
        // loadTopUpHistoryFailed makes the subtitle visible and onHistoryLoadedEmpty hides it.
        final Observable<Void> tryAgain = mOverlayErrorLayout.getSubtitleClicks();
        final Observable<Void> onRefresh = RxSwipeRefreshView.swipeRefresh(mTopUpHistoryRefresh);
        return Observable.merge(tryAgain, onRefresh);
    }

    @Override
    public Func1<Observable<FetchingError>, Subscription> loadTopUpHistoryFailed() {
        return RxUi.ui(new Action1<FetchingError>() {
            @Override
            public void call(final FetchingError errorState) {
                // The error state covers the current rows with the general error title and shows
                // the subtitle, which loadData treats as a retry.
                mOverlayErrorLayout.setTitleMessage(R.string.widget_overlay_error_general_error);
                mOverlayErrorLayout.setSubtitleVisible(true);
                mOverlayErrorLayout.setVisibility(VISIBLE);
                mTopUpHistoryRefresh.setRefreshing(false);
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public Func1<Observable<FetchingStart>, Subscription> loadTopUpHistoryStarted() {
        return RxUi.ui(new Action1<FetchingStart>() {
            @Override
            public void call(final FetchingStart fetchingStart) {
                // A new fetch hides any earlier overlay and starts the spinner. Each of the three
                // result callbacks stops it again.
                mOverlayErrorLayout.setVisibility(GONE);
                mTopUpHistoryRefresh.setRefreshing(true);
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * Adapter over mDataSet. It creates history item holders and hands binding to the delegate
     * registered in mDelegates for each holder's view type.
     */
    private class TopUpHistoryRecyclerViewAdapter extends RecyclerView.Adapter<DelegateViewHolder<HistoryItem>> {

        // Create new views (invoked by the layout manager)
        @Override
        public DelegateViewHolder<HistoryItem> onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
            // Every view type gets a HistoryItemViewHolder built here directly, whatever viewType
            // holds.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selfcare_topup_history_item, parent, false);
            return new HistoryItemViewHolder(view);

        }

        @Override
        public void onBindViewHolder(DelegateViewHolder<HistoryItem> holder, int position) {
            // The holder's view type, chosen earlier by getItemViewType, selects the delegate that
            // binds the entry at this position.
            mDelegates.get(holder.getItemViewType()).onBindViewHolder(mDataSet, position, holder);

        }

        @Override
        public int getItemViewType(int position) {
            // Returns the type of the first delegate that claims the position. HashMap iteration
            // order is unspecified, so with several delegates exactly one must claim each entry.
            // With only the history delegate, a null entry matches none and the method throws.
            for (final AdapterDelegate<HistoryItem> delegate : mDelegates.values()) {
                if (delegate.isForViewType(mDataSet, position)) {
                    return delegate.getViewType();
                }
            }
            throw new IllegalArgumentException("No adapter delegate found");
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }
    }
}
