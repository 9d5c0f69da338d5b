/*
 * Runs the support chat screen. It shows one conversation's messages in a RecyclerView with a send
 * box, a toolbar menu for search, help and clearing, and a selection action mode for deleting,
 * resending or forwarding messages. Message data comes from the support presenter, which is
 * attached in onResume and detached in onPause. The presenter answers through the view callbacks
 * here, which move their work onto the UI thread. Event-bus events about messages, conversations
 * and users become narrow presenter reload requests. Search navigation and search results both
 * update the adapter's current-hit index and the arrow buttons.
 */
package com.solrevik.button.stories.assistance.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.database.BEConversationItemUpdate;
import com.solrevik.button.database.BEMessageItemDeleted;
import com.solrevik.button.database.BEMessageItemInserted;
import com.solrevik.button.database.BEMessageItemUpdated;
import com.solrevik.button.database.BEUserItemUpdate;
import com.solrevik.button.database.ModelItemEvent;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.emoji.EmojiconEditText;
import com.solrevik.button.eventbus.common.network.BEServerConnectStatus;
import com.solrevik.button.eventbus.conversation.BEUpdateMessagesList;
import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.assistance.presenters.SupportPresenterInterface;
import com.solrevik.button.stories.assistance.presenters.SupportViewInterface;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.dialogs.ClearConversationsFragment;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.common.widget.ItemLongClickListener;
import com.solrevik.button.stories.conversation.OpenedConversationHolder;
import com.solrevik.button.stories.conversation.fragments.BaseChatFragment;
import com.solrevik.button.stories.conversation.presenters.conversation.ConversationPresenter;
import com.solrevik.button.stories.conversation.widgets.itemdecoration.MessagesItemDecoration;
import com.solrevik.button.stories.faq.activity.FaqsActivity;
import com.solrevik.button.stories.share.SelectConversationActivity;
import com.solrevik.button.utils.ImageUtils;
import com.solrevik.button.utils.MessageTypingManager;
import com.solrevik.button.utils.NotificationManager;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

@VeonViewItemEvent(category = "support",id = "screen19",name = "support-chat")
public class SupportFragment extends BaseChatFragment implements SupportViewInterface, MessagesItemDecoration.UpdateDecoratorListener, ItemClickListener, ItemLongClickListener {
    /**
     * Bundle key for the last fully visible list row, written in onSaveInstanceState and read back
     * in onCreate.
     */
    private static final String POSITION = "POSITION";

    /**
     * Row to restore after the next message load. A value above 0 takes priority over the
     * scroll-to-bottom logic once, and conversationMessagesUpdated then resets it to 0.
     */
    private int position;
    /**
     * Stays true until the first automatic scroll after loading. That first scroll jumps straight
     * to the row, and every later one animates.
     */
    private boolean firstLoad = true;
    /**
     * Non-null while the selection action mode is open. Plain item clicks only change the
     * selection while it is set, and onDestroyActionMode clears it.
     */
    private ActionMode actionMode;
    private MessagesItemDecoration messagesDecorator;
    /**
     * setupMenuItem fills these from the toolbar menu and hides them. Each is null when the
     * inflated menu has no item with that id.
     */
    private MenuItem searchDown;
    private MenuItem searchUp;
    private MenuItem searchItem;

    @BindView(R.id.edit_layout)
    View editLayout;
    @BindView(R.id.inputText)
    EmojiconEditText editTextForSend;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Request code for the conversation picker opened by the forward action; onActivityResult
     * matches on it.
     */
    private static final int REQUEST_FORWARD = 13;
    /**
     * True only after setConnectState receives state 2. areParticipantsConnected returns it, and
     * the toolbar subtitle follows it.
     */
    private boolean assistanceConnected;
    /**
     * Target conversation chosen in the forward picker. It is set in onActivityResult and consumed
     * by the next onResume, which resets it to -1 so the forward runs once.
     */
    private long readyForForwardConversationId;
    /**
     * Network connectivity, reread from NetworkStatusManager in onResume and on every connection
     * event.
     */
    private boolean connected;
    /**
     * Id of the conversation shown, read from the arguments in onCreate. It stays 0 when the
     * fragment has no arguments.
     */
    private long conversationId;
    private SearchView searchView;
    /**
     * Starts as the interface's NONE object, so presenter calls made before onViewCreated go to
     * that object rather than to null.
     */
    private SupportPresenterInterface presenter = SupportPresenterInterface.NONE;

