/*
 * Shows a picker where the user chooses a conversation to forward or share into, and hands the
 * chosen conversation id back to the calling activity as a result. A ViewPager shows recent
 * conversations, group conversations and contacts; each page is a RecyclerView built on demand
 * around one of three adapters created in onCreate. updateScreen runs three Rx queries filtered by
 * the current search text and pushes each result into its adapter on the main thread. Queries are
 * cancelled before each rerun and on pause. Picking a contact first finds or creates the personal
 * conversation with that user on a background executor, then returns its id.
 */
package com.solrevik.button.stories.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationRepositoryRx;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.conversation.adapters.ConversationsListAdapter;
import com.solrevik.button.stories.conversation.presenters.conversationlist.ConversationListPresenter;
import com.solrevik.button.stories.friends.adapters.FriendsAdapter;
import com.solrevik.button.utils.ConversationUtils;
import com.solrevik.button.utils.ExecutorUtils;
import com.jaldatro.common.timber.Timber;

import java.util.List;

import org.greenrobot.greendao.query.LazyList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectConversationActivity extends BaseActivity
{
	/**
	 * Intent extra key for the toolbar title; a missing or empty value falls back to
	 * R.string.forward.
	 */
	public static final String TITLE = "SHARE_TITLE";

	/**
	 * Page positions tested in instantiateItem; the titles come from R.array.share_tabs by
	 * position, so that array must list its entries in this order.
	 */
	public static final int RECENT_TAB = 0;
	public static final int GROUPS_TAB = 1;
	public static final int CONTACTS_TAB = 2;

	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.tab_layout)
	TabLayout tabLayout;
	@BindView(R.id.content)
	ViewPager viewPager;

	/**
	 * Filled from R.array.share_tabs in onCreate; its length is the page count and its entries are
	 * the page titles.
	 */
	String[] tabs;

	/**
	 * The adapters live as long as the activity, so a page rebuilt by the pager shows the data
	 * already loaded.
	 */
	private ConversationsListAdapter recentListAdapter;
	private ConversationsListAdapter groupsAdapter;
	private FriendsAdapter friendsAdapter;

	/**
	 * Filter passed to all three queries; reset to null whenever the search view expands or
	 * collapses.
	 */
	private String searchText;

	//region Observables
	private Subscription recentSubscription;
	/**
	 * Held only so that unsubscribeQueries can cancel a running query.
	 */
	private Subscription groupsSubscription;
	private Subscription contactsSubscription;
	//endregion

	//region Listeners

	//region Item click listeners
	private final ItemClickListener recentItemClickListener = new ItemClickListener()
	{
		@Override
		public void onItemClick(int position)
		{
			// A position with no valid id is ignored, so the activity stays open and no result is
			// set.
			long id = recentListAdapter.getItemId(position);
			if (id != RecyclerView.NO_ID)
			{
				returnResult(id);
			}
		}
	};

	private final ItemClickListener groupsItemClickListener = new ItemClickListener()
	{
		@Override
		public void onItemClick(int position)
		{
			long id = groupsAdapter.getItemId(position);
			if (id != RecyclerView.NO_ID)
			{
				returnResult(id);
			}
		}
	};
	//endregion

	//region SearchViewTextListener
	private class SearchViewTextListener implements SearchView.OnQueryTextListener
	{
		/**
		 * Returning false leaves submit handling to the SearchView, because filtering already
		 * happens on every text change.
		 */
		@Override
		public boolean onQueryTextSubmit(String query)
		{
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText)
		{
			// Every keystroke reruns all three queries with the new text.
			searchText = newText;
			updateScreen();
			return true;
		}
	}
	//endregion

	//endregion

	//region Activity lifecycle

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		ButterKnife.bind(this);

		recentListAdapter = new ConversationsListAdapter(this, recentItemClickListener, false);
		groupsAdapter = new ConversationsListAdapter(this, groupsItemClickListener, false);
		// Contacts are users, not conversations, so a click resolves the user id and goes through
		// returnResultPersonal instead of returnResult.
		friendsAdapter = new FriendsAdapter(SelectConversationActivity.this, new ItemClickListener()
		{
			@Override
			public void onItemClick(int position)
			{
				Timber.i("Clicked: %d", position);
				if (position != RecyclerView.NO_POSITION)
				{
					long id = friendsAdapter.getUserId(position);
					if (id != RecyclerView.NO_ID)
					{
						returnResultPersonal(id);
					}
				}
			}
		}, false, false);
		friendsAdapter.setHasStableIds(true);

		// Must be loaded before the pager adapter is set, since getCount and getPageTitle read
		// this array.
		tabs = getResources().getStringArray(R.array.share_tabs);

		for(String tab: tabs)
			tabLayout.addTab(tabLayout.newTab().setText(tab));

		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter();
		viewPager.setAdapter(viewPagerAdapter);
		tabLayout.setupWithViewPager(viewPager);

		// For example, no TITLE extra gives an empty value, so the toolbar shows the
		// R.string.forward text.
		String title = getIntent().getStringExtra(TITLE);
		if (TextUtils.isEmpty(title))
			title = getString(R.string.forward);

		toolbar.setTitle(title);
		toolbar.setNavigationIcon(R.drawable.ic_action_arrow);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Called last, after the toolbar title and navigation are set up.
		initToolbarMenu(toolbar);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Releases the friends adapter when the activity is no longer visible; the adapter object
		// itself is kept.
		if(friendsAdapter != null) {
			friendsAdapter.detach();

		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Reloads all lists on each resume, matching the cancel in onPause.
		updateScreen();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops query results from arriving while the activity is not in the foreground.
		unsubscribeQueries();
	}

	private void unsubscribeQueries()
	{
		SubscriptionUtils.unsubscribe(recentSubscription);
		SubscriptionUtils.unsubscribe(groupsSubscription);
		SubscriptionUtils.unsubscribe(contactsSubscription);
	}

	//endregion

	//region Utils

	private void returnResult(long id)
	{
		// The caller reads the chosen conversation id from this extra; the result is always
		// RESULT_OK followed by finish.
		Intent intent = new Intent();
		intent.putExtra("EXTRA_CONVERSATION_ID", id);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initToolbarMenu(Toolbar toolbar) {

		toolbar.inflateMenu(R.menu.friends);

		final Menu menu = toolbar.getMenu();
		// Without an inflated menu there is no search item, so search stays off and searchText
		// stays null.
		if(menu == null || menu.size() <= 0)
			return;

		final MenuItem searchItem = menu.findItem(R.id.action_search);
		// Assumes R.menu.friends holds an action_search item whose action view is a SearchView.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		SearchViewTextListener searchViewTextListener = new SearchViewTextListener();
		searchView.setOnQueryTextListener(searchViewTextListener);

		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener()
		{
			@Override
			public boolean onMenuItemActionExpand(MenuItem item)
			{
				// Return true to allow expanding the ActionView
				searchText = null;
				updateScreen();
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item)
			{
				// Return true to allow collapsing the ActionView
				searchText = null;
				updateScreen();
				return true;
			}
		});
	}

	//endregion

	//region Inits

	private View initTabRecyclerView(ViewGroup container, RecyclerView.Adapter adapter) {
		// A new RecyclerView is built each time the pager creates the page, and it reuses the
		// long-lived adapter.
		RecyclerView rv = new RecyclerView(this);
		rv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.setAdapter(adapter);
		rv.setHasFixedSize(true);
		rv.setItemAnimator(new DefaultItemAnimator());
		rv.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider)));
		container.addView(rv);
		return rv;
	}

	private View initContactsTabAdapter(ViewGroup container)
	{
		RecyclerView recyclerView = new RecyclerView(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setSmoothScrollbarEnabled(true);
		recyclerView.setLayoutManager(linearLayoutManager);

		DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
		itemAnimator.setAddDuration(300);
		itemAnimator.setRemoveDuration(300);
		recyclerView.setItemAnimator(itemAnimator);

		float scale = getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams utilsLayoutParams = new RelativeLayout.LayoutParams((int) (20 * scale), ViewGroup.LayoutParams.MATCH_PARENT);
		utilsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


		// The RelativeLayout root, not the RecyclerView, is added and returned, so
		// isViewFromObject and destroyItem work on the root.
		RelativeLayout root = new RelativeLayout(this);
		root.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(recyclerView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		recyclerView.setAdapter(friendsAdapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider)));

		container.addView(root);
		return root;
	}
	//endregion

	/**
	 * This method is called only on personal forward
	 *
	 * @param id user id
	 */
	private void returnResultPersonal(final long id)
	{
		// The database lookups and any conversation creation run on the UI_FEEDBACK executor
		// rather than the main thread.
		ExecutorUtils.UI_FEEDBACK.submit(new Runnable()
		{
			@Override
			public void run()
			{
				UserItem userItem = UserItemRepository.getUserItemForId(getApplicationContext(), id);
				ConversationItem ci = ConversationRepository.getConversationPersonalForUserId(getApplicationContext(), id);
				// When no personal conversation exists with this user yet, one is created.
				if (ci == null)
				{
					ci = ConversationUtils.createConversationForUser(getApplicationContext(), userItem);
				}
				// If creation also yields null, no result is returned and the picker stays open.
				if (ci != null)
				{
					returnResult(ci.getId());
				}
			}
		});
	}

	private void updateScreen() {
		// Each call starts all three list queries on the io scheduler with the current searchText.
		// It runs on resume, on every search text change, and when search opens or closes.
		// Queries still running from an earlier call are dropped first.
		unsubscribeQueries();
		recentSubscription = ConversationRepositoryRx.getAllConversations(SelectConversationActivity.this, searchText, true)
				.subscribeOn(Schedulers.io())
				.subscribe(new SimpleObserver<LazyList<ConversationItem>>() {
					@Override
					public void onNext(final LazyList<ConversationItem> conversations) {
						// Runs on the io thread inside onNext, so the per-conversation user
						// lookups stay off the main thread; only the adapter update is posted to
						// the UI.
						List<List<CombinedContact>> combinedContacts = ConversationListPresenter.queryConversationUserItems(SelectConversationActivity.this, conversations);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The adapter checks guard the posted update; on success the whole
								// list is replaced and redrawn with notifyDataSetChanged.
								if (recentListAdapter != null) {
									recentListAdapter.setConversations(new ConversationListPresenter.ConversationListObject(
											conversations, combinedContacts,
											null, null));
									recentListAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				});

		// Same flow as the recent query, but the source is limited to group conversations.
		groupsSubscription = ConversationRepositoryRx.getAllGroups(SelectConversationActivity.this, searchText, true)
				.subscribeOn(Schedulers.io())
				.subscribe(new SimpleObserver<LazyList<ConversationItem>>() {
					@Override
					public void onNext(final LazyList<ConversationItem> conversations) {
						final List<List<CombinedContact>> combinedContacts = ConversationListPresenter.queryConversationUserItems(SelectConversationActivity.this, conversations);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (groupsAdapter != null) {
									groupsAdapter.setConversations(new ConversationListPresenter.ConversationListObject(
											conversations, combinedContacts,
											null, null));
									groupsAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				});

		// Unlike the two conversation queries, this one switches to the main thread with
		// observeOn, so onNext can update the adapter directly.
		contactsSubscription = CombinedContactRepositoryRx.getAllCombinedContacts(SelectConversationActivity.this, searchText, false)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<List<CombinedContact>>() {
					@Override
					public void onNext(List<CombinedContact> combinedContacts) {
						if(friendsAdapter != null) {
							friendsAdapter.setContacts(combinedContacts, null);
						}
					}
				});
	}


	/**
	 * Pages are built on demand and dropped when the pager discards them; the adapters and their
	 * data remain.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		public int getCount() {
			return tabs.length;
		}

		/**
		 * Positions 0 and 1 get the conversation lists, and any other position, including extra
		 * entries in the tabs array, gets the contacts page.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			if(position == RECENT_TAB)
				return initTabRecyclerView(container, recentListAdapter);
			else if(position == GROUPS_TAB)
				return initTabRecyclerView(container, groupsAdapter);
			else
				return initContactsTabAdapter(container);
		}

		/**
		 * Removes only the page view; the adapter behind it keeps its data for the next
		 * instantiateItem.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		/**
		 * Pages are matched by identity, since instantiateItem returns the view itself as the page
		 * object.
		 */
		public boolean isViewFromObject(View view, Object object) { return view == object; }
		public CharSequence getPageTitle(int position) { return tabs[position]; }

	}

}
