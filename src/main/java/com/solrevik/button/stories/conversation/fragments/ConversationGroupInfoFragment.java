/*
 * Runs a group conversation's info screen, which shows the name, avatar, creation line, mute state
 * and member list, and lets the user edit these or act on a member. The screen gets its data from
 * a presenter that onCreate fetches for the conversation id. onResume attaches the presenter and
 * onPause detaches it, and the view callbacks fillConversationInfo and fillUsers move to the UI
 * thread before touching any view. Bus events for user, online, membership and conversation
 * changes each call updateScreen to request fresh data. Avatar images come from the camera or
 * gallery, pass through a crop step whose output name is kept in croppedMediaFileName (also saved
 * across recreation), and then go to the presenter. Clicking a member row stores selectedUser and
 * opens a bottom sheet; onClicked routes the chosen action and then clears selectedUser.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solrevik.button.BaseActivity;
import com.solrevik.button.BaseBottomSheetDialogFragment;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.cache.Utils;
import com.solrevik.button.database.BEConversationItemUpdate;
import com.solrevik.button.database.BEConversationUserDelete;
import com.solrevik.button.database.BEUserItemUpdate;
import com.solrevik.button.database.BEUserOnlineUpdate;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.ConversationUserItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CombinedContactRepository;
import com.solrevik.button.db.model.repository.CombinedContactRepositoryRx;
import com.solrevik.button.eventbus.conversation.BELeftConversation;
import com.solrevik.button.eventbus.conversation.BEMuteTimePeriodNum;
import com.solrevik.button.eventbus.conversation.BEStartConversation;
import com.solrevik.button.eventbus.users.BEShowCombinedContactPage;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.dialogs.ClearConversationsFragment;
import com.solrevik.button.stories.common.dialogs.EditNameFragment;
import com.solrevik.button.stories.common.widget.TimeTextView;
import com.solrevik.button.stories.conversation.presenters.settings.ConversationGroupInfoPresenterInterface;
import com.solrevik.button.stories.conversation.presenters.settings.ConversationGroupInfoView;
import com.solrevik.button.stories.conversation.utils.LeaveConversationController;
import com.solrevik.button.stories.friends.activities.AddUsersActivity;
import com.solrevik.button.stories.friends.activities.MapActivity;
import com.solrevik.button.stories.friends.widgets.UserAvatar;
import com.solrevik.button.stories.media.SelectMediaActivity;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ButtonTextUtils;
import com.solrevik.button.utils.DateHelper;
import com.solrevik.button.utils.EventBus;
import com.solrevik.button.utils.ImageUtils;
import com.solrevik.button.utils.MuteVariants;
import com.solrevik.button.utils.PermissionUtils;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * Group info screen
 */
@VeonViewItemEvent(category = "group-chat",
        id = "screen11",
        name = "group-chat-info")
