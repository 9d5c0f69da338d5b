/*
 * Shows one tab that switches between a merged contacts list and a channels panel. The contacts
 * list is one RecyclerView: a combining adapter joins a header, contact requests, app contacts,
 * suggested contacts and address-book contacts, and a footer adapter wraps it. The presenter comes
 * from a shared holder in onCreate, is attached in onResume and detached in onPause. While
 * attached, it pushes lists through update, which applies them at once when the tab is visible and
 * after a one-second delay when it is not. Bus events received between onStart and onStop mostly
 * trigger presenter.requestData. Row clicks turn a global position into a sub-adapter position and
 * then post bus events to open a contact page or the assistant chat.
 */
package com.solrevik.button.stories.friends.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindBool;
import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.MainTabFragment;
import com.solrevik.button.R;
import com.solrevik.button.contacts.internal.ContactsHelper;
import com.solrevik.button.database.BEUserItemUpdate;
import com.solrevik.button.database.BEUserOnlineUpdate;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.NewsItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.eventbus.common.BEEventsEnded;
import com.solrevik.button.eventbus.common.BEOffersChanged;
import com.solrevik.button.eventbus.common.BEUsersParsed;
import com.solrevik.button.eventbus.conversation.BEStartSupportConversation;
import com.solrevik.button.eventbus.news.BENewsItemDeleted;
import com.solrevik.button.eventbus.news.BENewsItemUpdated;
import com.solrevik.button.eventbus.users.BEAssistanceChanged;
import com.solrevik.button.eventbus.users.BECombinedContactUpdated;
import com.solrevik.button.eventbus.users.BEShowCombinedContactPage;
import com.solrevik.button.eventbus.users.BEShowInviteDialog;
import com.solrevik.button.eventbus.users.BEShowOfferChannels;
import com.solrevik.button.offers.ContentfulOffersFetcher;
import com.solrevik.button.offers.OffersFetcher;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.stories.common.InviteBottomSheetHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.stories.common.recyclerview.FooterAdapter;
import com.solrevik.button.stories.common.recyclerview.RecyclerViewCombineAdapter;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.friends.UserInvitesController;
import com.solrevik.button.stories.friends.adapters.AddressBookAdapter;
import com.solrevik.button.stories.friends.adapters.FriendsAdapter;
import com.solrevik.button.stories.friends.adapters.InviteFriendsHeaderAdapter;
import com.solrevik.button.stories.friends.adapters.InvitesAdapter;
import com.solrevik.button.stories.friends.adapters.SuggestedContactsAdapter;
import com.solrevik.button.stories.friends.adapters.UnreadItemBoundListener;
import com.solrevik.button.stories.friends.presenters.combinedusers.contacts.CombinedContactsPresenterInterface;
import com.solrevik.button.stories.friends.presenters.combinedusers.contacts.CombinedContactsViewInterface;
import com.solrevik.button.stories.offers.ChannelsListFragment;
import com.solrevik.button.utils.BackKeyCallback;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.OpcoHelper;
import com.solrevik.button.utils.PermissionUtils;
import com.solrevik.button.utils.TypefaceHelper;
import com.solrevik.button.utils.ViewHelper;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.brivarix.feed_sdk.OfferSDK;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class CombinedContactsListFragment extends MainTabFragment implements CombinedContactsViewInterface, AppBarLayout.OnOffsetChangedListener, BackKeyCallback {
	/**
	 * Click type codes passed to processItemClick, where they choose the sub-adapter a position is
	 * resolved against; they only need to be distinct.
	 */
	private static final int CLICK_VEON_CONTACT = 0;
	private static final int CLICK_ADRESS_BOOK = 1;
	private static final int CLICK_INVITE = 2;
	private static final int CLICK_SUGGESTED = 3;
	private static final int CLICK_CONNECT = 4;
	/**
	 * Request code shared by syncContacts and onRequestPermissionsResult, so a permission result
	 * can be matched to the sync request.
	 */
	private static final int REQUEST_PERMISSIONS = 2;

	/**
	 * Starts as the NONE presenter so calls made before onCreate have an object to call; onCreate
	 * replaces it.
	 */
	private CombinedContactsPresenterInterface presenter = CombinedContactsPresenterInterface.NONE;
	private FriendsAdapter veonContactsAdapter;
	private InvitesAdapter invitesAdapter;
	private AddressBookAdapter addressBookAdapter;
	private SuggestedContactsAdapter suggestedContactsAdapter;
	/**
	 * Joins the sub-adapters in the order they are added in initAdapters; positions from clicks
	 * and from the layout manager are global indices into this joined list.
	 */
	private RecyclerViewCombineAdapter combinedAdapter;
	private StickyRecyclerHeadersDecoration headerDecorators;
	/**
	 * Wraps combinedAdapter and is the adapter actually set on the list; it adds the placeholder
	 * footer that setupEmptyLayout controls.
	 */
	private FooterAdapter footerAdapter;
	private LinearLayoutManager combinedLayoutManager;

	/**
	 * Static, so setScrollToAddressBook can set it without a fragment instance;
	 * restoreScrollPositions clears it only once it finds the address book position.
	 */
	private static boolean scrollToAddressBook;
	/**
	 * Static scroll state: the first visible global position and its pixel offset, saved in
	 * onPause and used once by restoreScrollPositions; -1 means there is nothing to restore.
	 */
	private static int indexContacts = -1;
	private static int topContacts = -1;

	@BindView(R.id.progress_bar)
	View progressBar;

	@BindView(R.id.users_list)
	RecyclerView combinedList;

	@BindView(R.id.channels_list)
	ViewGroup channelsList;

	@BindView(R.id.refresh)
	SwipeRefreshLayout refreshLayout;

	@BindView(R.id.root)
	View rootView;

	@BindView(R.id.tab_contacts)
	TextView tabContacts;

	@BindView(R.id.tab_channels)
	TextView tabChannelsText;

	@BindColor(R.color.white)
	int activeBackgroundColor;

	@BindColor(R.color.white_gray)
	int inactiveBackgroundColor;

	@BindColor(R.color.black_solid)
	int activeColor;

	@BindColor(R.color.gray_chat_text)
	int grayTextColor;

	@BindView(R.id.type_tabs)
	View tabs;

	@BindBool(R.bool.beeline_offers_enabled)
	boolean beelineOffersEnabled;

	@BindBool(R.bool.contentful_offers_enabled)
	boolean contentfulOffersEnabled;

	/**
	 * The token the channels list was last shown with; refreshOffersToken compares new tokens
	 * against it so the list is rebuilt only when the token changes.
	 */
	private String channelsToken;
	private InviteBottomSheetHolder bottomSheetHolder;
	/**
	 * Delayed update queued by update while the tab is hidden; it is kept so that a newer update
	 * can cancel it.
	 */
	private Runnable pendingUpdate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter is only fetched here; it receives this view later, in onResume.
		presenter = ButtonPresentersHolder.getInstance(). getCombinedContactPresenter(getActivity());
	}

	/**
	 * Static so other screens can call it: it sets the flag that restoreScrollPositions acts on
	 * after the next data update, and asks the presenter to start in state 0, which
	 * setCurrentState treats as the contacts tab.
	 */
	public static void setScrollToAddressBook(final Context context) {
		scrollToAddressBook = true;
		ButtonPresentersHolder.getInstance().getCombinedContactPresenter(context).setInitialType(0);
	}

	@Override
	protected View getMainView() {
		return rootView;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container attaches the returned view
		// itself.
		return inflater.inflate(R.layout.fragment_combined, container, false);
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final Activity activity = getActivity();
		// Built from the fragment's view; onBackPressed and the BEShowInviteDialog handler use it,
		// so both rely on onViewCreated having run.
		bottomSheetHolder = new InviteBottomSheetHolder(getActivity(), view);

		combinedLayoutManager = new LinearLayoutManager(getActivity());
		combinedLayoutManager.setSmoothScrollbarEnabled(true);
		combinedList.setLayoutManager(combinedLayoutManager);
		Drawable d = ContextCompat.getDrawable(activity, R.drawable.divider);
		final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(d, getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
		// Added before the sticky header decoration in initAdapters, so dividers are drawn before
		// the headers.
		dividerItemDecoration.setNeedCheckForCombineAdapter(true);
		combinedList.addItemDecoration(dividerItemDecoration);

		initAdapters(activity);
		refreshLayout.setNestedScrollingEnabled(true);
		// Pull-to-refresh acts on the panel that is showing: the channels panel refetches offers,
		// and the contacts list forces a contact sync.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (channelsList.getVisibility() == View.VISIBLE) {
					ContentfulOffersFetcher.getInstance().fetch();
				} else {
					presenter.forceSyncContacts();
				}
			}
		});
		// Exactly one channel setup is chosen: the token-based list when beelineOffersEnabled,
		// otherwise a ChannelsListFragment when contentful offers are enabled, otherwise the tab
		// strip is hidden and only contacts can be reached.
		if (beelineOffersEnabled) {
			OffersFetcher.getInstance().refreshToken(new Runnable() {
				@Override
				public void run() {
					// The token callback arrives asynchronously, so the bound panel is checked
					// before the token is stored and the list is shown in it.
					if (channelsList != null) {
						channelsToken = OffersFetcher.getInstance().getToken();
						OfferSDK.getInstance().showChannelsList(getChildFragmentManager(), R.id.channels_list);
					}
				}
			});
		} else if (contentfulOffersEnabled) {
			getChildFragmentManager().beginTransaction().replace(R.id.channels_list, new ChannelsListFragment(), "Channels").commit();

		} else {
			tabs.setVisibility(View.GONE);
		}
	}

	/**
	 * The order of the addAdapter calls below fixes the section order and therefore the global
	 * positions: header, requests, app contacts, suggested, address book.
	 */
	private void initAdapters(final Activity activity) {
		combinedAdapter = new RecyclerViewCombineAdapter(true);
		veonContactsAdapter = new FriendsAdapter(activity, new ItemClickListener() {
			@Override
			public void onItemClick(final int position) {
				processItemClick(position, CLICK_VEON_CONTACT);
			}
		}, false, false) {
			@Override
			public boolean hasAssistance() {
				return OpcoHelper.isWindAssistanceEnabled(context);
			}
		};
		veonContactsAdapter.setHasStableIds(true);

		invitesAdapter = new InvitesAdapter(activity, new ItemClickListener() {
			@Override
			public void onItemClick(final int position) {
				processItemClick(position, CLICK_INVITE);
			}
		}, new UnreadItemBoundListener<NewsItem>() {
			@Override
			public void onItemBound(final NewsItem newsItem) {
				if (getUserVisibleHint()) {
					setNewsItemRead(newsItem);
				}
			}
		});
		invitesAdapter.setHasStableIds(true);

		suggestedContactsAdapter = new SuggestedContactsAdapter(activity, new ItemClickListener() {
			@Override
			public void onItemClick(final int position) {
				processItemClick(position, CLICK_SUGGESTED);
			}
		}, new ItemClickListener() {
			@Override
			public void onItemClick(final int position) {
				processItemClick(position, CLICK_CONNECT);
			}
		}, new UnreadItemBoundListener<NewsItem>() {
			@Override
			public void onItemBound(final NewsItem newsItem) {
				if (getUserVisibleHint()) {
					setNewsItemRead(newsItem);
				}
			}
		});

		addressBookAdapter = new AddressBookAdapter(activity, new ItemClickListener() {
			@Override
			public void onItemClick(final int position) {
				processItemClick(position, CLICK_ADRESS_BOOK);
			}
		}, false);

		// The header adapter takes the first global positions, so every later section's global
		// positions are shifted by its item count.
		combinedAdapter.addAdapter(new InviteFriendsHeaderAdapter());
		combinedAdapter.addAdapter(invitesAdapter);
		combinedAdapter.addAdapter(veonContactsAdapter);
		combinedAdapter.addAdapter(suggestedContactsAdapter);
		combinedAdapter.addAdapter(addressBookAdapter);
		headerDecorators = new StickyRecyclerHeadersDecoration(combinedAdapter);
		footerAdapter = new FooterAdapter(combinedAdapter);
		footerAdapter.setDrawableRes(R.drawable.no_contacts_placeholder);

		combinedList.setAdapter(footerAdapter);
		combinedList.addItemDecoration(headerDecorators);

		// doUpdate calls notifyDataSetChanged, which lands here; clearing the sticky header cache
		// makes section headers get rebuilt for the new data.
		combinedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				headerDecorators.invalidateHeaders();
			}
		});
	}

	/**
	 * The flag is set on the item first, so a rebind shows it as read, and then the item is passed
	 * to the presenter.
	 */
	private void setNewsItemRead(final NewsItem newsItem) {
		newsItem.setRead(true);
		presenter.setNewsItemRead(newsItem);
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		combinedList.requestFocus();
	}

	/**
	 * position is global and -1 is ignored. For example, if the header has one item and there are
	 * two requests, global position 3 resolves to posInSubAdapter 0 of veonContactsAdapter.
	 */
	private void processItemClick(final int position, final int type) {
		Timber.i("Clicked: %d", position);

		if (position != -1) {
			final RecyclerViewCombineAdapter.PosSubAdapterInfo info = combinedAdapter.getPosSubAdapterInfoForGlobalPosition(position);
			final int posInSubAdapter = info.posInSubAdapter;

			switch (type) {
				case CLICK_VEON_CONTACT:
					openContact(veonContactsAdapter.getCombinedContact(posInSubAdapter));
					break;
				case CLICK_ADRESS_BOOK:
					openContact(addressBookAdapter.getCombinedContact(posInSubAdapter));
					break;
				case CLICK_INVITE:
					showUserPage(invitesAdapter.getNewsItem(posInSubAdapter));
					break;
				case CLICK_SUGGESTED:
					showUserPage(suggestedContactsAdapter.getNewsItem(posInSubAdapter));
					break;
				case CLICK_CONNECT:
					sendRequestToSuggested(posInSubAdapter);
					break;
			}
		}
	}

	/**
	 * position is already a sub-adapter index. The row is marked changed by the user's seq before
	 * the invite is sent.
	 */
	private void sendRequestToSuggested(final int position) {
		AnalyticsHolder.logEvent("click574", "connect");

		final NewsItem newsItem = suggestedContactsAdapter.getNewsItem(position);
		if (newsItem != null) {
			final UserItem userItem = newsItem.getUserItem();
			if (userItem != null) {
				suggestedContactsAdapter.markChanged(userItem.getSeq());
				UserInvitesController.getInstance(). newIntentInvite(getContext(), userItem);
			}
		}
	}

	private void showUserPage(final NewsItem newsItem) {
		if (newsItem != null) {
			final UserItem userItem = newsItem.getUserItem();
			Timber.d("showUserPage: %s", userItem);
			if (userItem != null) {
				// The contact is looked up on an io thread, and openContact is called from that
				// thread when a contact is emitted.
				CombinedContactRepositoryRx.getCombinedContactForUserId(getContext(), userItem.getId()).subscribeOn(Schedulers.io()).subscribe(new SimpleObserver<CombinedContact>() {
					@Override
					public void onNext(final CombinedContact contact) {
						openContact(contact);
					}
				});
			}
		}
	}

	private void openContact(final CombinedContact contact) {
		if (contact == null) {
			Timber.w("openContact null");
		} else {
			// The work runs inside an Observable subscribed on io, so the assistance-chat lookup
			// happens off the caller's thread.
			Observable.create(new Observable.OnSubscribe<Object>() {
				@Override
				public void call(final Subscriber<? super Object> subscriber) {
					if ((subscriber != null) && !subscriber.isUnsubscribed()) {
						try {
							final UserItem userItem = contact.getUserItem();
							// A user state of 4 routes to the assistant chat; any other state, or
							// a missing user item, opens the contact page.
							if (userItem != null && Values.equal(userItem.getUserState(), 4)) {

								// show assistant chat
								final ConversationItem conversation = ConversationRepository.getAssistanceChat(getActivity());
								if (conversation != null) {
									EventBus.post(new BEStartSupportConversation(conversation.getId()));
								}
								return;
							} else {
								// show contact page:
								EventBus.post(new BEShowCombinedContactPage(contact.getId()));

								// analytics
								if (userItem != null && userItem.getSeq() != null) {
									// The analytics event is chosen by whether the user item has a
									// seq.
									AnalyticsHolder.logEvent("click86", "tap-ep-user");
								} else {
									AnalyticsHolder.logEvent("click87", "tap-non-ep-user");
								}
							}
						} catch (Throwable e) {
							// Failures are passed to onError instead of being thrown on the io
							// thread.
							subscriber.onError(e);
							return;
						}
						subscriber.onCompleted();
					}
				}
			}).subscribeOn(Schedulers.io()).subscribe(EmptyObserver.INSTANCE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Pairs with presenter.detach in onPause, so the presenter is attached to this view only
		// between resume and pause.
		presenter.attach(this);
		presenter.checkRequestsNum();

		// Screen analytics are sent only when this tab is the one shown; setUserVisibleHint
		// reports them if the tab becomes visible later.
		if (getUserVisibleHint()) {
			reportAnalytics();
		}

		refreshOffersToken();
	}

	/**
	 * Applies only to the token-based channels while their panel is visible.
	 */
	private void refreshOffersToken() {
		if (beelineOffersEnabled && channelsList != null && channelsList.getVisibility() == View.VISIBLE) {
			OffersFetcher.getInstance().refreshToken(new Runnable() {
				@Override
				public void run() {
					final String newToken = OffersFetcher.getInstance().getToken();
					Timber.d("refreshOffersToken");
					// The list is rebuilt only for a non-null token that differs from
					// channelsToken; for example, an unchanged token does nothing. isAdded is
					// checked because getChildFragmentManager fails on a detached fragment.
					if ((channelsList != null) && isAdded() && (newToken != null) && !newToken.equals(channelsToken)) {
						channelsList.removeAllViews();
						channelsToken = newToken;
						OfferSDK.getInstance().showChannelsList(getChildFragmentManager(), R.id.channels_list);
					}
				}
			});
		}
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		final BaseActivity activity = (BaseActivity) getActivity();
		// This hint can arrive before the activity resumes, so all of the work below is gated on a
		// resumed BaseActivity.
		if ((activity != null) && activity.isResumedCompat()) {
			if (isVisibleToUser) {
				// With no contact scan running, the pull-to-refresh spinner is switched off.
				if (!ContactsHelper.getInstance(activity).isScanStarted()) {
					showScanContactsProgress(false);
				}
				refreshOffersToken();
			}

			// Marks as read every unread request or suggestion currently on screen, because the
			// bind listener skipped rows that were bound while the tab was hidden.
			if (isVisibleToUser && combinedAdapter != null && combinedLayoutManager != null) {
				final int firstPosition = combinedLayoutManager.findFirstVisibleItemPosition();
				final int lastPosition = combinedLayoutManager.findLastVisibleItemPosition();
				if (firstPosition == RecyclerView.NO_POSITION || lastPosition == RecyclerView.NO_POSITION) {
					// The views aren't attached, no worries
					return;
				}

				for (int i = firstPosition; i <= lastPosition; i++) {
					final RecyclerViewCombineAdapter.PosSubAdapterInfo info = combinedAdapter.getPosSubAdapterInfoForGlobalPosition(i);
					if (info == null) {
						// A visible position with no sub-adapter mapping ends the scan.
						return;
					}

					final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = info.getAdapter();
					NewsItem item;
					// Each visible row is matched to its section by comparing its adapter with the
					// two fields.
					if (adapter.equals(invitesAdapter)) {
						item = invitesAdapter.getNewsItem(info.posInSubAdapter);
						if (item != null && Values.notTrue(item.getRead())) {
							setNewsItemRead(item);
						}
					} else if (adapter.equals(suggestedContactsAdapter)) {
						item = suggestedContactsAdapter.getNewsItem(info.posInSubAdapter);
						if (item != null && Values.notTrue(item.getRead())) {
							setNewsItemRead(item);
						}
					}
				}
			}

			if (isVisibleToUser) {
				if ((channelsList != null) && (channelsList.getVisibility() == View.VISIBLE)) {
					ContentfulOffersFetcher.getInstance().fetchIfNeeded();
				}
				reportAnalytics();
			}
		}
	}

	private void reportAnalytics() {
		// The screen name reported depends on which panel is visible.
		if (channelsList != null && channelsList.getVisibility() == View.VISIBLE) {
			AnalyticsHolder.showScreen("screen191", "profile", "contacts-ep");
		} else {
			AnalyticsHolder.showScreen("screen24", "contact", "contact-index");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered from start to stop, so bus events are delivered only while the fragment is
		// started.
		EventBus.register(this);
	}

	@Override
	public void onStop() {
		EventBus.unregister(this);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// The app-contacts adapter is emptied and detached before its view goes away; initAdapters
		// builds a new one on the next onViewCreated.
		if (veonContactsAdapter != null) {
			veonContactsAdapter.setContacts(null, null);
			veonContactsAdapter.detach();
			veonContactsAdapter = null;
		}

		super.onDestroyView();
	}

	@Override
	public void onOffsetChanged(final AppBarLayout appBarLayout, final int i) {
		// An offset of 0 means the app bar is fully expanded; any collapse turns pull-to-refresh
		// off, so a downward drag expands the bar instead.
		refreshLayout.setEnabled(i == 0);
	}

	/**
	 * ASYNC handlers run off the main thread; any new data returns through update.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void on(final BEUserItemUpdate event) {
		presenter.requestData();
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void on(final BEUserOnlineUpdate event) {
		presenter.requestData();
	}

	@Override
	public void onPause() {
		super.onPause();

		presenter.detach();

		if (combinedList != null) {
			combinedList.stopScroll();
		}

		saveScrollPositions();
	}

	private void saveScrollPositions() {
		// Saves the first visible global position and its top relative to the padding. For
		// example, a first row at index 12 with top -30 and padding 0 stores 12 and -30, so the
		// restore brings back the same partly scrolled row.
		final LinearLayoutManager manager = (LinearLayoutManager) combinedList.getLayoutManager();
		indexContacts = manager.findFirstVisibleItemPosition();
		final View v = combinedList.getChildAt(0);
		topContacts = (v == null) ? 0 : (v.getTop() - combinedList.getPaddingTop());
	}

	private void restoreScrollPositions() {
		// A pending jump to the address book takes priority over the saved position, and the saved
		// position is discarded. If the list is hidden, the contacts tab is selected first.
		if (scrollToAddressBook) {
			indexContacts = -1;

			if (combinedList == null) {
				return;
			}

			if (combinedList.getVisibility() == View.GONE) {
				setCurrentState(0);
			}

			final int pos = combinedAdapter.getSubAdapterFirstGlobalPosition(addressBookAdapter);
			Timber.d("scrollToAddressBook: %d", pos);
			// When no position comes back, the flag stays set and the jump is tried again on the
			// next update.
			if (pos != RecyclerView.NO_POSITION) {
				((LinearLayoutManager) combinedList.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
				scrollToAddressBook = false;
			}
		}

		if (indexContacts != -1) {
			Timber.d("restoreScrollPositions: %d", indexContacts);
			((LinearLayoutManager) combinedList.getLayoutManager()).scrollToPositionWithOffset(indexContacts, topContacts);
		}

		// Reset so that a saved position is applied only once; later updates leave the user's
		// scroll as it is.
		indexContacts = -1;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void on(final BEAssistanceChanged event) {
		Timber.d("Contacts: BEAssistanceChanged");
		foundAssistancePresence(event.isAdded());
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void on(final BEEventsEnded event) {
		// BEEventsEnded and BEUsersParsed both lead to the same data request.
		requestDataWithProgress(event.isInitialEvents());
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void on(final BEUsersParsed event) {
		requestDataWithProgress(event.isInitialEvents());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void on(final BEOffersChanged event) {
		// The BEOffersChanged event ends the refresh spinner started for channels; errors from the
		// layout are logged and not rethrown.
		if (refreshLayout != null) {
			try {
				refreshLayout.setRefreshing(false);
			} catch (Throwable e) {
				Timber.e(e);
			}
		}
	}

	private void requestDataWithProgress(final boolean showProgress) {
		// The flag is only logged; the data is requested the same way for either value.
		Timber.d("requestDataWithProgress: %b", showProgress);
		presenter.requestData();
	}

	@Override
	public void update(final List<NewsItem> contactRequests, final List<CombinedContact> veonContacts, final List<NewsItem> suggested, final List<CombinedContact> addressBookContacts) {
		Timber.d("update");
		// Each call cancels any update still pending, so at most one delayed update is waiting at
		// a time.
		if (pendingUpdate != null) {
			ExecutorUtils.UI_HANDLER.removeCallbacks(pendingUpdate);
			pendingUpdate = null;
		}
		// While hidden, only the last update in a one-second window is applied; for example, three
		// updates 300 ms apart lead to one doUpdate 1000 ms after the third.
		if (getUserVisibleHint()) {
			doUpdate(contactRequests, veonContacts, suggested, addressBookContacts);
		} else {
			// not visible: apply the update a bit later
			pendingUpdate = new Runnable() {
				@Override
				public void run() {
					doUpdate(contactRequests, veonContacts, suggested, addressBookContacts);
				}
			};
			ExecutorUtils.UI_HANDLER.postDelayed(pendingUpdate, 1000);
		}
	}

	private void doUpdate(final List<NewsItem> contactRequests, final List<CombinedContact> veonContacts, final List<NewsItem> suggested, final List<CombinedContact> addressBookContacts) {
		Timber.d("doUpdate: %d, %d, %d, %d", (contactRequests == null ? -1 : contactRequests.size()), (veonContacts == null ? -1 : veonContacts.size()), (suggested == null ? -1 : suggested.size()), (addressBookContacts == null ? -1 : addressBookContacts.size()));

		// A null progressBar is treated as a sign that views are not bound, and the update is
		// dropped.
		if (progressBar == null) {
			Timber.d("doUpdate: skipped");
		} else {
			ViewHelper.postViewVisibility(progressBar, View.GONE);
			// All sub-adapters get their data before one notifyDataSetChanged; the scroll is
			// restored only after that, so its positions point into the new data, and
			// setupEmptyLayout then reads the new item count.
			invitesAdapter.setNews(contactRequests);
			veonContactsAdapter.setContacts(veonContacts, null);
			suggestedContactsAdapter.setNews(suggested);
			addressBookAdapter.setContacts(addressBookContacts);
			combinedAdapter.notifyDataSetChanged();
			restoreScrollPositions();
			setupEmptyLayout();
		}
	}

	@Override
	public void updateRequestCounter(final long num) {
	}

	@Override
	public void foundAssistancePresence(final boolean assistanceAvailable) {
	}

	@Override
	public void setCurrentState(final int state) {
		Timber.d("setCurrentState: %d", state);

		// The presenter switches state even when the tab views are missing.
		presenter.switchType(state);

		if ((tabContacts == null) || (tabChannelsText == null)) {
			return;
		}

		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Styling runs on the UI thread because this method is also reached from ASYNC handlers,
		// such as BEShowOfferChannels through onClickChannels.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// deactivate all
				tabContacts.setTextColor(grayTextColor);
				tabChannelsText.setTextColor(grayTextColor);
				tabContacts.setBackgroundColor(inactiveBackgroundColor);
				tabChannelsText.setBackgroundColor(inactiveBackgroundColor);

				// State 0 shows contacts and state 1 shows channels; any other value leaves both
				// tabs grey and both panels as they were.
				switch (state) {
					case 0:
						refreshLayout.setEnabled(true);
						tabContacts.setTextColor(activeColor);
						tabContacts.setBackgroundColor(activeBackgroundColor);
						channelsList.setVisibility(View.GONE);
						combinedList.setVisibility(View.VISIBLE);
						setupEmptyLayout();
						break;

					case 1:
						// Refresh on the channels panel is enabled only for the contentful
						// fetcher, because onRefresh refetches through ContentfulOffersFetcher.
						refreshLayout.setEnabled(contentfulOffersEnabled);
						tabContacts.setTextColor(grayTextColor);
						tabContacts.setBackgroundColor(inactiveBackgroundColor);
						tabChannelsText.setTextColor(activeColor);
						tabChannelsText.setBackgroundColor(activeBackgroundColor);
						channelsList.setVisibility(View.VISIBLE);
						combinedList.setVisibility(View.GONE);
						ContentfulOffersFetcher.getInstance().fetchIfNeeded();
						refreshOffersToken();
						break;

				}
				if (getUserVisibleHint()) {
					reportAnalytics();
				}
			}
		});
	}

	private void setupEmptyLayout() {
		final Context context = getContext();
		// The preference defaults to false, so until the phone book has been synced, and with no
		// scan running, the sync footer is shown.
		final boolean isPhoneBookSynced = PreferencesHelper.getPreferences(context).getBoolean("PREPARE_SEND_CONTACTS_COMPLETED", false);
		final boolean displayFooter = !isPhoneBookSynced && !ContactsHelper.getInstance(context).isScanStarted();
		footerAdapter.setDisplayFooter(displayFooter);

		if (displayFooter) {
			final Resources res = getResources();
			final SpannableString syncSpannableString = ViewHelper.createTextWithLink(context, R.string.sync_phone_contacts_conversation, R.string.sync_link, TypefaceHelper.getRegularTypeface(context), new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					syncContacts();
				}
			});

			// the title is shown only when the list is empty
			footerAdapter.setTitle((combinedAdapter.getItemCount() == 0) ? res.getString(R.string.invite_and_catch_up) : "");
			// The description's link starts syncContacts, which may ask for contact permissions
			// first.
			footerAdapter.setDescription(syncSpannableString);
			footerAdapter.adjustPlaceholderHeight(combinedList);
		}
	}

	@Override
	public void showScanContactsProgress(final boolean showProgress) {
		if (refreshLayout != null) {
			Timber.d("showScanContactsProgress: %b", showProgress);
			// Changes to the spinner are posted through the layout and run after a delay: none
			// when showing, 100 ms when hiding.
			refreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (refreshLayout != null) {
						try {
							refreshLayout.setRefreshing(showProgress);
						} catch (Throwable e) {
							Timber.e(e);
						}

					}
				}
			}, showProgress ? 0 : 100);
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean processed = false;
		// Back is consumed only when the invite sheet was open; returning false lets the host
		// handle it.
		if (bottomSheetHolder.isShowing()) {
			bottomSheetHolder.close();
			processed = true;
		}

		return processed;
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void on(final BECombinedContactUpdated event) {
		presenter.requestData();
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void on(final BENewsItemUpdated event) {
		presenter.requestData();
		// Changes to news items also refresh the request counter, not just the lists.
		presenter.checkRequestsNum();
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void on(final BENewsItemDeleted event) {
		presenter.requestData();
		presenter.checkRequestsNum();
	}

	@OnClick(R.id.tab_contacts)
	public void onClickContacts() {
		AnalyticsHolder.logEvent("click589", "contacts-menu-top");

		setCurrentState(0);
	}

	@OnClick(R.id.tab_channels)
	public void onClickChannels() {
		AnalyticsHolder.logEvent("click584", "channels-menu");

		setCurrentState(1);
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void on(final BEShowOfferChannels event) {
		Timber.d("BEShowOfferChannels");
		onClickChannels();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void on(final BEShowInviteDialog event) {
		Timber.d("BEShowInviteDialog");
		final long contactId = event.getContactId();

		// Any earlier load is cancelled first, so only the latest contact's sheet can appear; a
		// negative id only cancels.
		SubscriptionUtils.unsubscribe(inviteSubscription);

		if (contactId >= 0) {
			inviteSubscription = bottomSheetHolder.loadContactAndShow(contactId);
		}
	}

	@OnClick(R.id.root_invite_view) // Catch taps on top
	public void onClickBottomSheet() {

	}

	/**
	 * Kept so that a later BEShowInviteDialog event can cancel the load still in progress.
	 */
	private Subscription inviteSubscription;

	@Override
	public boolean isVisibleToUser() {
		return getUserVisibleHint();
	}

	private void syncContacts() {
		// A forced sync starts either from this runnable or, after a permission prompt with
		// REQUEST_PERMISSIONS, from onRequestPermissionsResult.
		PermissionUtils.syncContacts(this, REQUEST_PERMISSIONS, new Runnable() {
			@Override
			public void run() {
				presenter.forceSyncContacts();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
		// Other request codes, or a result where verifyPermissions fails, go to the superclass.
		if (requestCode == REQUEST_PERMISSIONS && PermissionUtils.verifyPermissions(grantResults)) {
			presenter.forceSyncContacts();
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

}
