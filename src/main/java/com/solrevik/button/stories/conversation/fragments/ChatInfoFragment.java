/*
 * Renders the info screen for one conversation: the other user's avatar, name, number and status,
 * the mute state, and rows to call them or start a group chat, search or clear the chat. onCreate
 * reads the conversation id from the arguments and gets that conversation's presenter.
 * onViewCreated attaches the presenter with this fragment as its ChatInfoView, and the fillUser,
 * fillConversationInfo, progress and snackbar callbacks draw what it delivers. onResume and
 * matching EventBus events call updateScreen, which asks the presenter to load the data again. The
 * contact stored by fillUser is shared state that the click handlers, the call rows and the event
 * filters all read.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindBool;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solrevik.button.BaseActivity;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.database.BEConversationItemUpdate;
import com.solrevik.button.database.BEUserItemUpdate;
import com.solrevik.button.database.BEUserOnlineUpdate;
import com.solrevik.button.db.Utils;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.eventbus.common.BEBackButtonClicked;
import com.solrevik.button.eventbus.common.network.BENetworkConnectionChanged;
import com.solrevik.button.eventbus.conversation.BEMuteTimePeriodNum;
import com.solrevik.button.eventbus.conversation.BEStartConversation;
import com.solrevik.button.eventbus.users.BEShowCombinedContactPage;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.dialogs.ClearConversationsFragment;
import com.solrevik.button.stories.common.widget.TimeTextView;
import com.solrevik.button.stories.conversation.activities.CreateConversationActivity;
import com.solrevik.button.stories.conversation.presenters.settings.ChatInfoPresenterInterface;
import com.solrevik.button.stories.conversation.presenters.settings.ChatInfoView;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.DateHelper;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ImageUtils;
import com.solrevik.button.utils.MuteVariants;
import com.solrevik.button.utils.PhoneNumberHelper;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

@VeonViewItemEvent(category = "chat", id = "screen3", name = "chat-info")
public class ChatInfoFragment extends BaseFragment implements ChatInfoView {

    /**
     * Bundle key under which newInstance stores the conversation id and onCreate reads it back.
     */
    private static final String EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";

    /**
     * Create the fragment only through this factory: onCreate finishes the host activity when the
     * arguments are missing, so a plain constructor call would close the screen.
     */
    public static ChatInfoFragment newInstance(long conversationId) {
        ChatInfoFragment fragment = new ChatInfoFragment();

        Bundle args = new Bundle();
        args.putLong(EXTRA_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The bottom-sheet views are shown by NewCallFragment.call from startCall, and are hidden
     * again by the two bottom-sheet click handlers.
     */
    @BindView(R.id.root_bottom_sheet) ViewGroup bottomSheetView;
    @BindView(R.id.bottom_sheet_list) ViewGroup bottomSheetList;
    @BindView(R.id.bottom_sheet_title) TextView bottomSheetTitleView;

    @BindView(R.id.veon_toolbar) VeonSimpleToolbar veonToolbar;

    @BindView(R.id.bottom_sheet_cancel) TextView bottomSheetCancel;

    @BindView(R.id.chat_info) View root;
    @BindView(R.id.avatar) UserAvatar avatarView;
    @BindView(R.id.name) TextView nameView;
    @BindView(R.id.status) TextView statusView;
    @BindView(R.id.msisdn) TextView msisdnView;
    @BindView(R.id.progress_bar) View progressBar;
    @BindView(R.id.progress_text) TextView progressText;

    @BindView(R.id.mute_switcher) SwitchCompat muteSwitcher;
    @BindView(R.id.mute_time_no) TextView muteTimeNo;
    @BindView(R.id.mute_time) TimeTextView muteTime;

    /**
     * Resource flag; when it is false, addVoipCall never adds the VoIP row.
     */
    @BindBool(R.bool.call_available) boolean callAvailable;
    @BindView(R.id.calls_layout) ViewGroup callsList;

    /**
     * Tinted and sized to callVeonSize by fillConversationUser, then shown at the end of the
     * number line.
     */
    @BindDrawable(R.drawable.ic_call_veon) Drawable callVeonDrawable;

    @BindString(R.string.unknown) String unknown;
    @BindDimen(R.dimen.icon_size_large) int callVeonSize;

    /**
     * Comes from ViewHelper.setGoBackListener in onViewCreated and is released in onDestroyView.
     */
    private Subscription toolbarSubscription;

    private Picasso picasso;
    private LayoutInflater layoutInflater;
    private long conversationId;

    /**
     * Null until fillUser first runs. Click handlers and event filters that test it do nothing, or
     * react only to events with a null user id, before then.
     */
    private CombinedContact contact;

    /**
     * Starts as NONE so that onViewCreated and onDestroyView still have an object to call even
     * when onCreate never assigned a real presenter.
     */
    private ChatInfoPresenterInterface presenter = ChatInfoPresenterInterface.NONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        Bundle arguments = getArguments();
        // With no arguments the activity is finished and none of the fields below are set, so the
        // presenter stays NONE.
        if (arguments == null) {
            activity.finish();
        } else {
            // One calendar is reused by every fillConversationInfo run, and its time is
            // overwritten each time.
            calendar = ViewHelper.getCalendarForUi();
            conversationId = arguments.getLong(EXTRA_CONVERSATION_ID);
            // The holder hands out the presenter for this conversation id.
            presenter = ButtonPresentersHolder.getInstance().getConversationChatInfoPresenter(conversationId);
            picasso = S3PicassoHelper.createPicasso(activity);
            layoutInflater = LayoutInflater.from(activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The subscription is kept so onDestroyView can unsubscribe it when the view goes away.
        toolbarSubscription = ViewHelper.setGoBackListener(veonToolbar);

        // Attaching here, after the view exists, makes this fragment the target of the presenter's
        // callbacks until detach in onDestroyView.
        presenter.attach(getContext(), conversationId, this);
    }

    /**
     * The VoIP row added by addVoipCall, or null when no row was added. It is kept so network
     * changes can enable or disable it.
     */
    private View voipCallView;

    @Override
    public void onDestroyView() {
        // Cleared so that a network event arriving after the view is destroyed does not touch a
        // detached row.
        voipCallView = null;
        presenter.detach();
        super.onDestroyView();
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for fresh data, so changes made while the screen was hidden show up.
        updateScreen();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The subscribers below receive events only between onStart and onStop, and onResume
        // refreshes anything missed while stopped.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);

        super.onStop();
    }

    @Override
    public void showProgress(int text) {
        // The null check skips the work when the views are not bound. A text id of 0 or less shows
        // the spinner with an empty label.
        if (progressBar != null) {
            progressText.setText(text > 0 ? getString(text) : "");
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateScreen() {
        // Skips the request while the fragment is not attached to an activity.
        if (getActivity() != null) {
            presenter.requestConversationData(conversationId);
        }
    }

    private Calendar calendar;

    @Override
    public void fillConversationInfo(final ConversationItem conversationItem) {
        Activity activity = getActivity();
        // Posting to the UI thread lets this callback be called from any thread. A finishing
        // activity or a null item is ignored.
        if (activity != null && !activity.isFinishing() && conversationItem != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (muteSwitcher != null) {
                        Date muteDate = conversationItem.getMuteDate();
                        // Three cases: no mute date means not muted; server time minus the mute
                        // end being 0 or less means still muted (now 1000, end 1500 gives -500);
                        // otherwise the mute has expired (end 900 gives 100) and is shown as
                        // unmuted.
                        if (muteDate == null) {
                            muteSwitcher.setChecked(false);

                            muteTime.setVisibility(View.GONE);
                            muteTimeNo.setVisibility(View.VISIBLE);
                        } else if (Utils.currentServerTime(getContext()) - muteDate.getTime()
                                <= 0) {
                            // Mute end date is still in the future: conversation is muted
                            muteSwitcher.setChecked(true);

                            muteTime.setType(3);
                            calendar.setTime(muteDate);
                            // Adds the number of hours DateHelper.getTimeOffset returns for that
                            // calendar before the mute end is displayed.
                            calendar.add(Calendar.HOUR, DateHelper.getTimeOffset(calendar));
                            muteTime.setCalendar(calendar);
                            muteTime.setVisibility(View.VISIBLE);
                            muteTimeNo.setVisibility(View.GONE);
                        } else {
                            // An expired mute date gets the same display as no mute date.
                            muteSwitcher.setChecked(false);

                            muteTime.setVisibility(View.GONE);
                            muteTimeNo.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Snackbars are anchored to the toolbar and posted to the UI thread. This overload takes a
     * string resource and the next takes literal text.
     */
    @Override
    public void showSnackbar(final int stringId) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(veonToolbar, stringId, Snackbar.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void showSnackbar(final String string) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(veonToolbar, string, Snackbar.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Delivered on the main thread. Enables the VoIP row only while connected; nothing happens
     * when no VoIP row was added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BENetworkConnectionChanged event) {
        if (voipCallView != null) {
            voipCallView.setEnabled(event.isConnected());
        }
    }

    /**
     * Runs on a background thread. A null user id counts as affecting every user and forces a
     * refresh; otherwise only the shown contact's id triggers one.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUserItemUpdate event) {
        Long userId = event.getUserId();
        if (userId == null || (contact != null && userId.equals(contact.getUserId()))) {
            updateScreen();
        }
    }

    /**
     * Same filter as the user update above, for online-state changes.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUserOnlineUpdate event) {
        Long userId = event.getUserId();
        if (userId == null || (contact != null && userId.equals(contact.getUserId()))) {
            updateScreen();
        }
    }

    /**
     * The event carries an index into the mute time variants; the value at that index is passed on
     * as the mute time. An index outside the array throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEMuteTimePeriodNum event) {
        int muteNum = event.getMuteTimePeriodNum();
        int time = MuteVariants.get(getContext()).getMuteTimeVariants()[muteNum];

        presenter.mute(true, time);
    }

    /**
     * Only updates for this conversation refresh the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEConversationItemUpdate event) {
        if (event.getConversationItemId() == conversationId) {
            updateScreen();
        }
    }

    @OnClick(R.id.new_group_chat)
    public void onClickNewGroupChat() {

        // Logged before the null check, so the click is counted even when no contact is loaded
        // yet.
        AnalyticsHolder.logEvent("click17", "new-group-chat");

        if (contact == null) {
            return;
        }

        Activity activity = getActivity();
        if (activity != null) {
            // The new conversation screen is seeded with exactly one user, the current contact.
            long[] addedUserIds = new long[] {
                    contact.getUserId()
            };
            Intent intent = new Intent(activity, CreateConversationActivity.class)
                    .putExtra("EXTRA_USERS_LIST", addedUserIds);
            activity.startActivity(intent);
        }
    }

    @OnClick(R.id.search)
    public void onClickSearch() {
        // Search is not handled here; it is posted as a BEStartConversation event for this
        // conversation with the second argument true.
        EventBus.post(new BEStartConversation(conversationId, true, "", -1L));
    }

    @OnClick(R.id.mute_conversation)
    public void onClickMuteConversation() {
        // Does nothing until the presenter has a conversation item.
        ConversationItem conversationItem = presenter.getConversationItem();
        if (conversationItem != null) {
            // The cast requires the host activity to be a BaseActivity.
            BaseActivity activity = (BaseActivity) getActivity();

            // Same three cases as fillConversationInfo: no mute date or an expired one opens the
            // mute dialog; an active mute is lifted at once with time 0 and logged.
            if (conversationItem.getMuteDate() == null) {
                presenter.showMuteConversationDialog(activity);
            } else if (Utils.currentServerTime(getContext())
                    - conversationItem.getMuteDate().getTime() <= 0) {
                presenter.mute(false, 0);
                AnalyticsHolder.logEvent("click15", "notitications-on");
            } else {
                presenter.showMuteConversationDialog(activity);
            }
        }
    }

    @Override
    public void fillUser(final CombinedContact contact) {
        // Stored before posting, so event filters and click handlers see the new contact straight
        // away.
        this.contact = contact;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserItem user = contact.getUserItem();
                    // An invalid user posts a back-button event, which takes the place of filling
                    // the screen.
                    if (!UserUtils.isUserValid(user)) {
                        EventBus.post(new BEBackButtonClicked());
                    } else {
                        fillConversationUser(contact);
                        fillCallLayout(contact);
                    }
                }
            });
        }
    }

    @BindView(R.id.start_call_top_divider) View startCallTopDivider;
    @BindView(R.id.start_call_bottom_divider) View startCallBottomDivider;
    @BindView(R.id.start_call_text) TextView startCallText;
    @BindView(R.id.new_group_chat_divider) View groupChatDivider;
    @BindView(R.id.new_group_chat) TextView groupChatView;

    /**
     * Rebuilds the call rows from scratch: VoIP first, then the phone numbers. If no rows were
     * added (no VoIP and no numbers), the list, its title and both dividers are hidden together.
     */
    private void fillCallLayout(final CombinedContact contact) {
        callsList.removeAllViews();

        addVoipCall();

        InternalContact internalContact = contact.getInternalContact();
        addPhoneNumbers(internalContact);

        int visibility = callsList.getChildCount() == 0 ? View.GONE : View.VISIBLE;
        callsList.setVisibility(visibility);

        startCallText.setVisibility(visibility);
        startCallTopDivider.setVisibility(visibility);
        startCallBottomDivider.setVisibility(visibility);
    }

    private void addVoipCall() {
        // The VoIP row needs the resource flag, a loaded and valid user, and user state 1. Its
        // first enabled state comes from ConnectionState, and later changes come from
        // BENetworkConnectionChanged.
        if (callAvailable && contact != null) {
            final UserItem userItem = contact.getUserItem();
            if (UserUtils.isUserValid(userItem)
                    && Values.equal(userItem.getUserState(), 1)) {

                voipCallView = addCallItem(getString(R.string.voip_call_title),
                        getString(R.string.call_for_free), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserUtils.startVoIpCall(getActivity(), userItem);
                                AnalyticsHolder.logEvent("click14", "make-call");
                            }
                        });
                voipCallView.setEnabled(ConnectionState.isConnected());
            }
        }
    }

    /**
     * Tapping the dimmed area outside the sheet closes it, the same as Cancel below.
     */
    @OnClick(R.id.root_bottom_sheet)
    public void onClickRootBottomSheet() {
        bottomSheetView.setVisibility(View.GONE);
    }

    @OnClick(R.id.bottom_sheet_cancel)
    public void onClickBottomSheetBottomCancel() {
        bottomSheetView.setVisibility(View.GONE);
    }

    /**
     * Handed to NewCallFragment.call as the Runnable for the VoIP option.
     */
    private void makeVoIpCall() {
        UserUtils.startVoIpCall(getActivity(), contact.getUserItem());
        AnalyticsHolder.logEvent("click14", "make-call");
    }

    private void addPhoneNumbers(InternalContact internalContact) {
        Context context = getContext();

        // Each label and number the utility passes to this processor becomes one row, and tapping
        // that row calls startCall with that pair.
        final UserUtils.PhoneNumberProcessor processor = new UserUtils.PhoneNumberProcessor() {

            @Override
            public void process(final String label, final String number) {
                addCallItem(label, number, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCall(label, number);
                    }
                });
            }
        };
        UserUtils.collectUniquePhoneNumbers(context, internalContact, processor);
    }

    private void startCall(String label, String number) {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The seq is passed only when the user state is 1; otherwise NewCallFragment.call gets
            // null.
            String seq = null;
            UserItem userItem = contact.getUserItem();
            if (userItem != null && Values.equal(userItem.getUserState(), 1)) {
                seq = userItem.getSeq();
            }

            // The list holds just the tapped number, so the sheet is built for that single number.
            ArrayList<Pair<String, String>> labelAndNumbers = new ArrayList<>();
            labelAndNumbers.add(new Pair<>(label, number));
            // This fragment's root and bottom-sheet views are passed in, so the call flow is shown
            // inside this screen rather than a new one.
            NewCallFragment.call(activity, root, bottomSheetView, bottomSheetList,
                    bottomSheetTitleView, bottomSheetCancel, labelAndNumbers, contact.getId(), seq,
                    new Runnable() {
                        @Override
                        public void run() {
                            makeVoIpCall();
                        }
                    }, true, contact.getDisplayName());
        }
    }

    private View addCallItem(String data, String detail, View.OnClickListener onClickListener) {

        // Inflated without attaching (false) and then added explicitly, so it is added to
        // callsList exactly once.
        View view =
                layoutInflater.inflate(R.layout.info_layout_internal_contact, callsList, false);

        TextView info = ButterKnife.findById(view, R.id.info);
        TextView infoDetail = ButterKnife.findById(view, R.id.info_detail);

        view.setOnClickListener(onClickListener);

        info.setText(data);

        // A null detail hides the second line, leaving only the label.
        if (detail == null) {
            infoDetail.setVisibility(View.GONE);
        } else {
            infoDetail.setText(detail);
        }

        callsList.addView(view);

        // Returned so addVoipCall can keep a reference; addPhoneNumbers ignores it.
        return view;
    }

    @OnClick(R.id.chat_with)
    public void onClickUser() {
        if (contact != null) {
            // Opening the contact page is left to whatever handles BEShowCombinedContactPage.
            EventBus.post(new BEShowCombinedContactPage(contact.getId()));
        }
    }

    @OnClick(R.id.clear_chat)
    public void onClickClearChat() {
        // Shown through the child fragment manager, so the dialog is tied to this fragment.
        ClearConversationsFragment.newInstance(conversationId, false)
                .show(getChildFragmentManager(), "CLEAR_CONVERSATION");
        AnalyticsHolder.logEvent("click16", "clear-chat");
    }

    private void fillConversationUser(final CombinedContact contact) {
        if (avatarView != null) {
            // Posted to the avatar view, and the bound view and contact are checked again when the
            // runnable actually runs.
            avatarView.post(new Runnable() {
                @Override
                public void run() {
                    if (avatarView == null || contact == null) {
                        return;
                    }

                    AvatarLoader.loadAvatar(getContext(), avatarView, picasso, contact, "_preview");

                    nameView.setText(ButtonTextUtils.composeName(contact, unknown));

                    UserItem userItem = contact.getUserItem();

                    // User state 1 shows the group-chat row labelled with the contact's first
                    // name; any other state hides the row and its divider.
                    if (Values.equal(userItem.getUserState(), 1)) {
                        groupChatView.setText(
                                getString(R.string.new_group_chat_with, contact.getFirstName()));

                        groupChatView.setVisibility(View.VISIBLE);
                        groupChatDivider.setVisibility(View.VISIBLE);
                    } else {
                        groupChatView.setVisibility(View.GONE);
                        groupChatDivider.setVisibility(View.GONE);
                    }

                    String msisdn = userItem.getPhoneNumber();

                    // The emptiness check makes charAt(0) below safe.
                    if (TextUtils.isEmpty(msisdn)) {
                        msisdnView.setVisibility(View.GONE);
                    } else {
                        msisdnView.setVisibility(View.VISIBLE);

                        // A missing leading plus is added before formatting, so "4712345678"
                        // becomes "+4712345678".
                        if (msisdn.charAt(0) != '+') {
                            msisdn = "+" + msisdn;
                        }
                        msisdnView.setText(PhoneNumberHelper.formatNumber(msisdn));

                        Drawable drawable = ImageUtils.tintDrawable(getContext(), callVeonDrawable,
                                R.color.veon_blue);
                        // setCompoundDrawables draws using the drawable's bounds, so a square of
                        // callVeonSize is set first.
                        drawable.setBounds(0, 0, callVeonSize, callVeonSize);
                        msisdnView.setCompoundDrawables(null, null, drawable, null);
                    }

                    UserUtils.setUserStatus(statusView, userItem);
                }
            });
        }
    }
}
