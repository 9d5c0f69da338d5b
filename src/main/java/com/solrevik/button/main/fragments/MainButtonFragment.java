/*
 * Runs the app's main screen: a four-page ViewPager of chats, calls, contacts and settings lists,
 * kept in step with a bottom TabLayout and a logo toolbar whose left and right actions change with
 * the page. Pages are built on demand by a nested pager adapter that calls back into this
 * fragment, which caches one child fragment per MainFragmentPresenter.Story. A presenter is
 * attached in onResume and detached in onPause; it drives user creation, the progress indicator
 * and the per-tab badge counters. EventBus events received between onStart and onStop ask the
 * presenter to recount those badges. The new-chat and new-call actions first check off the main
 * thread whether contacts still need syncing; if so they show a confirmation dialog that leads to
 * a permission request and a forced sync.
 */
package com.solrevik.button.main.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.ActivityCounter;
import com.solrevik.button.BaseActivity;
import com.solrevik.button.BaseApplication;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.Button;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.database.BEConversationItemUpdate;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.eventbus.common.BEEventsEnded;
import com.solrevik.button.eventbus.common.BEMessageItemReceived;
import com.solrevik.button.eventbus.common.BEOffersChanged;
import com.solrevik.button.eventbus.common.BEOpenSearchScreen;
import com.solrevik.button.eventbus.common.BEUsersParsed;
import com.solrevik.button.eventbus.common.network.BENetworkConnectionChanged;
import com.solrevik.button.eventbus.conversation.BEMarkRead;
import com.solrevik.button.eventbus.news.BENewsItemDeleted;
import com.solrevik.button.eventbus.news.BENewsItemUpdated;
import com.solrevik.button.eventbus.users.BEShowSearchFriendsScreen;
import com.solrevik.button.main.presenters.main.MainFragmentPresenter;
import com.solrevik.button.main.presenters.main.MainFragmentPresenterInterface;
import com.solrevik.button.main.presenters.main.MainFragmentViewInterface;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.offers.OffersFetcher;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.call.dialogs.ConfirmationDialog;
import com.solrevik.button.stories.callslist.CallsListFragment;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.conversation.activities.ChatActivity;
import com.solrevik.button.stories.conversation.activities.NewCallActivity;
import com.solrevik.button.stories.conversation.fragments.ConversationsListFragment;
import com.solrevik.button.stories.friends.fragments.CombinedContactsListFragment;
import com.solrevik.button.stories.settings.fragments.MyVeonFragment;
import com.solrevik.button.utils.BackKeyCallback;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.PermissionUtils;
import com.solrevik.button.utils.ViewHelper;
import com.solrevik.button.websocket.EventsAppearanceHandler;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonLogoToolbar;
import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.ClickEvent;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the presenter's view callbacks, back-key forwarding to the visible page, and the
 * confirmation dialog listener used for the sync-contacts prompt.
 */
