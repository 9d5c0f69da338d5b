/*
 * Shows the offer channels list in a RecyclerView and hands all loading to a presenter taken from
 * ButtonPresentersHolder in onCreate. The presenter is attached in onResume and detached in
 * onPause, and the event bus is registered from onStart to onStop. Bus events such as
 * BEEventsEnded, BEUpdateConversationList, BEOffersChanged and conversation item updates ask the
 * presenter to reload. Each loaded list comes back through updateList, which moves to the UI
 * thread and applies it only once EventsAppearanceHandler reports ready. The scroll position is
 * saved to static fields on pause and restored the first time a list is applied afterwards.
 */
package com.solrevik.button.stories.offers;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.database.BEConversationItemUpdate;
import com.solrevik.button.database.ModelItemEvent;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.OfferChannelItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.eventbus.common.BEEventsEnded;
import com.solrevik.button.eventbus.common.BELongClick;
import com.solrevik.button.eventbus.common.BEOffersChanged;
import com.solrevik.button.eventbus.common.BEUsersParsed;
import com.solrevik.button.eventbus.conversation.BEMarkRead;
import com.solrevik.button.eventbus.conversation.BEUpdateConversationList;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.stories.conversation.utils.MessageStatusManager;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.NotificationManager;
import com.solrevik.button.utils.ViewHelper;
import com.solrevik.button.websocket.EventsAppearanceHandler;
import com.jaldatro.common.timber.Timber;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ChannelsListPresenterView so the presenter can push channel lists and progress
 * changes into this screen.
 */
public class ChannelsListFragment extends BaseFragment implements ChannelsListPresenterView {

    @BindDrawable(R.drawable.divider)
    Drawable divider;

    @BindView(R.id.list)
    RecyclerView recyclerView;

    @BindView(R.id.root)
    RelativeLayout content;

    @BindView(R.id.progress_bar)
    View progressBar;

    private ChannelsListAdapter adapter;

    /**
     * Starts as the no-op presenter, so any lifecycle or bus call made before onCreate assigns the
     * real one does nothing.
     */
    private ChannelsListPresenterInterface presenter = ChannelsListPresenterInterface.NONE;

    /**
     * Static, so the saved position outlives this fragment instance and is shared by every
     * instance; NO_POSITION means there is nothing to restore.
     */
    private static int scrollPosition = RecyclerView.NO_POSITION;
    /**
     * Pixel offset of the first visible row's top from the list's top padding, passed with
     * scrollPosition to scrollToPositionWithOffset.
     */
    private static int scrollTop = -1;

    private Context appContext;


    public static ChannelsListFragment newInstance() {
        ChannelsListFragment fragment = new ChannelsListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (recyclerView != null) {
            recyclerView.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final Activity activity = getActivity();
        final EventsAppearanceHandler eventsHandler = EventsAppearanceHandler.getInstance(activity);

        // Events are still loading once users are parsed, so the spinner is shown; updateList
        // hides it once the handler reports ready and a list arrives.
        if (eventsHandler.isUsersReady() && !eventsHandler.isReady()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Attaching shows any cached list at once and starts a fresh load, so the progress state
        // has to be set before this call.
        presenter.attach(activity, this);
    }

    @Override
    public void onPause() {
        // Detaching first swaps the presenter's view to its no-op, so no list delivered after this
        // point reaches the adapter being cleared below.
        presenter.detach();

        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        if (adapter != null) {
            adapter.setChannels(null);
            adapter.notifyDataSetChanged();
        }

        // Stored in static fields, so restoreScrollPositions can reapply them after the next
        // resume delivers a list.
        saveScrollPositions();

        super.onPause();
    }

    private void saveScrollPositions() {
        LinearLayoutManager llm = ((LinearLayoutManager) recyclerView.getLayoutManager());

        // For example, if row 5 is first visible and its top sits 12 px above the padding edge,
        // this stores 5 and the next line stores -12.
        scrollPosition = llm.findFirstVisibleItemPosition();

        final View v = recyclerView.getChildAt(0);
        // With no child views, as with an empty list, the offset falls back to 0.
        scrollTop = (v == null) ? 0 : (v.getTop() - recyclerView.getPaddingTop());
    }

    private void restoreScrollPositions() {
        if (scrollPosition != RecyclerView.NO_POSITION && recyclerView != null) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, scrollTop);
            // Reset after one use, so later list updates while resumed do not jump back to the
            // saved row.
            scrollPosition = RecyclerView.NO_POSITION;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversations_layout, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ChannelsListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The divider is inset by the horizontal activity margin, and the adapter decides which
        // rows get a divider.
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(divider, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        dividerItemDecoration.setDividerChecker(adapter);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void showProgress() {
        ViewHelper.postViewVisibility(progressBar, View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        ViewHelper.postViewVisibility(progressBar, View.GONE);
    }

    @Override
    public void updateList(final List<OfferChannelItem> channels) {
        final Activity activity = getActivity();

        if (activity != null && !isDetached()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean ready = EventsAppearanceHandler.getInstance(activity).isReady();
                    Timber.d("updateChatsList: %b", ready);

                    // The null checks skip the update when the adapter or bound views are not
                    // there, as before onViewCreated.
                    if (ready && adapter != null && progressBar != null) {
                        adapter.setChannels(channels);
                        hideProgress();
                        // Restoring after setChannels means the saved row exists in the adapter
                        // when the layout manager scrolls to it.
                        restoreScrollPositions();
                    }
                }
            });
        }
    }

    /**
     * Delivered on a background thread; the presenter debounces the reload, so a burst of these
     * events leads to one repository query.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEEventsEnded eventsEnded) {
        presenter.update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEUsersParsed event) {
        // Only the initial batch of parsed users brings the spinner back; later user updates leave
        // it as is.
        if (progressBar != null && event.isInitialEvents()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    //Life cycle...

    @Override
    public void onStart() {
        super.onStart();

        // Registration spans onStart to onStop, so bus events arriving while paused but still
        // started call a detached presenter, whose update does nothing then.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);

        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is kept so the background BEMarkRead handler does not hold on to
        // the activity.
        appContext = getActivity().getApplicationContext();

        // The presenter comes from a shared holder, so its cached list can outlive this fragment
        // and be shown at once by a new instance.
        presenter = ButtonPresentersHolder.getInstance().getChannelsListPresenter();
    }

    //Observers...

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUpdateConversationList event) {
        presenter.update();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BELongClick event) {
        Timber.d("Chats: BELongClick");

        // Only records the long click in analytics; the list itself is not touched.
        AnalyticsHolder.logEvent("click205",
                "chats-long-click");
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(ModelItemEvent event) {
        // Only conversation item updates reload the channel list; other model events are ignored.
        if (event instanceof BEConversationItemUpdate) {
            updateList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEOffersChanged event) {
        updateList();
    }

    private void updateList() {
        Timber.d("updateList");

        Activity activity = getActivity();
        // Skips the reload while the activity is gone or finishing.
        if (activity != null && !activity.isFinishing()) {
            presenter.update();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEMarkRead markRead) {
        long conversationId = markRead.getConversationId();
        // Ids of zero or below are ignored. The id is narrowed to an int for the notification id,
        // so only its low 32 bits are used there.
        if (conversationId > 0) {
            ConversationItem conversationItem =
                    ConversationRepository.getConversationItemForId(appContext, conversationId);
            if (conversationItem != null) {
                MessageStatusManager.getInstance(appContext).update(appContext, conversationItem);
            }

            NotificationManager.clearNotifications(appContext, (int) conversationId);
        }
    }
}
