/*
 * Search screen for finding people, built on the shared search base fragment. onViewCreated puts
 * the inherited search presenter into PEOPLE state, sets up the result list with an unanimated
 * item animator and a divider, and focuses the search field with the keyboard shown; onResume
 * restores that PEOPLE search state. Tapping a result opens a user page through the presenter, and
 * a flag lets only one open until onPause resets it. onDestroyView detaches the adapter, hides the
 * keyboard and releases the toolbar subscription.
 */
package com.solrevik.button.stories.friends.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindString;
import butterknife.BindView;

import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.adapters.FriendsAdapter;
import com.solrevik.button.stories.search.fragments.BaseSearchFragment;
import com.solrevik.button.stories.search.presenters.SearchPresenter;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;

import rx.Subscription;

@VeonViewItemEvent(category = "profile", id = "screen196", name = "search-add-friends")
public class SearchFriendsFragment extends BaseSearchFragment implements ItemClickListener {

    @BindView(R.id.users_list)
    RecyclerView usersList;

    @BindView(R.id.veon_toolbar)
    VeonSimpleToolbar veonToolbar;
    @BindView(R.id.search_back_button)
    ImageView searchIconView;
    @BindView(R.id.placeholder_layout)
    LinearLayout placeholderLayout;

    @BindString(R.string.find_people_veon)
    String searchFieldHint;

    /**
     * Back-listener subscription from the toolbar, released in onDestroyView.
     */
    private Subscription toolbarSubscription;

    /**
     * Left empty, so a closeScreen call reaching this class does nothing here.
     */
    @Override
    public void closeScreen() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Activity activity = getActivity();

        toolbarSubscription = ViewHelper.setGoBackListener(veonToolbar);

        searchPresenter.setState(SearchPresenter.PEOPLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        usersList.setLayoutManager(layoutManager);

        friendsAdapter = new FriendsAdapter(activity, this, true, false);
        // Stable ids have to be set before the adapter is attached, because RecyclerView refuses
        // the change once the adapter has observers.
        friendsAdapter.setHasStableIds(true);
        usersList.setAdapter(friendsAdapter);

        // All durations are zero and change animations are off, so result updates made while
        // typing appear at once without animating rows.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setRemoveDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setSupportsChangeAnimations(false);

        usersList.setItemAnimator(itemAnimator);
        usersList.addItemDecoration(new DividerItemDecoration(ContextCompat
                .getDrawable(activity, R.drawable.divider)));

        ViewHelper.setEditTextHint(searchView, searchFieldHint);
        // Focus and keyboard are requested at once so the user can start typing immediately.
        searchView.requestFocus();
        ViewHelper.setKeyboardVisibility(searchView, true);
        searchIconView.setImageResource(R.drawable.ic_search_icon);
    }

    @Override
    protected boolean isResultEmpty() {
        // An adapter with no items counts as an empty result.
        return friendsAdapter.getItemCount() == 0;
    }

    @Override
    protected void changeUtilityViewsVisibility(boolean searchVisible) {
        super.changeUtilityViewsVisibility(searchVisible);
        // The placeholder is the inverse of the search views: hidden while search is visible,
        // shown otherwise.
        placeholderLayout.setVisibility(searchVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the same PEOPLE state that onViewCreated set.
        restoreSearchState(SearchPresenter.PEOPLE);
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before onViewCreated assigned the adapter.
        if (friendsAdapter != null) {
            friendsAdapter.detach();
        }
        ViewHelper.setKeyboardVisibility(searchView, false);
        super.onDestroyView();
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A click that opened a user page leaves the flag set; resetting it on pause lets the next
        // click through when this screen comes back.
        openItemClicked = false; //allow repeat click
        if (usersList != null) {
            usersList.stopScroll();
        }
    }

    @Override
    public void onItemClick(int position) {
        Timber.i("Clicked: %d, %b", position, openItemClicked);
        // -1 is RecyclerView's NO_POSITION, given for a row no longer in the adapter. A set flag
        // means a page is already opening, so a quick second tap on another row is dropped until
        // onPause.
        if (openItemClicked || position == -1) {
            return;
        }

        UserItem user = friendsAdapter.getUser(position);

        if (user == null) {
            Timber.i("User is null");
            return;
        }

        // Set before opening so further taps are ignored until onPause resets it.
        openItemClicked = true;
        searchPresenter.openUserPage(user);
        ViewHelper.setKeyboardVisibility(searchView, false);
    }
}
