/*
 * Builds one RecyclerView from three sub-adapters in a fixed order, conversations first, then
 * combined contacts, then app users, under sticky section headers. Presenter results arrive in
 * update, which fills all three sub-adapters, notifies the combined adapter once, and then
 * triggers the placeholder check. Click listeners get positions in the combined list and convert
 * them to positions inside their own sub-adapter before looking up the item. The EventBus is
 * registered between onStart and onStop so invite-dialog events open the bottom sheet. onResume
 * reattaches the presenter in the ALL state.
 */
package com.solrevik.button.stories.search.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.eventbus.users.BEShowInviteDialog;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.InviteBottomSheetHolder;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.stories.common.recyclerview.RecyclerViewCombineAdapter;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.conversation.adapters.ConversationsListAdapter;
import com.solrevik.button.stories.conversation.presenters.conversationlist.ConversationListPresenter;
import com.solrevik.button.stories.friends.UserInvitesController;
import com.solrevik.button.stories.friends.adapters.CombinedUsersAdapter;
import com.solrevik.button.stories.friends.adapters.FriendsAdapter;
import com.solrevik.button.stories.search.presenters.SearchPresenter;
import com.solrevik.button.utils.BackKeyCallback;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ViewHelper;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * Global search screen: chats, contacts and users in one combined list.
 */
@VeonViewItemEvent(category = "search", id = "screen30", name = "search-universal")
public class SearchFragment extends BaseSearchFragment implements BackKeyCallback {
    /**
     * Argument key that newInstance uses to store the type.
     */
    private static final String TYPE = "type";
    public static final int CHATS_TAB = 0;
    public static final int CONTACTS_TAB = 1;

    @BindView(R.id.combined_list)
    RecyclerView combinedList;

    @BindView(R.id.search_placeholder)
    View noSearchPlaceholder;

    private Subscription inviteSubscription;
    private InviteBottomSheetHolder bottomSheetHolder;
    private CombinedUsersAdapter usersListAdapter;
    private ConversationsListAdapter chatsListAdapter;
    private StickyRecyclerHeadersDecoration headerDecorators;
    /**
     * Its sub-adapters' order, set by addAdapter, is the order of the sections on screen.
     */
    private RecyclerViewCombineAdapter combinedAdapter;

    public static SearchFragment newInstance(int type) {
        SearchFragment fragment = new SearchFragment();

        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.global_search_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created for each view. onBackPressed and the invite events both use it.
        bottomSheetHolder = new InviteBottomSheetHolder(getActivity(), view);
        initAdapters();

        // The search field gets focus and the keyboard so the user can type right away.
        searchView.requestFocus();
        ViewHelper.setKeyboardVisibility(searchView, true);
    }

    private void initAdapters() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        combinedList.setLayoutManager(layoutManager);

