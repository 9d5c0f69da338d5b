/*
 * Drives one chat screen on top of ChatFragment: the avatar toolbar (title, subtitle, avatar, call
 * button), an in-chat search mode, and chats that go out as SMS. The overridden callbacks
 * conversationItemUpdated and conversationUsersUpdated fill the toolbar and set the shared fields
 * contact and chatInfoCallback, which the toolbar tap subscription in onViewCreated later reads.
 * openSearch must be read in onCreate before onViewCreated uses it to choose the layout. Search
 * text goes to the presenter, and its reply arrives in searchItemsUpdated, which stores match
 * positions in the adapter. The up/down arrows then step through those positions while the counter
 * and arrows are kept in step. Avatars load through the ImageViewTarget callbacks into the
 * toolbar's avatar view.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.squareup.picasso.Picasso;
import com.solrevik.button.R;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.eventbus.common.network.BENetworkConnectionChanged;
import com.solrevik.button.eventbus.conversation.BEShowChatInfoScreen;
import com.solrevik.button.eventbus.conversation.BEShowGroupInfoScreen;
import com.solrevik.button.eventbus.conversation.BEStartConversation;
import com.solrevik.button.eventbus.users.BEShowCombinedContactPage;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.call.dialogs.VeonOutDialog;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.SmsOutHelper;
import com.solrevik.button.stories.conversation.presenters.conversation.ConversationPresenter;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.DateHelper;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ImageViewTarget;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonAvatarToolbar;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.media.MediaBucketProvider;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ConversationFragment extends ChatFragment implements ImageViewTarget {

  /**
   * Passed as the duration argument to displaySubtitle for the online and last-seen subtitles.
   */
  private static final int TRANSITION_DURATION = 4_000;

  @BindView(R.id.veon_toolbar)
  VeonAvatarToolbar veonToolbar;

  // search toolbar

  @BindView(R.id.search_layout)
  LinearLayout searchLayout;

  @BindView(R.id.search_empty_layout)
  LinearLayout searchEmptyLayout;

  @BindView(R.id.search_down)
  ImageButton searchDown;

  @BindView(R.id.search_up)
  ImageButton searchUp;

  @BindView(R.id.search_edit_text)
  EditText searchView;

  @BindView(R.id.search_counter)
  TextView searchCounter;

  @BindView(R.id.bottom)
  LinearLayout bottomPanel;

  @BindString(R.string.unknown)
  String unknown;

  @BindView(R.id.search_value)
  TextView searchValue;


  /**
   * Read from EXTRA_OPEN_SEARCH in onCreate and not changed afterwards. It selects the search
   * layout and toolbar, changes what LEFT does, and suppresses the online/last-seen subtitle.
   */
  private boolean openSearch;
  /**
   * Created in onViewCreated and released in onDestroyView, along with the toolbar subscription
   * below.
   */
  private Subscription searchSubscription;
  private Subscription toolbarSubscription;

  /**
   * The peer of a personal conversation, taken from the first contact passed to
   * conversationUsersUpdated. The SMS-out call and the SMS-out chat-info action both depend on it
   * being non-null.
   */
  private CombinedContact contact;

  /**
   * Run when the toolbar centre is tapped; null makes the tap do nothing. Its return value is
   * always null and is ignored.
   */
  private Func0<ConversationItem> chatInfoCallback;

  /**
   * Opens the conversation outside search mode with the notification flag false.
   */
  public static ConversationFragment newInstance(Long conversationId, String searchText, long selectedMessageId) {
    return newInstance(conversationId, false, searchText, selectedMessageId, false);
  }


  /**
   * prepareArgs stores the arguments in the fragment's bundle, and onCreate reads
   * EXTRA_OPEN_SEARCH back from it.
   */
  public static ConversationFragment newInstance(Long conversationId, boolean openSearch, String searchText, long selectedMessageId, boolean showNotification) {
    final ConversationFragment f = new ConversationFragment();
    f.prepareArgs(conversationId, openSearch, searchText, selectedMessageId, showNotification);
    return f;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_conversation, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Toolbar taps are handled here for as long as the view exists. LEFT in search mode pops this
    // fragment and posts BEStartConversation with openSearch false, an empty query and message id
    // -1, so the same chat reopens in normal mode; outside search it acts as a back press.
    toolbarSubscription = veonToolbar.getActions().subscribe(new SimpleSubscriber<VeonBaseToolbar.ToolbarAction>() {

      @Override
      public void onNext(VeonBaseToolbar.ToolbarAction toolbarAction) {
        switch (toolbarAction) {
          case LEFT:
            if (openSearch) {
              getFragmentManager().popBackStack();
              // Falls back to -1 when the argument is absent.
              Long conversationId = getArguments().getLong("EXTRA_CONVERSATION_ID", -1L);
              EventBus.post(new BEStartConversation(conversationId, false, "", -1L));
            } else {
              ViewHelper.dispatchBackPressEvent(getContext());
            }
            break;
          case CENTER:
            if (chatInfoCallback != null) {
              chatInfoCallback.call();
            }
            break;
          case RIGHT:
            // A call starts only when no call is active and exactly one other user is in the chat.
            // For SMS-out the conversation's external id is dialled as the number, with an empty
            // label.
            if (noActiveCall() && usersInConversation != null && usersInConversation.size() == 1) {
              if (contact != null && isSmsOut()) {
                String number = conversationItem.getExtConversationId();
                call(Collections.singletonList(new Pair<>("", number)), contact, false);
                AnalyticsHolder.logEvent("gsm-call-sms-out-screen","gsm-call-sms-out-screen");
              } else {
                selectCall(false);
              }
            }
            break;
        }
      }
    });
    // Depends on openSearch already being set by onCreate.
    switchToolbar(openSearch);
    updateToolbarActions();
    // RxTextView emits the current text as soon as it is subscribed and again on every change,
    // including the setText below. Each emission reruns the presenter search with -1 and refreshes
    // the adapter's highlight text.
    searchSubscription = RxTextView.textChanges(searchView).subscribe(new SimpleSubscriber<CharSequence>() {

      @Override
      public void onNext(CharSequence charSequence) {
        conversationPresenter.searchText(charSequence.toString(), -1);
        if (adapter != null) {
          adapter.setSearchText(charSequence.toString());
        }
      }
    });
    // In search mode the search bar replaces both the message editor and the bottom panel.
    searchLayout.setVisibility(openSearch ? View.VISIBLE : View.GONE);
    editLayout.setVisibility(openSearch ? View.GONE : View.VISIBLE);
    bottomView.setVisibility(!openSearch ? View.VISIBLE : View.GONE);
    searchView.setText(searchText);
    toggleSearchEmptyView(false);
  }

  /**
   * Delivered on the main thread. It sets the call button's state from connectivity alone, without
   * the conversation checks that updateToolbarActions applies.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void on(BENetworkConnectionChanged event) {
    veonToolbar.setActionState(VeonBaseToolbar.ToolbarAction.RIGHT, event.isConnected() ? VeonBaseToolbar.ActionState.NORMAL : VeonBaseToolbar.ActionState.DISABLED);
  }

  /**
   * Does nothing in search mode, because switchToolbar has already hidden the actions there.
   * Otherwise the call button is enabled only for a personal chat whose user is valid with user
   * state equal to 1, or for an SMS-out chat. The action is made visible only if it is enabled and
   * the device is also connected.
   */
  private void updateToolbarActions() {
    if (veonToolbar != null) {
      if (!openSearch) {
        UserItem userItem = conversationItem != null ? conversationItem.getUserItem() : null;
        boolean enabled = conversationItem != null && Values.isTrue(conversationItem.getPersonal())
                && ((UserUtils.isUserValid(userItem) && Values.equal(userItem.getUserState(), 1)) || isSmsOut());
        veonToolbar.setActionState(VeonBaseToolbar.ToolbarAction.RIGHT, enabled ? VeonBaseToolbar.ActionState.NORMAL : VeonBaseToolbar.ActionState.DISABLED);
        veonToolbar.setActionsVisibility(0, enabled && ConnectionState.isConnected() ? View.VISIBLE : View.GONE);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases both subscriptions so that no toolbar or text event reaches views that are no
    // longer bound.
    SubscriptionUtils.unsubscribe(toolbarSubscription);
    SubscriptionUtils.unsubscribe(searchSubscription);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle bundle = getArguments();
    if (bundle != null) {
      // Without arguments, openSearch keeps its default of false.
      this.openSearch = bundle.getBoolean("EXTRA_OPEN_SEARCH");
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * For a chat not left and either a group or a personal chat with a valid user, the centre tap
   * opens group info, or chat info when exactly one user is present. Otherwise an SMS-out chat is
   * prepared, and any other chat loses its tap action. A null item skips this and only refreshes
   * the actions.
   */
  @Override
  public void conversationItemUpdated(final ConversationItem c) {
    super.conversationItemUpdated(c);
    if (c != null) {
      if (c.getState().intValue() != ConversationItem.LEAVED &&
              (!Values.isTrue(c.getPersonal()) || UserUtils.isUserValid(c.getUserItem()))) {
        // Captures c, so the tap acts on the item from the most recent update.
        chatInfoCallback = new Func0<ConversationItem>() {
          @Override
          public ConversationItem call() {
            if (editTextForSend != null) {
              closeKeyboard();
              // The keyboard is closed before the info screen is opened; if the send field is
              // gone, the tap is ignored.
              if (Values.notTrue(c.getPersonal())) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new BEShowGroupInfoScreen(c.getId()));
                AnalyticsHolder.logEvent("click33", "view-group-chat-info");
              } else {
                if (usersInConversation != null && usersInConversation.size() == 1) {
                  org.greenrobot.eventbus.EventBus.getDefault().post(new BEShowChatInfoScreen(c.getId()));
                }
              }
            }
            return null;
          }
        };
      } else {
        if (isSmsOut()) {
          // prepareForSmsOut sets chatInfoCallback, so a non-null callback means preparation
          // already ran. Repeated updates therefore do not log the screen again or recheck the
          // service.
          if (chatInfoCallback == null) {
            prepareForSmsOut();
          }
        } else {
          chatInfoCallback = null;
        }
      }
    }
    updateToolbarActions();
    // Sets the title on the UI thread whichever thread delivered the update, and skips it while
    // the activity is finishing. An empty name keeps the current title.
    Activity activity = getActivity();
    if (activity != null && !activity.isFinishing()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (veonToolbar != null) {
            if (c != null) {
              String name = c.getName();
              if (!TextUtils.isEmpty(name)) {
                veonToolbar.setVeonTitle(name);
              }
            }
          }
        }
      });
    }
  }

  /**
   * Logs the SMS-out screen and checks on an io thread whether SMS-out is enabled, handling the
   * answer on the main thread. The contact-page callback is set right away, so the centre tap
   * works before the check returns, but it acts only once contact is known.
   */
  private void prepareForSmsOut() {
    AnalyticsHolder.showScreen("sms-out-chat-screen", "GSM_OUT", "sms-out-chat-screen");
    SmsOutHelper.getInstance().checkSmsOutEnabled()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleObserver<Boolean>() {
              @Override
              public void onNext(Boolean enabled) {
                prepareForSmsOut(enabled);
              }
            });
    chatInfoCallback = new Func0<ConversationItem>() {
      @Override
      public ConversationItem call() {
        if (editTextForSend != null && contact != null) {
          closeKeyboard();
          org.greenrobot.eventbus.EventBus.getDefault().post(new BEShowCombinedContactPage(contact.getId()));
        }
        return null;
      }
    };
  }

  /**
   * Does nothing if the input views are gone. When enabled, the free-SMS hint is set at once, and
   * the invite banner is shown or hidden once shouldSendInvite returns from the io thread.
   */
  private void prepareForSmsOut(boolean enabled) {
    if (editTextForSend != null) {
      if (enabled) {
        Observable.fromCallable(new Callable<Boolean>() {
          @Override
          public Boolean call() throws Exception {
            return SmsOutHelper.getInstance().shouldSendInvite(conversationItem);
          }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                  @Override
                  public void onNext(Boolean send) {
                    if (smsOutAddView != null) {
                      if (send) {
                        smsOutAddView.setVisibility(View.VISIBLE);
                        smsOutAddView.setText(getString(R.string.sms_out_text, getString(R.string.invite_get_app_url)));
                      } else {
                        smsOutAddView.setVisibility(View.GONE);
                      }
                    }
                  }
                });
        editTextForSend.setHint(R.string.write_free_sms);
      } else {
        // The dialog appears only while the SMS_WAS_ENABLED preference is set. Removing the key
        // afterwards means it shows once until something sets the flag again.
        if (PreferencesHelper.getPreferences(getContext()).getBoolean("SMS_WAS_ENABLED", false)) {
          VeonOutDialog.show(getActivity(), 6);
          PreferencesHelper.getPreferences(getContext()).edit().remove("SMS_WAS_ENABLED").apply();
        }
        // When SMS-out is disabled, the editor is replaced by an error line.
        editLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(R.string.sms_out_deactivated);
      }
    }
  }

  @Override
  public void onClickSend() {
    super.onClickSend();
    // The invite banner is hidden once the first message of an SMS-out chat is sent.
    if (isSmsOut()) {
      smsOutAddView.setVisibility(View.GONE);
    }
  }

  /**
   * Does nothing when the user list is empty or the toolbar or conversation is missing. A personal
   * chat with no UserItem shows a letter avatar, the composed name and the external number, but
   * only for SMS-out. With a UserItem it shows the name, the preview avatar and the presence
   * subtitle. A group shows its own name or one built from the contacts, plus its avatar.
   */
  @Override
  public void conversationUsersUpdated(List<CombinedContact> contacts) {
    super.conversationUsersUpdated(contacts);
    updateToolbarActions();
    final Context context = getContext();
    if (context != null) {
      int size = usersInConversation.size();
      if (size != 0) {
        if (veonToolbar != null && conversationItem != null) {
          if (Values.isTrue(conversationItem.getPersonal())) {
            UserItem item = conversationItem.getUserItem();
            // Takes the first entry of contacts as the peer.
            contact = contacts.get(0);
            if (item == null) {
              if (isSmsOut()) {
                veonToolbar.getAvatar().setImageDrawable(AvatarLoader.getLetterDrawable(getContext(), contact));
                veonToolbar.setVeonTitle(ButtonTextUtils.composeName(contact, ""));
                veonToolbar.displaySubtitle(conversationItem.getExtConversationId());
              }
            } else {
              veonToolbar.setVeonTitle(ButtonTextUtils.composeName(contact, ""));
              // Loads the "_preview" avatar into this fragment as target; the ImageViewTarget
              // callbacks below put it into the toolbar.
              AvatarLoader.loadForTarget(context, S3PicassoHelper.createPicasso(context),
                      contact, "_preview", this, R.drawable.avatar_bg);
              if (!openSearch) {
                if (UserUtils.isOnline(item)) {
                  veonToolbar.displaySubtitle(getString(R.string.online), TRANSITION_DURATION, true, true);
                } else if (item.getLastSeen() == null){
                  veonToolbar.displaySubtitle("");
                } else {
                  DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
                  veonToolbar.displaySubtitle(getString(R.string.last_seen, DateHelper.getTextOfDate2(context, item.getLastSeen(), timeFormat)), TRANSITION_DURATION, false, true);
                }
              }
              // Clears any callback that conversationItemUpdated set when the user is not valid.
              if (!UserUtils.isUserValid(item)) {
                chatInfoCallback = null;
              }
            }
          } else {
            String name = conversationItem.getName();
            if (TextUtils.isEmpty(name)) {
              name = ButtonTextUtils.composeGroupName(contacts, "");
            }
            veonToolbar.setVeonTitle(name);

            // With no avatar id the group placeholder is shown. Otherwise the preview is loaded
            // from the chat's bucket, or the default media bucket when none is stored, as a square
            // of conversation_icon_size pixels.
            String avatarId = conversationItem.getExtAvatarId();
            if (TextUtils.isEmpty(avatarId)) {
              veonToolbar.setAvatar(ContextCompat.getDrawable(context, R.drawable.group_placeholder));
            } else {
              String avatarBucket = conversationItem.getAvatarBucket();
              if (avatarBucket == null) {
                avatarBucket = MediaBucketProvider.getMediaBucket();
              }
              final int dimension = context.getResources().getDimensionPixelSize(R.dimen.conversation_icon_size);
              AvatarLoader.load(context, S3PicassoHelper.createPicasso(context), avatarBucket, avatarId + "_preview",
                      this, R.drawable.group_placeholder, dimension, dimension);
            }
          }
        }
      }
    }
  }

  /**
   * If any custom panel is open (emoji, media, more, sticker, audio recording or GIF), all of them
   * are hidden. If the system keyboard is up, the presenter is only told it is closed; any other
   * state is left unchanged.
   */
  @Override
  protected void hideAllInputViews() {
    int state = conversationPresenter.getLastState();
    if (Values.in(Integer.valueOf(state), ConversationPresenter.EMOJI_KEYBOARD, ConversationPresenter.MEDIA_KEYBOARD, ConversationPresenter.MORE_KEYBOARD, ConversationPresenter.STICKER_KEYBOARD, ConversationPresenter.RECORD_AUDIO_KEYBOARD, ConversationPresenter.GIF_KEYBOARD)) {
      hideAllKeyboard();
    } else {
      if (state == ConversationPresenter.KEYBOARD) {
        conversationPresenter.setState(ConversationPresenter.KEYBOARD_CLOSED);
      }
    }
  }

  /**
   * Left empty: sending a message needs no extra handling on this screen.
   */
  @Override
  public void messageSent(long conversationId) {
  }

  /**
   * Up moves to the previous match and down to the next.
   */
  @OnClick(R.id.search_up)
  void searchUpClicked() {
    continueSearch(false);
  }

  @OnClick(R.id.search_down)
  void searchDownClicked() {
    continueSearch(true);
  }

  /**
   * Positions are stored at once. Counter visibility and match selection are posted so they run
   * after the list has processed the change, and recyclerView is checked again because the view
   * may be destroyed before the post runs.
   */
  @Override
  public void searchItemsUpdated(ConversationPresenter.MessagesObject messagesObject) {
    if (adapter != null) {
      adapter.setSearchPositions(messagesObject.getSearchTextPositions());
    }
    if (recyclerView != null) recyclerView.post(new Runnable() {
      @Override
      public void run() {
        if (recyclerView != null) {
          searchCounter.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
          processSearchItemsUpdated(messagesObject);
        }
      }
    });
  }

  /**
   * With no current match, the nearest match outside the fully visible range is chosen, but only
   * if that range is known. Otherwise it moves one step within bounds, redraws the old and new
   * items, and scrolls only if the new match is off screen. Example: positions [3,10,25], current
   * index 1, down, last fully visible 20: the current index becomes 2 and the list scrolls to 25.
   */
  private void continueSearch(boolean down) {
    if (adapter != null && layoutManager != null) {
      int currentPosition = -1;
      int oldPos = adapter.getCurrentSearchItem();
      Integer[] positions = adapter.getSearchPositions();
      int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
      int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
      if (oldPos == -1 && positions != null) {
        if (firstPos != RecyclerView.NO_POSITION && lastPos != RecyclerView.NO_POSITION) {
          findNearSearchPositionAndScroll(firstPos, lastPos, positions);
        }
      } else {
        if (positions != null) {
          // At either end, the step is ignored.
          if ((down && oldPos < positions.length - 1) || (!down && oldPos > 0)) {
            int inc = down ? 1 : -1;
            currentPosition = positions[oldPos + inc];
            adapter.setCurrentSearchItem(oldPos + inc);
            adapter.notifyItemChanged(positions[oldPos]);
            adapter.notifyItemChanged(currentPosition);
            if (currentPosition < firstPos || (currentPosition > lastPos && recyclerView != null)) {
              recyclerView.scrollToPosition(currentPosition);
            }
          }
        }
      }
      updateSearchArrows();
    }
  }

  /**
   * Stops any fling first so it does not fight the jump. If the presenter supplied a scroll
   * position that is itself a match, that match becomes current and the list scrolls there after
   * 10 ms; a non-match position does nothing.
   */
  private void processSearchItemsUpdated(ConversationPresenter.MessagesObject messagesObject) {
    recyclerView.stopScroll();
    if (messagesObject.getScrollPosition() > -1) {
      int scrollPosition = messagesObject.getScrollPosition();
      Integer[] searchPositions = messagesObject.getSearchTextPositions();
      if (searchPositions != null) {
        int currentItem = -1;
        for (int i = 0; i < searchPositions.length; i++) {
          if (scrollPosition == searchPositions[i]) {
            currentItem = i;
            break;
          }
        }
        if (currentItem != -1) {
          adapter.setCurrentSearchItem(currentItem);
          if (adapter == null) {
            searchDown.setEnabled(false);
            searchUp.setEnabled(false);
            searchCounter.setVisibility(View.GONE);
            toggleSearchEmptyView(true);
          } else {
            updateSearchArrows();
          }
          recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (recyclerView != null) {
                recyclerView.scrollToPosition(messagesObject.getScrollPosition());
              }
            }
          }, 10);
        }
      }
    } else {
      // Without a scroll position, each visible item is looked up by binary search, which assumes
      // the positions are sorted ascending, and the last visible match becomes current. Example:
      // matches [2,7,9], visible 5..9: the current index is set to 1 and then 2.
      int firstPos = layoutManager.findFirstVisibleItemPosition();
      int lastPos = layoutManager.findLastVisibleItemPosition();
      Integer[] searchPositions = messagesObject.getSearchTextPositions();
      if (searchPositions != null) {
        boolean searchTextOnTheScreen = false;
        if (firstPos != RecyclerView.NO_POSITION && lastPos != RecyclerView.NO_POSITION) {
          for (int i = firstPos; i <= lastPos; i++) {
            int index = Arrays.binarySearch(searchPositions, i);
            if (index > -1) {
              adapter.setCurrentSearchItem(index);
              searchTextOnTheScreen = true;
            }
          }
          // With no match on screen, the nearest off-screen match is selected and the empty view
          // is shown. If a current match was found, updateSearchArrows then brings the counter
          // back and hides the empty view.
          if (!searchTextOnTheScreen) {
            findNearSearchPositionAndScroll(firstPos, lastPos, searchPositions);
            searchCounter.setVisibility(View.GONE);
            toggleSearchEmptyView(true);
          }
        }
        if (adapter == null) {
          searchDown.setEnabled(false);
          searchUp.setEnabled(false);
          searchCounter.setVisibility(View.GONE);
          toggleSearchEmptyView(true);
        } else {
          updateSearchArrows();
        }
      } else {
        // With no matches, both arrows are disabled and the list of matches is cleared. The empty
        // view is shown only for a non-empty query.
        searchDown.setEnabled(false);
        searchUp.setEnabled(false);
        searchCounter.setVisibility(View.GONE);
        toggleSearchEmptyView(!TextUtils.isEmpty(searchView.getEditableText().toString()));
        if (adapter != null) {
          adapter.setCurrentSearchItem(-1);
        }
      }
      // Rebinds the visible rows so their highlights redraw; the count is lastPos - firstPos + 1.
      if (firstPos != RecyclerView.NO_POSITION && lastPos != RecyclerView.NO_POSITION) {
        if (adapter != null) {
          adapter.notifyItemRangeChanged(firstPos, lastPos - firstPos + 1);
        }
      }
    }
  }

  /**
   * Enables up when the index is above 0 and down when it is below size - 1, and shows a 1-based
   * counter. Example: index 0 of 3 matches gives up disabled, down enabled and counter arguments 1
   * and 3. An index of -1 disables both arrows and hides the counter.
   */
  private void updateSearchArrows() {
    searchUp.setEnabled(true);
    searchDown.setEnabled(true);
    int index = adapter.getCurrentSearchItem();
    Integer[] positions = adapter.getSearchPositions();
    int size = positions == null ? 0 : positions.length;
    if (index == -1) {
      searchUp.setEnabled(false);
      searchDown.setEnabled(false);
    } else {
      searchUp.setEnabled(index > 0);
      searchDown.setEnabled(index < size - 1);
    }
    // Hides the counter when the stored index is beyond the current positions array.
    if (index > -1 && size >= index + 1) {
      searchCounter.setText(getString(R.string.search_counter, index + 1, size));
      searchCounter.setVisibility(View.VISIBLE);
      toggleSearchEmptyView(false);
    } else {
      searchCounter.setVisibility(View.GONE);
    }
  }

  /**
   * Walks the ascending positions, remembering the last match before the visible range and
   * stopping at the first match after it; matches inside the range are skipped. The later match is
   * preferred. Example: [1,4,12,20] with 5..10 visible gives low 4 at index 1 and high 12 at index
   * 2, so 12 is chosen. With null positions the current match is cleared.
   */
  private void findNearSearchPositionAndScroll(int firstVisiblePosition, int lastVisiblePosition, Integer[] searchPositions) {
    if (searchPositions != null) {
      int firstLowPosition = -1;
      int firstHighPosition = -1;
      int searchPositionLow = -1;
      int searchPositionHigh = -1;
      for (int i = 0; i < searchPositions.length; i++) {
        int pos = searchPositions[i];
        if (pos < firstVisiblePosition) {
          firstLowPosition = pos;
          searchPositionLow = i;
        } else if (pos > lastVisiblePosition) {
          firstHighPosition = pos;
          searchPositionHigh = i;
          break;
        }
      }
      int scrollPosition = -1;
      if (adapter != null) {
        if (firstHighPosition > -1) {
          adapter.setCurrentSearchItem(searchPositionHigh);
          scrollPosition = firstHighPosition;
        } else if (firstLowPosition > -1) {
          adapter.setCurrentSearchItem(searchPositionLow);
          scrollPosition = firstLowPosition;
        }
      }
      // Scrolls only while the fragment is visible. The scroll is posted so the highlight change
      // is handled first.
      if (scrollPosition > -1 && isVisible()) {
        final int scrollPos = scrollPosition;
        adapter.notifyItemChanged(scrollPos);
        if (recyclerView != null) {
          recyclerView.post(new Runnable() {
            @Override
            public void run() {
              if (recyclerView != null) recyclerView.scrollToPosition(scrollPos);
            }
          });
        }
      }
    } else {
      if (adapter != null) {
        adapter.setCurrentSearchItem(-1);
      }
    }
  }

  @Override
  public ImageView getImageView() {
    // Picasso draws directly into the toolbar avatar.
    return veonToolbar.getAvatar();
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
    // Guards against callbacks that arrive after the view is unbound, here and in the two
    // callbacks below.
    if (veonToolbar != null) {
      veonToolbar.getAvatar().setImageBitmap(bitmap);
    }
  }

  @Override
  public void onBitmapFailed(Drawable errorDrawable) {
    if (veonToolbar != null) {
      veonToolbar.setAvatar(errorDrawable);
    }
  }

  @Override
  public void onPrepareLoad(Drawable placeHolderDrawable) {
    if (veonToolbar != null) {
      veonToolbar.setAvatar(placeHolderDrawable);
    }
  }

  /**
   * Search mode hides the avatar and puts a "close" text on LEFT, capped at a third of the screen
   * width. Action 0 is made INVISIBLE, so it keeps its space. Normal mode restores the avatar, the
   * back arrow and the call button.
   */
  private void switchToolbar(boolean searchMode) {
    if (searchMode) {
      veonToolbar.showAvatar(false);
      veonToolbar.setTitleAlignment(2);
      veonToolbar.setActionTextMaxWidth(VeonBaseToolbar.ToolbarAction.LEFT, getString(R.string.close), getResources().getDisplayMetrics().widthPixels / 3);
      veonToolbar.setActionsVisibility(0, View.INVISIBLE);
    } else {
      veonToolbar.showAvatar(true);
      veonToolbar.setTitleAlignment(0);
      veonToolbar.setActionButton(VeonBaseToolbar.ToolbarAction.LEFT, R.drawable.ic_arrow_back);
      veonToolbar.setActionButton(VeonBaseToolbar.ToolbarAction.RIGHT, R.drawable.button_new_call_selector);
    }
  }

  /**
   * Swaps the message list for the empty-result layout. When empty, the current query is echoed
   * into searchValue.
   */
  private void toggleSearchEmptyView(boolean searchEmpty) {
    recyclerView.setVisibility(searchEmpty ? View.GONE : View.VISIBLE);
    searchEmptyLayout.setVisibility(searchEmpty ? View.VISIBLE : View.GONE);
    if (searchEmpty) {
      searchValue.setText(searchView.getEditableText().toString());
    }
  }
}
