/*
 * Shows the call history as a list and hands data loading to a presenter taken from
 * ButtonPresentersHolder in onCreate. The presenter is attached in onResume and detached in
 * onPause, and it pushes results back through updateList. Event-bus events, received between
 * onStart and onStop, only ask the presenter for a reload. The calls adapter is wrapped in a
 * FooterAdapter whose footer shows an empty-list or sync prompt that is rebuilt after every list
 * update. Scroll position is kept in static fields across pause and resume, and tapping or
 * deleting a row starts a call or removes the call's database rows.
 */
package com.solrevik.button.stories.callslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.MainTabFragment;
import com.solrevik.button.R;
import com.solrevik.button.database.BEUserItemUpdate;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CallHistoryItem;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.repository.CallHistoryItemRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.eventbus.common.BEEventsEnded;
import com.solrevik.button.eventbus.common.BEUsersParsed;
import com.solrevik.button.eventbus.news.BENewsItemDeleted;
import com.solrevik.button.eventbus.news.BENewsItemUpdated;
import com.solrevik.button.eventbus.users.BECombinedContactUpdated;
import com.solrevik.button.eventbus.users.BEShowSearchFriendsScreen;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.VeonOutHelper;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.stories.common.recyclerview.FooterAdapter;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.conversation.activities.NewCallActivity;
import com.solrevik.button.stories.friends.adapters.UnreadItemBoundListener;
import com.solrevik.button.utils.EmptyLayoutData;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.PermissionUtils;
import com.solrevik.button.utils.TypefaceHelper;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.ViewHelper;
import com.solrevik.button.websocket.EventsAppearanceHandler;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CallsListFragment extends MainTabFragment implements CallsListViewInterface {

    /**
     * Request code passed to PermissionUtils.syncContacts and matched again in
     * onRequestPermissionsResult to run the contacts sync.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    @BindView(R.id.root)
    View rootView;

    @BindView(R.id.list)
    RecyclerView listView;

    @BindView(R.id.progress_bar)
    View progressBar;

    private CallsListPresenterInterface presenter;
    private CallsListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private FooterAdapter footerAdapter;

    /**
     * Static, so the saved position is shared by all instances and outlives the view. A value of
     * -1 means there is nothing to restore.
     */
    private static int scrollPosition = -1;
    /**
     * Pixel offset of the first visible row's top edge, measured from the list's top padding, and
     * used with scrollPosition.
     */
    private static int scrollTop = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter comes from a shared holder, so it can outlive this fragment. It only talks
        // to this view between attach in onResume and detach in onPause.
        presenter = ButtonPresentersHolder.getInstance().getCallsListPresenter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calllist, container, false);
    }

    @Override
    protected View getMainView() {
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Activity activity = getActivity();

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        listView.setLayoutManager(layoutManager);

        // All animation durations are zero, so each full-list reload from setCalls shows at once
        // with no fading or sliding rows.
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(0);
        animator.setRemoveDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setSupportsChangeAnimations(false);
        listView.setItemAnimator(animator);
        listView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(activity, R.drawable.divider)));

        // Three callbacks: a row click starts a call, the delete control removes the call, and a
        // bound message is queued to be marked read.
        adapter = new CallsListAdapter(activity, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                processItemClick(position);
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                deleteCall(position);

            }
        }, new UnreadItemBoundListener<MessageItem>() {
            @Override
            public void onItemBound(MessageItem item) {
                // Messages are only marked read while this tab is shown to the user. Rows already
                // on screen when the tab becomes visible are handled in setUserVisibleHint.
                if (CallsListFragment.this.getUserVisibleHint()) {
                    presenter.setCallMessageItemRead(item);
                }
            }
        });
        adapter.setHasStableIds(true);
        // The RecyclerView gets the footer wrapper, so its positions can include the footer row.
        // setUserVisibleHint checks isFooter before asking the inner adapter for a call.
        footerAdapter = new FooterAdapter(adapter);
        footerAdapter.setDrawableRes(R.drawable.ic_placeholder_calls);
        listView.setAdapter(footerAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.requestFocus();
    }

    /**
     * The row leaves the adapter first so the list updates at once, then the database rows are
     * deleted in one transaction. A position with no call does nothing.
     */
    private void deleteCall(int position) {
        final CallHistoryItem call = adapter.getCall(position);
        Timber.i("deleteCall: %d, %s", position, call);
        if (call != null) {
            adapter.deleteCall(position);

            // The application context is captured so the transaction runnable holds no reference
            // to the activity.
            final Context context = getContext().getApplicationContext();
            DatabaseOperationHelper.handleInTransaction(context, new Runnable() {
                @Override
                public void run() {

                    // A call that is linked to a message also deletes that message and refreshes
                    // the conversation's entered message, and this happens before the call row is
                    // deleted.
                    if (call.getMessageId() != null) {
                        MessageItem messageItem = call.getMessageItem();
                        final Long messageId = messageItem.getId();
                        final Long conversationId = messageItem.getConversationId();
                        MessageItemRepository.deleteMessageItemWithId(context, messageId);
                        updateLastEnteredMessage(context, messageId, conversationId);
                    }
                    CallHistoryItemRepository.delete(context, call);
                }
            });
        }
    }

    /**
     * Only changes the conversation when the deleted message was its entered message. For example,
     * deleting message 42 updates a conversation whose entered id is 42, but leaves one whose
     * entered id is 41 unchanged.
     */
    private static void updateLastEnteredMessage(Context context, Long messageId, Long conversationId) {
        if (messageId != null) {
            ConversationItem conversation = ConversationRepository.getConversationItemForId(context, conversationId);
            if (conversation != null && messageId.equals(conversation.getEnteredMessageId())) {// the removed message was the last entered one, so the previous one becomes last
                ConversationRepository.updateLastEnteredMessage(context, conversation);
            }
        }
    }

    /**
     * NO_POSITION clicks are ignored. Outgoing GSM calls go through VeonOutHelper using the call's
     * msisdn. Any other type starts a VoIP call, but only when a contact was found.
     */
    private void processItemClick(int position) {
        Timber.i("Clicked: %d", position);
        if (position != RecyclerView.NO_POSITION) {
            final CallHistoryItem callItem = adapter.getCall(position);
            final CombinedContact contact = adapter.getContact(position);

            String displayName;
            if (contact == null) {
                displayName = "";
            } else {
                displayName = contact.getDisplayName();
            }

            // A final copy so the anonymous listener below can capture the name. It is empty when
            // the row has no contact.
            final String name = displayName;
            if (callItem.getType().intValue() == CallHistoryItem.TYPE_GSM_OUT_CALL) {
                final Activity activity = getActivity();
                final String msisdn = callItem.getMsisdn();
                VeonOutHelper.requestVeonOut(msisdn, activity, new VeonOutHelper.VeonOutRequestListener() {
                    @Override
                    public void onVeonOutOk(String veonOutNumber) {
                        VeonOutHelper.getInstance().startVeonOut(activity, msisdn, veonOutNumber, name, callItem.getUserId());
                    }

                    @Override
                    public void onVeonOutError(String error) {
                        Timber.e(error);
                        // The error can arrive after the view is gone, so the snackbar is shown
                        // only while rootView is still attached.
                        if (ViewHelper.isViewAttached(rootView)) {
                            Snackbar.make(rootView, R.string.veon_out_failed,
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (contact != null) {
                UserUtils.startVoIpCall(getActivity(), contact.getUserItem());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // attach shows the cached list at once and starts a fresh load. Analytics are sent here
        // only when the tab is visible; otherwise setUserVisibleHint sends them when the tab is
        // selected.
        presenter.attach(this);
        if (getUserVisibleHint()) {
            reportAnalytics();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ASYNC subscribers below run off the main thread and only call presenter.requestData,
        // which the presenter debounces.
        EventBus.register(this);
    }

    private void reportAnalytics() {
        AnalyticsHolder.showScreen("screen584", "profile", "call-history");
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clears the calls and drops both adapters. doUpdateList and the empty-layout code check
        // adapter for null and skip once the view is gone.
        if (adapter != null) {
            adapter.setCalls(null);

            adapter = null;
            footerAdapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Reloads the calls when a user item is updated.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUserItemUpdate event) {
        presenter.requestData();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The presenter is detached before the scroll is saved. Detaching cancels the presenter's
        // load and drops its view, so results stop reaching the list after pause.
        presenter.detach();
        saveScrollPositions();
    }

    /**
     * Records the first visible position and its offset. For example, if row 5 is first with its
     * top at -30 and the top padding is 8, scrollTop becomes -38, and restoring scrolls row 5 back
     * to the same partly hidden place.
     */
    private void saveScrollPositions() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
        scrollPosition = layoutManager.findFirstVisibleItemPosition();
        final View v = listView.getChildAt(0);
        // An empty list has no child, so the offset falls back to 0.
        scrollTop = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
    }

    private void restoreScrollPositions() {
        if (scrollPosition != -1) {
            ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, scrollTop);
        }
        // Reset after use, so a saved position is applied only once after each pause.
        scrollPosition = -1;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEEventsEnded event) {
        // Both event types lead to the same debounced reload.
        requestDataWithProgress(event.isInitialEvents());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUsersParsed event) {
        requestDataWithProgress(event.isInitialEvents());
    }

    /**
     * The flag is only written to the log; the reload goes through presenter.requestData.
     */
    private void requestDataWithProgress(boolean showProgress) {
        Timber.d("requestDataWithProgress: %b", showProgress);
        presenter.requestData();
    }

    /**
     * The presenter delivers on the main thread. When the tab is hidden, the update is posted one
     * second later on the UI handler, and doUpdateList checks the fragment state again when it
     * finally runs.
     */
    @Override
    public void updateList(final CallsListData calls) {
        Timber.d("updateList");
        if (getUserVisibleHint()) {
            doUpdateList(calls);
        } else {
            ExecutorUtils.UI_HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doUpdateList(calls);
                }
            }, 1000L);
        }
    }

    private void doUpdateList(CallsListData calls) {
        Timber.d("doUpdateList");
        final Activity activity = getActivity();
        // Skips when the fragment is detached, the view was destroyed, or users are not ready yet.
        // The empty layout is still refreshed below, and it has its own checks.
        if (activity == null || adapter == null || !EventsAppearanceHandler.getInstance(activity).isUsersReady() || listView == null) {
            Timber.d("doUpdateList: skipped");
        } else {
            ViewHelper.postViewVisibility(progressBar, View.GONE);

            // calls is null when the presenter had no cached list. The scroll is restored only for
            // real data, so the saved position waits for the first loaded list.
            adapter.setCalls(calls);
            if (calls != null) {
                restoreScrollPositions();
            }
        }

        // Runs on every path, so the footer always matches the adapter's current item count.
        setupEmptyLayout();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BECombinedContactUpdated event) {
        presenter.requestData();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BENewsItemUpdated event) {
        presenter.requestData();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BENewsItemDeleted event) {
        presenter.requestData();
    }

    @Override
    public boolean isVisibleToUser() {
        return getUserVisibleHint();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
        ViewHelper.postViewVisibility(progressBar, View.GONE);
    }

    /**
     * Can be called before the view exists, so the adapter and layout manager are checked. When
     * the tab becomes visible it reports analytics and queues read marks for the unread messages
     * in the visible rows.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null && layoutManager != null) {
            reportAnalytics();

            // For example, if rows 3 to 7 are visible and row 7 is the footer, calls 3 to 6 are
            // checked and the loop stops at 7.
            final int firstPosition = layoutManager.findFirstVisibleItemPosition();
            final int lastPosition = layoutManager.findLastVisibleItemPosition();

            if (firstPosition != RecyclerView.NO_POSITION && lastPosition != RecyclerView.NO_POSITION) {

                for (int i = firstPosition; i <= lastPosition; i++) {

                    if (footerAdapter.isFooter(i)) {
                        break;
                    }

                    final CallHistoryItem call = adapter.getCall(i);
                    if (call != null) {
                        final MessageItem messageItem = call.getMessageItem();
                        if (messageItem != null && Values.notNullNotEqual(messageItem.getState(), MessageItem.READ)) {
                            presenter.setCallMessageItemRead(messageItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * EmptyLayoutData is built on the io scheduler and used on the main thread. The view may be
     * destroyed in between, so doSetupEmptyLayout checks adapter and listView again.
     */
    private void setupEmptyLayout() {
        if (adapter != null && listView != null) {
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
                        public void onNext(EmptyLayoutData data) {
                            doSetupEmptyLayout(data);
                        }
                    });
        }
    }


    /**
     * With no calls, the footer shows a sync prompt if sync is needed, a new-call link if the user
     * has friends, and a search-friends link otherwise. With calls, the footer shows only a sync
     * prompt, or is hidden when no sync is needed.
     */
    private void doSetupEmptyLayout(EmptyLayoutData data) {
        if (adapter != null && listView != null) {
            final Context context = getContext();
            // Counts only the inner calls adapter, so the footer row does not count as a call.
            final boolean noCalls = adapter.getItemCount() == 0;
            final Resources res = getResources();
            final Typeface typeface = TypefaceHelper.getRegularTypeface(context);

            final View.OnClickListener syncOnClickListener = new View.OnClickListener() {
                @SuppressWarnings("NullableProblems")
                @Override
                public void onClick(View v) {
                    // Asks for the contacts permission if needed before syncing. A granted result
                    // comes back through onRequestPermissionsResult with REQUEST_PERMISSIONS.
                    PermissionUtils.syncContacts(CallsListFragment.this, REQUEST_PERMISSIONS, syncContactsRunnable);
                }
            };

            String title;
            CharSequence description;

            Timber.d("setupEmptyLayout: %b, %b", noCalls, data.syncNeeded);
            if (noCalls) {
                footerAdapter.setDisplayFooter(true);

                if (data.syncNeeded) {
                    title = res.getString(R.string.no_calls_no_sync_title);
                    description = ViewHelper.createTextWithLink(context, R.string.no_calls_no_sync_text, R.string.sync_link,
                            typeface, syncOnClickListener);
                } else if (data.hasFriends) {
                    title = res.getString(R.string.no_calls_has_contacts_title);
                    description = ViewHelper.createTextWithLink(context, R.string.no_calls_has_contacts_text,
                            R.string.new_call, typeface, new View.OnClickListener() {
                                @SuppressWarnings("NullableProblems")
                                @Override
                                public void onClick(View v) {
                                    newCall();
                                }
                            });
                } else {
                    // Reuses the sync-needed title but pairs it with the no-contacts text and a
                    // search-friends link.
                    title = res.getString(R.string.no_calls_no_sync_title);
                    description = ViewHelper.createTextWithLink(context, R.string.no_calls_no_contacts_text,
                            R.string.search_for_friends_link, typeface, new View.OnClickListener() {
                                @SuppressWarnings("NullableProblems")
                                @Override
                                public void onClick(View v) {
                                    EventBus.post(new BEShowSearchFriendsScreen());
                                }
                            });
                }
            } else {
                if (data.syncNeeded) {
                    footerAdapter.setDisplayFooter(true);

                    // With calls already listed, the footer shows no title, only the sync link.
                    title = "";
                    description = ViewHelper.createTextWithLink(context, R.string.has_calls_no_sync_text, R.string.sync_link,
                            typeface, syncOnClickListener);
                } else {
                    footerAdapter.setDisplayFooter(false);
                    // Returns early, so the hidden footer keeps its old title and description.
                    return;
                }
            }

            footerAdapter.setTitle(title);
            footerAdapter.setDescription(description);
            // Called after the text is set, so the placeholder height is worked out for the new
            // content.
            footerAdapter.adjustPlaceholderHeight(listView);
        }
    }

    private void newCall() {
        // The title extra carries the same new-call string that is used for the empty-list link.
        Intent intent = new Intent(getActivity(), NewCallActivity.class)
                .putExtra(Intent.EXTRA_TITLE, getString(R.string.new_call));
        startActivity(intent);
    }

    /**
     * Shared by the sync link and the permission result, so both paths start the same forced
     * contacts sync.
     */
    private final Runnable syncContactsRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.forceSyncContacts();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Syncs only for this fragment's request code when verifyPermissions accepts the results.
        // Any other result goes to the superclass.
        if (requestCode == REQUEST_PERMISSIONS && PermissionUtils.verifyPermissions(grantResults)) {
            syncContactsRunnable.run();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