public class ConversationGroupInfoFragment extends BaseFragment implements
        ConversationGroupInfoView,
        BaseBottomSheetDialogFragment.OnClickListener,
        EditNameFragment.OnChangeName {

    /**
     * The one permission that gates the gallery picker: choosePhoto checks it and
     * requestMediaPermissions asks for it alone.
     */
    private static final String ANDROID_PERMISSION_MEDIA_ACCESS = Manifest.permission
            .READ_EXTERNAL_STORAGE;

    /**
     * Permission request codes arrive in onRequestPermissionsResult and activity result codes in
     * onActivityResult, so the shared value 1 here and in REQUEST_IMAGE_PICK does not collide.
     */
    private static final int REQUEST_MEDIA_PERMISSIONS = 1;
    private static final int REQUEST_CAMERA_PERMISSIONS = 2;
    private static final int REQUEST_IMAGE_PICK = 1;

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private final static String EXTRA_CONVERSATION_ID = "EXTRA_CONVERSATION_ID";

    /**
     * Result code for the member picker started by onClickAddPeople; a successful result carries
     * the chosen users under EXTRA_USERS_LIST.
     */
    private static final int ADD_USERS_TO_CHAT = 234;
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * Result code for the crop step started by prepareImage; the result's intent is not read, only
     * the name kept in croppedMediaFileName.
     */
    private static final int REQUEST_CROP = 3;

    /**
     * Fragment tag for the member options bottom sheet shown by showUserMenu.
     */
    private static final String USER_MENU_TAG = "USER_MENU";
    /**
     * Saved state key for croppedMediaFileName, so a crop result can still find its output file
     * after the fragment is recreated.
     */
    private static final String CROPPED_MEDIA_FILE_NAME = "CROPPED_MEDIA_FILE_NAME";

    /**
     * Set once in onCreate. Used to attach the presenter, request data, filter conversation update
     * events and build the map, search and clear requests.
     */
    private long conversationId;

    @BindView(R.id.root)
    ViewGroup rootView;

    /**
     * Fallback passed to ButtonTextUtils.composeName when a contact has no usable name.
     */
    @BindString(R.string.unknown)
    String unknown;

    /**
     * Label shown in place of a name on the main user's own row.
     */
    @BindString(R.string.you)
    String you;

    @BindColor(R.color.orange)
    int orangeColor;

    @BindColor(R.color.white)
    int white;

    /**
     * Rebuilt from scratch on each users fill: member rows with separator views between them.
     */
    @BindView(R.id.users_list)
    ViewGroup usersList;

    @BindView(R.id.avatar)
    ImageView avatarView;

    @BindView(R.id.conversation_name)
    TextView conversationName;

    @BindView(R.id.created)
    TextView createdView;

    /**
     * Its checked state is set only from the conversation's mute date in doFillConversationInfo;
     * taps on the mute row go through onClickMuteConversation instead.
     */
    @BindView(R.id.mute_switcher)
    SwitchCompat muteSwitcher;

    /**
     * Shows the mute end time while muted; after each fill, exactly one of this view and
     * muteTimeNoView is visible.
     */
    @BindView(R.id.mute_time)
    TimeTextView muteTimeView;

    @BindView(R.id.mute_time_no)
    TextView muteTimeNoView;

    @BindView(R.id.leave_conversation)
    View leaveButton;

    /**
     * Toggled by showProgress and hideProgress together with progressTextView.
     */
    @BindView(R.id.progress_bar)
    View progressBar;

    @BindView(R.id.progress_text)
    TextView progressTextView;

    /**
     * Upload panel. onClickAvatar shows it when the group has no avatar; each of its buttons, or a
     * tap on empty_screen_part, hides it again.
     */
    @BindView(R.id.media_buttons)
    ViewGroup mediaButtons;

    /**
     * This row and its divider are visible only when conversationAdmin is true.
     */
    @BindView(R.id.add_people_to_conversation)
    View addPeopleView;

    @BindView(R.id.add_people_divider)
    View addPeopleDivider;

    @BindView(R.id.veon_toolbar)
    VeonToolbar veonToolbar;

    /**
     * Created once in onCreate and then reset and shifted on every mute display, rather than
     * allocated for each fill.
     */
    private Calendar calendar;

    /**
     * Member picked in the list. The row click listener sets it, the action helpers read it, and
     * onClicked clears it after the sheet reports a choice.
     */
    private UserItem selectedUser;
    /**
     * Membership rows from the last users fill. onClickAddPeople turns them into an id array;
     * while this is null, that click does nothing.
     */
    private List<ConversationUserItem> conversationUserItems;
    /**
     * Last conversation passed to fillConversationInfo. onClickAvatar uses it to choose between
     * editing the avatar and showing the upload panel.
     */
    private ConversationItem conversationItem;
    /**
     * Refreshed on each conversation fill. Controls the add-people row, the main user's admin
     * badge, the removeFromGroup guard and the bottom sheet variant.
     */
    private boolean conversationAdmin;
    private Picasso picasso;
    /**
     * Random UUID name of the crop output file in the media cache directory. Set by prepareImage
     * and read when REQUEST_CROP returns.
     */
    private String croppedMediaFileName;

    /**
     * The NONE placeholder keeps calls non-null until onCreate replaces it, and it stays in place
     * when the arguments are missing.
     */
    @NonNull
    private ConversationGroupInfoPresenterInterface presenter = ConversationGroupInfoPresenterInterface.NONE;
    /**
     * Opened in onViewCreated and released in onDestroyView, so each view holds at most one live
     * toolbar subscription.
     */
    private Subscription toolbarSubscription;

    /**
     * Return conversation info fragment instance
     */
    public static ConversationGroupInfoFragment newInstance(long conversationId) {
        // Stores only the conversation id; onCreate finishes the host activity when arguments are
        // absent, so create this fragment through this factory.
        ConversationGroupInfoFragment fragment = new ConversationGroupInfoFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_CONVERSATION_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the arguments check, so the mute display never sees a null calendar.
        calendar = ViewHelper.getCalendarForUi();

        final Activity activity = getActivity();
        Bundle arguments = getArguments();
        // With no arguments there is no conversation to show. The host activity is finished and
        // the presenter stays NONE.
        if (arguments == null) {
            activity.finish();
        } else {
            // Restores the crop file name so a REQUEST_CROP result that arrives after recreation
            // still has a name to hand to the presenter.
            if (savedInstanceState != null) {
                croppedMediaFileName = savedInstanceState.getString(CROPPED_MEDIA_FILE_NAME);
            }
            conversationId = arguments.getLong(EXTRA_CONVERSATION_ID);
            // Fetched from ButtonPresentersHolder for this conversation id; it is attached and
            // detached later, in onResume and onPause.
            presenter = ButtonPresentersHolder.getInstance().getConversationGroupInfoPresenter(conversationId);
            // Shared by the group avatar and every member avatar load.
            picasso = S3PicassoHelper.createPicasso(activity);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When BuildProvider.isRussiaBuild is true, the right action is disabled and
        // setActionsVisibility gets VISIBLE and INVISIBLE. Otherwise the right action shows a
        // black-tinted locations icon.
        if (BuildProvider.isRussiaBuild(getContext())) {
            veonToolbar.setActionState(VeonBaseToolbar.ToolbarAction.RIGHT, VeonBaseToolbar.ActionState.DISABLED);
            veonToolbar.setActionsVisibility(View.VISIBLE, View.INVISIBLE);
        } else {
            veonToolbar.setActionState(VeonBaseToolbar.ToolbarAction.RIGHT, VeonBaseToolbar.ActionState.NORMAL);
            veonToolbar.setActionButton(
                    VeonBaseToolbar.ToolbarAction.RIGHT,
                    ImageUtils.tintDrawable(getActivity(), R.drawable.locations_icon, R.color.black));
        }
        // Left acts like the back key. Right opens MapActivity with TYPE 2 and this conversation
        // id under ID.
        toolbarSubscription = veonToolbar.getActions().subscribe(new SimpleObserver<VeonBaseToolbar.ToolbarAction>() {
            @Override
            public void onNext(VeonBaseToolbar.ToolbarAction toolbarAction) {
                if (toolbarAction == VeonBaseToolbar.ToolbarAction.LEFT) {
                    ViewHelper.dispatchBackPressEvent(getContext());
                } else if (toolbarAction == VeonBaseToolbar.ToolbarAction.RIGHT) {
                    Intent intent = new Intent(getActivity(), MapActivity.class)
                            .putExtra("TYPE", 2)
                            .putExtra("ID", conversationId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result shows "canceled" for every request code, unknown ones included, and then
        // super is not called at all.
        if (resultCode != Activity.RESULT_OK) {
            showSnackbar(R.string.canceled);
        } else {
            switch (requestCode) {
                case REQUEST_IMAGE_PICK:
                    processImagePickRequest(data);
                    break;

                // Handles two result shapes: one carrying EXTRA_FROM_GALLERY is parsed like a
                // gallery pick, and any other takes the image URI from the data string.
                case REQUEST_IMAGE_CAPTURE: {
                    if (data == null) {
                        showSnackbar(R.string.canceled);
                    } else {
                        if (data.hasExtra("EXTRA_FROM_GALLERY")) {
                            processImagePickRequest(data);
                        } else {
                            String filePath = data.getDataString();
                            if (TextUtils.isEmpty(filePath)) {
                                // rootView is null once the view is gone, and then the error is
                                // dropped silently.
                                if (rootView != null) {
                                    Snackbar.make(rootView, R.string.cant_get_image, Snackbar.LENGTH_SHORT).show();
                                }
                            } else {
                                prepareImage(Uri.parse(filePath));
                            }
                        }
                    }
                }
                break;

                case REQUEST_CROP:
                    // The crop succeeded. The file name remembered by prepareImage, or restored
                    // from saved state, goes to the presenter; the data intent is ignored.
                    presenter.startConvertToMedia(croppedMediaFileName);
                    break;

                case ADD_USERS_TO_CHAT: {
                    if (data == null) {
                        showSnackbar(R.string.canceled);
                    } else {
                        // The picker returns user ids as a string list, which is passed to the
                        // presenter unchanged.
                        ArrayList<String> users = data.getStringArrayListExtra("EXTRA_USERS_LIST");
                        presenter.addUsersToConversation(users);
                    }
                }
                break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Accepts exactly one URI in EXTRA_MEDIA_URIS. A null intent, missing extras, a missing array
     * or an array of 0 or 2 entries all show pick_image_error.
     */
    private void processImagePickRequest(Intent data) {
        if (data == null) {
            showSnackbar(R.string.pick_image_error);
        } else {
            Bundle extras = data.getExtras();
            if (extras == null) {
                showSnackbar(R.string.pick_image_error);
            } else {
                String[] uriStrings = extras.getStringArray("EXTRA_MEDIA_URIS");
                if (uriStrings == null || uriStrings.length != 1) {
                    showSnackbar(R.string.pick_image_error);
                } else {
                    prepareImage(Uri.parse(uriStrings[0]));
                }
            }
        }
    }

    private void prepareImage(Uri uri) {
        Context context = getContext();
        if (context != null) {
            // Crop output goes to the persistent media cache directory; an empty path shows the
            // generic error and no crop starts.
            String destinationFolderPath = com.solrevik.button.cache.Utils.getMediaPersistCacheDirPath(context);
            if (TextUtils.isEmpty(destinationFolderPath)) {
                showSnackbar(R.string.error);
            } else {
                // A fresh UUID for each crop avoids overwriting an earlier output. The name is
                // stored before the crop starts so the REQUEST_CROP branch can find the file.
                croppedMediaFileName = UUID.randomUUID().toString();
                File file = new File(destinationFolderPath + File.separator + croppedMediaFileName);
                Uri destinationUri = Uri.fromFile(file);

                // Both REQUEST_IMAGE_CAPTURE and REQUEST_CROP are passed to the crop helper, and
                // both codes are handled by the branches of onActivityResult above.
                ImageUtils.startCropImage(context, this, uri, destinationUri,
                        REQUEST_IMAGE_CAPTURE, REQUEST_CROP, false, R.string.send);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on the bus, attaches the presenter, then requests data; onPause undoes the
        // first two in reverse order.
        EventBus.register(this);
        presenter.attach(getContext(), conversationId, this);
        updateScreen();
    }

    @Override
    public void onPause() {
        presenter.detach();
        EventBus.unregister(this);
        super.onPause();
    }

    /**
     * May be called off the UI thread, so the work is posted through runOnUiThread. A textId of 0
     * or less clears the label instead of looking up a string.
     */
    @Override
    public void showProgress(final int textId) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // progressBar is null once the view is destroyed, and then the request is
                    // ignored.
                    if (progressBar != null) {
                        progressTextView.setText(textId > 0 ? getString(textId) : "");
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void hideProgress() {
        ViewHelper.postViewVisibility(progressBar, View.GONE);
    }

    @Override
    public void updateScreen() {
        // onResume and the bus handlers all refresh the screen through this single presenter
        // request.
        presenter.requestConversationData(conversationId);
    }

    @Override
    public void fillConversationInfo(final ConversationItem conversation) {
        // Stored before the checks below, so it is replaced even when the activity is gone or the
        // value is null.
        conversationItem = conversation;
        final Activity activity = getActivity();
        // Skipped when the fragment is detached, the activity is finishing or the conversation is
        // null.
        if (activity != null && !activity.isFinishing() && conversation != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doFillConversationInfo(activity, conversation);
                }
            });
        }
    }

    /**
     * Заполнить данные о группе
     */
    private void doFillConversationInfo(Activity activity, ConversationItem conversation) {
        // Member rows built before this runs used the previous admin value for the main user's
        // badge.
        conversationAdmin = Values.isTrue(conversation.getIsAdmin());
        // Personal conversations hide the leave button; all other conversations show it.
        leaveButton.setVisibility(Values.isTrue(conversation.getPersonal()) ? View.GONE : View.VISIBLE);
        // Дата создания группы
        if (conversation.getCreationDate() != null) {
            if (createdView != null) {
                String date = DateHelper.getTextDateOnlyLong(activity, conversation.getCreationDate());
                // Non-admins see the creator's name and the date. The text stays unchanged when
                // the creator id or its contact is missing. Admins see the "you created" text with
                // the date.
                if (!conversationAdmin) {
                    Long adminId = conversation.getCreatorUserId();
                    if (adminId != null) {
                        CombinedContact admin = CombinedContactRepository.getCombinedContactForUserId(activity, adminId);
                        if (admin != null) {
                            String userName = ButtonTextUtils.composeName(admin, unknown);
                            createdView.setText(getString(R.string.created_conversation, userName, date));
                        }
                    }
                } else {
                    createdView.setText(getString(R.string.you_created_conversation, date));
                }
            }
        }

        int visibility = conversationAdmin ? View.VISIBLE : View.GONE;
        addPeopleView.setVisibility(visibility);
        addPeopleDivider.setVisibility(visibility);

        // A null or empty name shows as an empty string rather than the text "null".
        conversationName.setText(TextUtils.isEmpty(conversation.getName()) ? "" : conversation.getName());

        // Loads the preview variant by adding "_preview" to the avatar id. With no avatar the
        // image is cleared, and onClickAvatar then opens the upload panel.
        final String extAvatarId = conversation.getExtAvatarId();
        if (TextUtils.isEmpty(extAvatarId)) {
            avatarView.setImageDrawable(null);
        } else {
            final String extAvatarBucketName = conversation.getAvatarBucket();
            AvatarLoader.load(getContext(), picasso,
                    extAvatarBucketName, extAvatarId + "_preview",
                    avatarView, R.drawable.group_placeholder);
        }

        Date muteDate = conversation.getMuteDate();
        if (muteDate == null) {
            muteSwitcher.setChecked(false);
            muteTimeView.setVisibility(View.GONE);
            muteTimeNoView.setVisibility(View.VISIBLE);
        } else {
            // Compares against server time, not the device clock. Example: mute end 10:00 and
            // server 09:30 gives a difference of -30 min, so it counts as muted until 10:00. At
            // 10:01 the difference is positive, so it shows as unmuted. A difference of exactly 0
            // still counts as muted.
            long currentServerTime = com.solrevik.button.db.Utils.currentServerTime(getContext());
            long timeDiffMs = currentServerTime - muteDate.getTime();
            if (timeDiffMs > 0) {
                muteSwitcher.setChecked(false);
                muteTimeView.setVisibility(View.GONE);
                muteTimeNoView.setVisibility(View.VISIBLE);
            } else {
                muteSwitcher.setChecked(true);
                muteTimeView.setType(3);
                calendar.setTime(muteDate);
                // shift by the time zone offset in hours
                calendar.add(Calendar.HOUR, DateHelper.getTimeOffset(calendar));
                muteTimeView.setCalendar(calendar);
                muteTimeView.setVisibility(View.VISIBLE);
                muteTimeNoView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSnackbar(int stringId) {
        ViewHelper.postSnackbar(getActivity(), rootView, stringId);
    }

    @Override
    public void fillUsers(final Pair<List<CombinedContact>, List<ConversationUserItem>> userItemsPair) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (userItemsPair != null) {
                        conversationUserItems = userItemsPair.second;
                        fillConversationUsers(userItemsPair.first, userItemsPair.second);
                    } else {
                        conversationUserItems = null;
                        fillConversationUsers(null, null);
                    }
                }
            });
        }
    }

    @Override
    public void showSnackbar(String string) {
        ViewHelper.postSnackbar(getActivity(), rootView, string);
    }

    /**
     * ASYNC handlers run on a bus background thread. They only ask the presenter for data, and the
     * fill callbacks move all view work to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUserItemUpdate event) {
        updateScreen();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEUserOnlineUpdate event) {
        updateScreen();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEMuteTimePeriodNum event) {
        // The event carries an index, not a duration; the duration is looked up in the
        // MuteVariants array and passed to presenter.mute with true.
        int timePeriodNum = event.getMuteTimePeriodNum();
        int[] muteTimeVariants = MuteVariants.get(getContext()).getMuteTimeVariants();
        int muteTime = muteTimeVariants[timePeriodNum];
        presenter.mute(true, muteTime);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEConversationUserDelete event) {
        updateScreen();
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEConversationItemUpdate event) {
        // Refreshes only for this conversation's updates; the user, online and membership events
        // refresh unconditionally.
        if (event.getConversationItemId().longValue() == conversationId) {
            updateScreen();
        }
    }

    @OnClick(R.id.edit_name)
    public void onClickEditName() {
        // The host activity must be a BaseActivity for this cast.
        presenter.showEditNameDialog((BaseActivity) getActivity());
    }

    @OnClick(R.id.search_chat)
    public void onClickSearchChat() {
        // Search goes out through the bus as a BEStartConversation for this conversation instead
        // of opening a screen directly.
        EventBus.post(new BEStartConversation(conversationId, true, "", -1L));
    }

    @OnClick(R.id.clear_chat)
    public void onClickClearChat() {
        // The child fragment manager ties the clear dialog to this fragment.
        ClearConversationsFragment.newInstance(conversationId, false).show(getChildFragmentManager(), "CLEAR_CONVERSATION");
    }

    @OnClick(R.id.mute_layout)
    public void onClickMuteConversation() {
        // Reads the presenter's conversation, not the field, so a tap before the presenter has one
        // does nothing.
        ConversationItem conversationItem = presenter.getConversationItem();
        if (conversationItem != null) {
            BaseActivity activity = (BaseActivity) getActivity();
            Date muteDate = conversationItem.getMuteDate();
            if (muteDate == null) {
                presenter.showMuteConversationDialog(activity);
            } else {
                // check muted or not
                long timeDiff = com.solrevik.button.db.Utils.currentServerTime(getContext()) - muteDate.getTime();
                // Uses the same rule as the display: a difference of 0 or less means still muted,
                // so the tap unmutes at once. No date, or a date already passed, opens the
                // duration dialog.
                if (timeDiff <= 0) {
                    // conversation is muted
                    // delete mute date
                    presenter.mute(false, 0);
                    AnalyticsHolder.logEvent("click34", "notitications-on");
                } else {
                    presenter.showMuteConversationDialog(activity);
                }
            }
        }
    }

    @OnClick(R.id.leave_conversation)
    public void onClickLeaveConversation() {
        // Both outcomes reset the presenter's progress and hide the spinner. Success posts
        // BELeftConversation, and failure shows leaving_group_error.
        presenter.leaveChat(new LeaveConversationController.LeaveControllerListener() {

            @Override
            public void leaved(long conversationId) {
                presenter.resetProgress();
                hideProgress();
                EventBus.post(new BELeftConversation());
            }

            @Override
            public void error(long conversationId) {
                presenter.resetProgress();
                hideProgress();
                showSnackbar(R.string.leaving_group_error);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only when set, so after a restore onCreate reads null if no crop was started.
        if (!TextUtils.isEmpty(croppedMediaFileName)) {
            outState.putString(CROPPED_MEDIA_FILE_NAME, croppedMediaFileName);
        }
    }

    private void fillConversationUsers(final List<CombinedContact> users,
                                       final List<ConversationUserItem> conversationUserItems) {
        if (usersList != null) {
            // Defers the rebuild to a later pass of the list's UI message queue instead of running
            // it inside the caller.
            usersList.post(new Runnable() {
                @Override
                public void run() {
                    doFillConversationUsers(users, conversationUserItems);
                }
            });
        }
    }

    private void doFillConversationUsers(List<CombinedContact> users,
                                         List<ConversationUserItem> conversationUserItems) {
        if (usersList != null) {
            // A full rebuild: old rows are removed first, and a null users list leaves the list
            // empty.
            usersList.removeAllViews();
            if (users != null) {
                Timber.d("doFillConversationUsers: %d", users.size());
                // Admins are taken from membership rows flagged admin; a null membership list
                // gives an empty set.
                HashSet<Long> adminIds = new HashSet<>();
                if (conversationUserItems != null) {
                    for (ConversationUserItem conversationUserItem : conversationUserItems) {
                        if (Values.isTrue(conversationUserItem.getIsAdmin())) {
                            adminIds.add(conversationUserItem.getUserId());
                        }
                    }
                }

                int index = 0;
                int size = users.size();

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                for (CombinedContact combinedContact : users) {
                    UserItem userItem = combinedContact.getUserItem();
                    // Contacts without a user item get no row, and the index is not advanced for
                    // them.
                    if (userItem == null) {
                        Timber.d("FillConversationUsers: no user for %s", combinedContact);
                    } else {
                        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.friend_item_new_conversation, usersList, false);

                        TextView statusView = ButterKnife.findById(layout, R.id.status);
                        TextView adminView = ButterKnife.findById(layout, R.id.admin);
                        // The main user is also badged when conversationAdmin is true, so their
                        // own badge does not depend on a membership row.
                        boolean isAdmin = adminIds.contains(userItem.getId()) || (Values.isTrue(userItem.getIsMainUser()) && conversationAdmin);
                        adminView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);

                        UserAvatar avatarView = ButterKnife.findById(layout, R.id.avatar);
                        AvatarLoader.loadAvatar(getContext(), avatarView, picasso, combinedContact, "_preview");
                        // Only users whose state equals 1 get the user style avatar and a status
                        // line.
                        if (Values.equal(userItem.getUserState(), 1)) {
                            avatarView.setButtonUser(true);
                            UserUtils.setUserStatus(statusView, avatarView, userItem);
                        }

                        boolean ourUser = Values.isTrue(userItem.getIsMainUser());

                        TextView nameView = ButterKnife.findById(layout, R.id.name);
                        // The main user's row shows the "you" label, with no click listener and no
                        // tag, and setButtonUser(false) undoes the setting above.
                        if (ourUser) {
                            nameView.setText(you);
                            avatarView.setButtonUser(false);
                        } else {
                            nameView.setText(ButtonTextUtils.composeName(combinedContact, unknown));

                            // Users that UserUtils.isUserValid rejects get a disabled row with no
                            // listener, so they cannot open the menu.
                            boolean disabled = !UserUtils.isUserValid(userItem);
                            layout.setOnClickListener(disabled ? null : createUserClickListener());
                            layout.setEnabled(!disabled);
                            nameView.setEnabled(!disabled);

                            // The tag carries the UserItem so the shared click listener can
                            // recover which member was tapped.
                            layout.setTag(userItem);
                        }

                        usersList.addView(layout);
                        // A separator follows each row until the index reaches size - 1. Example:
                        // 3 users give row, line, row, line, row.
                        if (index < size - 1) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.line_view, usersList, false);
                            usersList.addView(view);
                        }
                        index++;
                    }
                }

                Timber.d("doFillConversationUsers: %d -> %d", users.size(), usersList.getChildCount());
            }
        }
    }

    private void showUserMenu() {
        // isOurContact is a user state equal to 1. canInvite also needs an invite state equal to 2
        // and a user who is not a contact. These flags and conversationAdmin choose the menu
        // variant.
        boolean isOurContact = Values.equal(selectedUser.getUserState(), 1);
        boolean canInvite = !isOurContact && Values.equal(selectedUser.getInviteState(), 2);
        BottomSheetDialogFragment fragment = UserOptionsBottomFragment.newInstance(conversationAdmin, isOurContact, canInvite);
        // The target fragment lets the sheet call back into this fragment through
        // BaseBottomSheetDialogFragment.OnClickListener.
        fragment.setTargetFragment(this, 0);
        fragment.show(getActivity().getSupportFragmentManager(), USER_MENU_TAG);
    }

    @Override
    public void onClicked(View view) {
        // Any id not listed here is logged as cancel. selectedUser is cleared afterwards in every
        // case, so the next sheet cannot act on a stale member.
        switch (view.getId()) {
            case R.id.new_chat:
                startNewChat();
                AnalyticsHolder.logEvent("click217", "group-info-start-new-chat");
                break;

            case R.id.view_profile:
                viewProfile();
                AnalyticsHolder.logEvent("click218", "group-info-view-profile");
                break;

            case R.id.add_contact:
                inviteUser();
                AnalyticsHolder.logEvent("click220", "group-info-add-contact");
                break;

            case R.id.remove:
                removeFromGroup();
                AnalyticsHolder.logEvent("click219", "group-info-remove-from-group");
                break;

            default:
                AnalyticsHolder.logEvent("click221", "group-info-cancel");
                break;
        }
        selectedUser = null;
    }

    private void startNewChat() {
        presenter.startNewChat(getActivity(), selectedUser);
    }

    private void viewProfile() {
        // selectedUser is passed in synchronously, before onClicked clears it. The lookup then
        // runs on FAST_SCHEDULER, and a null contact posts nothing.
        CombinedContactRepositoryRx
                .getOrCreateCombinedContactForUserItem(getActivity(), selectedUser)
                .subscribeOn(DatabaseOperationHelper.FAST_SCHEDULER)
                .subscribe(new SimpleObserver<CombinedContact>() {
                    @Override
                    public void onNext(CombinedContact combinedContact) {
                        if (combinedContact != null) {
                            EventBus.post(new BEShowCombinedContactPage(combinedContact.getId()));
                        }
                    }
                });
    }

    private void removeFromGroup() {
        // Non-admins have this action ignored even if the menu offered it.
        if (conversationAdmin) {
            presenter.kickUser(selectedUser);
        }
    }

    private void inviteUser() {
        presenter.inviteUser(selectedUser);
    }

    private View.OnClickListener createUserClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag set when the row was built, then opens the options sheet for that
                // member.
                selectedUser = (UserItem) v.getTag();
                showUserMenu();
            }
        };
    }

    @OnClick(R.id.avatar)
    public void onClickAvatar() {
        // Does nothing until a conversation has been filled. With an avatar the presenter opens
        // the edit flow; without one the upload panel appears. The screen is logged either way.
        if (conversationItem != null) {
            String extAvatarId = conversationItem.getExtAvatarId();
            if (!TextUtils.isEmpty(extAvatarId)) {
                presenter.showEditAvatar(getActivity(), conversationItem);
            } else {
                if (mediaButtons != null) {
                    mediaButtons.setVisibility(View.VISIBLE);
                }
            }
            AnalyticsHolder.showScreen("screen14",
                    "group-chat", "group-chat-image-edit");
        }
    }

    @OnClick(R.id.add_people_to_conversation)
    public void onClickAddPeople() {
        // Example: members with user ids 5 and 9 become the array {5, 9} under EXTRA_USERS_LIST;
        // the reply comes back through ADD_USERS_TO_CHAT.
        if (conversationUserItems != null) {
            long[] ids = new long[conversationUserItems.size()];
            for (int i = 0; i < ids.length; i++) {
                ConversationUserItem userItem = conversationUserItems.get(i);
                long userId = userItem.getUserId();
                ids[i] = userId;
            }
            Intent intent = new Intent(getActivity(), AddUsersActivity.class)
                    .putExtra(Intent.EXTRA_TITLE, getString(R.string.add_members))
                    .putExtra("EXTRA_DONE_BUTTON_TITLE", getString(R.string.done_add_people))
                    .putExtra("EXTRA_USERS_LIST", ids);
            startActivityForResult(intent, ADD_USERS_TO_CHAT);
        }
    }

    @Override
    public void nameEdited(String name) {
        // Empty or null names are ignored, so the presenter never receives a blank name.
        if (!TextUtils.isEmpty(name)) {
            presenter.setNewName(name);
        }
    }

    @OnClick(R.id.empty_screen_part)
    public void onClickEmptyScreenPart() {
        // A tap outside the upload panel dismisses it without starting anything.
        mediaButtons.setVisibility(View.GONE);
    }

    @OnClick(R.id.take_a_picture)
    public void onClickTakePicture() {
        mediaButtons.setVisibility(View.GONE);
        makePhoto();
        AnalyticsHolder.logEvent("click35", "camera");
    }

    @OnClick(R.id.take_from_gallery)
    public void onClickTakeFromGallery() {
        mediaButtons.setVisibility(View.GONE);
        choosePhoto();
        AnalyticsHolder.logEvent("click37", "chat-photo-library");
    }

    @OnClick(R.id.delete_avatar)
    public void onClickDeleteAvatar() {
        mediaButtons.setVisibility(View.GONE);
        presenter.deleteAvatar();
    }

    public void choosePhoto() {
        // Without the storage permission the request flow starts instead, and
        // onRequestPermissionsResult calls choosePhoto again once it is granted.
        if (ActivityCompat.checkSelfPermission(getContext(), ANDROID_PERMISSION_MEDIA_ACCESS) != PackageManager.PERMISSION_GRANTED) {
            requestMediaPermissions();
        } else {
            Intent intent = new Intent(getActivity(), SelectMediaActivity.class);
            intent.putExtra("EXTRA_GET_MEDIA_TYPE", 1);
            startActivityForResult(intent, REQUEST_IMAGE_PICK);
        }
    }

    public void makePhoto() {
        final Activity activity = getActivity();
        if (activity != null) {
            // Any permission that has not been granted sends the request flow and a retry from
            // onRequestPermissionsResult. An empty cache path means no camera is started and
            // nothing is shown.
            List<String> notGrantedPermissions = PermissionUtils.checkCameraPermissions(activity);
            if (!notGrantedPermissions.isEmpty()) {
                requestCameraPermissions(activity, notGrantedPermissions);
            } else {
                final String folderPath = Utils.getMediaPersistCacheDirPath(getActivity());
                if (!TextUtils.isEmpty(folderPath)) {
                    ImageUtils.startTakePhoto(this, folderPath, REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_MEDIA_PERMISSIONS: {
                // On a grant the original action is retried; on a denial a dialog explains the
                // permission and the action is not retried.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    choosePhoto();
                } else {
                    PermissionUtils.showPermissionDialog(this, R.string.permission_media_rationale);
                }
            }
            break;

            case REQUEST_CAMERA_PERMISSIONS: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    makePhoto();
                } else {
                    PermissionUtils.showPermissionDialog(this, R.string.permission_camera);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void requestMediaPermissions() {
        final String[] permissions = {ANDROID_PERMISSION_MEDIA_ACCESS};
        // When a rationale is due, an indefinite snackbar asks first and its OK action sends the
        // request; otherwise the request goes out at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), ANDROID_PERMISSION_MEDIA_ACCESS)) {
            Snackbar.make(rootView, R.string.permission_media_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestPermissionsChecked(permissions, REQUEST_MEDIA_PERMISSIONS);
                        }
                    })
                    .show();
        } else {
            requestPermissions(permissions, REQUEST_MEDIA_PERMISSIONS);
        }
    }

    private void requestCameraPermissions(Activity activity, List<String> permissions) {
        // Only the permissions still missing are requested, and the same rationale-then-request
        // pattern as the media flow applies.
        final String[] permissionsStr = permissions.toArray(new String[permissions.size()]);
        if (PermissionUtils.shouldShowRationale(activity, permissions)) {
            Snackbar.make(rootView, R.string.permission_camera, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestPermissionsChecked(permissionsStr, REQUEST_CAMERA_PERMISSIONS);
                        }
                    })
                    .show();
        } else {
            requestPermissions(permissionsStr, REQUEST_CAMERA_PERMISSIONS);
        }
    }
}
