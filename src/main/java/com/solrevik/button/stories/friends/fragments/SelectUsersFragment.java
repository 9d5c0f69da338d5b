/*
 * Lets the user pick contacts for a chat. A search field and one chip per selected user sit in a
 * FlowLayout. Recent, in-app and optionally SMS-out contacts are listed in three FriendsAdapter
 * sections, merged by a RecyclerViewCombineAdapter and filled by a single loader keyed by the
 * search text, which is restarted whenever that text changes. Selection changes go through the
 * presenter, which is attached in onResume and detached in onPause. The presenter calls back into
 * addContactToSelected, removeContactFromSelected and updateMarksInAdapter, while the chips' Long
 * tags let the selection be rebuilt on each resume. Several callbacks cast the host activity to
 * ChatActivity, so it must be one unless subclasses override those methods.
 */
package com.solrevik.button.stories.friends.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.squareup.picasso.Picasso;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.database.loaders.ModelLoader;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.NameHelper;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.ConversationUserItemRepository;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.SmsOutHelper;
import com.solrevik.button.stories.common.recyclerview.DividerItemDecoration;
import com.solrevik.button.stories.common.recyclerview.RecyclerViewCombineAdapter;
import com.solrevik.button.stories.common.widget.FlowLayout;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.conversation.activities.ChatActivity;
import com.solrevik.button.stories.conversation.activities.CreateConversationActivity;
import com.solrevik.button.stories.friends.activities.presenters.addusers.AddUsersPresenterInterface;
import com.solrevik.button.stories.friends.activities.presenters.addusers.AddUsersViewInterface;
import com.solrevik.button.stories.friends.adapters.FriendsAdapter;
import com.solrevik.button.stories.friends.adapters.SelectUsersAdapter;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.EmptyTextWatcher;
import com.solrevik.button.utils.Utils;
import com.solrevik.button.utils.ViewHelper;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.jaldatro.common.timber.Timber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@VeonViewItemEvent(category = "chat", id = "screen9", name = "chat-new")
public class SelectUsersFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<SelectUsersFragment.ListData>,
    AddUsersViewInterface, ItemClickListener {

  /**
   * getRecentContacts stops collecting once it holds this many distinct contacts.
   */
  private static final int RECENTS_LIMIT = 5;
  /**
   * The only loader id; onCreateLoader, onLoadFinished and onLoaderReset ignore any other id.
   */
  private static final int USERS_LOADER = 1;
  /**
   * Matched in onActivityResult to pick up the user ids returned by CreateConversationActivity.
   */
  private static final int REQUEST_CODE_NEW_GROUP = 660;
  private static final int ANIMATION_DURATION = 150;
  /**
   * Key used both for the loader's argument bundle and for the saved instance state.
   */
  protected static final String SEARCH_KEY = "search";
  
  /**
   * Holds one chip per selected user, each tagged with its user id as a Long, with the search
   * EditText kept as the last child.
   */
  @BindView(R.id.flow) FlowLayout flowLayout;

  @BindView(R.id.users_scroll)
  ScrollView usersScrollView;

  @BindView(R.id.users_list) RecyclerView recyclerView;

  @BindView(R.id.root_bottom_sheet)
  @Nullable
  ViewGroup bottomSheetView;

  @BindView(R.id.bottom_sheet_list)
  @Nullable
  ViewGroup bottomSheetList;

  @BindView(R.id.bottom_sheet_cancel) @Nullable TextView bottomSheetCancel;

  @BindView(R.id.bottom_sheet_title) @Nullable TextView bottomSheetTitleView;

  @BindView(R.id.users) View usersView;

  /**
   * Fallback passed to ButtonTextUtils.composeName when building a chip's name.
   */
  @BindString(R.string.unknown) String unknown;

  @BindView(R.id.search_layout_delimiter) View searchDelimiter;

  protected RecyclerViewCombineAdapter combinedAdapter;
  
  private EditText searchFriend;

  protected FriendsAdapter friendsAdapter;
  protected FriendsAdapter recentsAdapter;
  protected FriendsAdapter smsOutAdapter;

  @BindDrawable(R.drawable.divider)
  Drawable divider;
  
  /**
   * Read from the arguments with a default of 1 and handed to the presenter on each attach.
   */
  private int minUserCount;
  /**
   * Can become null after a restore that found no saved text, so readers check it with a null
   * check or TextUtils.isEmpty.
   */
  private String searchText = "";

  /**
   * NONE placeholder, so the field is never null before onCreate swaps in the shared presenter.
   */
  protected AddUsersPresenterInterface presenter = AddUsersPresenterInterface.NONE;

  /**
   * Set in onCreate so the first updateScreen after creation skips restarting the loader, because
   * onViewCreated already starts it once the SMS-out check emits; updateScreen clears it
   * afterwards, so later calls do restart.
   */
  private boolean loadersInitCalled;

  private Picasso picasso;

  private boolean allowSmsOut;
  /**
   * Ids from the arguments or from a group chat result; collectSelected consumes them once and
   * then nulls the field.
   */
  private long[] predefinedUserIds;
  
  /**
   * The fragment's arguments come from the Intent, so they survive recreation of the fragment.
   */
  public static SelectUsersFragment newInstance(Intent intent) {
    SelectUsersFragment fragment = new SelectUsersFragment();
    fragment.processIntent(intent);
    return fragment;
  }

  /**
   * Copies the launch extras into arguments: the many-title falls back to the single done title
   * when empty, the minimum user count defaults to 1 and SMS-out defaults to off.
   */
  protected void processIntent(Intent intent) {
    long[] usersList = intent.getLongArrayExtra("EXTRA_USERS_LIST");
    String title = intent.getStringExtra(Intent.EXTRA_TITLE);
    String doneTitle = intent.getStringExtra("EXTRA_DONE_BUTTON_TITLE");
    String doneManyTitle = intent.getStringExtra("EXTRA_DONE_BUTTON_TITLE_MANY");
    if (TextUtils.isEmpty(doneManyTitle)) {
      doneManyTitle = doneTitle;
    }
    boolean resultInActivity = intent.getBooleanExtra("EXTRA_RESULT_IN_ACTIVITY", false);
    int minUserCount = intent.getIntExtra("EXTRA_MIN_USER_COUNT", 1);

    Bundle args = new Bundle();
    args.putLongArray("EXTRA_USERS_LIST", usersList);
    args.putString(Intent.EXTRA_TITLE, title);
    args.putString("EXTRA_DONE_BUTTON_TITLE", doneTitle);
    args.putString("EXTRA_DONE_BUTTON_TITLE_MANY", doneManyTitle);
    args.putBoolean("EXTRA_RESULT_IN_ACTIVITY", resultInActivity);
    args.putInt("EXTRA_MIN_USER_COUNT", minUserCount);
    args.putBoolean("ALLOW_SMS_OUT", intent.getBooleanExtra("ALLOW_SMS_OUT", false));
    setArguments(args);
  }

  /**
   * Marking the loader as started here pairs with the restartLoader call in onViewCreated and the
   * check in updateScreen.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadersInitCalled = true;
    presenter = ButtonPresentersHolder.getInstance().getAddUsersPresenter();
    picasso = S3PicassoHelper.createPicasso(getActivity());
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_select_users, container, false);
  }

  /**
   * The adapter is only set on the RecyclerView, and the loader only started, once
   * showSmsOutSection emits on the main thread, because whether an SMS-out section is appended
   * must be known before the adapter goes live.
   */
  @Override public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Bundle bundle = getArguments();
    if (bundle != null) {
      minUserCount = bundle.getInt("EXTRA_MIN_USER_COUNT", 1);
      predefinedUserIds = bundle.getLongArray("EXTRA_USERS_LIST");
      allowSmsOut = bundle.getBoolean("ALLOW_SMS_OUT", false);
    }

    LinearLayoutManager layoutManager =
        new LinearLayoutManager(getActivity());
    layoutManager.setSmoothScrollbarEnabled(true);
    recyclerView.setLayoutManager(layoutManager);

    DefaultItemAnimator animator = new DefaultItemAnimator();
    animator.setAddDuration(ANIMATION_DURATION);
    animator.setRemoveDuration(ANIMATION_DURATION);
    recyclerView.setItemAnimator(animator);

    // Sections appear in the order they are added: recents first, then in-app contacts, then
    // SMS-out contacts.
    combinedAdapter = new RecyclerViewCombineAdapter(false);

    recentsAdapter = createFriendsAdapter(getString(R.string.most_recent));
    recentsAdapter.setHasStableIds(true);
    combinedAdapter.addAdapter(recentsAdapter);

    friendsAdapter = createFriendsAdapter(getString(R.string.veon_contacts));
    friendsAdapter.setHasStableIds(true);
    combinedAdapter.addAdapter(friendsAdapter);

    showSmsOutSection()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleObserver<Boolean>() {
          @Override
          public void onNext(Boolean enabled) {
            // Skips the work when recyclerView is already null by the time the asynchronous check
            // emits.
            if (recyclerView != null) {
              if (enabled) {
                smsOutAdapter = createFriendsAdapter(getString(R.string.contacts_outside_veon));
                smsOutAdapter.setHasStableIds(true);
                combinedAdapter.addAdapter(smsOutAdapter);
              }
              recyclerView.setAdapter(combinedAdapter);

              Bundle bundle = new Bundle();
              // Restores the search text saved by onSaveInstanceState and passes it to the loader;
              // an empty bundle makes the loader search with null, meaning no filter.
              if (savedInstanceState != null) {
                searchText = savedInstanceState.getString(SEARCH_KEY);
                if (searchText != null) {
                  bundle.putString(SEARCH_KEY, searchText);
                }
              }
              // restartLoader rather than initLoader, so the query always uses the bundle built
              // here instead of reusing an earlier one.
              getLoaderManager().restartLoader(USERS_LOADER, bundle, SelectUsersFragment.this);
            }
          }
        });

    // This local drawable shadows the bound divider field; the field is only used in getMinHeight.
    Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.divider);
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(divider,
        getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
    dividerItemDecoration.setNeedCheckForCombineAdapter(true);
    recyclerView.addItemDecoration(dividerItemDecoration);

    final StickyRecyclerHeadersDecoration headerDecorators = new StickyRecyclerHeadersDecoration(combinedAdapter);
    recyclerView.addItemDecoration(headerDecorators);

    // Any full data change invalidates the sticky headers, so cached header views are not drawn
    // for sections whose contents changed.
    combinedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override public void onChanged() {
        // invalidate headers
        headerDecorators.invalidateHeaders();
      }
    });

    addSearchView();
  }

  /**
   * Emits false at once when the arguments did not allow SMS-out; otherwise SmsOutHelper decides.
   * Protected so subclasses can change the rule.
   */
  protected Observable<Boolean> showSmsOutSection() {
    return !allowSmsOut ? Observable.just(false) : SmsOutHelper.getInstance().checkSmsOutEnabled();
  }

  /**
   * The EditText is added after any chips, and addContactToSelected keeps it last by inserting
   * chips at index childCount - 1.
   */
  private void addSearchView() {
    searchFriend = (EditText) View.inflate(getContext(), R.layout.tap_to_search_edit_text, null);
    flowLayout.addView(searchFriend);
    searchFriend.setText(searchText == null ? "" : searchText);
    searchFriend.addTextChangedListener(searchTextListener);
    searchFriend.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        updateSearchState();
      }
    });
    // Clearing focus and then refreshing draws the delimiter in its unfocused color from the
    // start.
    searchFriend.clearFocus();
    updateSearchState();
  }

  /**
   * Each section is an anonymous SelectUsersAdapter that reports clicks to this fragment through
   * onItemClick and supplies the given title for its sticky header.
   */
  protected FriendsAdapter createFriendsAdapter(final String title) {
    return new SelectUsersAdapter(getActivity(), SelectUsersFragment.this, false) {
      @Override public String getHeaderTitle() {
        return title;
      }
    };
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only non-empty search text is saved, so a restore with no key leaves searchText null.
    if (searchFriend != null && !TextUtils.isEmpty(searchText)) {
      outState.putString(SEARCH_KEY, searchText);
    }
  }

  /**
   * The presenter gets the selection rebuilt from the chips plus any predefined ids before
   * updateScreen refreshes the list.
   */
  @Override public void onResume() {
    super.onResume();
    presenter.attach(this, getContext(), collectSelected(), minUserCount);

    updateScreen();
  }

  /**
   * Builds the union of the predefined ids and the chip tags; the set removes duplicates. The ids
   * are nulled after one use so a later resume does not re-add users the user has since removed.
   */
  private Set<Long> collectSelected() {
    Set<Long> selected = new HashSet<>();
    if (predefinedUserIds != null) {
      for (long id : predefinedUserIds) {
        selected.add(id);
      }
      predefinedUserIds = null;
    }
    if (flowLayout != null) {
      int count = flowLayout.getChildCount();
      for (int i = 0; i < count; i++) {
        Object tag = flowLayout.getChildAt(i).getTag();
        // Only Long tags count, which leaves out the search field.
        if (tag != null && tag instanceof Long) {
          selected.add((Long) tag);
        }
      }
    }
    return selected;
  }

  @Override public void onPause() {
    super.onPause();
    presenter.detach();
  }

  /**
   * Removes the text listener and detaches every section adapter before the view hierarchy is torn
   * down.
   */
  @Override public void onDestroyView() {
    if (searchFriend != null) {
      searchFriend.removeTextChangedListener(searchTextListener);
    }
    if (recentsAdapter != null) {
      recentsAdapter.detach();
    }
    if (friendsAdapter != null) {
      friendsAdapter.detach();
    }
    if (smsOutAdapter != null) {
      smsOutAdapter.detach();
    }
    super.onDestroyView();
  }

  /**
   * Example: on the first resume after onCreate the flag is true, so no restart happens and the
   * flag becomes false. If the user then types "an", the listener calls this method again and the
   * loader restarts with "an" in its bundle; clearing the text restarts it with an empty bundle.
   */
  private void updateScreen() {
    boolean searchNotEmpty = !TextUtils.isEmpty(searchText);

    if (!loadersInitCalled) {
      Bundle bundle = new Bundle();
      if (searchNotEmpty) {
        bundle.putString(SEARCH_KEY, searchText);
      }
      if (!isDetached()) {
        getLoaderManager().restartLoader(USERS_LOADER, bundle, this);
      }
    }
    loadersInitCalled = false;

    // Reports whether a search is active to the host activity on every refresh.
    searchTextChanged(searchNotEmpty);
  }

  protected void searchTextChanged(boolean searchNotEmpty) {
    ((ChatActivity) getActivity()).userTextChanged(searchNotEmpty);
  }

  /**
   * Keeps searchText in step with the field; each change refreshes the loader through
   * updateScreen.
   */
  private TextWatcher searchTextListener = new EmptyTextWatcher() {
    @Override public void afterTextChanged(Editable s) {
      searchText = s == null ? "" : s.toString();
      updateScreen();
    }
  };

  /**
   * Returns null for unknown ids or when the fragment has no context. loadInBackground reads
   * smsOutAdapter and the presenter's user count at load time, so SMS-out contacts are only
   * queried while that section exists and nothing is selected; otherwise that list stays null.
   */
  @Override public Loader<ListData> onCreateLoader(int id, final Bundle args) {
    final Context context = getContext();
    if (id == USERS_LOADER && context != null) {
      return new ModelLoader<ListData>(context) {
        @Override public ListData loadInBackground() {
          String s = args == null ? null : args.getString(SEARCH_KEY);
          List<CombinedContact> friends = CombinedContactRepository.getAllFriends(context, s, showAssistance());
          List<CombinedContact> smsOutContacts = null;
          if (smsOutAdapter != null && presenter.getUsersCount() == 0) {
            smsOutContacts = CombinedContactRepository.getContactsForSmsOut(context, s);
          }
          return new ListData(getRecentContacts(context, s), friends, smsOutContacts);
        }
      };
    }
    return null;
  }

  /**
   * Walks the conversations and collects up to RECENTS_LIMIT distinct contacts. When the SMS-out
   * section is shown and nothing is selected, an SMS-out conversation contributes its stored
   * contact without the search filter. Every other conversation contributes those members that are
   * not already listed, whose getUserItemActive() is null and whose name matches the search.
   * Returns null when the repository returns no conversation list.
   */
  private List<CombinedContact> getRecentContacts(Context context, String like) {
    List<ConversationItem> conversations = ConversationRepository.getAllConversations(context, true, false);
    if (conversations != null) {
      List<CombinedContact> recents = new ArrayList<>();
      boolean showSmsOut = smsOutAdapter != null && presenter.getUsersCount() == 0;
      for (ConversationItem item : conversations) {
        if (showSmsOut && Values.equal(item.getState(), ConversationItem.SMS_OUT)) {
          // sms out conversation: take its contact directly
          CombinedContact contact = ConversationRepository.getSmsOutContact(context, item);
          if (contact != null && !recents.contains(contact)) {
            recents.add(contact);
            // The break ends the conversation loop; the other branch returns early instead, and
            // both stop at exactly five.
            if (recents.size() == RECENTS_LIMIT) {
              break;
            }
          }
        } else {
          List<ConversationUserItem> conversationUsers =
              ConversationUserItemRepository.getAllConvUserItemsForConversation(context, item.getId());
          List<CombinedContact> combinedContacts = getCombinedContacts(context, conversationUsers);
          for (CombinedContact contact : combinedContacts) {
            if (!recents.contains(contact) && contact.getUserItemActive() == null && (TextUtils.isEmpty(like) || NameHelper.nameContains(contact, like))) {
              recents.add(contact);
              if (recents.size() == RECENTS_LIMIT) {
                // The user item list is closed on the early return as well as after a full pass,
                // so it is released on both exits.
                Utils.close(conversationUsers);
                return recents;
              }
            }
          }
          Utils.close(conversationUsers);
        }
      }
      return recents;
    } else {
      return null;
    }
  }

  /**
   * Turns the conversation's user items into user ids and resolves them with one repository call.
   */
  private List<CombinedContact> getCombinedContacts(Context context, List<ConversationUserItem> users) {
    List<Long> ids = new ArrayList<>();
    for (ConversationUserItem user : users) {
      ids.add(user.getUserId());
    }
    return CombinedContactRepository.getAllCombinedContactsForUserIds(context, ids);
  }

  /**
   * Adapters receive the current searchText, which may already be newer than the text the data was
   * loaded with. The single notifyDataSetChanged also invalidates the sticky headers through the
   * observer set up in onViewCreated.
   */
  @Override public void onLoadFinished(Loader<ListData> loader, ListData data) {
    int loaderId = loader.getId();
    if (loaderId == USERS_LOADER) {
      recentsAdapter.setContacts(data.recents, searchText);
      friendsAdapter.setContacts(data.veonContacts, searchText);
      if (smsOutAdapter != null) {
        smsOutAdapter.setContacts(data.smsOutContacts, searchText);
      }
      combinedAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Clears every section while keeping the current search text.
   */
  @Override public void onLoaderReset(Loader loader) {
    int loaderId = loader.getId();
    if (loaderId == USERS_LOADER) {
      recentsAdapter.setContacts(null, searchText);
      friendsAdapter.setContacts(null, searchText);
      if (smsOutAdapter != null) {
        smsOutAdapter.setContacts(null, searchText);
      }
    }
  }

  @Override public void showAssistanceChat() {
    ((ChatActivity) getActivity()).showAssistanceChat();
  }

  /**
   * Posted to the UI thread so it can be called from any thread. A null contact or a user id that
   * already has a chip is ignored. Example: with two chips plus the search field the child count
   * is 3, so the new chip goes in at index 2, just before the field.
   */
  @Override public void addContactToSelected(final CombinedContact contact) {
    final Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          if (contact == null) {
            Timber.w("addContactToSelected: null");
            return;
          }
          final Long userId = contact.getUserId();
          if (flowLayout.findViewWithTag(userId) != null) {
            Timber.i("addContactToSelected: already added");
            return;
          }
          View view = View.inflate(activity, R.layout.user_item_select, null);
          fillUserData(view, contact);
          view.setTag(userId);
          // Tapping a chip does not remove it directly; it asks the presenter to deselect, which
          // in turn is expected to call removeContactFromSelected.
          view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              Object tag = v.getTag();
              if (tag != null && tag.equals(userId)) {
                presenter.deselectUser(contact);
              }
            }
          });
          flowLayout.addView(view, flowLayout.getChildCount() - 1);
          // clearing search
          searchText = "";
          if (searchFriend != null) {
            searchFriend.setText("");
          }
          notifyUsersChanged();
        }
      });
    }
  }

  /**
   * The avatar is loaded through the shared Picasso instance with the "_preview" variant; the name
   * falls back to the unknown string.
   */
  private void fillUserData(View view, CombinedContact contact) {
    if (contact != null) {
      ImageView avatar = ButterKnife.findById(view, R.id.avatar);
      AvatarLoader.loadAvatar(getContext(), avatar, picasso, contact, "_preview");
      TextView nameView = ButterKnife.findById(view, R.id.name);
      if (nameView != null) {
        nameView.setText(ButtonTextUtils.composeName(contact, unknown));
      }
    }
  }

  /**
   * Finds the chip by its Long user-id tag; the activity is told about a change only when a chip
   * was actually removed.
   */
  @Override public void removeContactFromSelected(final CombinedContact contact) {
    Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          if (flowLayout != null) {
            View view = flowLayout.findViewWithTag(contact.getUserId());
            if (view != null) {
              flowLayout.removeView(view);
              notifyUsersChanged();
            }
          }
        }
      });
    }
  }

  /**
   * Left empty in this fragment, so presenter calls to enable the done button have no effect here.
   */
  @Override
  public void enableDoneButton(boolean doneEnabled, int selected) {
  }

  /**
   * Every section gets the same marked set; the check on combinedAdapter skips calls that arrive
   * before onViewCreated has built the adapters.
   */
  @Override public void updateMarksInAdapter(Set<Long> marked) {
    if (combinedAdapter != null) {
      recentsAdapter.setMarked(marked);
      friendsAdapter.setMarked(marked);
      if (smsOutAdapter != null) {
        smsOutAdapter.setMarked(marked);
      }
      combinedAdapter.notifyDataSetChanged();
    }
  }

  protected void notifyUsersChanged() {
    ((ChatActivity) getActivity()).selectedUsersChanged();
  }

  /**
   * Measures the users view at its current width and at most 2000 px of height, then adds the
   * divider's intrinsic height to the result.
   */
  public int getMinHeight() {
    usersView.measure(View.MeasureSpec.makeMeasureSpec(usersView.getWidth(), View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
    return usersView.getMeasuredHeight() + divider.getIntrinsicHeight();
  }
  
  /**
   * Maps the global list position to its section adapter and to the position inside it, then looks
   * up the contact there; positions without a contact are ignored.
   */
  @Override public void onItemClick(int position) {
    Timber.i("Clicked: %d", position);
    if (position != RecyclerView.NO_POSITION) {
      RecyclerViewCombineAdapter.PosSubAdapterInfo posSubAdapterInfo = combinedAdapter.getPosSubAdapterInfoForGlobalPosition(position);
      FriendsAdapter friendsAdapter = (FriendsAdapter) posSubAdapterInfo.getAdapter();
      CombinedContact contact = friendsAdapter.getCombinedContact(posSubAdapterInfo.posInSubAdapter);
      Timber.i("Clicked: %d, %d, %s", position, posSubAdapterInfo.posInSubAdapter, contact);
      if (contact != null) {
        processContactClick(contact);
      }
    }
  }

  /**
   * A negative user id is treated as an SMS-out contact, but only while the SMS-out section
   * exists; otherwise the contact goes to normal selection.
   */
  protected void processContactClick(CombinedContact contact) {
    if (smsOutAdapter != null && contact.getUserId() < 0) {
      presenter.startSmsOut(contact);
    } else {
      presenter.selectUser(contact);
    }
  }

  /**
   * Does nothing when the fragment is no longer attached to an activity.
   */
  @Override public void startConversation(long id) {
    ChatActivity activity = (ChatActivity) getActivity();
    if (activity != null) {
      activity.showConversation(id);
    }
  }

  /**
   * Posted to the UI thread because it rebuilds the bottom sheet's views.
   */
  @Override public void selectNumberForSms(final String name, final List<Pair<String, String>> labelAndNumbers) {
    Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          doSelectNumberForSms(name, labelAndNumbers);
        }
      });
    }
  }

  /**
   * Only bottomSheetList and the activity are checked; the other sheet views are used as if
   * present. Old options are removed before new ones are added, so repeated calls do not stack
   * rows.
   */
  private void doSelectNumberForSms(String name, List<Pair<String, String>> labelAndNumbers) {
    final Activity activity = getActivity();
    if (bottomSheetList != null && activity != null) {
      bottomSheetList.removeAllViews();
      bottomSheetCancel.setBackgroundResource(R.drawable.button_list_white_selector_button);
      bottomSheetCancel.setTextColor(ContextCompat.getColor(activity, R.color.black_solid));
      bottomSheetView.setVisibility(View.VISIBLE);
      bottomSheetTitleView.setText(name);
      bottomSheetTitleView.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_gray_5));
      // A click listener makes the title consume taps itself, so they do not reach the root, whose
      // click hides the sheet.
      bottomSheetTitleView.setOnClickListener(ViewHelper.EMPTY_CLICK_LISTENER);

      LayoutInflater layoutInflater = activity.getLayoutInflater();
      for (Pair<String, String> labelAndNumber : labelAndNumbers) {
        addSmsOption(layoutInflater, labelAndNumber);
      }
    }
  }

  /**
   * Both a tap on the dimmed root and a tap on cancel close the sheet.
   */
  @OnClick({R.id.root_bottom_sheet, R.id.bottom_sheet_cancel})
  @Optional
  public void onClickRootBottomSheet() {
    bottomSheetView.setVisibility(View.GONE);
  }

  /**
   * Each option row shows its label and number; choosing it closes the sheet and starts SMS-out
   * with the number string.
   */
  private void addSmsOption(LayoutInflater layoutInflater, final Pair<String, String> labelAndNumber) {
    View view = layoutInflater.inflate(R.layout.call_number_list_item, bottomSheetList, false);
    TextView labelView = ButterKnife.findById(view, R.id.label);
    labelView.setText(labelAndNumber.first);
    TextView numberView = ButterKnife.findById(view, R.id.number);
    numberView.setText(labelAndNumber.second);
    View root = ButterKnife.findById(view, R.id.root);
    root.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        bottomSheetView.setVisibility(View.GONE);
        presenter.startSmsOut(labelAndNumber.second);
      }
    });
    bottomSheetList.addView(view);
  }


  /**
   * Any current selection is passed to the new group screen; the result comes back through
   * onActivityResult.
   */
  @OnClick(R.id.group_chat)
  @Optional
  public void onClickGroupChat() {
    AnalyticsHolder.logEvent("click587", "create-new-group-chat");

    Intent intent = new Intent(getActivity(), CreateConversationActivity.class);
    long[] userIds = presenter.getUserIds();
    if (userIds.length > 0) {
      intent.putExtra("EXTRA_USERS_LIST", userIds);
    }
    startActivityForResult(intent, REQUEST_CODE_NEW_GROUP);
  }

  /**
   * Only stores the returned ids; the next onResume merges them into the presenter's selection
   * through collectSelected.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE_NEW_GROUP
        && resultCode == Activity.RESULT_OK && data != null
        && data.hasExtra("EXTRA_USERS_LIST")) {
      predefinedUserIds = data.getLongArrayExtra("EXTRA_USERS_LIST");
    }
  }

  /**
   * The assistance entry is offered only while no users are selected.
   */
  protected boolean showAssistance() {
    return presenter.getUsersCount() == 0;
  }

  /**
   * The delimiter is blue while the search field has focus and light gray otherwise.
   */
  private void updateSearchState() {
    if (searchDelimiter != null) {
      searchDelimiter.setBackgroundColor(ContextCompat.getColor(getContext(),
          searchFriend.isFocused() ? R.color.veon_blue : R.color.light_gray));
    }
  }

  /**
   * Carries the three lists from the loader's background thread to onLoadFinished. recents is null
   * when no conversation list was returned, and smsOutContacts is null when the SMS-out section is
   * off or users are already selected.
   */
  static class ListData {
    final List<CombinedContact> recents;
    final List<CombinedContact> veonContacts;
    final List<CombinedContact> smsOutContacts;

    private ListData(List<CombinedContact> recents, List<CombinedContact> veonContacts, List<CombinedContact> smsOutContacts) {
      this.recents = recents;
      this.veonContacts = veonContacts;
      this.smsOutContacts = smsOutContacts;
    }
  }
}
