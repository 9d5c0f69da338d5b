/*
 * Shows the detail page for one combined contact. A presenter, looked up by the contact id passed
 * in the arguments, delivers contact data through combinedUserInfoUpdated. From that data the
 * fragment rebuilds the toolbar, the chat and call buttons, the phone-number rows, the profile
 * info and the action list. Event-bus updates about the same user or contact make it ask the
 * presenter for fresh data, which comes back through the same callback and redraws the page. Taps
 * become presenter calls (invite, accept, cancel, mute, block, share) or bottom sheets built in
 * place for calls, invites and mute durations. The presenter is attached only between onResume and
 * onPause, and bus events arrive only between onStart and onStop.
 */
package com.solrevik.button.stories.friends.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindBool;
import butterknife.BindColor;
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
import com.solrevik.button.database.BEUserItemUpdate;
import com.solrevik.button.database.BEUserLocationUpdate;
import com.solrevik.button.database.BEUserOnlineUpdate;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.InternalContact;
import com.solrevik.button.db.model.InternalContactRaw;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.eventbus.common.BEBackButtonClicked;
import com.solrevik.button.eventbus.common.network.BENetworkConnectionChanged;
import com.solrevik.button.eventbus.users.BECombinedContactUpdated;
import com.solrevik.button.eventbus.users.BEDeleteFriendSelected;
import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.PhoneNumberUtils;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.call.dialogs.ConfirmationDialog;
import com.solrevik.button.stories.call.dialogs.VeonOutDialog;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.SmsOutHelper;
import com.solrevik.button.stories.common.VirtualViewGroup;
import com.solrevik.button.stories.common.dialogs.InfoDialog;
import com.solrevik.button.stories.common.widget.TimeTextView;
import com.solrevik.button.stories.conversation.fragments.NewCallFragment;
import com.solrevik.button.stories.friends.ContactInviteInfo;
import com.solrevik.button.stories.friends.UserServiceController;
import com.solrevik.button.stories.friends.activities.MapActivity;
import com.solrevik.button.stories.friends.presenters.combinedusers.combineduser.CombinedUserInfoPresenterInterface;
import com.solrevik.button.stories.friends.presenters.combinedusers.combineduser.CombinedUserInfoViewInterface;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.BackKeyCallback;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.ConversationUtils;
import com.solrevik.button.utils.DateHelper;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.ImageUtils;
import com.solrevik.button.utils.MuteVariants;
import com.solrevik.button.utils.PhoneNumberHelper;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonAvatarToolbar;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Page for a single combined contact, which may be the signed-in user, a connected user, a
 * suggested user or a phone-book entry with no user behind it. It is the view side of
 * CombinedUserInfoViewInterface. It is the target of the one-shot confirmation dialogs, so their
 * answers come back through onContinue and onCancel. It also takes back-key presses so an open
 * bottom sheet can be closed first.
 */
@VeonViewItemEvent(category = "contact", id = "screen25", name = "contact-detail")
public class CombinedUserPageFragment extends BaseFragment implements CombinedUserInfoViewInterface, ConfirmationDialog.ConfirmationDialogButtonListener, BackKeyCallback {

    /**
     * Fragment tag for the share confirmation dialog; onContinue switches on it, so it must match
     * the tag passed to show.
     */
    private static final String SHARE_CONTACT_TAG = "SHARE_CONTACT";
    /**
     * Fragment tag for the view-phone-contact confirmation dialog, matched in onContinue in the
     * same way as the share tag.
     */
    private static final String VIEW_CONTACT_TAG = "VIEW_CONTACT";
    /**
     * Resources bound by ButterKnife. The colors are applied as tint filters by setCallEnabled and
     * setChatEnabled, and the string, unknown, is the fallback passed to the name composers in
     * fillUserData.
     */
    @BindDrawable(R.drawable.button_list_orange_selector_button) Drawable buttonEnabledDrawable;
    @BindDrawable(R.drawable.gray_button) Drawable buttonDisabledDrawable;
    @BindColor(R.color.light_gray_3) int disabledColor;
    @BindColor(R.color.black_solid) int enabledTextColor;
    @BindColor(R.color.gray_chat_text) int disabledIconColor;
    @BindDrawable(R.drawable.online_drawable) Drawable onlineDrawable;
    @BindDrawable(R.drawable.offline_drawable) Drawable offlineDrawable;
    @BindString(R.string.unknown) String unknown;
    @BindDimen(R.dimen.text_size) int textSize;
    @BindDimen(R.dimen.avatar_size_medium) int markerSize;
    /**
     * Resource flag read by makeVoIpCall; when false the call button tap logs analytics but starts
     * no call.
     */
    @BindBool(R.bool.call_available) boolean callAvailable;

    /**
     * Views bound by ButterKnife from fragment_user_info_main. Several of them are containers that
     * are cleared and refilled on every data update.
     */
    @BindView(R.id.main_user_layout) RelativeLayout mainUserLayout;
    @BindView(R.id.friend_block) ViewGroup friendBlockView;
    @BindView(R.id.scroll_view) ScrollView infoScrollView;
    @BindView(R.id.root) ViewGroup root;
    @BindView(R.id.progress_bar) View progressBar;
    @BindView(R.id.avatar) UserAvatar avatarView;
    @BindView(R.id.veon_toolbar) VeonAvatarToolbar veonToolbar;
    @BindView(R.id.more_options) ViewGroup moreOptionsView;
    @BindView(R.id.more_options_title) TextView moreOptionTitleView;

    @BindView(R.id.send_a_message) View sendMessageView;
    @BindView(R.id.send_a_message_img) ImageView sendMessageImage;
    @BindView(R.id.send_a_message_text) TextView sendMessageText;
    @BindView(R.id.make_a_call) View makeCallView;
    @BindView(R.id.make_a_call_img) ImageView makeCallImage;
    @BindView(R.id.make_a_call_text) TextView makeCallText;

    @BindView(R.id.profile_status_description) TextView profileStatusDescription;
    @BindView(R.id.button_profile_information) ViewGroup profileInfoView;
    @BindView(R.id.button_profile_information_title) TextView profileInfoTitleView;
    @BindView(R.id.send_request) Button sendRequestButton;
    @BindView(R.id.invite_status) TextView inviteStatusView;
    @BindView(R.id.unblock_user) Button unblockButton;
    @BindView(R.id.actions) ViewGroup actionsView;
    @BindView(R.id.actions_space) View actionsSpaceView;

    /**
     * Bottom sheet shared by three flows (call options, invite numbers and mute durations). Each
     * flow clears the list, sets the title and shows the root view. Tapping the root or cancel
     * hides it, and onBackPressed hides it too.
     */
    @BindView(R.id.bottom_sheet_list) ViewGroup bottomSheetList;
    @BindView(R.id.bottom_sheet_title) TextView bottomSheetTitleView;
    @BindView(R.id.root_bottom_sheet) ViewGroup bottomSheetView;
    @BindView(R.id.bottom_sheet_cancel) TextView bottomSheetCancel;
    @BindView(R.id.sms_out_welcome_item) View smsOutWelcomeView;