public class MainButtonFragment extends BaseFragment implements
        MainFragmentViewInterface,
        BackKeyCallback,
        ConfirmationDialog.ConfirmationDialogButtonListener {

    /**
     * Static nested, so it holds no implicit reference to the fragment; the only link is a
     * WeakReference. Once the fragment is collected, the adapter returns no item and zero pages.
     */
    private static class ButtonMainFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private WeakReference<MainButtonFragment> mainFragmentReference;
        /**
         * Page the pager last reported as primary; onBackPressed reads it to forward the back key
         * to the visible page.
         */
        private Fragment current;

        ButtonMainFragmentPagerAdapter(FragmentManager fm, MainButtonFragment fragment) {
            super(fm);
            mainFragmentReference = new WeakReference<>(fragment);
        }

        public Fragment getCurrent() {
            return current;
        }

        @Override
        public Fragment getItem(int position) {
            MainButtonFragment fragment = mainFragmentReference.get();
            // Delegates to getFragmentForPosition, which reuses a cached child fragment when one
            // is still attached to this manager.
            return fragment == null ? null : fragment.getFragmentForPosition(position);
        }

        @Override
        public int getCount() {
            MainButtonFragment fragment = mainFragmentReference.get();
            // The page count equals the number of Story values, so every position the pager asks
            // for is a valid index into Story.values().
            return fragment == null ? 0 : fragment.getFragmentsCount();
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            Timber.d("Main: destroyItem: %d", position);
        }

        @Override
        public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
            // Stored before calling super, so getCurrent already reflects the new primary page.
            current = (Fragment) object;

            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * These positions serve as tab indexes, pager positions and indexes into Story.values(), so
     * they must follow the declaration order of MainFragmentPresenter.Story.
     */
    private static final int CHATS_TAB = 0;
    private static final int CALLS_TAB = 1;
    private static final int CONTACTS_TAB = 2;
    private static final int SETTINGS_TAB = 3;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.bottom_bar)
    TabLayout bottomBar;

    @BindView(R.id.veon_toolbar)
    VeonLogoToolbar veonToolbar;

    @BindView(R.id.toolbar_shadow)
    View toolbarShadow;

    @BindView(R.id.main_progress_bar)
    View mainProgressBar;

    @BindView(R.id.try_again_layout)
    View tryAgainLayout;

    private ButtonMainFragmentPagerAdapter mainAdapter;
    private Subscription toolbarSubscription;

    /**
     * Starts as the NONE object, so presenter calls made before onCreate do not hit a null
     * reference.
     */
    private MainFragmentPresenterInterface presenter = MainFragmentPresenterInterface.NONE;

    /**
     * Holds one child fragment per story; getFromMap returns an entry only while it is attached to
     * the current child FragmentManager.
     */
    private WeakHashMap<MainFragmentPresenter.Story, Fragment> fragmentsMap = new WeakHashMap<>();

    /**
     * Tag of the sync-contacts dialog, checked in onContinue; NO_SYNC is the request code passed
     * along with the dialog's target fragment.
     */
    private static final String NO_SYNC_TAG = "NO_SYNC";
    private static final int NO_SYNC = 1;

    public MainButtonFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = ButtonPresentersHolder.getInstance().getMainButtonFragmentPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_page_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shadow is hidden when BuildProvider.isItalyBuild returns true; setupTitleForPage
        // applies the same rule on the chats page and always shows the shadow on the other pages.
        toolbarShadow.setVisibility(BuildProvider.isItalyBuild(getContext()) ? View.GONE : View.VISIBLE);
        mainAdapter = new ButtonMainFragmentPagerAdapter(getChildFragmentManager(), this);

        // With four pages, a limit of 3 keeps every page within three positions of the current
        // one, which covers all four, so no page is destroyed while moving between tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mainAdapter);
        // Toolbar clicks arrive as an Rx stream; the subscription is kept so onDestroyView can
        // unsubscribe it.
        toolbarSubscription = veonToolbar.getActions().subscribe(new SimpleObserver<VeonBaseToolbar.ToolbarAction>() {
            @Override
            public void onNext(VeonBaseToolbar.ToolbarAction toolbarAction) {
                handleToolbarAction(toolbarAction);
            }
        });
        // Tab taps move the pager, and the page listener below selects the matching tab, so the
        // two stay in step. Selecting a tab that is already selected goes to onTabReselected,
        // which only recolors the icon.
        bottomBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateIconColor(tab, R.color.tab_active);
                BaseActivity baseActivity = (BaseActivity) getActivity();
                // The pager moves only while the activity is resumed; a selection at any other
                // time only recolors the icon.
                if (viewPager != null && baseActivity.isResumedCompat()) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateIconColor(tab, R.color.tab_inactive);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                updateIconColor(tab, R.color.tab_active);
            }
        });

        // Selected before the page listener is attached, so this first selection cannot trigger
        // tab analytics through onPageSelected.
        selectTab(CHATS_TAB);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (bottomBar != null) {
                    selectTab(position);
                }
                // Every page change, whether from a swipe or a tab tap, updates the toolbar
                // actions and sends that tab's analytics event.
                setupTitleForPage(position);
                sendTabSelectAnalytics(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Setting the first page may not produce an onPageSelected call, so the toolbar for the
        // chats page is configured directly.
        viewPager.setCurrentItem(CHATS_TAB);
        setupTitleForPage(CHATS_TAB);
    }

    /**
     * Logs one analytics event per tab position; the chats and contacts tabs also send a
     * ClickEvent built from string resources. Positions outside the four constants log nothing.
     */
    private void sendTabSelectAnalytics(int position) {
        switch (position) {
            case CHATS_TAB:
                AnalyticsHolder.logEvent("click1", "chats");
                Analytics.getInstance().logClickEvent(new ClickEvent(getString(R.string.adjust_chats_tab), getString(R.string.adjust_chats_tab_name)));
                break;
            case CALLS_TAB:
                AnalyticsHolder.logEvent("click572", "call-history");
                break;
            case CONTACTS_TAB:
                AnalyticsHolder.logEvent("click185", "contacts");
                Analytics.getInstance().logClickEvent(new ClickEvent(getString(R.string.adjust_contacts_tab), getString(R.string.adjust_contacts_tab_name)));
                break;
            case SETTINGS_TAB:
                AnalyticsHolder.logEvent("click184", "settings");
                break;
        }
    }

    /**
     * Pending tab request, set from outside through the static setOpenTab and consumed once in
     * onResume; -1 means no request.
     */
    private static int openTab = -1;
    private static boolean openAnimated = true;

    /**
     * Takes a tab resource id such as R.id.tab_chats and schedules an animated switch to that tab
     * at the next onResume.
     */
    public static void setOpenTab(int openTabId) {
        setOpenTab(openTabId, true);
    }

    public static void setOpenTab(int openTabId, boolean animated) {
        openTab = openTabId;
        openAnimated = animated;
    }

    /**
     * Maps tab resource ids to pager positions. The pager and toolbar change only when the target
     * differs from the current page; for example, R.id.tab_calls requested while on chats moves
     * the pager from 0 to 1.
     */
    private void openTab(int openTabId, boolean animated) {
        int curTabId = viewPager.getCurrentItem();
        int tabId = -1;
        switch (openTabId) {
            case R.id.tab_chats:
                tabId = CHATS_TAB;
                break;
            case R.id.tab_calls:
                tabId = CALLS_TAB;
                break;
            case R.id.tab_contacts:
                tabId = CONTACTS_TAB;
                break;
            case R.id.tab_settings:
                tabId = SETTINGS_TAB;
                break;
        }
        Timber.d("openTab: %d, %d -> %d, %b", openTabId, curTabId, tabId, animated);
        if (tabId != curTabId) {
            viewPager.setCurrentItem(tabId, animated);
            setupTitleForPage(tabId);
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter belongs to this view instance; onViewCreated builds a new one when the view
        // is recreated.
        mainAdapter = null;
        super.onDestroyView();
        // Ends toolbar click delivery, so no actions reach the handlers after the view is gone.
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    /**
     * Emits true only when the PREPARE_SEND_CONTACTS_COMPLETED preference is false or unset and
     * CombinedContactRepository reports no friends. The check runs only on subscription, on the
     * scheduler the caller picks, which is io in both callers.
     */
    private Observable<Boolean> needSyncDialog() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Context context = getContext();
                return !PreferencesHelper.getPreferences(context)
                        .getBoolean("PREPARE_SEND_CONTACTS_COMPLETED", false) &&
                        !CombinedContactRepository.hasFriends(context);
            }
        });
    }

    /**
     * Chats, calls and contacts show both toolbar actions, each with its own right-hand icon.
     * Settings makes both actions invisible, which matches the left and right handlers doing
     * nothing on that page. Positions outside the four constants leave the toolbar unchanged.
     */
    private void setupTitleForPage(int currentTabId) {
        switch (currentTabId) {
            case CHATS_TAB:
                veonToolbar.setActionsVisibility(View.VISIBLE, View.VISIBLE);
                veonToolbar.setActionButton(VeonBaseToolbar.ToolbarAction.RIGHT, R.drawable.button_new_chat_selector);
                toolbarShadow.setVisibility(BuildProvider.isItalyBuild(getContext()) ? View.GONE : View.VISIBLE);
                break;
            case CALLS_TAB:
                veonToolbar.setActionsVisibility(View.VISIBLE, View.VISIBLE);
                veonToolbar.setActionButton(VeonBaseToolbar.ToolbarAction.RIGHT, R.drawable.button_new_call_selector);
                toolbarShadow.setVisibility(View.VISIBLE);
                break;
            case CONTACTS_TAB:
                veonToolbar.setActionsVisibility(View.VISIBLE, View.VISIBLE);
                veonToolbar.setActionButton(VeonBaseToolbar.ToolbarAction.RIGHT, R.drawable.button_new_contact_selector);
                toolbarShadow.setVisibility(View.VISIBLE);
                break;
            case SETTINGS_TAB:
                veonToolbar.setActionsVisibility(View.INVISIBLE, View.INVISIBLE);
                toolbarShadow.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so the @Subscribe handlers run only while
        // the fragment is started.
        EventBus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity context = getActivity();

        // Attached on every resume so the presenter can call back into this view; onPause detaches
        // it.
        presenter.attach(context, this);
        boolean isPrepared = EventsAppearanceHandler.getInstance(context).isUsersReady();
        boolean tryAgain = tryAgainLayout.getVisibility() == View.VISIBLE;
        // The progress bar is GONE once users are ready. Otherwise it is INVISIBLE if the
        // try-again layout is showing, and VISIBLE if not. For example, isPrepared false with
        // tryAgain true gives INVISIBLE, which onClickTryAgain later turns back to VISIBLE.
        int hideProgress = isPrepared ? View.GONE : (tryAgain ? View.INVISIBLE : View.VISIBLE);
        mainProgressBar.setVisibility(hideProgress);
        Timber.d("onResume: %b, %b", isPrepared, tryAgain);
        // If no earlier error is showing, the presenter is asked to create the user if needed;
        // with the try-again layout up, userPrepared runs directly instead.
        if (!tryAgain) {
            presenter.createUserIfNeeded();
        } else {
            userPrepared();
        }

        Timber.d("open tab: %d %b", openTab, openAnimated);
        // A tab requested through setOpenTab is applied once, then both fields return to their
        // defaults so later resumes do not repeat it.
        if (openTab != -1) {
            openTab(openTab, openAnimated);
            openTab = -1;
            openAnimated = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching keeps presenter callbacks from reaching this view while it is paused.
        presenter.detach();
    }

    @Override
    public void onStop() {
        // Unregistered before super, mirroring onStart, which registers after super.
        EventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void selectContentFragment(MainFragmentPresenter.Story story) {
        selectContent(story);
    }

    @Override
    public void updateChatsCounter(Integer badgeValue) {
        updateTabBadge(CHATS_TAB, badgeValue);
    }

    @Override
    public void updateCallsCounter(Integer badgeValue) {
        updateTabBadge(CALLS_TAB, badgeValue);
    }

    @Override
    public void updateContactsCounter(Integer badgeValue) {
        updateTabBadge(CONTACTS_TAB, badgeValue);
    }

    @Override
    public void updateSettingsCounter(Integer badgeValue) {
        updateTabBadge(SETTINGS_TAB, badgeValue);
    }

    /**
     * Counter updates may arrive off the main thread, so the badge change is posted to the UI
     * thread. The update is dropped when the fragment has no activity, and skipped if bottomBar is
     * no longer bound when the runnable runs.
     */
    private void updateTabBadge(final int position, final @Nullable Integer badgeValue) {
        final Activity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bottomBar != null) {
                        setBadge(position, badgeValue);
                    }
                }
            });
        }
    }

    /**
     * Finds the badge TextView inside the tab's custom view; it logs and returns early when the
     * tab, the custom view or the badge is missing.
     */
    private void setBadge(int position, Integer badgeValue) {
        Timber.d("Updating badge for position #%d => %d", position, badgeValue);
        TabLayout.Tab tab = bottomBar.getTabAt(position);
        View tabCustomView;
        if (tab == null) {
            Timber.d("Updating badge for position #%d => %d - no tab", position, badgeValue);
            return;
        }
        tabCustomView = tab.getCustomView();
        if (tabCustomView == null) {
            Timber.d("Updating badge for position #%d => %d - no view", position, badgeValue);
            return;
        }
        // textView with ID `android.R.id.text1`
        TextView badge = (TextView) ButterKnife.findById(tabCustomView, android.R.id.text1);
        if (badge == null) {
            Timber.d("Updating badge for position #%d => %d - no badge", position, badgeValue);
            return;
        }
        // A positive count is shown as text, so 5 becomes "5"; zero or a negative count hides the
        // badge completely.
        if (badgeValue > 0) {
            Timber.d("Updating badge for position #%d => %d - VISIBLE", position, badgeValue);
            badge.setText(String.valueOf(badgeValue));
            badge.setVisibility(View.VISIBLE);
        } else {
            Timber.d("Updating badge for position #%d => %d - NO COUNT", position, badgeValue);
            badge.setVisibility(View.GONE);
        }
    }

    public int getFragmentsCount() {
        return MainFragmentPresenter.Story.values().length;
    }

    /**
     * The position indexes Story.values() directly, so position 2 maps to the third declared
     * story.
     */
    private Fragment getFragmentForPosition(int position) {
        MainFragmentPresenter.Story selectedStory = MainFragmentPresenter.Story.values()[position];
        return selectContent(selectedStory);
    }

    /**
     * Returns the cached fragment for the story, or creates and caches a new one; a null story
     * yields null. Every call also passes the story to presenter.setSelectedStory, including calls
     * the pager makes while building offscreen pages.
     */
    private Fragment selectContent(MainFragmentPresenter.Story selectedStory) {
        if (selectedStory == null) {
            return null;
        }
        presenter.setSelectedStory(selectedStory);


        // Uses the same child FragmentManager the adapter was built with, so only fragments
        // attached to it are reused.
        Fragment fragment = getFromMap(getChildFragmentManager(), selectedStory);
        if (fragment == null) {
            switch (selectedStory) {
                case CHATS:
                    fragment = ConversationsListFragment.newInstance();
                    break;
                case CALLS:
                    fragment = new CallsListFragment();
                    break;
                case CONTACTS:
                    fragment = new CombinedContactsListFragment();
                    break;
                case SETTINGS:
                    fragment = new MyVeonFragment();
                    break;
            }
            // Newly created fragments are cached, so the next request for the same story under the
            // same manager returns this instance.
            fragmentsMap.put(selectedStory, fragment);
        }

        return fragment;
    }

    /**
     * Returns a cached fragment only if it is attached to fm. A fragment from an earlier child
     * manager, or one not attached to any manager, gives null, so selectContent builds a fresh
     * one.
     */
    private Fragment getFromMap(FragmentManager fm, MainFragmentPresenter.Story story) {
        Fragment fragment = fragmentsMap.get(story);
        if (fragment != null && fragment.getFragmentManager() == fm) {
            Timber.d("getFromMap: %s", fragment);
            return fragment;
        }

        Timber.d("getFromMap: none: %s", story);
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the current page implements BackKeyCallback and handles it;
        // otherwise false leaves the key to the caller.
        Fragment current = mainAdapter.getCurrent();
        return current instanceof BackKeyCallback && ((BackKeyCallback) current).onBackPressed();
    }

    /**
     * ASYNC handlers run on a background thread, so view changes go through
     * ViewHelper.postViewVisibility. When event processing ends, the progress bar is hidden, the
     * chats, calls and contacts counters are rechecked, and both offers fetchers are asked to
     * fetch if needed.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEEventsEnded event) {
        ViewHelper.postViewVisibility(mainProgressBar, View.GONE);
        presenter.checkChatsCounter();
        presenter.checkCallsCounter();
        presenter.checkContactsCounter();

        OffersFetcher.getInstance().fetchIfNeeded();
        ContentfulOffersFetcher.getInstance().fetchIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUsersParsed event) {
        ViewHelper.postViewVisibility(mainProgressBar, View.GONE);
        OffersFetcher.getInstance().fetchIfNeeded();
        ContentfulOffersFetcher.getInstance().fetchIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BENetworkConnectionChanged event) {
        // On reconnect only OffersFetcher is asked to fetch; ContentfulOffersFetcher is not.
        if (event.isConnected()) {
            OffersFetcher.getInstance().fetchIfNeeded();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BENewsItemUpdated newsItemUpdated) {
        presenter.checkContactsCounter();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BENewsItemDeleted newsItemDeleted) {
        presenter.checkContactsCounter();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEMessageItemReceived event) {
        presenter.checkChatsCounter();
        presenter.checkCallsCounter();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEMarkRead markRead) {
        presenter.checkChatsCounter();
        presenter.checkCallsCounter();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEConversationItemUpdate event) {
        presenter.checkChatsCounter();
        presenter.checkCallsCounter();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEOffersChanged event) {
        presenter.checkChatsCounter();
    }

    @Override
    public void createUserError(String errorMessage) {
        // Shows the error in a snackbar anchored to the pager and reveals try-again. The progress
        // bar is set to INVISIBLE rather than GONE; onResume and onClickTryAgain read that state
        // as hidden by an error.
        Snackbar.make(viewPager, errorMessage, Snackbar.LENGTH_LONG).show();
        tryAgainLayout.setVisibility(View.VISIBLE);
        if (mainProgressBar.getVisibility() == View.VISIBLE) {
            mainProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void userPrepared() {
        Timber.d("userPrepared");
        // The cast requires the hosting activity to be Button. ActivityCounter state is checked
        // only while the activity is resumed, but onboarding popups are requested whenever an
        // activity is present.
        final Button activity = (Button) getActivity();
        if (activity != null) {
            Timber.d("userPrepared: %b", activity.isResumedCompat());
            if (activity.isResumedCompat()) {
                BaseApplication application = (BaseApplication) activity.getApplication();
                ActivityCounter counter = application.getActivityCounter();
                counter.checkCurrentState();
            }
            activity.showOnboardingPopups();
        }
        Timber.v("userPrepared: done");
    }

    @Override
    public void showProgress() {
        // Like the event handlers, this changes visibility through ViewHelper.postViewVisibility
        // rather than setting it directly.
        ViewHelper.postViewVisibility(mainProgressBar, View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        ViewHelper.postViewVisibility(mainProgressBar, View.GONE);
    }

    @OnClick(R.id.try_again)
    public void onClickTryAgain() {
        // Undoes createUserError: hides try-again, restores the progress bar only if that error
        // left it INVISIBLE, then retries user creation.
        tryAgainLayout.setVisibility(View.GONE);
        if (mainProgressBar.getVisibility() == View.INVISIBLE) {
            mainProgressBar.setVisibility(View.VISIBLE);
        }
        presenter.createUserIfNeeded();
    }

    private void showSyncContactsDialog(int tab) {
        Resources res = getResources();
        String title;
        String message;
        // The new-chat action passes 0 and gets the contacts wording; the new-call action passes
        // 1, and any value other than 0 gets the calls wording.
        if (tab == 0) {
            title = res.getString(R.string.sync_contacts_title);
            message = res.getString(R.string.sync_contacts_text);
        } else {
            title = res.getString(R.string.sync_contacts_calls_title);
            message = res.getString(R.string.sync_contacts_calls_text);
        }
        ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(
                title,
                message,
                -1);
        // Targeting this fragment with NO_SYNC lets the dialog report back through onContinue and
        // onCancel. ViewHelper.showIfResumed shows it under NO_SYNC_TAG.
        confirmationDialog.setTargetFragment(this, NO_SYNC);
        ViewHelper.showIfResumed(confirmationDialog, getActivity(), NO_SYNC_TAG);
    }

    /**
     * Request code for the contacts permission request started in onContinue and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A sync is forced only for this request code, and only when
        // PermissionUtils.verifyPermissions accepts the grant results; every other case goes to
        // super.
        if (requestCode == REQUEST_PERMISSIONS &&
                PermissionUtils.verifyPermissions(grantResults)) {
            presenter.forceSyncContacts();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onContinue(String tag) {
        // Only the sync-contacts dialog, recognized by its tag, starts the permission flow; the
        // runnable handed to PermissionUtils.syncContacts forces a contacts sync.
        if (tag.equals(NO_SYNC_TAG)) {
            PermissionUtils.syncContacts(this, REQUEST_PERMISSIONS,
                    new Runnable() {
                        @Override
                        public void run() {
                            presenter.forceSyncContacts();
                        }
                    });
        }
    }

    /**
     * Declining the sync-contacts dialog does nothing.
     */
    @Override
    public void onCancel(String tag) {

    }

    /**
     * Handles left navigation actions coming from the toolbar
     */
    private void handleLeftNavigationActions() {
        // The left action opens search on the chats, calls and contacts pages; the settings page
        // has no left action.
        int page = viewPager.getCurrentItem();
        switch (page) {
            case CHATS_TAB:
            case CALLS_TAB:
            case CONTACTS_TAB:
                tryStartSearch();
                break;
        }
    }

    private void handleRightNavigationActions() {
        // The right action starts a new chat, a new call or the add-contact flow, depending on the
        // page; the settings page has no right action.
        int page = viewPager.getCurrentItem();
        switch (page) {
            case CHATS_TAB:
                tryStartChat();
                break;
            case CALLS_TAB:
                tryStartNewCall();
                break;
            case CONTACTS_TAB:
                tryAddNewContact();
                break;
        }
    }

    private void handleToolbarAction(VeonBaseToolbar.ToolbarAction leftAction) {
        switch (leftAction) {
            case LEFT:
                handleLeftNavigationActions();
                break;
            case RIGHT:
                handleRightNavigationActions();
                break;
        }
    }

    /**
     * Action: start new chat
     */
    private void tryStartChat() {
        // The sync check runs on io and its result is handled on the main thread, where the dialog
        // or ChatActivity is started. The analytics event is logged right away, before the check
        // finishes.
        needSyncDialog()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean needSync) {
                        if (needSync) {
                            showSyncContactsDialog(0);
                        } else {
                            startActivity(
                                    new Intent(getActivity(), ChatActivity.class));
                        }
                    }
                });
        AnalyticsHolder.logEvent("click646", "chats-nav-add-icon");
    }

    /**
     * Action: start new call
     */
    private void tryStartNewCall() {
        // Works like tryStartChat, but passes 1 to the dialog and opens NewCallActivity with
        // R.string.new_call as its EXTRA_TITLE.
        needSyncDialog()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean needSync) {
                        if (needSync) {
                            showSyncContactsDialog(1);
                        } else {
                            Intent intent = new Intent(getActivity(), NewCallActivity.class)
                                    .putExtra(Intent.EXTRA_TITLE, getString(R.string.new_call));
                            startActivity(intent);
                        }
                    }
                });
        AnalyticsHolder.logEvent("click581", "history-new-call");
    }

    /**
     * Action: start new contact add flow
     */
    private void tryAddNewContact() {
        // The add-contact screen is opened by whichever subscriber handles
        // BEShowSearchFriendsScreen.
        EventBus.post(new BEShowSearchFriendsScreen());
        AnalyticsHolder.logEvent("click531", "contacts-nav-add-icon");
    }

    /**
     * Opens the search screen that fits the current tab
     */
    private void tryStartSearch() {
        if (viewPager != null) {

            int currentPositionTab = viewPager.getCurrentItem();
            // The chats page asks for search screen 0, and the calls and contacts pages both ask
            // for 1; other pages post nothing.
            if (currentPositionTab == 0) {
                EventBus.post(new BEOpenSearchScreen(0));
                AnalyticsHolder.logEvent("click645", "chats-nav-search-icon");
            } else if (currentPositionTab == 1 || currentPositionTab == 2) {
                EventBus.post(new BEOpenSearchScreen(1));
                AnalyticsHolder.logEvent("click179", "contacts-search");
            }
        }
    }

    private void updateIconColor(TabLayout.Tab tab, @ColorRes int colorId) {
        Drawable icon = tab.getIcon();
        // Tabs without an icon drawable are left unchanged.
        if (icon == null) {
            return;
        }

        int tabIconColor = ContextCompat.getColor(getContext(), colorId);
        // SRC_IN keeps the icon's shape and alpha but replaces its colors with the tint.
        icon.setColorFilter(tabIconColor, PorterDuff.Mode.SRC_IN);
    }

    private void selectTab(int position) {
        TabLayout.Tab tab = bottomBar.getTabAt(position);
        // Positions that have no tab are ignored.
        if (tab != null) {
            tab.select();
        }
    }

}
