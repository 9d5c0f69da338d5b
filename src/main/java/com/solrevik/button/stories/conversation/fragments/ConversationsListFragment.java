/*
 * Shows the chat list tab: a presenter supplies conversation data, and this fragment puts it into
 * a list wrapped by a footer placeholder adapter. The presenter is attached in onResume and
 * detached in onPause, and bus events between onStart and onStop ask it to refresh. Each refresh
 * comes back through updateList, which applies the data only once the events handler reports
 * ready. After the data is applied, the saved scroll offsets are restored, and the empty-state
 * footer is rebuilt from data loaded on a background thread. Scroll state is kept in static
 * fields, so it survives a new instance of the fragment within the same process.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.kennyc.bottomsheet.menu.BottomSheetMenuItem;
import com.solrevik.button.BaseActivity;
import com.solrevik.button.BaseApplication;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.MainTabFragment;
import com.solrevik.button.R;
import com.solrevik.button.database.BEConversationItemUpdate;
import com.solrevik.button.database.BEMessageItemUpdated;
import com.solrevik.button.database.BEUserItemUpdate;
import com.solrevik.button.database.BEUserOnlineUpdate;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.UserItemRepositoryRx;
import com.solrevik.button.eventbus.common.BECloseView;
import com.solrevik.button.eventbus.common.BEEventsEnded;
import com.solrevik.button.eventbus.common.BELongClick;
import com.solrevik.button.eventbus.common.BEOffersChanged;
import com.solrevik.button.eventbus.common.BEUsersParsed;
import com.solrevik.button.eventbus.conversation.BEMarkRead;
import com.solrevik.button.eventbus.conversation.BEShowDeleteConversationDialog;
import com.solrevik.button.eventbus.conversation.BEShowMuteDialog;
import com.solrevik.button.eventbus.conversation.BEUpdateConversationList;
import com.solrevik.button.eventbus.users.BEAssistanceChanged;
import com.solrevik.button.eventbus.users.BEShowSearchFriendsScreen;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.dialogs.ClearConversationsFragment;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.stories.common.recyclerview.FooterAdapter;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.conversation.adapters.ConversationsListAdapter;
import com.solrevik.button.stories.conversation.presenters.conversationlist.ConversationListPresenter;
import com.solrevik.button.stories.conversation.presenters.conversationlist.ConversationListPresenterInterface;
import com.solrevik.button.stories.conversation.presenters.conversationlist.ConversationListPresenterView;
import com.solrevik.button.stories.conversation.utils.MessageStatusManager;
import com.solrevik.button.utils.EmptyLayoutData;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.MuteVariants;
import com.solrevik.button.utils.NotificationManager;
import com.solrevik.button.utils.PermissionUtils;
import com.solrevik.button.utils.TypefaceHelper;
import com.solrevik.button.utils.ViewHelper;
import com.solrevik.button.websocket.EventsAppearanceHandler;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConversationsListFragment extends MainTabFragment implements ConversationListPresenterView, ItemClickListener {
    /**
     * Request code for the contacts permission asked for from the sync link;
     * onRequestPermissionsResult checks for it.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * First visible row of the main list and its pixel offset, saved in onPause. Being static,
     * they outlive this instance. -1 means nothing is waiting to be restored.
     */
    private static int scrollPosition = -1;
    private static int scrollTop = -1;

    /**
     * The same pair for the daily list inside the adapter. This offset is read from the left edge,
     * so it is a horizontal scroll offset.
     */
    private static int scrollPositionDaily = -1;
    private static int scrollTopDaily = -1;

    @BindDrawable(R.drawable.divider)
    Drawable divider;

    @BindView(R.id.root)
    RelativeLayout content;
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    View progressBar;
    @BindView(R.id.veon_glance)
    View veonGlance;
    @BindView(R.id.veon_glance_shadow)
    View veonGlanceShadow;

    /**
     * Starts as the NONE placeholder so calls made before onCreate do not hit null. onCreate swaps
     * in the shared presenter.
     */
    private ConversationListPresenterInterface presenter = ConversationListPresenterInterface.NONE;
    private ConversationsListAdapter adapter;
    private FooterAdapter footerAdapter;
    /**
     * Application context taken in onCreate. Background event handlers use it, so they do not
     * depend on the fragment still being attached.
     */
    private Context appContext;

    // Hides the keyboard; posted with a delay from onResume()
    private final Runnable closeKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 100 ms after onResume. The activity may be gone or of another type by then, so
            // it is checked again here.
            Activity activity = getActivity();
            if (activity instanceof BaseActivity) {
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    ViewHelper.setKeyboardVisibility(currentFocus, false);
                }
            }
        }
    };

    /**
     * Stream of the main user. If it is null in onCreate, the activity is finished, and
     * pullMainUser does nothing.
     */
    private Observable<UserItem> mainUserObservable;
    private UserItem mainUserItem;
    /**
     * Main user id read lazily from preferences by the BEUserItemUpdate handler. -1 means not yet
     * found, so it is read again on the next event.
     */
    private long mainUserItemId = -1;
    private Subscription mainUserSubscription;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of ConversationsListFragment.
     */
    public static ConversationsListFragment newInstance() {
        // The arguments bundle stays empty. It is set so the fragment always has one.
        ConversationsListFragment fragment = new ConversationsListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (recyclerView != null) {
            // Moves initial focus onto the list once the activity exists.
            recyclerView.requestFocus();
        }
    }

    @Override
    protected View getMainView() {
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subscribes to the main user again, since onPause dropped the subscription.
        pullMainUser();

        Activity activity = getActivity();
        EventsAppearanceHandler instance = EventsAppearanceHandler.getInstance(activity);
        // Users are parsed but events are still loading, so progress is shown until BEEventsEnded
        // hides it.
        if (instance.isUsersReady() && !instance.isReady()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Attaching lets the presenter call back into updateList, showProgress and the other view
        // methods until onPause detaches it.
        presenter.attach(activity, this);

        if (content != null) {
            // Hiding the keyboard is delayed, which gives the resumed layout time to settle.
            content.postDelayed(closeKeyboardRunnable, 100L);
        }

        EventBus.post(new BECloseView(-1));
    }

    @Override
    public void onPause() {
        if (content != null) {
            // Stops a pending keyboard-hide from running after the fragment is paused.
            content.removeCallbacks(closeKeyboardRunnable);
        }

        if (mainUserSubscription != null && !mainUserSubscription.isUnsubscribed()) {
            mainUserSubscription.unsubscribe();
        }
        // Nulled so that pullMainUser in the next onResume starts a fresh subscription.
        mainUserSubscription = null;

        presenter.detach();

        if (recyclerView != null) {
            recyclerView.stopScroll();
        }

        if (adapter != null) {
            // Empties the list and hides the footer while paused. The next presenter update
            // refills them.
            adapter.setConversations(null);
            adapter.notifyDataSetChanged();
            footerAdapter.setDisplayFooter(false);
        }
        // Saved before super.onPause while the RecyclerView still exists.
        saveScrollPositions();
        super.onPause();
    }

    private void saveScrollPositions() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Example: if row 3 is first and its top sits 30 px above the padding, this saves 3 and
        // -30. scrollToPositionWithOffset(3, -30) later shows the same partly scrolled row.
        scrollPosition = layoutManager.findFirstVisibleItemPosition();
        final View view = recyclerView.getChildAt(0);
        scrollTop = view == null ? 0 : (view.getTop() - recyclerView.getPaddingTop());

        // The daily list is only saved when the adapter currently has one. Otherwise the old daily
        // values are kept.
        final RecyclerView dailyRecycler = adapter.getDailyRecycler();
        if (dailyRecycler != null) {
            final LinearLayoutManager layoutManagerDaily = (LinearLayoutManager) dailyRecycler.getLayoutManager();
            scrollPositionDaily = layoutManagerDaily.findFirstVisibleItemPosition();

            final View firstDailyChild = dailyRecycler.getChildAt(0);
            scrollTopDaily = (firstDailyChild == null) ? 0
                    : (firstDailyChild.getLeft() - dailyRecycler.getPaddingLeft());
            Timber.d("Daily positions: %d, %d", scrollPositionDaily, scrollTopDaily);
        }
    }

    private void restoreScrollPositions() {
        // Runs after each data update, but the reset below means only the first update after a
        // save moves the list.
        if (scrollPosition != -1 && recyclerView != null) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollTop);
            scrollPosition = -1;

            // The daily list is restored one main-thread turn later, after the main list has laid
            // out its rows and may have bound the daily row.
            ExecutorUtils.UI_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    restoreDailyPositions();
                }
            });
        }
    }

    private void restoreDailyPositions() {
        final RecyclerView dailyRecycler = adapter == null ? null : adapter.getDailyRecycler();
        // The daily offset is applied only when that list exists and is visible. Otherwise the
        // check is repeated every 500 ms while a saved daily position remains and the main list
        // exists.
        if (scrollPositionDaily != -1 && dailyRecycler != null && dailyRecycler.getVisibility() == View.VISIBLE) {
            Timber.d("Restore Daily positions: %d, %d", scrollPositionDaily, scrollTopDaily);
            final LinearLayoutManager layoutManagerDaily = (LinearLayoutManager) dailyRecycler.getLayoutManager();
            layoutManagerDaily.scrollToPositionWithOffset(scrollPositionDaily, scrollTopDaily);

            scrollPositionDaily = -1;
        } else if (scrollPositionDaily != -1 && recyclerView != null) {
            // Daily list not shown yet, retry later
            ExecutorUtils.UI_HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreDailyPositions();
                }
            }, 500);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible it logs a screen view and asks the offers fetcher to
        // load offers if needed.
        if (isVisibleToUser) {
            AnalyticsHolder.showScreen("screen1", "chat", "chat-index");
            ContentfulOffersFetcher.getInstance().fetchIfNeeded();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_combined_chat_channels_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both the veonGlance view and its shadow are shown only when BuildProvider reports the
        // Italy build, and are gone otherwise.
        veonGlance.setVisibility(BuildProvider.isItalyBuild(getContext()) ? View.VISIBLE : View.GONE);
        veonGlanceShadow.setVisibility(BuildProvider.isItalyBuild(getContext()) ? View.VISIBLE : View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        
        adapter = new ConversationsListAdapter(getActivity(), this, false);
        // The footer adapter wraps the conversation adapter and adds the empty-state placeholder.
        // The RecyclerView is given the footer adapter, not the inner one.
        footerAdapter = new FooterAdapter(adapter);
        footerAdapter.setDrawableRes(R.drawable.ic_conversations_placeholder);
        recyclerView.setAdapter(footerAdapter);
        // Tells the RecyclerView that content changes do not resize it, so updates can skip a full
        // relayout of its parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(divider, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        // The conversation adapter also decides which rows get a divider. The divider is built
        // with activity_horizontal_margin converted to pixels.
        dividerItemDecoration.setDividerChecker(adapter);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void showProgress() {
        // Posted to the view, so presenter callbacks may come from any thread.
        ViewHelper.postViewVisibility(progressBar, View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        ViewHelper.postViewVisibility(progressBar, View.GONE);
        // Each time progress ends, the empty-state footer is recomputed for the current list
        // contents.
        setupEmptyLayout();
    }

    @Override
    public void updateList(final ConversationListPresenter.ConversationListObject listObject) {
        Timber.d("updateList");
        
        final Activity activity = getActivity();
        if (activity == null || isDetached()) {
            return;
        }
        
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                doUpdateList(listObject);
            }
        };

        // When the tab is visible the update is applied at once on the UI thread. When it is
        // hidden it is delayed by 1000 ms, so background tabs do not rebind at the same moment.
        if (getUserVisibleHint()) {
            activity.runOnUiThread(runnable);
        } else {
            ExecutorUtils.UI_HANDLER.postDelayed(runnable, 1000);
        }
    }

    private void doUpdateList(ConversationListPresenter.ConversationListObject listObject) {
        final Activity activity = getActivity();
        // The posted runnable can run after the view is destroyed or the fragment is detached, so
        // these are checked again at run time.
        if (activity == null || presenter == null || recyclerView == null) {
            Timber.d("doUpdateList: skipped");
            return;
        }

        final EventsAppearanceHandler instance = EventsAppearanceHandler.getInstance(activity);
        final boolean isReady = instance.isReady();

        Timber.d("doUpdateList: %b", isReady);

        // Until the events handler is ready the data is dropped, not queued. The BEEventsEnded
        // handler then calls presenter.update so the list is filled.
        if (isReady && adapter != null) {
            adapter.setConversations(listObject);
            hideProgress();
            restoreScrollPositions();
        }
    }

    private void setupEmptyLayout() {
        if (adapter == null || recyclerView == null) return;

        // EmptyLayoutData.create runs on the io scheduler, and its result is handled on the main
        // thread. The adapter and list are checked again because the view may have gone while it
        // loaded.
        Observable.create(new Observable.OnSubscribe<EmptyLayoutData>() {
            @Override
            public void call(Subscriber<? super EmptyLayoutData> subscriber) {
                subscriber.onNext(EmptyLayoutData.create(getContext()));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<EmptyLayoutData>() {
                    @Override
                    public void onNext(EmptyLayoutData emptyLayoutData) {
                        if (adapter != null && recyclerView != null) {
                            setupEmptyLayout(emptyLayoutData);
                        }
                    }
                });
    }

    private void setupEmptyLayout(EmptyLayoutData emptyLayoutData) {
        Typeface font = TypefaceHelper.getRegularTypeface(appContext);

        // Used as the callback for PermissionUtils.syncContacts when the sync link is tapped.
        final Runnable syncContactsRunnable = new Runnable() {
            @Override
            public void run() {
                presenter.forceSyncContacts();
            }
        };

        SpannableString syncMessage = ViewHelper.createTextWithLink(appContext, R.string.sync_phone_contacts, R.string.sync_link, font, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.syncContacts(ConversationsListFragment.this, REQUEST_PERMISSIONS, syncContactsRunnable);
            }
        });

        Resources r = appContext.getResources();

        CharSequence description;
        String title;

        // Three cases. No user chats: footer shown, with the sync prompt if sync is needed, else
        // an empty text when friends exist or a search-friends link when none exist. Chats but
        // sync needed: footer with the sync prompt. Chats and no sync needed: footer hidden, and
        // nothing more is set.
        if (!adapter.userChatsNotEmpty()) {
            footerAdapter.setDisplayFooter(true);

            if (emptyLayoutData.syncNeeded) {
                title = r.getString(R.string.no_chats_no_sync_title);
                description = syncMessage;
            } else {
                title = r.getString(R.string.no_chats_title);
                if (emptyLayoutData.hasFriends) {
                    description = "";
                } else {
                    description = ViewHelper.createTextWithLink(appContext, R.string.no_chats_no_contacts_text, R.string.search_for_friends_link, font, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.post(new BEShowSearchFriendsScreen());
                        }
                    });
                }
            }
            
        } else if (emptyLayoutData.syncNeeded) {
            footerAdapter.setDisplayFooter(true);

            title = r.getString(R.string.no_chats_no_sync_title);
            description = syncMessage;
        } else {
            footerAdapter.setDisplayFooter(false);
            return;
        }

        footerAdapter.setTitle(title);
        footerAdapter.setDescription(description);
        // Sizes the placeholder against the list after its texts are set.
        footerAdapter.adjustPlaceholderHeight(recyclerView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEEventsEnded eventsEnded) {
        // Events have finished loading, so the presenter rebuilds the list, which doUpdateList now
        // accepts.
        presenter.update();

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEUsersParsed event) {
        // Only the initial batch of parsed users brings the progress bar back. Later parses leave
        // it as is.
        if (progressBar != null && event.isInitialEvents()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void invalidateScreen() {
        final Activity activity = getActivity();
        if(activity != null) {
            // Presenter callbacks may arrive off the main thread, so the redraw is moved onto the
            // UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void showSnackbar(int textId) {
        Snackbar.make(content, getString(textId), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void setNeedLink(boolean needLink) {
        // does nothing
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events are received only between onStart and onStop. This is a wider window than the
        // onResume to onPause span in which the presenter is attached.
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

        // Read from the activity, so this requires the fragment to be attached when onCreate runs.
        appContext = getActivity().getApplicationContext();
        presenter = ButtonPresentersHolder.getInstance().getConversationListPresenter();
        mainUserObservable = UserItemRepositoryRx.getMainUserItem(appContext);

        // Without a main user stream the screen cannot work, so the host activity is finished.
        if (mainUserObservable == null) {
            getActivity().finish();
        } else {
            pullMainUser();
        }
    }

    private void pullMainUser() {
        if (mainUserObservable == null) return;

        // Drops any earlier subscription first, so one user change is never handled twice.
        if (mainUserSubscription != null && !mainUserSubscription.isUnsubscribed()) {
            mainUserSubscription.unsubscribe();
        }

        mainUserSubscription = mainUserObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<UserItem>() {
                    @Override
                    public void onNext(UserItem userItem) {
                        mainUserItem = userItem;
                        handleMainUser(userItem);
                    }
                });
    }

    private void handleMainUser(UserItem userItem) {
        Activity activity = getActivity();
        if (activity == null) return;

        // The user is passed to the service helper unless its state value is 1.
        if (mainUserItem != null && mainUserItem.getState().intValue() != 1) {
            ((BaseApplication) activity.getApplication()).getServiceHelper().setMainUser(userItem);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUserItemUpdate event) {
        // Read from preferences the first time only, and then again on each event while no id has
        // been stored. This handler runs on a background thread, so the preference read does not
        // block the UI.
        if (mainUserItemId == -1) {
            mainUserItemId = PreferencesHelper
                    .getPreferences(appContext)
                    .getLong("com.solrevik.button.pref.MAIN_USER_ID", -1);
        }

        // Only an update to the main user pulls the main user again. Every update refreshes the
        // conversation list below.
        if (event != null && mainUserItemId != -1 && event.getUserId() == mainUserItemId) {
            pullMainUser();
        }

        presenter.update();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUpdateConversationList event) {
        presenter.update();
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEAssistanceChanged event) {
        Timber.d("Chats: BEAssistanceChanged");
        presenter.update();
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BELongClick event) {
        Timber.d("Chats: BELongClick");
        AnalyticsHolder.logEvent("click205", "chats-long-click");
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEConversationItemUpdate event) {
        // Conversation, message and online-status changes all lead to a single presenter refresh,
        // which is skipped while the activity is finishing.
        updateList();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEMessageItemUpdated event) {
        updateList();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUserOnlineUpdate event) {
        updateList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEOffersChanged event) {
        updateList();
    }

    private void updateList() {
        Timber.d("updateList");
        
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            presenter.update();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEMarkRead markRead) {
        long conversationId = markRead.getConversationId();
        // Ids of zero or below are ignored. The notification id is the conversation id cast to
        // int, so values above the int range wrap around.
        if (conversationId > 0) {
            // A database lookup, run on the bus's background thread.
            ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
            if (conversationItem != null) {
                MessageStatusManager.getInstance(appContext).update(appContext, conversationItem);
            }
            NotificationManager.clearNotifications(appContext, (int) conversationId);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEShowDeleteConversationDialog event) {
        long conversationId = event.getConversationId();
        if (conversationId > 0) {
            ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, conversationId);
            if (conversationItem != null) {
                // The dialog is created with the conversation's id and true.
                ClearConversationsFragment.newInstance(conversationItem.getId(), true)
                        .show(getChildFragmentManager(), "CLEAR_CONVERSATIONS");
            }
            // Notifications for the conversation are cleared whether or not the item was found.
            NotificationManager.clearNotifications(appContext, (int) conversationId);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(final BEShowMuteDialog event) {
        // The database lookup stays on this background thread. Only showing the dialog is moved to
        // the UI thread.
        if (isDetached() || event.getConversationId() <= 0) return;

        final ConversationItem conversationItem = ConversationRepository.getConversationItemForId(appContext, event.getConversationId());
        if (conversationItem == null) return;

        final Activity activity = getActivity();
        if (activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setShowMuteDialog(event, conversationItem);
            }
        });
    }

    private void setShowMuteDialog(final BEShowMuteDialog event, final ConversationItem conversationItem) {
        // Posted before anything else, including when the activity turns out to be gone.
        EventBus.post(new BECloseView(-1));

        if (getActivity() == null) return;

        // Muting offers a bottom sheet of durations. Unmuting calls mute(false, ...) at once with
        // the first time variant.
        if (event.isMute()) {
            BottomSheet.Builder builder = new BottomSheet.Builder(getContext())
                    .setListener(new BottomSheetListener() {
                        @Override
                        public void onSheetShown(@NonNull BottomSheet bottomSheet) {
                            // do nothing
                        }

                        @Override
                        public void onSheetItemSelected(@NonNull BottomSheet bottomSheet, final MenuItem menuItem) {
                            int id = menuItem.getItemId();
                            // Menu ids map to slots 0 to 3 of the time variants. For example,
                            // mute_one_day passes muteTimeVariants[1].
                            final int[] muteTimeVariants = MuteVariants.get(ConversationsListFragment.this.getContext())
                                    .getMuteTimeVariants();

                            switch (id) {

                                case R.id.mute_one_hour: {
                                    presenter.mute(true, muteTimeVariants[0], conversationItem);
                                    break;
                                }

                                case R.id.mute_one_day: {
                                    presenter.mute(true, muteTimeVariants[1], conversationItem);
                                    break;
                                }

                                case R.id.mute_one_week: {
                                    presenter.mute(true, muteTimeVariants[2], conversationItem);
                                    break;
                                }

                                case R.id.mute_until_unmute: {
                                    presenter.mute(true, muteTimeVariants[3], conversationItem);
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onSheetDismissed(@NonNull BottomSheet bottomSheet, @BottomSheetListener.DismissEvent int dismissEvent) {
                            // do nothing
                        }
                    });

            String[] muteVariants = MuteVariants.get(getContext()).getMuteVariants();
            int size = muteVariants.length;
            // Labels and ids are paired by index. This assumes MuteVariants.IDS has at least as
            // many entries as the labels array.
            for (int i = 0; i < size; i++) {
                String muteVariant = muteVariants[i];
                int id = MuteVariants.IDS[i];
                builder.addMenuItem(new BottomSheetMenuItem(appContext, id, muteVariant, null));
            }
            builder.show();
        } else {
            final int[] muteTimeVariants = MuteVariants.get(getContext()).getMuteTimeVariants();
            presenter.mute(false, muteTimeVariants[0], conversationItem);
        }
    }

    @Override
    public void onItemClick(int position) {
        Timber.i("Clicked: %d", position);

        // -1 means the click could not be resolved to an adapter position.
        if (position == -1) return;

        ConversationItem item = adapter.getConversation(position);

        if (item != null) {
            // Opens the chat with the current search text, passing -1 as the third argument.
            presenter.openConversation(item, adapter.getCurrentSearch(), -1);
            AnalyticsHolder.logEvent("click647", "chats-open-chat");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The contacts sync runs only for this request code when verifyPermissions accepts the
        // results. All other results go to the superclass.
        if (requestCode == REQUEST_PERMISSIONS && PermissionUtils.verifyPermissions(grantResults)) {
            presenter.forceSyncContacts();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