    /**
     * Subscription to toolbar clicks, made in onViewCreated and released in onDestroyView.
     */
    private Subscription toolbarSubscription;
    /**
     * Groups that pair a container with its title so both can be shown or hidden together; created
     * in onViewCreated and used by fillMainUser and hideEmptyGroups.
     */
    private VirtualViewGroup profileInfoGroup;
    private VirtualViewGroup moreOptionsGroup;
    /**
     * Action for the toolbar's right button. It stays null until addViewPhoneContactAction sets
     * it, and until then right-button clicks are ignored.
     */
    private Func0<Object> editCallback;
    /**
     * Latest contact handed over by the presenter. It is null until the first update, and the
     * event handlers check for that before comparing ids.
     */
    private CombinedContact combinedContact;
    /**
     * The single pending status-refresh task. It is replaced on each fillUserData and removed in
     * onPause, so at most one refresh chain is scheduled at a time.
     */
    private Runnable updateRunnable;
    /**
     * Id read from the arguments in onCreate. If no arguments were set it stays 0, and if the key
     * is missing it becomes -1.
     */
    private long combinedContactId;
    /**
     * Avatar id and bucket saved from the last filled user; onClickAvatar needs both to be
     * non-empty before it opens the full avatar.
     */
    private String avatarId;
    private String avatarBucket;
    /**
     * Starts as the NONE object so calls made before onCreate assigns the real presenter need no
     * null check.
     */
    private CombinedUserInfoPresenterInterface presenter = CombinedUserInfoPresenterInterface.NONE;
    /**
     * Subscription for the invite-numbers lookup; showInviteDialog cancels a running one before
     * starting another.
     */
    private Subscription inviteSubscription;
    private Picasso picasso;
    /**
     * Tri-state flag for the invite layout. While null, showInviteLayout seeds it from the invite
     * state; onClickInviteStatus sets it false to expand the layout, and choosing a number in
     * showPhones sets it true.
     */
    private Boolean inviteLayoutClosed;
    /**
     * Set once the SMS-out welcome item has been shown or the preference says it already was, so
     * later rows on the same page do not show it or log it again.
     */
    private boolean smsOutWelcomeShown;

    /**
     * Creates the fragment with the contact id stored under EXTRA_COMBINED_USER_ID, the key
     * onCreate reads back.
     */
    public static CombinedUserPageFragment newInstance(long combinedContactId) {
        CombinedUserPageFragment userPageFragment = new CombinedUserPageFragment();
        Bundle args = new Bundle();
        args.putLong("EXTRA_COMBINED_USER_ID", combinedContactId);
        userPageFragment.setArguments(args);

        return userPageFragment;
    }

    /**
     * Reads the contact id first because the presenter is fetched from the shared holder by that
     * id. A Picasso instance built for S3 images is also made here for the avatar loads.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The default of -1 applies only when arguments exist but the key is missing.
            combinedContactId = args.getLong("EXTRA_COMBINED_USER_ID", -1);
        }

        presenter = ButtonPresentersHolder.getInstance().getCombinedUserPresenter(combinedContactId);
        picasso = S3PicassoHelper.createPicasso(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_info_main, container, false);
    }

    /**
     * Sets up the toolbar and the two grouped sections once the views are bound. The right toolbar
     * action stays invisible until a phone-book contact makes addViewPhoneContactAction show it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        veonToolbar.setActionsVisibility(View.VISIBLE, View.INVISIBLE);
        // Left toolbar button goes back through the event bus; the right button runs editCallback
        // only after it has been set.
        toolbarSubscription = veonToolbar.getActions().subscribe(new SimpleSubscriber<VeonBaseToolbar.ToolbarAction>() {
            @Override
            public void onNext(VeonBaseToolbar.ToolbarAction toolbarAction) {
                if (toolbarAction == VeonBaseToolbar.ToolbarAction.LEFT) {
                    onClickBackButton();
                } else if (toolbarAction == VeonBaseToolbar.ToolbarAction.RIGHT && editCallback != null) {
                    editCallback.call();
                }
            }
        });

        profileInfoGroup = new VirtualViewGroup(profileInfoView, profileInfoTitleView);
        moreOptionsGroup = new VirtualViewGroup(moreOptionsView, moreOptionTitleView);

        // Hides the soft keyboard, using the avatar view as the anchor for the call.
        ViewHelper.setKeyboardVisibility(avatarView, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus registration spans start to stop, so network and user updates are missed while
        // stopped. The presenter re-request made on the next resume covers that gap.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching the view makes the presenter able to call back into combinedUserInfoUpdated
        // and the other view methods.
        presenter.attachView(getActivity(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the presenter and cancels the status refresh so no UI work runs while the page
        // is paused.
        presenter.detachView(getActivity());

        if (updateRunnable != null) {
            ExecutorUtils.UI_HANDLER.removeCallbacks(updateRunnable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the toolbar subscription is released here; the bound views themselves are handled
        // by BaseFragment.
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    @Override
    public void showProgress() {
        // Posted rather than set directly, so these can be called from presenter callbacks off the
        // main thread.
        ViewHelper.postViewVisibility(progressBar, View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        ViewHelper.postViewVisibility(progressBar, View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BENetworkConnectionChanged event) {
        setCallEnabled(sendMessageView.isEnabled() && event.isConnected());
    }

    /**
     * The user-item, online and location handlers all run on a bus background thread and funnel
     * into requestUpdate, which filters by user id.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUserItemUpdate event) {
        requestUpdate(event.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUserOnlineUpdate event) {
        requestUpdate(event.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUserLocationUpdate event) {
        requestUpdate(event.getUserId());
    }

    /**
     * Asks the presenter to reload only when the event is for the user shown here. Events arriving
     * before the first contact is delivered, or with a null id, are ignored.
     */
    private void requestUpdate(Long userId) {
        if (combinedContact != null && userId != null && Values.equal(combinedContact.getUserId(), userId)) {
            presenter.requestUserInfo(false);
        }
    }

    /**
     * Same idea for combined-contact changes, but matched against the combined contact id rather
     * than the user id.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BECombinedContactUpdated event) {
        if (combinedContact != null) {
            long userId = event.getId();
            if (Values.equal(combinedContact.getId(), userId)) {
                presenter.requestUserInfo(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEDeleteFriendSelected event) {
        presenter.unfriendUser(getActivity(), combinedContact);
    }

    /**
     * Main entry point for new data. It returns early if the fragment is detached or the view is
     * gone. A null contact means there is nothing to show, so the page navigates back. The
     * signed-in user gets a reduced layout; every other contact gets button state set first and
     * then fillUserData rebuilds the rest.
     */
    @Override
    public void combinedUserInfoUpdated(CombinedContact contact) {
        Timber.d("combinedUserInfoUpdated: %s", contact);
        Activity activity = getActivity();
        if (activity == null || root == null) {
            return;
        }

        if (contact != null) {
            combinedContact = contact;
            // Compares with the main user id from the repository; a match means the page is
            // showing the signed-in user's own profile.
            if (contact.getUserId() == UserItemRepository.getMainUserItemId(activity)) {
                fillMainUser();
            } else {
                root.setVisibility(View.VISIBLE);

                // UserUtils picks a usable user item from the contact. When there is none (for
                // example a phone-book entry only), both chat and call are disabled.
                UserItem userItem = UserUtils.getValidUserItem(contact);

                if (userItem != null) {
                    if (isSuggestedUser(userItem)) {
                        setupForSuggestedUser(userItem);
                    } else {
                        setupForVeonUser(userItem);
                    }
                } else {
                    setButtonsEnabled(false);
                }

                fillUserData(userItem, contact);
            }
        } else {
            onClickBackButton();
        }
    }