    /**
     * Stores the id under EXTRA_CONVERSATION_ID, which onCreate reads back. The parameter is a
     * boxed Long that is unboxed for putLong, so passing null throws a NullPointerException.
     */
    public static SupportFragment newInstance(Long conversationId) {
        SupportFragment fragment = new SupportFragment();
        Bundle args = new Bundle();
        args.putLong("EXTRA_CONVERSATION_ID", conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Typing hook from BaseChatFragment, forwarded to the presenter. onPause pairs it with
     * stopUserTyping.
     */
    @Override
    protected void notifyTyping() {
        presenter.startUserTyping();
    }

    @Override
    protected boolean areParticipantsConnected() {
        return assistanceConnected;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.conversation_messages_support, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passes the longer screen side in pixels, so the value is the same in portrait and
        // landscape; for example, a 1080x1920 display gives 1920 either way.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        setLayoutManager(max);

        // Replaces the NONE presenter with the shared support presenter. The presenter is bound to
        // this view only later, in onResume.
        presenter = ButtonPresentersHolder.getInstance().getSupportPresenter();

        // With no item animator, the per-row notify calls in conversationMessagesUpdated redraw
        // rows without animation.
        recyclerView.setItemAnimator(null);
        // This fragment receives item clicks and long clicks for selection. The extra listener
        // only closes the keyboard when the adapter calls it.
        createMessagesAdapter(this, this, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                closeKeyboard();
            }
        });
        adapter.setHtmlEnabled(true);
        recyclerView.setAdapter(adapter);
        // The decorator calls updateDecorator on this fragment, and onDestroyView releases its
        // resources.
        messagesDecorator = new MessagesItemDecoration(getActivity(), this);
        recyclerView.addItemDecoration(messagesDecorator);

        // init action bar
        toolbar.setTitle(R.string.assistance_chat_name);
        ViewHelper.setGoBackListener(toolbar);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return handleMenuItem(item);
            }
        });

        // The menu has to be inflated before updateMenuItems runs, because that method finds each
        // item by id.
        toolbar.inflateMenu(R.menu.menu_button_support);
        // The subtitle is set on a later pass of the message queue, by which time setConnectState
        // may already have updated assistanceConnected. The null check covers the toolbar field
        // being cleared before the post runs.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                if (toolbar != null)
                    toolbar.setSubtitle(assistanceConnected ? R.string.service_open : R.string.disconnected);
            }
        });
        // Runs again from conversationItemUpdated and conversationUsersUpdated. Each run hides the
        // search items again and sets their listeners again.
        updateMenuItems();

        // The base class's textWatcher is attached here and removed in onDestroyView.
        editTextForSend.addTextChangedListener(textWatcher);

        setupTextFilter();
        showFakeKeyboardPlaceholder(false);
        // Asks for a saved draft, which arrives through updateEditField. onResume and reconnection
        // ask again.
        presenter.checkTextInDraftMessage();
    }

    /**
     * Sets the toolbar menu state. It enables and tints the settings item, hides the search arrows
     * and the search action, and wires the search view. Opening the search field shows the
     * disabled arrows, and collapsing it ends the search and restores the settings item. Each
     * lookup may return null, so every step is guarded.
     */
    private void updateMenuItems() {
        if (toolbar != null) {
            final Menu menu = toolbar.getMenu();
            if (menu != null) {
                final MenuItem settingsItem = menu.findItem(R.id.group_settings);
                if (settingsItem != null) {
                    settingsItem.setEnabled(true);
                    tintActionBarIcon(settingsItem);
                    // Expanding the settings item only logs an analytics event. Returning false
                    // stops the item from expanding into an action view.
                    MenuItemCompat.setOnActionExpandListener(settingsItem, new MenuItemCompat.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            AnalyticsHolder.logEvent("click433", "customer-support-menu");
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }
                    });
                }

                searchUp = setupMenuItem(menu, R.id.search_up);
                searchDown = setupMenuItem(menu, R.id.search_down);
                searchItem = setupMenuItem(menu, R.id.action_search);

                if (searchItem != null) {

                    // The action view is cast to the support SearchView; any other view type
                    // throws a ClassCastException here.
                    searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
                    searchView.setOnQueryTextListener(new SearchViewTextListener());

                    MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            // Returning true lets the search action expand, after openKeyboard has
                            // shown the input row and the keyboard.
                            openKeyboard();
                            return true;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            // A null query tells the presenter the search is over. The toolbar
                            // then goes back to its normal items, and the search action stays
                            // hidden until the placeholder item shows it again.
                            presenter.searchText(null);
                            if (settingsItem != null)
                                settingsItem.setVisible(true);
                            if (searchUp != null)
                                searchUp.setVisible(false);
                            if (searchDown != null)
                                searchDown.setVisible(false);
                            if (searchItem != null)
                                searchItem.setVisible(false);
                            return true;
                        }
                    });

                    // The arrows appear disabled when the field opens. They are enabled only after
                    // search results give a current hit.
                    searchView.setOnSearchClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (settingsItem != null)
                                settingsItem.setVisible(false);
                            if (searchUp != null) {
                                searchUp.setVisible(true);
                                searchUp.setEnabled(false);
                            }
                            if (searchDown != null) {
                                searchDown.setVisible(true);
                                searchDown.setEnabled(false);
                            }
                        }
                    });
                    restyleSearchView(searchView);
                }
            }
        }
    }

    /**
     * Finds the item, tints its icon and hides it. It returns null when the menu lacks the id, so
     * callers check the result.
     */
    private MenuItem setupMenuItem(Menu menu, int id) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            tintActionBarIcon(item);
            item.setVisible(false);
        }
        return item;
    }

    /**
     * Swaps in the tinted drawable from ImageUtils. Items without an icon are left as they are.
     */
    private void tintActionBarIcon(MenuItem menuItem) {
        Drawable icon = menuItem.getIcon();
        if (icon != null)
            menuItem.setIcon(ImageUtils.tintDrawableActionBarIcons(getActivity(), icon));
    }

    @Override
    public void updateDecorator() {
        if (recyclerView != null) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.invalidateItemDecorations();
                        recyclerView.invalidate();
                    }
                });
            }
        }
    }

    /**
     * Returns true for handled ids so the toolbar consumes the click, and false for any other id.
     * search_up steps to the earlier hit and search_down to the later one.
     */
    private boolean handleMenuItem(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.search_up:
                handleSearchMenuItem(false);
                break;
            case R.id.search_down:
                handleSearchMenuItem(true);
                break;
            case R.id.action_faqs:
                Intent intent = new Intent(getActivity(), FaqsActivity.class);
                intent.putExtra("EXTRA_USE_PUBLIC_FAQ_LINK", false);
                startActivity(intent);
                AnalyticsHolder.logEvent("click435", "support-chat-help");
                break;
            // The placeholder item shows the hidden search action and expands it. Expanding
            // triggers the listener in updateMenuItems, which opens the keyboard.
            case R.id.action_search_placeholder:
                if (searchItem != null) {
                    searchItem.setVisible(true);
                    MenuItemCompat.expandActionView(searchItem);
                }
                AnalyticsHolder.logEvent("click436", "support-chat-search");
                break;
            case R.id.action_clear_conversation:
                // Shows the clear-conversation dialog for this conversation as a child fragment,
                // tagged CLEAR_CONVERSATION.
                ClearConversationsFragment.newInstance(conversationId, false).show(getChildFragmentManager(), "CLEAR_CONVERSATION");
                AnalyticsHolder.logEvent("click437", "support-chat-clear");
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Moves the current search hit one step through the adapter's hit rows. With no current hit
     * (-1), it picks the nearest hit outside the fully visible rows. Otherwise it moves the index,
     * redraws the old and new rows, and scrolls only when the new row is off screen. For example,
     * with hits at rows [3, 10, 25], index 1 and down, the index becomes 2, rows 10 and 25 redraw,
     * and the list scrolls to 25 if rows 5..20 are visible. At either end nothing moves.
     */
    private void handleSearchMenuItem(boolean down) {
        if (adapter == null || layoutManager == null) return;
        Integer[] positions = adapter.getSearchPositions();
        if (positions != null) {

            int oldPos = adapter.getCurrentSearchItem();
            int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
            // No hit is current yet. It needs both completely visible bounds, because a row that
            // is only partly visible reports NO_POSITION.
            if (oldPos == -1) {
                if (firstPos != RecyclerView.NO_POSITION && lastPos != RecyclerView.NO_POSITION) {
                    findNearSearchPositionAndScroll(firstPos, lastPos, positions);
                }
            } else if (down && oldPos < positions.length - 1) {
                int searchPosition = positions[oldPos + 1];
                adapter.setCurrentSearchItem(oldPos + 1);
                // Both the old and the new hit rows are redrawn so the highlight moves from one to
                // the other.
                adapter.notifyItemChanged(positions[oldPos]);
                adapter.notifyItemChanged(searchPosition);
                if (searchPosition < firstPos || searchPosition > lastPos) {
                    if ((recyclerView != null)) {
                        recyclerView.scrollToPosition(searchPosition);
                    }
                }
            } else if (!down && oldPos > 0 && oldPos < positions.length) {
                int searchPosition = positions[oldPos - 1];
                adapter.setCurrentSearchItem(oldPos - 1);
                adapter.notifyItemChanged(positions[oldPos]);
                adapter.notifyItemChanged(searchPosition);
                if (searchPosition < firstPos || searchPosition > lastPos) {
                    if ((recyclerView != null)) {
                        recyclerView.scrollToPosition(searchPosition);
                    }
                }
            }
        }

        // Runs after any of the branches, including when no step was possible, so the arrows match
        // the final index.
        updateSearchArrows();
    }

    @Override
    public void onDestroyView() {
        if (editTextForSend != null) {
            editTextForSend.removeTextChangedListener(textWatcher);
        }
        if (adapter != null) {
            adapter.detach();
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
        }
        if (messagesDecorator != null) {
            messagesDecorator.releaseResources();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            position = savedInstanceState.getInt(POSITION);

        Bundle bundle = getArguments();
        if (bundle != null) {
            conversationId = bundle.getLong("EXTRA_CONVERSATION_ID");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutManager != null) {
            // Saves the last fully visible row. This can be NO_POSITION (-1), which the check for
            // a value above 0 in conversationMessagesUpdated skips.
            int position = layoutManager.findLastCompletelyVisibleItemPosition();
            outState.putInt(POSITION, position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Context context = getContext();

        // Marks this conversation as the open one; onPause calls closed() to undo it.
        OpenedConversationHolder.getInstance().opened(context, conversationId);

        presenter.attachView(context, this, conversationId);
        connected = NetworkStatusManager.getInstance().isConnected();
        checkSendEnabled();
        presenter.checkTextInDraftMessage();

        presenter.connectAssistance();

        // Consumes a forward target set by onActivityResult now that the presenter is attached.
        // The field is reset to -1 before forwarding, so later resumes do not repeat it.
        if (readyForForwardConversationId > 0) {
            long convId = readyForForwardConversationId;
            readyForForwardConversationId = -1;
            presenter.forwardPreparedMessages(convId);
        }

        updateScreen();

        applyBackgroundSettings();
        MessageTypingManager.getInstance().deleteAllTypings(context, conversationId);

        NotificationManager.clearAssistanceNotification(context);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void connectionChanged(BEServerConnectStatus beEvent) {
        Timber.tag("Conversation").i("Connection Changed %s", getConnectionTypeString(beEvent.getConnectStatus()));
        connected = NetworkStatusManager.getInstance().isConnected();
        checkSendEnabled();
        if (connected) {
            presenter.checkTextInDraftMessage();
            presenter.connectAssistance();
        }
    }

    @Override
    public void updateScreen() {
        // The presenter refreshes the adapter, and its results come back through the view
        // callbacks.
        presenter.requestUpdateScreen(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        OpenedConversationHolder.getInstance().closed();
        if (editTextForSend != null && !TextUtils.isEmpty(editTextForSend.getText())) {
            presenter.saveDraft(editTextForSend.getText().toString());
        }
        presenter.stopUserTyping();
        presenter.disconnectAssistance();
        presenter.detachView(getActivity());
    }

    /**
     * Posts a check 50 ms later that scrolls to the end of the list, but only on the first load or
     * when the user is already near the bottom. Near means the last visible row is above size -
     * 15: with 100 messages, rows 86 and up qualify and row 85 does not. The first load jumps, and
     * later scrolls animate. An empty list is never scrolled, but firstLoad is still cleared.
     */
    private void scrollToLastIfNeed(final List<MessageItem> list) {
        if (!isDetached() && recyclerView != null)
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView == null || list == null)
                        return;
                    int size = list.size();

                    LinearLayoutManager recyclerViewLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    int cur = recyclerViewLayoutManager.findLastVisibleItemPosition();
                    if (firstLoad || (cur > size - 15)) {
                        if (list.size() > 0) {
                            if (firstLoad) {
                                recyclerView.scrollToPosition(size);
                            } else {
                                recyclerView.smoothScrollToPosition(size);
                            }
                        }
                        firstLoad = false;
                    }
                }
            }, 50);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void updateMessageList(BEUpdateMessagesList event) {
        if (getActivity() != null && isVisible())
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        if (recyclerView != null)
                            recyclerView.stopScroll();
                        presenter.requestConversationMessages(adapter, null, null, null, null);
                    }
                }
            });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void updateViews(ModelItemEvent modelItemEvent) {
        Activity activity = getActivity();
        if (activity == null)
            return;
        if (modelItemEvent instanceof BEMessageItemUpdated) {
            MessageItem mi = MessageItemRepository.getMessageItemWithId(activity, ((BEMessageItemUpdated) modelItemEvent).getId());
            // The boxed conversation id is checked for null before == unboxes it against the
            // primitive field.
            if (mi != null && mi.getConversationId() != null && mi.getConversationId() == conversationId) {
                // By their use in this method, the four id slots after the adapter hold inserted,
                // updated, deleted-typing and deleted ids. An updated message goes in the second
                // slot.
                presenter.requestConversationMessages(adapter, null, new long[]{mi.getId()}, null, null);
            }
            // Once a conversation item is loaded, a received message is marked read immediately
            // and written back through the repository.
            if (conversationItem != null && mi != null && mi.getState() != null && mi.getState() == MessageItem.RECEIVED) {
                mi.setState(MessageItem.MARKED_AS_READ);
                MessageItemRepository.update(getContext(), mi);
            }
        }
        if (modelItemEvent instanceof BEMessageItemInserted) {
            MessageItem mi = MessageItemRepository.getMessageItemWithId(activity, ((BEMessageItemInserted) modelItemEvent).getId());
            if (mi != null && mi.getConversationId() != null && mi.getConversationId() == conversationId) {
                if (mi.getState() != null && mi.getState() != MessageItem.DRAFT) {
                    presenter.requestConversationMessages(adapter, new long[]{mi.getId()}, null, null, null);
                }
            }
            if (conversationItem != null && mi != null && mi.getState() != null && mi.getState() == MessageItem.RECEIVED) {
                mi.setState(MessageItem.MARKED_AS_READ);
                MessageItemRepository.update(getContext(), mi);
            }
        } else if (modelItemEvent instanceof BEMessageItemDeleted) {
            BEMessageItemDeleted event = (BEMessageItemDeleted) modelItemEvent;
            // Ids of 0 or below are ignored. Typing rows use their own slot, which
            // conversationMessagesUpdated turns into removal notices.
            if (((BEMessageItemDeleted) modelItemEvent).getId() > 0) {
                if (event.getType() == MessageItem.TYPE_TYPING) {
                    presenter.requestConversationMessages(adapter, null, null, new long[]{event.getId()}, null);
                } else {
                    presenter.requestConversationMessages(adapter, null, null, null, new long[]{event.getId()});
                }
            }

        } else if (modelItemEvent instanceof BEConversationItemUpdate) {
            // The boxed id is null-checked before it is compared with the primitive
            // conversationId.
            if (((BEConversationItemUpdate) modelItemEvent).getConversationItemId() != null && ((BEConversationItemUpdate) modelItemEvent).getConversationItemId() == conversationId) {
                presenter.requestConversationItem();
            }
        } else if (modelItemEvent instanceof BEUserItemUpdate) {
            // Any user change reloads the participant list, which arrives in
            // conversationUsersUpdated.
            presenter.requestConversationUsers();
        }
    }

    @Override
    public void updateEditField(final MessageItem draftMessage) {
        editTextForSend.post(new Runnable() {
            @Override
            public void run() {
                if (editTextForSend != null) {
                    if (draftMessage != null && draftMessage.getText() != null) {
                        editTextForSend.setText(draftMessage.getText());
                    }
                }
            }
        });
    }

    @Override
    public void searchItemsUpdated(final ConversationPresenter.MessagesObject messagesObject) {
        if (adapter != null)
            adapter.setSearchPositions(messagesObject.getSearchTextPositions());

        if (recyclerView != null)
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView == null)
                        return;
                    recyclerView.stopScroll();
                    int firstPos = layoutManager.findFirstVisibleItemPosition();
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    Integer[] searchPositions = messagesObject.getSearchTextPositions();
                    if (searchPositions != null) {
                        boolean searchTextOnTheScreen = false;
                        if (firstPos != RecyclerView.NO_POSITION && lastPos != RecyclerView.NO_POSITION) {
                            // Arrays.binarySearch needs the hit rows in ascending order. The loop
                            // scans every visible row, so the last visible hit wins: with hits [2,
                            // 7, 9] and rows 5..10 visible, the index is set to 1 and then to 2.
                            for (int i = firstPos; i <= lastPos; i++) {
                                int index = Arrays.binarySearch(searchPositions, i);
                                if (index > -1) {
                                    adapter.setCurrentSearchItem(index);
                                    searchTextOnTheScreen = true;
                                }
                            }
                            if (!searchTextOnTheScreen) {
                                findNearSearchPositionAndScroll(firstPos, lastPos, searchPositions);
                            }
                        }
                        // updateSearchArrows reads the adapter, so without one the arrows are just
                        // disabled.
                        if (adapter == null) {
                            if (searchDown != null)
                                searchDown.setEnabled(false);
                            if (searchUp != null)
                                searchUp.setEnabled(false);
                        } else
                            updateSearchArrows();
                    } else {
                        if (searchDown != null)
                            searchDown.setEnabled(false);
                        if (searchUp != null)
                            searchUp.setEnabled(false);
                        if (adapter != null)
                            adapter.setCurrentSearchItem(-1);
                    }
                    if (firstPos != RecyclerView.NO_POSITION && lastPos != RecyclerView.NO_POSITION) {
                        // The count includes both ends, so rows 5..10 give 6 items.
                        adapter.notifyItemRangeChanged(firstPos, lastPos - firstPos + 1);
                    }
                }
            });
    }

    /**
     * Enables up unless the current hit is the first, and down unless it is the last. With no
     * current hit (-1), both are disabled. For example, 3 hits at index 2 enable up and disable
     * down. It reads the adapter without a null check, so callers must make sure one exists.
     */
    private void updateSearchArrows() {
        int index = adapter.getCurrentSearchItem();
        if (index == -1) {
            if (searchDown != null)
                searchDown.setEnabled(false);
            if (searchUp != null)
                searchUp.setEnabled(false);
        } else {
            searchUp.setEnabled(index != 0);
            int size = adapter.getSearchPositions() == null ? 0 : adapter.getSearchPositions().length;
            searchDown.setEnabled(index != size - 1);
        }
    }

    /**
     * Picks the hit closest to the visible rows, preferring the first one after them over the last
     * one before them. The loop keeps overwriting the earlier candidate and stops at the first
     * later one. For example, with hits [2, 8, 30, 45] and rows 10..20 visible, the candidates are
     * row 8 (index 1) and row 30 (index 2), so index 2 becomes current and the list scrolls to 30.
     * Hits inside the window are never picked, and a null array clears the current hit.
     */
    private void findNearSearchPositionAndScroll(int firstVisiblePosition, int lastVisiblePosition, Integer[] searchPositions) {
        if (searchPositions != null) {
            int firstHPosition = -1;
            int firstLPosition = -1;
            int searchPositionL = -1;
            int searchPositionH = -1;
            for (int i = 0; i < searchPositions.length; i++) {
                int pos = searchPositions[i];
                if (pos < firstVisiblePosition) {
                    firstLPosition = pos;
                    searchPositionL = i;
                } else if (pos > lastVisiblePosition) {
                    firstHPosition = pos;
                    searchPositionH = i;
                    break;
                }
            }

            final int scrollPosition;
            if (adapter != null) {
                if (firstHPosition > -1) {
                    adapter.setCurrentSearchItem(searchPositionH);
                    scrollPosition = firstHPosition;
                } else if (firstLPosition > -1) {
                    adapter.setCurrentSearchItem(searchPositionL);
                    scrollPosition = firstLPosition;
                } else {
                    scrollPosition = -1;
                }
            } else {
                scrollPosition = -1;
            }

            // The chosen row is redrawn at once, and the scroll is posted so it follows that
            // change. Nothing scrolls while the fragment is not visible.
            if (scrollPosition > -1 && isVisible()) {
                adapter.notifyItemChanged(scrollPosition);
                if (recyclerView != null) {
                    final int scrollPos = scrollPosition;
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(scrollPos);
                        }
                    });
                }
            }
        } else {
            if (adapter != null)
                adapter.setCurrentSearchItem(-1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FORWARD) {
            if (resultCode == Activity.RESULT_OK) {
                long await = data.getLongExtra("EXTRA_CONVERSATION_ID", -1);
                if (await < 1) {
                    showSnackBar(R.string.canceled);
                } else {
                    // The id is stored here and forwarded in onResume, which runs after this
                    // callback once the presenter is attached.
                    readyForForwardConversationId = await;
                }
            } else {
                showSnackBar(R.string.canceled);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void startImageConversation(Uri resultUri, String text) {

    }


    @OnClick(R.id.send)
    public void onClickSend() {
        if (!sendDisabled) {
            if (editTextForSend != null) {
                presenter.send(editTextForSend.getText());
                editTextForSend.setText("");
            }
            AnalyticsHolder.logEvent("click434", "send-customer-support");
        }
    }

    @Override
    public void openKeyboard() {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editLayout.setVisibility(View.VISIBLE);
                editTextForSend.requestFocus();
                ViewHelper.setKeyboardVisibility(editTextForSend, true);
            }
        });
    }

    @Override
    public void setConnectState(final int connectState) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toolbar != null) {
                        switch (connectState) {
                            case 0:
                                toolbar.setSubtitle(R.string.disconnected);
                                assistanceConnected = false;
                                break;
                            case 1:
                                toolbar.setSubtitle(R.string.connecting);
                                assistanceConnected = false;
                                break;
                            case 2:
                                toolbar.setSubtitle(R.string.service_open);
                                assistanceConnected = true;
                                break;
                        }
                        checkSendEnabled();
                    }
                }
            });
        }
    }

    @Override
    public void conversationItemUpdated(ConversationItem conversationItem) {
        this.conversationItem = conversationItem;
        updateMenuItems();
        updateAllRead();
    }

    /**
     * Marks this conversation's messages read for the main user, then recounts the unread ones and
     * saves that count on the conversation item. The count is taken after the update, so it holds
     * only what the update left unread. Without a main user nothing changes.
     */
    private void updateAllRead() {
        Context context = getActivity();
        if (context != null) {
            UserItem mainUserItem = UserItemRepository.getMainUserItem(context);
            if (mainUserItem != null) {
                MessageItemRepository.updateToMarkedAsRead(context, conversationId, mainUserItem.getId());

                if (conversationItem != null) {
                    int unread = MessageItemRepository.countAllUnreadMessagesForConversationId(context, mainUserItem.getId(), conversationId);
                    conversationItem.setUnreadMessages(unread);
                    ConversationRepository.update(context, conversationItem);
                }
            }
        }
    }

    @Override
    public void conversationUsersUpdated(List<CombinedContact> contacts) {
        usersInConversation = contacts;
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateMenuItems();
                    if (messagesDecorator != null) {
                        messagesDecorator.setUsersInConversation(usersInConversation, UserItemRepository.getMainUserItem(activity));
                    }
                    if (recyclerView != null)
                        recyclerView.invalidateItemDecorations();
                    if (usersInConversation.size() > 0) {
                        // Only index 0 is examined, so no other participant is registered as the
                        // assistance user here.
                        UserItem buttonMember = usersInConversation.get(0).getUserItem();
                        if (buttonMember != null) {
                            // user state 4 marks the assistance user
                            if (Values.equal(buttonMember.getUserState(), 4)) {
                                if (messagesDecorator != null)
                                    messagesDecorator.setAssistanseUserId(buttonMember.getId());
                                recyclerView.invalidateItemDecorations();
                            }
                        }
                        checkSendEnabled();
                    }
                }
            });
        }
    }

    @Override
    public void conversationMessagesUpdated(final ConversationPresenter.MessagesObject messagesObject) {
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (recyclerView != null) {
                    recyclerView.stopScroll();
                }

                if (adapter == null || messagesObject == null)
                    return;

                final List<MessageItem> list = messagesObject.getMessageItems();

                final List<Integer> updated = messagesObject.getUpdated();
                final List<Integer> inserted = messagesObject.getInserted();
                final List<Integer> deletedTyping = messagesObject.getDeletedTyping();
                final List<Integer> deleted = messagesObject.getDeleted();

                // Removal notices go out before setMessages, and rows at or past the current item
                // count are skipped.
                if (deletedTyping != null) {
                    for (int position : deletedTyping) {
                        int size = adapter.getItemCount();
                        if (position < size) {
                            adapter.notifyItemRemoved(position);
                        }
                    }
                }
                adapter.setMessages(list, messagesObject.getSections(), messagesObject.getSectionsPositions());

                // A deleted list on its own does not count as a targeted update; the adapter is
                // fully refreshed in that case and the deleted list goes unused.
                if (inserted == null && updated == null && deletedTyping == null) {
                    adapter.notifyDataSetChanged();
                } else {

                    if (inserted != null) {
                        for (int position : inserted) {
                            adapter.notifyItemInserted(position);
                            // Each notified row schedules its own delayed scroll check against the
                            // new list.
                            scrollToLastIfNeed(list);
                        }
                    }

                    if (updated != null) {
                        for (int position : updated) {
                            adapter.notifyItemChanged(position);
                            scrollToLastIfNeed(list);
                        }
                    }

                    if (deleted != null) {
                        for (int position : deleted) {
                            // Deleted rows are reported as changed rather than removed.
                            adapter.notifyItemChanged(position);
                        }
                    }
                }

                // Restores the row saved before recreation once. Zeroing the field sends later
                // updates to scrollToLastIfNeed, and NO_POSITION (-1) is never restored.
                if (position > 0) {
                    final int scrollPosition = position;
                    position = 0;
                    if (!isDetached() && recyclerView != null)
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerView == null || list == null)
                                    return;
                                if (list.size() > 0) {
                                    if (firstLoad) {
                                        recyclerView.scrollToPosition(scrollPosition);
                                    } else {
                                        recyclerView.smoothScrollToPosition(scrollPosition);
                                    }
                                }
                                firstLoad = false;
                            }
                        }, 10);
                } else {
                    scrollToLastIfNeed(list);
                }
            }
        });
    }


    @Override
    public void onItemClick(int position) {
        Timber.i("Clicked: %d", position);
        if (actionMode != null && adapter != null) {
            adapter.addSelectedPosition(position);
            actionMode.invalidate();
        }
    }

    @Override
    public void onLongItemClick(int position) {
        Timber.i("Clicked Long: %d", position);

        if (actionMode != null && adapter != null) {
            adapter.addSelectedPosition(position);
            actionMode.invalidate();
        } else {
            if (adapter != null)
                adapter.addSelectedPosition(position);

            if (actionMode == null && adapter != null && adapter.getItemId(position) != -1) {
                ActionMode.Callback actionModeCallback = new ConversationActionMode();
                // Casts the host to BaseActivity to start its support action mode; any other host
                // type throws a ClassCastException.
                actionMode = ((BaseActivity) getActivity()).startSupportActionMode(actionModeCallback);
            }
        }

    }

    /**
     * Callback for the selection action mode. The adapter exposes the selection as a map from list
     * row to message id, and the delete, resend and forward entries act on it.
     */
    private class ConversationActionMode implements ActionMode.Callback {

        ConversationActionMode() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_mode_chat, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            final ArrayMap<Integer, Long> messagesPositions = adapter.getActionModeIds();

            MenuItem delete = menu.findItem(R.id.delete);
            MenuItem resend = menu.findItem(R.id.resend);
            MenuItem forward = menu.findItem(R.id.forward);
            if (messagesPositions != null) {
                if (messagesPositions.size() > 0) {
                    mode.setTitle(messagesPositions.size() + "");
                    delete.setVisible(true);
                    forward.setVisible(true);
                    if (messagesPositions.size() == 1) {
                        Set<Integer> keyset = messagesPositions.keySet();
                        int position = keyset.iterator().next();
                        long messageItemId = messagesPositions.get(position);
                        MessageItem mi = MessageItemRepository.getMessageItemWithId(getActivity(), messageItemId);
                        // state 3: sending failed, message can be resent
                        if (mi != null && mi.getState() != null && mi.getState() == MessageItem.SEND_ERROR) {
                            resend.setVisible(true);
                        } else {
                            resend.setVisible(false);
                        }
                    } else {
                        resend.setVisible(false);
                    }
                } else {
                    mode.setTitle("");
                    delete.setVisible(false);
                    resend.setVisible(false);
                    forward.setVisible(false);
                }
            } else {
                mode.setTitle("");
                delete.setVisible(false);
                resend.setVisible(false);
                forward.setVisible(false);
            }

            return false; // Return false if nothing is done.
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            boolean icon = true;
            final ArrayMap<Integer, Long> messagesPositions = adapter.getActionModeIds();

            switch (item.getItemId()) {
                case R.id.delete:
                    if (messagesPositions != null && messagesPositions.size() > 0) {
                        // Deletes every selected message by id on the io scheduler. On completion
                        // the list is reloaded through updateMessageList, which does not read its
                        // argument.
                        Observable.create(new Observable.OnSubscribe<Object>() {
                            @Override
                            public void call(Subscriber<? super Object> subscriber) {
                                if (subscriber != null && !subscriber.isUnsubscribed()) {
                                    try {
                                        Collection<Long> values = messagesPositions.values();
                                        for (Long id : values) {
                                            MessageItemRepository.deleteMessageItemWithId(getActivity(), id);
                                        }
                                    } catch (Throwable e) {
                                        subscriber.onError(e);
                                    }
                                    subscriber.onCompleted();
                                }
                            }
                        }).subscribeOn(Schedulers.io())
                                .subscribe(new SimpleObserver<Object>() {
                                    @Override
                                    public void onCompleted() {
                                        if (adapter != null)
                                            updateMessageList(null);
                                    }
                                });
                    }
                    mode.finish(); // Action picked, so close the CAB
                    break;
                case R.id.resend:
                    if (messagesPositions != null && messagesPositions.size() > 0) {
                        final Context context = getActivity();
                        if (context != null) {
                            Observable.create(new Observable.OnSubscribe<Object>() {
                                @Override
                                public void call(Subscriber<? super Object> subscriber) {
                                    if (subscriber != null && !subscriber.isUnsubscribed()) {
                                        try {
                                            // Resends in ascending row order, so messages go out
                                            // in the order shown. Only error-state messages are
                                            // reset to created, saved and passed to the presenter.
                                            Collection<Integer> unsorted = messagesPositions.keySet();
                                            ArrayList<Integer> sorted = new ArrayList<Integer>(unsorted);
                                            Collections.sort(sorted);
                                            for (int index : sorted) {
                                                long messageItemId = messagesPositions.get(index);
                                                MessageItem mi = MessageItemRepository.getMessageItemWithId(context, messageItemId);
                                                if (mi != null && mi.getState() == MessageItem.SEND_ERROR) {
                                                    mi.setState(MessageItem.SEND_CREATED);
                                                    MessageItemRepository.update(getActivity(), mi);
                                                    presenter.sendMessage(mi);
                                                }
                                            }
                                        } catch (Throwable error) {
                                            subscriber.onError(error);
                                        }
                                        subscriber.onCompleted();
                                    }
                                }
                            }).subscribeOn(Schedulers.computation())
                                    .subscribe(EmptyObserver.INSTANCE);
                        }
                    }
                    mode.finish(); // Action picked, so close the CAB
                    break;
                case R.id.forward:
                    if (messagesPositions != null && messagesPositions.size() > 0) {

                        // Collects the selected ids in row order and hands them to the presenter.
                        // It then opens the conversation picker, whose result returns through
                        // onActivityResult with REQUEST_FORWARD.
                        Observable.create(new Observable.OnSubscribe<ArrayList>() {
                            @Override
                            public void call(Subscriber<? super ArrayList> subscriber) {

                                Collection<Integer> unsorted = messagesPositions.keySet();
                                ArrayList<Integer> sorted = new ArrayList<>(unsorted);
                                Collections.sort(sorted);
                                ArrayList<Long> result = new ArrayList<>();
                                for (int k : sorted) {
                                    result.add(messagesPositions.get(k));
                                }

                                subscriber.onNext(result);
                                subscriber.onCompleted();
                            }
                        }).subscribeOn(Schedulers.computation())
                                .subscribe(new SimpleObserver<ArrayList>() {
                                    @Override
                                    public void onNext(ArrayList arrayList) {
                                        presenter.setSelectedMessages(arrayList);
                                        Intent intent = new Intent(getActivity(), SelectConversationActivity.class);
                                        String share = getString(R.string.forward);
                                        intent.putExtra("SHARE_TITLE", share);
                                        startActivityForResult(intent, REQUEST_FORWARD);
                                    }
                                });
                    }
                    mode.finish(); // Action picked, so close the CAB
                    break;
                default:
                    icon = false;
                    break;
            }
            return icon;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (adapter != null) {
                adapter.closeActionMode();
            }
            actionMode = null;
        }
    }

    /**
     * Passes each query change to the presenter's search and to the adapter's highlight text.
     * Returning false from submit leaves the SearchView's default submit behaviour in place.
     */
    private class SearchViewTextListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            presenter.searchText(s);
            if (adapter != null)
                adapter.setSearchText(s);
            return true;
        }
    }
}