        Context context = getContext();

        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                dividerDrawable, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)
        );
        itemDecoration.setNeedCheckForCombineAdapter(true);
        combinedList.addItemDecoration(itemDecoration);

        combinedAdapter = new RecyclerViewCombineAdapter(false);

        chatsListAdapter = new ConversationsListAdapter(context,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Timber.i("Clicked: %d", position);
                        if (position != RecyclerView.NO_POSITION) {
                            // The listener gets a position in the combined list, and this converts
                            // it to the index inside the chats sub-adapter.
                            int listPosition = combinedAdapter.getPosSubAdapterInfoForGlobalPosition(position).posInSubAdapter;
                            ConversationItem conversationItem = chatsListAdapter.getConversation(listPosition);
                            if (conversationItem != null) {
                                searchPresenter.openConversation(conversationItem, lastSearch);
                            }
                        }
                    }
                }, true);

        usersListAdapter = new CombinedUsersAdapter(context,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Timber.i("Clicked: %d", position);
                        if (position != RecyclerView.NO_POSITION) {
                            int listPosition = combinedAdapter.getPosSubAdapterInfoForGlobalPosition(position).posInSubAdapter;
                            CombinedContact combinedContact = usersListAdapter.getCombinedContact(listPosition);
                            if (combinedContact != null) {
                                searchPresenter.openCombinedContactPage(combinedContact);
                            }
                        }
                    }
                }, true, true);

        friendsAdapter = new FriendsAdapter(context,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Timber.i("Clicked: %d, %b", position, openItemClicked);
                        // While openItemClicked is set, more taps are ignored. It is cleared by
                        // clickProcessed from the presenter or by onPause.
                        if (!openItemClicked && position != RecyclerView.NO_POSITION) {
                            int listPosition = combinedAdapter.getPosSubAdapterInfoForGlobalPosition(position).posInSubAdapter;
                            UserItem user = friendsAdapter.getUser(listPosition);
                            if (user != null) {
                                openItemClicked = true;
                                searchPresenter.openUserPage(user);
                            }
                        }
                    }
                },
                new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Timber.i("Connect request: %d, %b", position, openItemClicked);

                        if (position != RecyclerView.NO_POSITION) {
                            int listPosition = combinedAdapter.getPosSubAdapterInfoForGlobalPosition(position).posInSubAdapter;
                            UserItem user = friendsAdapter.getUser(listPosition);
                            if (user != null) {
                                // The row's invite state is updated and only that row is redrawn
                                // before the invite starts. listPosition is used because
                                // notifyItemChanged works on the sub-adapter.
                                user.setInviteState(2);
                                friendsAdapter.notifyItemChanged(listPosition);

                                UserInvitesController.getInstance().newIntentInvite(getContext(), user);
                            }
                        }
                    }
                }, true, true);

        combinedAdapter.addAdapter(chatsListAdapter);
        combinedAdapter.addAdapter(usersListAdapter);
        combinedAdapter.addAdapter(friendsAdapter);

        headerDecorators = new StickyRecyclerHeadersDecoration(combinedAdapter);
        combinedList.addItemDecoration(headerDecorators);

        // update calls notifyDataSetChanged on the combined adapter, so the sticky headers are
        // recomputed after every new result.
        combinedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headerDecorators.invalidateHeaders();
            }
        });

        combinedList.setAdapter(combinedAdapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        EventBus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is reattached in the ALL state and runs lastSearch again each time the
        // screen resumes.
        restoreSearchState(SearchPresenter.ALL);
    }

    @Override
    public void onPause() {
        // The guard is cleared before the base class detaches the presenter, so the next resume
        // starts with clicks enabled.
        openItemClicked = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (friendsAdapter != null) {
            friendsAdapter.detach();
        }

        // Cancels any contact load for the invite sheet that is still pending.
        SubscriptionUtils.unsubscribe(inviteSubscription);

        // The keyboard is hidden while searchView is still bound, before super tears the view
        // down.
        ViewHelper.setKeyboardVisibility(searchView, false);
        super.onDestroyView();
    }


    @Override
    public boolean onBackPressed() {
        boolean handled = false;

        // Back is consumed only to close an open invite sheet. Returning false leaves the caller
        // to handle it.
        if (bottomSheetHolder.isShowing()) {
            bottomSheetHolder.close();

            handled = true;
        }

        return handled;
    }


    /**
     * Both classes bind search_back_button. SearchFragment_ViewBinding sets its listener after the
     * base binding, so a tap runs this method, which closes the screen and also logs the cancel
     * event.
     */
    @OnClick(R.id.search_back_button)
    public void onClickCloseScreen() {
        closeScreen();
        AnalyticsHolder.logEvent("click183", "generic-search-cancel");
    }

    /**
     * This replaces the base update completely. It needs the adapter, the result and an attached
     * activity. If any is missing, nothing changes and the placeholder is not refreshed.
     */
    @Override
    public void update(SearchPresenter.SearchResult searchResult) {
        Activity activity = getActivity();
        if (combinedAdapter != null && searchResult != null && activity != null) {
            String search = searchResult.getCurrentSearch();

            usersListAdapter.setContacts(searchResult.getCombinedContacts(), search);

            ConversationListPresenter.ConversationListObject conversationListObject
                    = new ConversationListPresenter.ConversationListObject(
                    searchResult.getConversationItems(),
                    searchResult.getConversationUserLists(),
                    null,
                    searchResult.getCurrentSearch()
            );

            chatsListAdapter.setConversations(conversationListObject);

            friendsAdapter.setContacts(searchResult.getVeonContacts(), searchResult.getCurrentSearch());

            // One full notification after all three sub-adapters have their data, instead of one
            // per section.
            combinedAdapter.notifyDataSetChanged();

            onUpdated();
        }
    }

    @Override
    protected void updateSearch(Editable s) {
        super.updateSearch(s);

        // A new query hides the empty-result placeholder at once. The next onUpdated shows it
        // again if the result is still empty.
        emptySearchPlaceholder.setVisibility(View.GONE);
    }

    @Override
    protected void changeUtilityViewsVisibility(boolean hasSearch) {
        super.changeUtilityViewsVisibility(hasSearch);

        // The no-search placeholder is always the opposite of the clear button, so it shows only
        // for empty text.
        noSearchPlaceholder.setVisibility(hasSearch ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(final BEShowInviteDialog event) {
        Timber.d("BEShowInviteDialog");
        long contactId = event.getContactId();

        // Any earlier load is cancelled first, so a negative contact id only cancels and shows
        // nothing.
        SubscriptionUtils.unsubscribe(inviteSubscription);

        if (contactId >= 0) {
            inviteSubscription = bottomSheetHolder.loadContactAndShow(contactId);
        }
    }

    @Override
    protected boolean isResultEmpty() {
        // Empty means that all three sections together have no items.
        return combinedAdapter.getItemCount() == 0;
    }
}