    /**
     * Suggested users cannot be chatted with or called yet, so both buttons are disabled and the
     * request button is shown instead. With invite state 2 the button turns into a disabled green
     * "request sent" label; otherwise it is an enabled connect button with the filter cleared.
     */
    private void setupForSuggestedUser(UserItem userItem) {
        setButtonsEnabled(false);
        boolean isInviteSent = Values.equal(userItem.getInviteState(), 2);
        sendRequestButton.setVisibility(View.VISIBLE);
        sendRequestButton.setText(isInviteSent ? R.string.contact_request_sent : R.string.connect);
        if (isInviteSent) {
            sendRequestButton.setEnabled(false);
            sendRequestButton.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.green), PorterDuff.Mode.SRC_ATOP);
            sendRequestButton.setTextColor(Color.WHITE);
        } else {
            sendRequestButton.setEnabled(true);
            sendRequestButton.getBackground().setColorFilter(null);
            sendRequestButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black_solid));
        }

        profileStatusDescription.setText(R.string.profile_not_connected_contact);
    }

    /**
     * Chat needs user state 1 and a valid user. Call additionally needs a connection. For example,
     * state 1 offline gives chat on and call off. The non-short-circuit & still evaluates the
     * connection check when chat is off, with the same result.
     */
    private void setupForVeonUser(UserItem userItem) {
        boolean isChatEnabled = Values.equal(userItem.getUserState(), 1) && UserUtils.isUserValid(userItem);
        setChatEnabled(isChatEnabled);
        boolean isCallEnabled = isChatEnabled & ConnectionState.isConnected();
        setCallEnabled(isCallEnabled);

        profileStatusDescription.setText(R.string.profile_connected_contact_and_phonebook);
    }

    /**
     * Layout for the signed-in user. All groups, the request button and the action spacer are
     * hidden, and the chat and call buttons are made INVISIBLE so they keep their space. One
     * edit-profile action is then added. It reads the user item directly from the contact, not
     * through UserUtils, to save the avatar fields.
     */
    private void fillMainUser() {
        prepareViews();

        root.setVisibility(View.VISIBLE);
        moreOptionsGroup.setVisibility(View.GONE);
        profileInfoGroup.setVisibility(View.GONE);
        actionsSpaceView.setVisibility(View.GONE);
        sendRequestButton.setVisibility(View.GONE);
        veonToolbar.setVeonTitle(combinedContact.getDisplayName());
        AvatarLoader.loadAvatar(getContext(), avatarView, picasso, combinedContact, null);
        sendMessageView.setVisibility(View.INVISIBLE);
        makeCallView.setVisibility(View.INVISIBLE);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View action = layoutInflater.inflate(R.layout.action, actionsView, false);
        TextView actionText = ButterKnife.findById(action, R.id.action);
        actionText.setText(R.string.edit_profile);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    activity.getActivityMediator().showMainUserEditPage();
                }
            }
        });
        actionsView.addView(action);

        UserItem userItem = combinedContact.getUserItem();
        avatarId = userItem.getExtAvatarId();
        avatarBucket = userItem.getAvatarBucket();
    }

    /**
     * A suggested user has user state 2 and any invite state other than 1, including null. For
     * example, state 2 with invite state 1 is not suggested, and the request logic treats it
     * through the accept path instead.
     */
    private boolean isSuggestedUser(UserItem userItem) {
        return Values.equal(userItem.getUserState(), 2) && Values.notEqual(userItem.getInviteState(), 1);
    }

    /**
     * Clears the three rebuilt containers so repeated updates do not stack duplicate rows.
     */
    private void prepareViews() {
        infoScrollView.setVisibility(View.VISIBLE);

        profileInfoView.removeAllViews();
        moreOptionsView.removeAllViews();
        actionsView.removeAllViews();
    }

    /**
     * Rebuilds everything below the header from one contact. The order matters: containers are
     * cleared first, and showInviteOrContactDetails hides the request button. The number rows and
     * actions are added next, then the profile info, and finally the request and accept checks
     * decide whether the button shows again. hideEmptyGroups runs last and sets each group's
     * visibility from its child count.
     */
    private void fillUserData(UserItem userItem, CombinedContact contact) {
        prepareViews();

        String name;
        // The contact name is preferred; the user-item name is a fallback, and both use the bound
        // unknown string when nothing can be composed.
        if (contact != null) {
            name = ButtonTextUtils.composeName(contact, unknown);
        } else {
            name  = ButtonTextUtils.composeUserName(userItem, unknown);
        }

        veonToolbar.setVeonTitle(name);

        AvatarLoader.loadAvatar(getContext(), avatarView, picasso, contact, null);

        if (userItem != null) {
            // Clears the subtitle here; setUserStatus, further down, sets the real status text for
            // this user.
            veonToolbar.setVeonSubtitle("");
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The returned flag means the request button should be shown as an invite or connect
        // button, and it is used in the final branch below.
        boolean showInvite = showInviteOrContactDetails(layoutInflater, userItem, contact.getInternalContact());
        addViewPhoneContactAction(contact.getInternalContact());
        // The location action is skipped whenever BuildProvider.isRussiaBuild returns true.
        if (!BuildProvider.isRussiaBuild(getContext())) {
            addMapAction(layoutInflater, userItem);
        }
        addShareAction(layoutInflater, userItem);
        addCancelActionIfNeeded(layoutInflater, userItem);

        if (userItem != null) {
            avatarId = userItem.getExtAvatarId();
            avatarBucket = userItem.getAvatarBucket();

            inviteStatusView.setVisibility(View.GONE);
            // Asks the user service to fetch profile data when the user is not yet marked
            // initialized and has a non-empty seq; the resulting update events reload this page.
            if (Values.notTrue(userItem.getInformationInitialized()) && !TextUtils.isEmpty(userItem.getSeq())) {
                UserServiceController.getInstance().checkUsersInitialized(Collections.singletonList(userItem));
            }

            setUserStatus(userItem);

            // Removes the previous refresh before posting a new one, so repeated updates do not
            // leave several one-minute chains running.
            if (updateRunnable != null) {
                ExecutorUtils.UI_HANDLER.removeCallbacks(updateRunnable);
            }
            updateRunnable = new UpdateRunnable(userItem);
            ExecutorUtils.UI_HANDLER.postDelayed(updateRunnable, UpdateRunnable.DELAY);

            // Uses |= so every add method runs and adds its row, and showInfo ends up true if any
            // of them added one.
            boolean showInfo = false;

            showInfo |= addGender(layoutInflater, userItem);
            showInfo |= addBirthday(layoutInflater, userItem);
            showInfo |= addRelationship(layoutInflater, userItem);
            showInfo |= addLiveIn(layoutInflater, userItem);

            profileInfoGroup.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        } else {
            profileInfoGroup.setVisibility(View.GONE);
        }

        // Precedence makes this (suggested user) OR (no request button AND no accept button).
        // Because of short-circuiting, showRequestContactIfNeeded runs only for non-suggested
        // users, and showAcceptRequestIfNeeded only when the request button was not shown. The
        // mute and block actions therefore appear only when no pending request or accept state
        // takes over the page.
        if (userItem != null && isSuggestedUser(userItem)
                || !showRequestContactIfNeeded(userItem) && !showAcceptRequestIfNeeded(userItem)) {
            if (showInvite) {
                sendRequestButton.setVisibility(View.VISIBLE);
            }
            addMuteAction(layoutInflater, userItem);
            addRemoveRestoreAction(layoutInflater, userItem);
            hideEmptyGroups();
        } else {
            inviteStatusView.setVisibility(View.GONE);
            hideEmptyGroups();
        }
    }

    /**
     * Sets each group's visibility from whether its container has children, overriding any
     * visibility set earlier in fillUserData.
     */
    private void hideEmptyGroups() {
        moreOptionsGroup.setVisibility(moreOptionsView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        profileInfoGroup.setVisibility(profileInfoView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        actionsSpaceView.setVisibility(actionsView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a connect or request-sent button when the invite state is not 1 and the user state is
     * null, 0 or 2, and returns true in that case. For example, user state 1 with invite state
     * null returns false and leaves the button untouched.
     */
    private boolean showRequestContactIfNeeded(UserItem userItem) {
        boolean result = false;
        if (userItem != null && Values.notEqual(userItem.getInviteState(), 1)
                && (userItem.getUserState() == null || Values.in(userItem.getUserState(), 0, 2))) {
            result = true;
            sendRequestButton.setVisibility(View.VISIBLE);

            // Invite state 2 means a request is already out, so the button is disabled and tinted
            // green; any other invite state gets an enabled connect button with the tint removed.
            if (Values.equal(userItem.getInviteState(), 2)) {
                sendRequestButton.setEnabled(false);
                sendRequestButton.setText(R.string.contact_request_sent);

                sendRequestButton.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.green), PorterDuff.Mode.SRC_ATOP);
                sendRequestButton.setTextColor(Color.WHITE);
            } else {
                sendRequestButton.getBackground().setColorFilter(null);
                sendRequestButton.setEnabled(true);
                sendRequestButton.setText(R.string.connect);
                sendRequestButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black_solid));
            }
        }

        return result;
    }

    /**
     * Invite state 1 shows an enabled accept button and returns true. For any other non-null user
     * the button is hidden here, which also clears a suggested-user button set earlier. A null
     * user leaves the button as it is.
     */
    private boolean showAcceptRequestIfNeeded(UserItem userItem) {
        boolean result = false;
        if (userItem != null && Values.equal(userItem.getInviteState(), 1)) {
            result = true;
            sendRequestButton.setVisibility(View.VISIBLE);

            sendRequestButton.getBackground().setColorFilter(null);
            infoScrollView.setVisibility(View.VISIBLE);

            sendRequestButton.setText(R.string.accept_request);
            sendRequestButton.setEnabled(true);

            sendRequestButton.setTextColor(Color.BLACK);
        } else if (userItem != null) {
            sendRequestButton.setVisibility(View.GONE);
        }

        return result;
    }

    /**
     * Dispatches on the current invite state, but only when online; offline shows the connection
     * snackbar. With no user item, the tap opens the phone-number invite sheet. Invite state 1
     * accepts, 2 cancels, and anything else, including null, sends a new invite.
     */
    @OnClick(R.id.send_request)
    public void onClickSendRequest() {
        AnalyticsHolder.logEvent("click5820", "send-connect");
        if (NetworkStatusManager.getInstance().isConnected()) {
            UserItem userItem = combinedContact.getUserItem();
            if (userItem == null) {
                onClickInviteButton();
            } else if (Values.equal(userItem.getInviteState(), 1)) {
                presenter.acceptInvite();
            } else if (Values.equal(userItem.getInviteState(), 2)) {
                presenter.cancelInvite();
            } else {
                presenter.inviteUser(userItem);
            }
        } else {
            showConnectionError();
        }
    }

    private void showConnectionError() {
        showSnackbar(R.string.connection_error);
    }


    /**
     * Adds a city row when UserUtils allows it and returns whether a row was added. The same
     * pattern is followed by the relationship, birthday and gender helpers below.
     */
    private boolean addLiveIn(LayoutInflater layoutInflater, UserItem userItem) {
        boolean result = false;

        String liveIn = userItem.getLiveIn();
        if (UserUtils.isLiveInAvailable(userItem)) {
            result = true;
            ViewGroup liveLayout = (ViewGroup) layoutInflater.inflate(R.layout.info_layout, profileInfoView, false);
            TextView titleView = ButterKnife.findById(liveLayout, R.id.info);
            titleView.setText(R.string.city);
            TextView detailView = ButterKnife.findById(liveLayout, R.id.info_detail);
            detailView.setText(liveIn);
            profileInfoView.addView(liveLayout);
        }

        return result;
    }

    /**
     * Maps the four known relationship values to strings. Any other value still adds the row and
     * returns true, but with an empty detail text.
     */
    private boolean addRelationship(LayoutInflater layoutInflater, UserItem userItem) {
        boolean result = false;

        if (UserUtils.isRelationshipAvailable(userItem)) {
            result = true;
            String relationship = userItem.getRelationship();
            String rel;
            switch (relationship) {
                case "single":
                    rel = getString(R.string.single);
                    break;
                case "married":
                    rel = getString(R.string.married);
                    break;
                case "inrelationship":
                    rel = getString(R.string.in_relationship);
                    break;
                case "engaged":
                    rel = getString(R.string.engaged);
                    break;
                default:
                    rel = "";
                    break;
            }

            ViewGroup relLayout = (ViewGroup) layoutInflater.inflate(R.layout.info_layout, profileInfoView, false);
            TextView titleView = ButterKnife.findById(relLayout, R.id.info);
            titleView.setText(R.string.relationship);
            TextView detailView = ButterKnife.findById(relLayout, R.id.info_detail);
            detailView.setText(rel);
            profileInfoView.addView(relLayout);
        }

        return result;
    }

    /**
     * The row is added, and true returned, only when the date helper can format the stored
     * birthday; a null result adds nothing.
     */
    private boolean addBirthday(LayoutInflater layoutInflater, UserItem userItem) {
        boolean result = false;

        if (UserUtils.isBirthdayAvailable(userItem)) {
            String birthday = userItem.getBirthday();

            String birthdayFormatted = DateHelper.getUserBirthdayString(getActivity(), birthday);

            if (birthdayFormatted != null) {
                result = true;
                ViewGroup birthdayLayout = (ViewGroup) layoutInflater.inflate(R.layout.info_layout, profileInfoView, false);
                TextView titleView = ButterKnife.findById(birthdayLayout, R.id.info);
                titleView.setText(R.string.birthday);
                TextView detailView = ButterKnife.findById(birthdayLayout, R.id.info_detail);
                detailView.setText(birthdayFormatted);
                profileInfoView.addView(birthdayLayout);
            }
        }

        return result;
    }

    /**
     * Gender "m" or "f", in either case, maps to male or female; any other value shows the
     * not-selected string.
     */
    private boolean addGender(LayoutInflater layoutInflater, UserItem userItem) {
        boolean result = false;

        if (UserUtils.isGenderAvailable(userItem)) {
            result = true;
            String gender = userItem.getGender();

            ViewGroup genderLayout = (ViewGroup) layoutInflater.inflate(R.layout.info_layout, profileInfoView, false);
            TextView titleView = ButterKnife.findById(genderLayout, R.id.info);
            titleView.setText(R.string.gender);
            TextView detailView = ButterKnife.findById(genderLayout, R.id.info_detail);
            if (gender.equalsIgnoreCase("m")) {
                detailView.setText(R.string.male);
            } else if (gender.equalsIgnoreCase("f")) {
                detailView.setText(R.string.female);
            } else {
                detailView.setText(R.string.not_selected);
            }

            profileInfoView.addView(genderLayout);
        }

        return result;
    }

    /**
     * Builds the phone-number rows and reports whether the page should offer an invite or connect.
     * With a phone-book contact but no user, the invite layout is shown, seeded with getDATA2.
     * Each raw entry is then turned into a row, and the flags track whether any of them matched
     * the user's own number.
     */
    private boolean showInviteOrContactDetails(LayoutInflater layoutInflater, UserItem userItem, final InternalContact internalContact) {
        String msisdn = userItem == null ? null : userItem.getPhoneNumber();
        boolean mainNumberFound = false;

        sendRequestButton.setVisibility(View.GONE);

        boolean invite = false;

        if (internalContact != null) {
            if (userItem == null) {
                showInviteLayout(internalContact.getDATA2());
                invite = true;
            } else {
                inviteStatusView.setVisibility(View.GONE);
            }
            List<InternalContactRaw> list = internalContact.getInternalContactRawList();
            if (list != null) {
                // Shared across all raw entries so processContactRaw can skip a number already
                // listed by another entry.
                List<String> processedMsisdns = new ArrayList<>();
                for (InternalContactRaw raw : list) {
                    boolean found = processContactRaw(layoutInflater, raw, msisdn, processedMsisdns);
                    mainNumberFound |= found;
                }
            }
        }

        if (userItem != null) {
            // If the user has a number that no raw entry matched, a verified-number row is added
            // at the top. This happens only when there is a phone-book contact or user state is 1.
            if (!TextUtils.isEmpty(msisdn) && !mainNumberFound && (internalContact != null || Values.equal(userItem.getUserState(), 1))) {

                final Context context = getContext();

                final String label = getString(R.string.verified_number, UserUtils.getPhoneLabel(context, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null));

                // Numbers without a leading plus get one before formatting, so "4712345678"
                // becomes "+4712345678".
                if (msisdn.charAt(0) != '+') {
                    msisdn = "+" + msisdn;
                }

                final String number = PhoneNumberHelper.formatNumber(msisdn);
                View view = addContactRaw(layoutInflater, label, number, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startCall(label, number, null);
                    }
                }, 0);

                setVeonIcon(view);
            }

            // Suggested users always get the request button and an invite flag of true, whatever
            // rows were built.
            if (isSuggestedUser(userItem)) {
                sendRequestButton.setVisibility(View.VISIBLE);
                invite = true;
            }
        }

        return invite;
    }

    /**
     * Reads the stored flag only while the in-memory flag is false. The first time the item is
     * shown it is marked in memory so other national rows on this page do not repeat it; the
     * preference is written only by the Got it tap.
     */
    private void showSmsOutWelcomeIfNeeded() {
        if (!smsOutWelcomeShown) {
            smsOutWelcomeShown = PreferencesHelper.getPreferences(getContext()).getBoolean("SMS_WELCOME_ITEM_SHOWN", false);
        }

        if (smsOutWelcomeShown) {
            Timber.d("showSmsOutWelcomeIfNeeded: already shown");
        } else {
            smsOutWelcomeShown = true;
            smsOutWelcomeView.setVisibility(View.VISIBLE);
            AnalyticsHolder.showScreen("contact-sms-out-got-it", "GSM_OUT", "contact-sms-out-got-it");
        }
    }

    /**
     * Hides the welcome item and stores the flag so later pages skip it.
     */
    @OnClick(R.id.sms_out_welcome_got_it)
    void onClickSmsWelcomeGotIt() {
        smsOutWelcomeView.setVisibility(View.GONE);
        PreferencesHelper.getPreferences(getContext()).edit().putBoolean("SMS_WELCOME_ITEM_SHOWN", true).apply();
        AnalyticsHolder.logEvent("contact-sms-out-got-it", "contact-sms-out-got-it");
    }

    /**
     * Tints the call icon of a number row black to mark it as the user's verified number.
     */
    private void setVeonIcon(View view) {
        ImageView callIcon = ButterKnife.findById(view, R.id.call_icon);
        callIcon.setImageDrawable(ImageUtils.tintDrawable(callIcon.getDrawable(), R.color.black_solid));
    }

    /**
     * Shows invite UI for a contact with no user. Both buttons are disabled, and invite state 1 is
     * treated as already sent. When the layout is closed, only the short status line shows. When
     * open, the description explains the invite using the contact's first name, or an empty name,
     * and the status line is made INVISIBLE so it keeps its space. The request button is always
     * shown, as send or resend.
     */
    private void showInviteLayout(Integer inviteState) {
        setButtonsEnabled(false);

        final boolean inviteSent = Values.equal(inviteState, 1);

        // Only the first call seeds the flag, from whether an invite was already sent; later calls
        // keep whatever the user or showPhones set.
        if (inviteLayoutClosed == null) {
            inviteLayoutClosed = inviteSent;
        }

        veonToolbar.setVeonSubtitle("");

        if (inviteLayoutClosed) {
            inviteStatusView.setVisibility(View.VISIBLE);
            inviteStatusView.setText(inviteSent ? R.string.pending_invite : R.string.invite_to_button);
        } else {
            String userName = combinedContact.getFirstName();
            if (userName == null) {
                userName = "";
            }

            Resources res = getResources();

            profileStatusDescription.setText(inviteSent ? res.getString(R.string.invite_sent) : res.getString(R.string.profile_not_on_veon, userName));

            inviteStatusView.setVisibility(View.INVISIBLE);
        }

        sendRequestButton.setVisibility(View.VISIBLE);
        sendRequestButton.setText(inviteSent ? R.string.resend_invite : R.string.send_invite);
    }

    /**
     * Expanding the status line sets the flag to open and asks for fresh data, so the rebuild
     * redraws the invite layout expanded.
     */
    @OnClick(R.id.invite_status)
    public void onClickInviteStatus(View view) {
        inviteLayoutClosed = false;
        presenter.requestUserInfo(false);
    }

    /**
     * For invite state 2 a red cancel-request action is added, and for state 1 a red decline
     * action; other states, or a null state, add nothing.
     */
    private void addCancelActionIfNeeded(LayoutInflater layoutInflater, UserItem userItem) {
        if (userItem != null && userItem.getInviteState() != null) {
            Integer inviteState = userItem.getInviteState();
            if (Values.in(inviteState, 2, 1)) {
                View action = layoutInflater.inflate(R.layout.action, actionsView, false);
                TextView actionText = ButterKnife.findById(action, R.id.action);
                actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.red_fg));
                // Captured as final so the click listener uses the state at build time; the next
                // data update rebuilds the action anyway.
                final boolean isSent = Values.equal(inviteState, 2);
                actionText.setText(isSent ? R.string.cancel_contact_request : R.string.decline);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isSent) {
                            presenter.cancelInvite();
                        } else {
                            presenter.declineInvite();
                        }
                    }
                });
                actionsView.addView(action);
            }
        }
    }

    /**
     * The double negations mean user state equals 1 and hasLocation is true; only then is the
     * location action added, and it opens MapActivity with the user id.
     */
    private void addMapAction(LayoutInflater layoutInflater, final UserItem userItem) {
        if (userItem != null && !Values.notEqual(userItem.getUserState(), 1) && !Values.notTrue(userItem.getHasLocation())) {
            View action = layoutInflater.inflate(R.layout.action, actionsView, false);
            TextView actionText = ButterKnife.findById(action, R.id.action);
            actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.veon_blue));
            actionText.setText(R.string.current_location);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsHolder.logEvent("click77", "location");
                    Intent intent = new Intent(getActivity(), MapActivity.class).putExtra("TYPE", 3).putExtra("ID", userItem.getId());
                    startActivity(intent);
                }
            });
            actionsView.addView(action);
        }
    }

    /**
     * The mute action is added only for user state 1. The conversation is looked up, or created
     * when none exists, so there is always an item to mute.
     */
    private void addMuteAction(LayoutInflater layoutInflater, UserItem userItem) {
        if (userItem != null && !Values.notEqual(userItem.getUserState(), 1)) {
            View action = layoutInflater.inflate(R.layout.action, actionsView, false);
            TextView actionText = ButterKnife.findById(action, R.id.action);

            final Context context = getContext();
            actionText.setTextColor(ContextCompat.getColor(context, R.color.veon_blue));
            final ConversationItem item = getConversationItemForUser(userItem);
            final boolean isMuted = isConversationMuted(item);

            // A muted conversation shows a red unmute label and a TimeTextView whose calendar
            // starts at the mute date and is shifted by DateHelper.getTimeOffset hours.
            if (isMuted) {
                actionText.setText(R.string.unmute_conversation);
                actionText.setTextColor(ContextCompat.getColor(context, R.color.red));

                TimeTextView durationView = ButterKnife.findById(action, R.id.action_duration);
                durationView.setType(3);
                Calendar calendar = ViewHelper.getCalendarForUi();
                calendar.setTime(item.getMuteDate());
                calendar.add(Calendar.HOUR, DateHelper.getTimeOffset(calendar));
                durationView.setCalendar(calendar);
                durationView.setVisibility(View.VISIBLE);
            } else {
                actionText.setText(R.string.mute_conversation);
            }

            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Muted state is re-read on tap instead of using isMuted, so a mute that
                    // expired since the row was built opens the duration sheet.
                    setShowMuteDialog(!isConversationMuted(item), item);
                }
            });
            actionsView.addView(action);
        }
    }

    /**
     * Muted means the mute date is now or in the future. For example, mute date 10:00 and now 9:30
     * gives a difference of -30 minutes, which is at most 0, so the conversation counts as muted.
     * A null mute date is never muted.
     */
    private boolean isConversationMuted(ConversationItem conversationItem) {
        return conversationItem.getMuteDate() != null && System.currentTimeMillis() - conversationItem.getMuteDate().getTime() <= 0;
    }

    /**
     * User state 3 shows the blocked description and an unblock button that re-friends the
     * contact. State 1 hides that button and adds a red block action that unfriends. Other states
     * leave the unblock button as it was.
     */
    private void addRemoveRestoreAction(LayoutInflater layoutInflater, UserItem userItem) {
        if (userItem != null && userItem.getUserState() != null) {
            int userState = userItem.getUserState();
            if (userState == 3) {
                profileStatusDescription.setText(R.string.profile_blocked_contact);

                unblockButton.setVisibility(View.VISIBLE);
                unblockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.friendUser(getActivity(), combinedContact);
                    }
                });
            } else if (userState == 1) {
                unblockButton.setVisibility(View.GONE);
                View action = layoutInflater.inflate(R.layout.action, actionsView, false);
                TextView actionText = ButterKnife.findById(action, R.id.action);
                actionText.setTextColor(ContextCompat.getColor(getContext(), R.color.red_fg));
                actionText.setText(R.string.block_contact);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.unfriendUser(getActivity(), combinedContact);
                        AnalyticsHolder.logEvent("click21", "delete-contact");
                    }
                });
                actionsView.addView(action);
            }
        }
    }

    /**
     * The share action is added for any user. The first time, a one-shot dialog explains sharing,
     * and its continue answer reaches onContinue with SHARE_CONTACT_TAG. Once no dialog is needed,
     * the presenter shares the user's seq directly. Analytics are logged either way.
     */
    private void addShareAction(LayoutInflater layoutInflater, final UserItem userItem) {
        if (userItem != null) {
            View action = layoutInflater.inflate(R.layout.action, actionsView, false);
            TextView actionText = ButterKnife.findById(action, R.id.action);

            actionText.setText(R.string.share_contact_details);
            action.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String key = "SHARE_CONTACT_DESCRIPTION";
                    if (OneShotConfirmationDialog.isRequired(getContext(), key)) {
                        OneShotConfirmationDialog dialog = OneShotConfirmationDialog.newInstance(getString(R.string.keyboard_share_contact), getString(R.string.share_contact_desc), key);
                        dialog.setTargetFragment(CombinedUserPageFragment.this, 0);
                        dialog.show(getFragmentManager(), SHARE_CONTACT_TAG);
                    } else {
                        presenter.shareContact(getActivity(), userItem.getSeq());
                    }
                    AnalyticsHolder.logEvent("click20", "share-contact");
                    AnalyticsHolder.showScreen("screen27", "contact", "contact-share");
                }
            });
            actionsView.addView(action);
        }
    }

    /**
     * A phone-book contact enables the toolbar's right action. On screens at or below 240 dpi the
     * action text is set as is with title alignment 0. Denser screens use alignment 2 and cap the
     * text at a third of the screen width; for example, a width of 1080 px gives 360 px.
     */
    private void addViewPhoneContactAction(final InternalContact internalContact) {
        if (internalContact != null) {
            String rightAction = getString(R.string.edit_avatar);

            if (getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                veonToolbar.setTitleAlignment(0);
                veonToolbar.setActionText(VeonBaseToolbar.ToolbarAction.RIGHT, rightAction);
            } else {
                veonToolbar.setTitleAlignment(2);
                veonToolbar.setActionTextMaxWidth(VeonBaseToolbar.ToolbarAction.RIGHT, rightAction, getResources().getDisplayMetrics().widthPixels/3);
            }
            veonToolbar.setActionsVisibility(View.VISIBLE, View.VISIBLE);

            // The callback first asks for confirmation through a one-shot dialog; after that it
            // opens the phone contact directly.
            editCallback = new Func0<Object>() {
                @Override
                public Object call() {
                    String key = "VIEW_CONTACT_DESCRIPTION";
                    if (OneShotConfirmationDialog.isRequired(getContext(), key)) {
                        OneShotConfirmationDialog dialog = OneShotConfirmationDialog.newInstance(getString(R.string.edit_contact_desc), key);
                        dialog.setTargetFragment(CombinedUserPageFragment.this, 0);
                        dialog.show(getFragmentManager(), VIEW_CONTACT_TAG);
                    } else {
                        viewPhoneContact(internalContact);
                    }
                    return null;
                }
            };
        }
    }

    /**
     * Receives the continue answer from the one-shot dialogs by tag. It reads the current contact
     * rather than the one captured at build time, and unknown tags are ignored.
     */
    @Override
    public void onContinue(String tag) {
        switch (tag) {
            case VIEW_CONTACT_TAG:
                viewPhoneContact(combinedContact.getInternalContact());
                break;
            case SHARE_CONTACT_TAG:
                presenter.shareContact(getActivity(), combinedContact.getUserItem().getSeq());
                break;
        }
    }

    @Override
    public void onCancel(String tag) {
        // do nothing
    }

    /**
     * Opens the system contacts viewer for the stored phone contact id. Any failure to start the
     * activity is only logged. Without a phone contact id nothing opens.
     */
    private void viewPhoneContact(InternalContact internalContact) {
        if (internalContact != null && internalContact.getPhoneContactId() != null) {
            AnalyticsHolder.logEvent("click575", "view-phone-contact");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(internalContact.getPhoneContactId()));
            intent.setData(uri);
            try {
                getContext().startActivity(intent);
            } catch (Throwable throwable) {
                Timber.e(throwable);
            }
        } else {
            Timber.d("viewPhoneContact: %s", internalContact);
        }
    }

    /**
     * Turns one raw phone entry into a number row and returns true if it is the user's own number.
     * Non-phone MIME types and empty data are skipped. A number already seen is skipped before it
     * is recorded, so the same number from two raw entries gives one row.
     */
    private boolean processContactRaw(LayoutInflater layoutInflater, final InternalContactRaw raw, String userMsisdn, List<String> processedMsisdns) {
        boolean mainNumberFound = false;
        if (raw != null && !TextUtils.isEmpty(raw.getData())) {
            String mime = raw.getMimeType();
            if (mime != null && mime.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                String msisdn = raw.getMsisdn();
                if (processedMsisdns.contains(msisdn)) {
                    Timber.d("processContactRaw skipped: %s", raw.getData());
                    return false;
                }
                processedMsisdns.add(msisdn);
                // A match is decided by PhoneNumberUtils.isSameNumber. A matched row shows the
                // user's number, with a plus added if missing, and a verified label; other rows
                // show the raw data text and the plain label.
                mainNumberFound = userMsisdn != null && PhoneNumberUtils.isSameNumber(userMsisdn, msisdn);
                String formatted = mainNumberFound
                        ? PhoneNumberHelper.formatNumber(userMsisdn.startsWith("+") ? userMsisdn : "+" + userMsisdn)
                        : raw.getData();
                String label = UserUtils.getContactRawLabel(getContext(), raw);
                if (mainNumberFound) {
                    label = getString(R.string.verified_number, label);
                }

                final boolean mainNumber = mainNumberFound;
                final String callLabel = label;
                View view = addContactRaw(layoutInflater, label, formatted, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An SMS-out entry is passed to the call sheet only when SMS-out is
                        // enabled, the row is not the main number and the entry is national;
                        // otherwise null is passed.
                        startCall(callLabel, formatted,
                                SmsOutHelper.getInstance().isSmsOutEnabled() && !mainNumber && Values.equal(raw.getState(), InternalContactRaw.STATE_NATIONAL)
                                        ? raw :
                                        null
                        );
                    }
                }, mainNumberFound ? 0 : -1);

                // The main number gets the tinted call icon, while other rows are checked for
                // SMS-out.
                if (mainNumberFound) {
                    setVeonIcon(view);
                } else {
                    prepareSmsOut(view, raw);
                }
            }
        }

        return mainNumberFound;
    }

    /**
     * Inflates a label and value row into the more-options list at the given index and attaches
     * the click listener to the whole row.
     */
    private View addContactRaw(LayoutInflater layoutInflater, String type, String value, View.OnClickListener listener, int insertPosition) {
        View view = layoutInflater.inflate(R.layout.info_layout_internal_contact, moreOptionsView, false);
        TextView label = ButterKnife.findById(view, R.id.info);
        TextView number = ButterKnife.findById(view, R.id.info_detail);
        view.setOnClickListener(listener);
        label.setText(type);
        number.setText(value);
        moreOptionsView.addView(view, insertPosition);

        return view;
    }

    /**
     * The double negation means the entry's state equals STATE_NATIONAL. The SMS-out check runs on
     * the io scheduler and its result is handled on the main thread. A true result shows the row's
     * SMS icon and maybe the welcome item. A false result shows the out dialog once if SMS-out had
     * been enabled before, then clears that preference.
     */
    private void prepareSmsOut(final View view, InternalContactRaw raw) {
        if (!Values.notEqual(raw.getState(), InternalContactRaw.STATE_NATIONAL)) {
            SmsOutHelper.getInstance().checkSmsOutEnabled()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean result) {
                            // Skips the update when the bound list is null, since the result can
                            // arrive after the view is gone.
                            if (moreOptionsView != null) {
                                if (result) {
                                    ButterKnife.findById(view, R.id.sms_icon).setVisibility(View.VISIBLE);
                                    showSmsOutWelcomeIfNeeded();
                                } else {
                                    if (PreferencesHelper.getPreferences(getContext()).getBoolean("SMS_WAS_ENABLED", false)) {
                                        VeonOutDialog.show(getActivity(), 6);
                                        PreferencesHelper.getPreferences(getContext()).edit().remove("SMS_WAS_ENABLED").apply();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Opens the call-options bottom sheet for one number, passing the sheet views, the label and
     * number pair, the contact id and display name, and the optional SMS-out entry.
     */
    private void startCall(final String label, final String number, final InternalContactRaw smsOutRaw) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            NewCallFragment.showGsmOptions(activity, root, bottomSheetView, bottomSheetList, bottomSheetTitleView, bottomSheetCancel, new Pair<>(label, number), combinedContact.getId(), true, combinedContact.getDisplayName(), smsOutRaw);
        }
    }

    /**
     * The conversation opens only for a valid user with state 1; the analytics event is logged
     * even when nothing opens.
     */
    @OnClick(R.id.send_a_message)
    public void onClickSendMessage() {
        if (combinedContact != null) {
            UserItem userItem = combinedContact.getUserItem();
            if (UserUtils.isUserValid(userItem) && Values.equal(userItem.getUserState(), 1)) {
                presenter.openConversationForUser(getActivity(), combinedContact);
            }
        }
        AnalyticsHolder.logEvent("click18", "chat");
    }

    @OnClick(R.id.make_a_call)
    public void onClickMakeCall() {
        makeVoIpCall();
        AnalyticsHolder.logEvent("click19", "voip-call");
    }

    /**
     * Back navigation is posted on the event bus and not handled here directly.
     */
    public void onClickBackButton() {
        EventBus.post(new BEBackButtonClicked());
    }

    /**
     * Opens the full avatar only when both id and bucket are non-empty and the bucket is not the
     * literal ".predefined.".
     */
    @OnClick(R.id.avatar)
    public void onClickAvatar() {
        if (!TextUtils.isEmpty(avatarId) && !TextUtils.isEmpty(avatarBucket) && !avatarBucket.equals(".predefined.")) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.getActivityMediator().showAvatar(avatarId, avatarBucket);
            }
        }
    }

    @Override
    public void updateMute(boolean success, Date date) {
        // do nothing
    }

    /**
     * Presenter hook that just triggers a reload; the result returns through
     * combinedUserInfoUpdated.
     */
    @Override
    public void updateScreen() {
        presenter.requestUserInfo(false);
    }

    @Override
    public void showSnackbar(int resId) {
        Snackbar.make(root, resId, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showInviteSentDialog() {
        InfoDialog dialog = InfoDialog.newInstance(getString(R.string.request_sent), getString(R.string.request_sent_description));
        dialog.show(getChildFragmentManager(), "INFO_REQUEST_SENT");
    }

    @Override
    public void notifyRestore() {
        InfoDialog dialog = InfoDialog.newInstance(getString(R.string.restore_deleted), getString(R.string.friend_restored));
        dialog.show(getChildFragmentManager(), "INFO_REQUEST_SENT");
    }

    /**
     * Starts a call only when the resource flag allows calls and a contact has been delivered.
     */
    private void makeVoIpCall() {
        if (callAvailable && combinedContact != null) {
            UserUtils.startVoIpCall(getActivity(), combinedContact.getUserItem());
        }
    }

    @OnClick(R.id.root_bottom_sheet)
    public void onClickRootBottomSheet() {
        bottomSheetView.setVisibility(View.GONE);
    }

    @OnClick(R.id.bottom_sheet_cancel)
    public void onClickBottomSheetBottomCancel() {
        bottomSheetView.setVisibility(View.GONE);
    }

    /**
     * Reached from onClickSendRequest when the contact has no user item; opens the number picker
     * and logs two analytics events.
     */
    public void onClickInviteButton() {
        showInviteDialog();
        AnalyticsHolder.logEvent("click76", "invite");
        AnalyticsHolder.logEvent("click5830", "send-invite");
    }

    private void showNoInviteDialog() {
        InfoDialog dialog = InfoDialog.newInstance(getString(R.string.no_invite_title), getString(R.string.no_invite_desc));
        ViewHelper.showIfResumed(dialog, getActivity(), "INVITE");
    }

    /**
     * Collects the contact's unique phone numbers on the computation scheduler, then shows them on
     * the main thread. Any lookup still running is cancelled first so only one result is shown. If
     * the fragment is detached, or the contact has no phone-book entry, the stream completes
     * without a value and nothing is shown.
     */
    private void showInviteDialog() {
        if (combinedContact != null) {
            if (inviteSubscription != null && !inviteSubscription.isUnsubscribed()) {
                inviteSubscription.unsubscribe();
            }

            inviteSubscription = Observable.create(new Observable.OnSubscribe<ContactInviteInfo>() {
                @Override
                public void call(Subscriber<? super ContactInviteInfo> subscriber) {
                    if (subscriber != null && !subscriber.isUnsubscribed()) {
                        if (getActivity() == null) {
                            subscriber.onCompleted();
                            return;
                        }

                        try {
                            InternalContact internalContact = combinedContact.getInternalContact();

                            if (internalContact != null) {
                                List<Pair<String, String>> phones = new ArrayList<>();
                                getInternalContactData(internalContact, phones);
                                subscriber.onNext(new ContactInviteInfo(combinedContact, phones));
                            }
                            subscriber.onCompleted();
                        } catch (Throwable e) {
                            subscriber.onError(e);
                        }
                    }
                }
            })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<ContactInviteInfo>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onNext(ContactInviteInfo contactInfo) {
                            if (contactInfo != null) {
                                List<Pair<String, String>> phoneLabelAndNumbers = contactInfo.getPhoneLabelAndNumbers();

                                // An empty or null list gives a snackbar; otherwise the bottom
                                // sheet is cleared, titled and filled with one row per number.
                                boolean noPhones = phoneLabelAndNumbers == null || phoneLabelAndNumbers.size() == 0;

                                if (noPhones) {
                                    showSnackbar(R.string.no_phone_numbers);
                                } else {
                                    bottomSheetList.removeAllViews();
                                    bottomSheetView.setVisibility(View.VISIBLE);
                                    bottomSheetTitleView.setText(R.string.send_invite);
                                    showPhones(contactInfo.getContact(), phoneLabelAndNumbers);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Each row shows "label:" and the number. Tapping one closes the sheet and sends the invite to
     * that number. It then marks the invite layout closed and redraws it as invite state 1, so it
     * reads as pending without waiting for a reload.
     */
    private void showPhones(final CombinedContact contact, List<Pair<String, String>> phones) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        for (final Pair<String, String> pair : phones) {
            View view = layoutInflater.inflate(R.layout.button_bottom_sheet_list_item, bottomSheetView, false);
            view.findViewById(R.id.icon).setVisibility(View.GONE);

            TextView label = (TextView) view.findViewById(R.id.label);
            label.setText(pair.first + ":");

            TextView number = (TextView) view.findViewById(R.id.number);
            number.setText(pair.second);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetView.setVisibility(View.GONE);
                    UserUtils.sendInvite(getActivity(), contact, pair.second);
                    inviteLayoutClosed = true;
                    showInviteLayout(1);
                }
            });

            bottomSheetList.addView(view);
        }

    }

    /**
     * Fills the given list in the order UserUtils reports the numbers; the list is owned by the
     * caller.
     */
    private void getInternalContactData(InternalContact internalContact, final List<Pair<String, String>> phones) {
        UserUtils.collectUniquePhoneNumbers(getContext(), internalContact, new UserUtils.PhoneNumberProcessor() {
            @Override
            public void process(String label, String msisdn) {
                phones.add(new Pair<>(label, msisdn));
            }
        });
    }

    /**
     * Consumes the back key only to close a visible bottom sheet; otherwise it returns false so
     * normal back handling runs.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = false;

        if (bottomSheetView != null && bottomSheetView.getVisibility() == View.VISIBLE) {
            bottomSheetView.setVisibility(View.GONE);
            result = true;
        }

        return result;
    }

    private void setButtonsEnabled(boolean enabled) {
        setCallEnabled(enabled);
        setChatEnabled(enabled);
    }

    /**
     * Enabled clears the tint filters; disabled tints the button background with the disabled
     * color and the icon with the disabled icon color. setChatEnabled below does the same for the
     * chat button.
     */
    private void setCallEnabled(boolean enabled) {
        makeCallView.setEnabled(enabled);
        if (enabled) {
            makeCallText.setTextColor(enabledTextColor);
            makeCallImage.getBackground().setColorFilter(null);
            makeCallImage.setColorFilter(null);
        } else {
            makeCallText.setTextColor(disabledColor);
            makeCallImage.getBackground().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
            makeCallImage.setColorFilter(disabledIconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void setChatEnabled(boolean enabled) {
        sendMessageView.setEnabled(enabled);
        if (enabled) {
            sendMessageText.setTextColor(enabledTextColor);
            sendMessageImage.getBackground().setColorFilter(null);
            sendMessageImage.setColorFilter(null);
        } else {
            sendMessageText.setTextColor(disabledColor);
            sendMessageImage.getBackground().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
            sendMessageImage.setColorFilter(disabledIconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Returns the personal conversation for the user, creating one through ConversationUtils when
     * none is stored; it is null only without a context or user.
     */
    private ConversationItem getConversationItemForUser(UserItem userItem) {
        Context context = getContext();
        ConversationItem conversationItem = null;
        if (context != null && userItem != null) {
            conversationItem = ConversationRepository.getConversationPersonalForUserId(context, userItem.getId());
            if (conversationItem == null) {
                conversationItem = ConversationUtils.createConversationForUser(context, userItem);
            }
        }
        return conversationItem;
    }

    /**
     * Muting opens the duration sheet titled with the contact's name, with one row per mute
     * variant. Unmuting calls the presenter right away with mute false and the first time variant.
     */
    private void setShowMuteDialog(boolean setMute, final ConversationItem conversationItem) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (setMute) {
            bottomSheetTitleView.setText(getResources().getString(R.string.mute_duration_title, combinedContact.getDisplayName()));
            bottomSheetView.setVisibility(View.VISIBLE);

            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            String[] muteItems = MuteVariants.get(getContext()).getMuteVariants();

            bottomSheetList.removeAllViews();

            for (int i = 0; i < muteItems.length; i++) {

                View view = layoutInflater.inflate(R.layout.mute_item, bottomSheetList, false);
                String item = muteItems[i];
                // Labels and ids are paired by index, so the two MuteVariants arrays must have
                // matching lengths and order.
                final int id = MuteVariants.IDS[i];

                TextView label = ButterKnife.findById(view, R.id.label);
                label.setText(item);

                // hide separator from last item
                if (i == muteItems.length - 1) {
                    ButterKnife.findById(view, R.id.separator).setVisibility(View.GONE);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        choseSelectedMuteOption(id, conversationItem);
                        bottomSheetView.setVisibility(View.GONE);
                    }
                });

                bottomSheetList.addView(view);
            }
        } else {
            int[] muteTimes = MuteVariants.get(getContext()).getMuteTimeVariants();
            presenter.mute(false, muteTimes[0], conversationItem);
        }
    }

    /**
     * Maps each of the four known row ids to the time variant at the same position, 0 to 3; any
     * other id does nothing.
     */
    private void choseSelectedMuteOption(int id, ConversationItem conversationItem) {
        int[] muteTimes = MuteVariants.get(getContext()).getMuteTimeVariants();

        switch (id) {
            case R.id.mute_one_hour:
                presenter.mute(true, muteTimes[0], conversationItem);
                break;
            case R.id.mute_one_day:
                presenter.mute(true, muteTimes[1], conversationItem);
                break;
            case R.id.mute_one_week:
                presenter.mute(true, muteTimes[2], conversationItem);
                break;
            case R.id.mute_until_unmute:
                presenter.mute(true, muteTimes[3], conversationItem);
                break;
        }
    }

    /**
     * Chooses the toolbar subtitle. A status text is used only for user state 1. Otherwise, when
     * last-seen is not turned off and the user is state 1, it shows online, a formatted last-seen
     * time, or nothing if no time is known. Everyone else gets the status indicator off and an
     * empty subtitle.
     */
    public void setUserStatus(UserItem userItem) {
        if (userItem == null) {
            veonToolbar.setVeonSubtitle("");
            Timber.e("setUserStatus for null user");
            return;
        }

        String statusString = userItem.getStatus();
        Integer userState = userItem.getUserState();
        boolean isFriend = Values.equal(userState, 1);
        if (statusString == null || !isFriend) {
            statusString = "";
        }
        if (!TextUtils.isEmpty(statusString)) {
            veonToolbar.setVeonSubtitle(statusString);
        } else {
            // notFalse means a null preference counts as allowed, so last seen shows unless it is
            // explicitly false.
            boolean showLastSeen = Values.notFalse(userItem.getPrefLastSeen());
            if (showLastSeen && isFriend) {
                if (UserUtils.isOnline(userItem)) {
                    veonToolbar.setStatus(true);
                    veonToolbar.setVeonSubtitle(R.string.online);
                } else if (userItem.getLastSeen() == null) {
                    veonToolbar.setVeonSubtitle("");
                } else {
                    Context context = getContext();
                    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
                    String lastSeenText = getString(R.string.last_seen, DateHelper.getTextOfDate2(context, userItem.getLastSeen(), timeFormat));
                    veonToolbar.setVeonSubtitle(lastSeenText);
                }
            } else {
                veonToolbar.setStatus(false);
                veonToolbar.setVeonSubtitle("");
            }
        }
    }

    // Periodically refreshes the online / last seen subtitle while the fragment is resumed.
    private class UpdateRunnable implements Runnable {
        /**
         * One minute in milliseconds between status refreshes.
         */
        static final int DELAY = 60 * 1000;
        /**
         * The user item captured when the task was built; each tick redraws status from this same
         * item, so fresh data comes only from the next fillUserData.
         */
        private UserItem userItem;

        UpdateRunnable(UserItem userItem) {
            this.userItem = userItem;
        }

        /**
         * Skips the tick when the fragment is detached or not resumed, which also ends the chain
         * after onPause.
         */
        @Override
        public void run() {
            Activity activity = getActivity();
            if (activity != null && isResumed()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            setUserStatus(userItem);

                            // Re-posts the task held in the field, not necessarily this instance,
                            // so the chain follows whichever task fillUserData installed last.
                            ExecutorUtils.UI_HANDLER.postDelayed(updateRunnable, UpdateRunnable.DELAY);
                        }
                    }
                });
            }
        }
    }


}
