/*
 * Runs one chat screen: it shows a conversation's messages in a RecyclerView, manages the input
 * bar and its swappable panels (system keyboard, emoji, GIF, sticker, media grid, audio recorder
 * and a "more" menu), and hands sends, media picks, crops, trims, shares, forwards and calls to
 * the shared conversation presenter. The presenter comes from a holder in onCreate, is attached
 * with the conversation id in onResume and detached in onPause, and answers through the
 * ConversationViewInterface callbacks, which move to the UI thread before touching views.
 * Event-bus subscribers turn database, user and network changes into partial message reloads. The
 * presenter's last input state decides which panel taps, back presses and list touches close.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindBool;
import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.ServiceHelper;
import com.solrevik.button.cache.Utils;
import com.solrevik.button.database.BEConversationItemUpdate;
import com.solrevik.button.database.BEMessageItemDeleted;
import com.solrevik.button.database.BEMessageItemInserted;
import com.solrevik.button.database.BEMessageItemUpdated;
import com.solrevik.button.database.BEUserItemUpdate;
import com.solrevik.button.db.model.CombinedContact;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.MessageItem;
import com.solrevik.button.db.model.UserItem;
import com.solrevik.button.db.model.repository.CallHistoryItemRepository;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.db.model.repository.MessageItemRepository;
import com.solrevik.button.db.model.repository.UserItemRepository;
import com.solrevik.button.emoji.EmojiconsKeyboard;
import com.solrevik.button.eventbus.common.BEBackButtonClicked;
import com.solrevik.button.eventbus.common.network.BEServerConnectStatus;
import com.solrevik.button.eventbus.conversation.BEMuteTimePeriodNum;
import com.solrevik.button.eventbus.conversation.BESearchFriends;
import com.solrevik.button.eventbus.conversation.BEShowSmsOutPermDialog;
import com.solrevik.button.eventbus.conversation.BEUpdateMessagesList;
import com.solrevik.button.eventbus.emoji.BEAdditionalKeyboardClosed;
import com.solrevik.button.eventbus.emoji.BEEmojiPressed;
import com.solrevik.button.network.NetworkStatusManager;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.call.CallState;
import com.solrevik.button.stories.call.dialogs.ConfirmationDialog;
import com.solrevik.button.stories.call.dialogs.DataUsageDescDialog;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.EmptyObserver;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.common.SmsOutHelper;
import com.solrevik.button.stories.common.recyclerview.ButtonListItemClickListener;
import com.solrevik.button.stories.common.widget.ItemClickListener;
import com.solrevik.button.stories.common.widget.ItemLongClickListener;
import com.solrevik.button.stories.common.widget.PlusView;
import com.solrevik.button.stories.conversation.OpenedConversationHolder;
import com.solrevik.button.stories.conversation.activities.ChatActivity;
import com.solrevik.button.stories.conversation.activities.CropVideoActivity;
import com.solrevik.button.stories.conversation.adapters.ConversationMessageAdapter;
import com.solrevik.button.stories.conversation.adapters.GifAdapter;
import com.solrevik.button.stories.conversation.adapters.MediaItemsKeyboardAdapter;
import com.solrevik.button.stories.conversation.adapters.StickersAdapter;
import com.solrevik.button.stories.conversation.audio.AudioKeyboardManager;
import com.solrevik.button.stories.conversation.audio.AudioManager;
import com.solrevik.button.stories.conversation.audio.AudioRecorderViewLayout;
import com.solrevik.button.stories.conversation.gif.GifData;
import com.solrevik.button.stories.conversation.media.SelectedMediaHolder;
import com.solrevik.button.stories.conversation.presenters.conversation.ConversationPresenter;
import com.solrevik.button.stories.conversation.presenters.conversation.ConversationPresenterInterface;
import com.solrevik.button.stories.conversation.presenters.conversation.ConversationViewInterface;
import com.solrevik.button.stories.conversation.utils.MessageStatusManager;
import com.solrevik.button.stories.conversation.widgets.AspectRatioGifImageView;
import com.solrevik.button.stories.conversation.widgets.GifKeyboard;
import com.solrevik.button.stories.conversation.widgets.itemdecoration.MessagesDateItemDecoration;
import com.solrevik.button.stories.conversation.widgets.itemdecoration.MessagesDelimeterItemDecoration;
import com.solrevik.button.stories.conversation.widgets.itemdecoration.MessagesItemDecoration;
import com.solrevik.button.stories.friends.activities.AddUsersActivity;
import com.solrevik.button.stories.friends.fragments.OneShotConfirmationDialog;
import com.solrevik.button.stories.media.SelectMediaActivity;
import com.solrevik.button.stories.media.TrimVideoActivity;
import com.solrevik.button.stories.share.SelectConversationActivity;
import com.solrevik.button.utils.BackKeyCallback;
import com.solrevik.button.utils.ConnectionState;
import com.solrevik.button.utils.EmptyTextWatcher;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.ImageUtils;
import com.solrevik.button.utils.MessageTypingManager;
import com.solrevik.button.utils.MuteVariants;
import com.solrevik.button.utils.PermissionUtils;
import com.solrevik.button.utils.UserUtils;
import com.solrevik.button.utils.ViewAnimationHelper;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.loaders.VeonOverlayLoader;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Besides the presenter's view interface, the fragment listens to the group-message decoration,
 * confirmation dialogs, the audio recorder's state, message taps and long taps, the back key, and
 * the GIF panel's request to grow to full screen.
 */
public class ChatFragment extends BaseChatFragment implements ConversationViewInterface,
    MessagesItemDecoration.UpdateDecoratorListener, ConfirmationDialog.ConfirmationDialogButtonListener,
    AudioRecorderViewLayout.OnStateListener, ItemClickListener, ItemLongClickListener, BackKeyCallback,
    ResizableKeyboard {

    /**
     * These dialog tags double as the request ids that onContinue switches on to pick the
     * follow-up action, so a dialog shown under a new tag needs a matching case there.
     */
    private static final String CHAT_DIALOG_TAG = "CHAT_DIALOG";
    private static final String SMS_OUT_PERM_TAG = "SMS_OUT_PERM";
    /**
     * Request codes for activity results and permission requests; onActivityResult and
     * onRequestPermissionsResult dispatch on them, and any code not handled here is passed to the
     * superclass.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1002;
    private static final int REQUEST_VIDEO_CROP = 12;
    private static final int REQUEST_VIDEO_TRIM = 14;
    private static final int REQUEST_MEDIA_PERMISSIONS_SHARE = 14;
    private static final int REQUEST_CAMERA_PERMISSIONS = 7;
    private static final int REQUEST_MEDIA_PERMISSIONS = 6;
    private static final int REQUEST_SMS_PERMISSIONS = 2001;
    private static final int REQUEST_STORAGE_PERMISSIONS = 2002;
    private static final int REQUEST_AUDIO_PERMISSIONS = 9;
    public static final int REQUEST_ALL_MEDIA = 1015;
    private static final String BOTTOM_BAR_STATE = "BOTTOM_BAR_STATE";
    private static final String ANDROID_PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    /**
     * Bundle key for croppedMediaFileName, the random name of the file a pending crop writes to,
     * kept across recreation while the crop screen is open.
     */
    private static final String CAPTURE_IMAGE_FOR_CROP_NAME = "CAPTURE_IMAGE_FOR_CROP_NAME";

    private static final String MEDIA_SAVED = "MEDIA_SAVED";
    private static final String SELECT_CONTACT_TAG = "SELECT_CONTACT";
    private static final String SHARE_CONTACT_TAG = "SHARE_CONTACT";
    private static final String SHARE = "SHARE";
    private static final String POSITION = "POSITION";
    /**
     * Delay in milliseconds before the edit field takes focus again after the emoji panel has been
     * added.
     */
    private static final int EMOJI_EDIT_FOCUS_DELAY = 1000;
    private static final int REQUEST_FORWARD = 13;
    private static final int REQUEST_SHARE_CONTACTS = 5;
    private static final int REQUEST_VIDEO_PICK = 1003;
    private static final int REQUEST_IMAGE_PICK = 1001;
    private static final int REQUEST_IMAGE_CROP = 1009;
    /**
     * Tint for the bottom-bar icon of the active panel; every other icon gets NORMAL_COLOR_RES in
     * paintBottomBarIcons.
     */
    private static final int SELECTED_COLOR_RES = R.color.veon_blue;
    private static final int NORMAL_COLOR_RES = R.color.half_black;
    private static final int STICKER_COLUMNS = 3;
    @BindColor(R.color.light_gray_5)
    int titleBgColor;
    @BindColor(R.color.black_solid)
    int colorBlack;
    @BindColor(R.color.red)
    int colorRed;
    /**
     * Resource flag; when it is false, noActiveCall always returns true and voice recording is
     * never blocked by call state.
     */
    @BindBool(R.bool.call_available)
    boolean callAvailable;
    @BindView(R.id.audio_keyboard)
    ImageView audioKeyboardIcon;
    @BindView(R.id.icons_layout)
    View iconsLayout;
    @BindView(R.id.counter)
    TextView counterView;
    @BindView(R.id.root)
    ViewGroup root;
    @BindView(R.id.emoji_keyboard)
    ImageView emojiKeyboardIcon;
    @BindView(R.id.loading_view)
    VeonOverlayLoader loadingView;
    @BindView(R.id.text_keyboard)
    ImageView textKeyboardIcon;
    @BindView(R.id.gif_keyboard)
    ImageView gifKeyboardIcon;
    @BindView(R.id.root_bottom_sheet)
    ViewGroup rootBottomSheet;
    @BindView(R.id.bottom_sheet_cancel)
    TextView bottomSheetCancel;
    @BindView(R.id.bottom_sheet_list)
    ViewGroup bottomSheetList;
    @BindView(R.id.bottom_sheet_title)
    TextView bottomSheetTitle;
    @BindView(R.id.bottom_sheet_button)
    View bottomSheetButton;
    @BindView(R.id.camera_keyboard)
    ImageView cameraKeyboardIcon;
    @BindView(R.id.bottom)
    View bottomView;
    @BindView(R.id.edit_layout)
    LinearLayout editLayout;
    @BindView(R.id.error_view)
    TextView errorView;
    @BindView(R.id.input_text_space)
    View inputTextSpace;
    @BindView(R.id.sms_out_add)
    TextView smsOutAddView;
    @BindView(R.id.more_keyboard)
    ImageView moreKeyboardIcon;
    @BindView(R.id.sticker_keyboard)
    ImageView stickerKeyboardIcon;
    @BindView(R.id.collapsable_items_layout)
    LinearLayout collapsableItemsLayout;
    @BindView(R.id.plus_view)
    PlusView plusView;
    /**
     * The panel views below are built on demand and placed one at a time in the inherited
     * fakeKeyboard container; onPause removes them and nulls most of them so they are rebuilt on
     * the next visit.
     */
    private ViewGroup moreKeyboard;
    private ViewGroup mediaKeyboard;
    private AudioRecorderViewLayout audioKeyboard;
    private EmojiconsKeyboard emoticonsKeyboard;
    private GifKeyboard gifKeyboard;
    /**
     * GIF picked for the next send; while it is set, send stays visible even with empty text and
     * doSend sends it with the typed text as a GIF message.
     */
    private GifData selectedGifData;
    private RecyclerView stickerKeyboard;
    /**
     * -1 means no conversation exists yet; opening the audio recorder asks the presenter to create
     * one, and messageSent replaces the id with the one the presenter reports.
     */
    private long conversationId = -1L;
    protected boolean searchActive;
    protected String searchText;
    protected SearchView searchView;
    /**
     * Placeholder until onCreate fetches the real presenter, so calls made before that do not hit
     * a null reference.
     */
    protected ConversationPresenterInterface conversationPresenter = ConversationPresenterInterface.NONE;
    /**
     * Non-null while multi-select is active; taps and long taps then only add to the selection.
     */
    private ActionMode actionMode;
    /**
     * Created only for group conversations in conversationItemUpdated; personal chats use a
     * delimiter decoration instead, so this stays null for them.
     */
    private MessagesItemDecoration messagesDecorator;
    private AudioKeyboardManager audioKeyboardManager;
    /**
     * True until the first automatic scroll; that first scroll jumps, later ones animate.
     */
    private boolean firstLoad = true;
    private SharedPreferences preferences;
    /**
     * Contact taken from a share bundle and held while the one-shot explanation dialog is open;
     * onContinue with SHARE_CONTACT_TAG sends it and clears it.
     */
    private String pendingSharedContact;
    /**
     * Share bundle not yet handled; it is saved with the instance state and handled in
     * openConversation or after the storage permission is granted.
     */
    private Bundle share;
    /**
     * Set when a share bundle is handled so that a cancelled follow-up result closes the whole
     * activity; any OK result clears it.
     */
    private boolean startedToShare;
    private boolean connected;
    /**
     * Guards the one-time setup of item decorations per view; onDestroyView resets it so a new
     * view gets its decorations again.
     */
    private boolean initialUpdated;
    /**
     * Message to jump to once messages have loaded; it is read only together with searchText.
     */
    private long messageId;
    /**
     * Makes the search for searchText run once, after the first message update rather than on
     * every reload.
     */
    protected boolean skipedToMessage;
    /**
     * Queue of media ids chosen for sending; sendMediaIfNeed pops one id per call.
     */
    private SelectedMediaHolder selectedMediaHolder;
    /**
     * Message ids whose media should be saved once the storage permission is granted; cleared
     * after the permission result either way.
     */
    private Collection<Long> messagesIdsToSaveMedia;
    /**
     * Target conversation chosen in the forward picker; openConversation forwards to it after the
     * presenter is attached again and resets it to -1.
     */
    private long readyForForwardConversationId = -1L;
    /**
     * Last fully visible item position restored from saved state; the next message update scrolls
     * there once and sets it back to 0.
     */
    private int position;
    /**
     * Latest remaining-length computation for SMS-out text; a new keystroke cancels the previous
     * one so an older result cannot overwrite a newer count.
     */
    private Subscription smsOutLimitSubscription;
    /**
     * Starts at Integer.MAX_VALUE so the send button is not hidden before the first SMS-out length
     * check; at 0 or below checkSendEnabled makes send INVISIBLE.
     */
    private int currentRemaining = Integer.MAX_VALUE;
    /**
     * Media-store query feeding the media grid; cancelled when the grid is rebuilt or the fragment
     * pauses.
     */
    private Subscription mediaKeyboardSubscription;
    @BindView(R.id.gif_preview) AspectRatioGifImageView gifPreview;
    @BindView(R.id.gif_layout) View gifLayout;
    /**
     * Toggled by resizeKeyboard; true while the GIF panel fills the screen and the edit bar and
     * message list are hidden.
     */
    private boolean isFullscreenKeyboard;

    /**
     * Same as the four-argument factory with the search UI not requested.
     */
    public static ChatFragment newInstance(Long conversationId, String searchText, long messageId) {
        return newInstance(conversationId, false, searchText, messageId);
    }

    public static ChatFragment newInstance(Long conversationId, boolean openSearch, String searchText, long messageId) {
        ChatFragment fragment = new ChatFragment();
        fragment.prepareArgs(conversationId, openSearch, searchText, messageId, false);
        return fragment;
    }

    public static ChatFragment newInstance(Long conversationId, String searchText, long messageId,
        boolean showNotification) {
        ChatFragment fragment = new ChatFragment();
        fragment.prepareArgs(conversationId, false, searchText, messageId, showNotification);
        return fragment;
    }

    /**
     * Stores the launch options as arguments read back in onCreate. A null id becomes -1. The
     * message id is stored only together with a non-empty search text, so without search text
     * onCreate reads messageId as its default -1.
     */
    protected void prepareArgs(Long conversationId, boolean openSearch, String searchText, long messageId,
        boolean showNotification) {
        Bundle args = new Bundle();
        args.putLong("EXTRA_CONVERSATION_ID", (conversationId == null) ? -1L : conversationId);
        args.putBoolean("EXTRA_OPEN_SEARCH", openSearch);
        if (!TextUtils.isEmpty(searchText)) {
            args.putString("EXTRA_SEARCH_TEXT", searchText);
            args.putLong("EXTRA_OPEN_MESSAGE_ID", messageId);
        }
        args.putBoolean("EXTRA_SHOW_CREATED_NOTIFICATION", showNotification);
        setArguments(args);
    }

    /**
     * Counts how much SMS-out text is still allowed off the main thread and shows the count once
     * it is low. Example: with 30 left the counter shows "30" in black; with 0 or less it turns
     * red and checkSendEnabled makes send INVISIBLE; above 50 the counter is hidden.
     */
    private void checkTextLimit(final CharSequence text) {
        if (smsOutLimitSubscription != null && !smsOutLimitSubscription.isUnsubscribed()) {
            smsOutLimitSubscription.unsubscribe();
        }
        // The count runs on the computation scheduler and the result is handled on the main
        // thread, where views may be touched.
        smsOutLimitSubscription = Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return SmsOutHelper.getRemainingTextLength(text);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            new SimpleObserver<Integer>() {
                @Override public void onNext(Integer remaining) {
                    currentRemaining = remaining;
                    Timber.d("checkTextLimit: %d -> %d", text.length(), currentRemaining);
                    // The view may already be gone when the result arrives, so the result is then
                    // only stored in currentRemaining.
                    if (counterView != null) {
                        if (currentRemaining > 50) {
                            counterView.setVisibility(View.GONE);
                        } else {
                            counterView.setVisibility(View.VISIBLE);
                            counterView.setTextColor((currentRemaining <= 0) ? colorRed : colorBlack);
                            counterView.setText(String.valueOf(currentRemaining));
                        }
                        checkSendEnabled();
                    }
                }
            });
    }

    /**
     * Sends a typing notice for the open conversation through the service helper; the text watcher
     * calls it only when conversationItem is non-null.
     */
    @Override protected void notifyTyping() {
        ServiceHelper.newIntentTyping(getContext(), conversationItem.getId());
    }

    /**
     * Drives typing notices, panel collapse and send visibility from edits to the message field.
     */
    private final TextWatcher textWatcher = new EmptyTextWatcher() {
        int beforeCount;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
            // The event name depends on the chat kind: a known conversation that is not personal
            // logs the group event, anything else the personal one.
            AnalyticsHolder.logEvent((conversationItem != null && !Values.isTrue(conversationItem.getPersonal()))?"click24":"click5", "write-message");
            beforeCount = s.length();
        }

        @Override public void afterTextChanged(Editable s) {
            long currentTypeTime = System.currentTimeMillis();
            // Typing notices are throttled to one per 3000 ms of typing. Example: last notice at
            // 6000 ms, a keystroke at 10000 ms gives a gap of 4000 > 3000, so a new notice is sent
            // and lastSendTyping becomes 10000.
            if (!sendDisabled && currentTypeTime - lastSendTyping > 3000 && conversationItem != null &&
            s != null && s.length() > 0) {
                lastSendTyping = currentTypeTime;
                notifyTyping();
            }

            // Typing folds the extra bar icons back behind the plus button.
            collapseKeyboard();
            // For SMS-out the send state is set after the async length check, through
            // checkSendEnabled; other chats show send whenever sending is allowed and there is
            // text or a GIF.
            if (isSmsOut()) {
                checkTextLimit(s);
            } else {
                send.setVisibility((!sendDisabled && (!TextUtils.isEmpty(s) || selectedGifData != null)) ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    /**
     * Sets up the message list, its adapter, touch handling and the edit field listeners; the
     * presenter calls that need a conversation wait until onResume attaches it.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        int max = Math.max(width, height);

        // Passes the longer screen side to the inherited layout manager setup.
        setLayoutManager(max);
        // With no item animator, the notifyItem calls in processConversationMessagesUpdated take
        // effect without animation.
        recyclerView.setItemAnimator(null);
        // The third listener closes any open panel when a message bubble is tapped.
        createMessagesAdapter(this, this, new ItemClickListener() {
            @Override public void onItemClick(int position) {
                keyboardHiddenIfNeeded();
            }
        });
        recyclerView.setAdapter(adapter);

        // Closes panels on the first touch of the list; returning false lets the gesture still
        // reach list items.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    keyboardHiddenIfNeeded();
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        editTextForSend.addTextChangedListener(textWatcher);

        // Gaining focus switches the presenter to the system keyboard unless the keyboard or the
        // emoji panel is already active (the emoji panel gives focus back to the field on
        // purpose), and hides the camera icon; losing focus with an empty field brings the camera
        // icon back.
        editTextForSend.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                int state = conversationPresenter.getLastState();
                if (hasFocus && state != ConversationPresenter.KEYBOARD && state != ConversationPresenter.EMOJI_KEYBOARD) {
                    conversationPresenter.setState(ConversationPresenter.KEYBOARD);
                    ViewAnimationHelper.collapseHorizontally(cameraKeyboardIcon);
                }
                if (!hasFocus && TextUtils.isEmpty(editTextForSend.getText())) {
                    ViewAnimationHelper
                        .expandHorizontally(cameraKeyboardIcon,
                                getResources().getDimensionPixelSize(R.dimen.keyboard_item_width));
                }
            }
        });

        setupTextFilter();

        // While the emoji panel is active, the first pointer's touches are consumed so the field's
        // own touch handling, which would raise the system keyboard, is skipped; on ACTION_DOWN
        // the caret is still moved to the touched offset when there is text.
        editTextForSend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (conversationPresenter.getLastState() == ConversationPresenter.EMOJI_KEYBOARD) {
                    int activePointerId = MotionEventCompat.getPointerId(event, 0);
                    int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    if (pointerIndex == 0) {
                        final float x = MotionEventCompat.getX(event, pointerIndex);
                        final float y = MotionEventCompat.getY(event, pointerIndex);
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                CharSequence text = editTextForSend.getText();
                                if (text != null && text.length() > 0) {
                                    int offset = editTextForSend.getOffsetForPosition(x, y);
                                    editTextForSend.setSelection(offset);
                                }

                                break;
                        }
                        consumed = true;
                    }
                }
                return consumed;
            }
        });

        // Asks for the saved draft; the presenter answers through updateEditField.
        conversationPresenter.checkTextInDraftMessage();

        bottomSheetTitle.setBackgroundColor(titleBgColor);
    }

    /**
     * Decides send visibility on the UI thread. It is GONE when sending is disabled, the user
     * left, participants are not connected, or there is neither text nor a GIF; otherwise VISIBLE,
     * or INVISIBLE when the SMS-out limit has been reached, which keeps its space in the layout.
     */
    @Override protected void checkSendEnabled() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (send != null) {
                        Editable text = editTextForSend.getText();
                        int sendVisibility = currentRemaining <= 0 ? View.INVISIBLE : View.VISIBLE;

                        send.setVisibility((sendDisabled || !areParticipantsConnected() || left
                            || (TextUtils.isEmpty(text) && selectedGifData == null)) ?
                            View.GONE :
                            sendVisibility);
                    }
                }
            });
        }
    }

    /**
     * Also makes sure the shared audio player is initialised once and resumes playback, and tells
     * the adapter whether READ_SMS is granted, which onRequestPermissionsResult updates later.
     */
    @Override protected void createMessagesAdapter(ItemClickListener listener,
        ItemLongClickListener longClickListener, ItemClickListener keyboardHideListener) {
        super.createMessagesAdapter(listener, longClickListener, keyboardHideListener);
        AudioManager audioManager = AudioManager.getInstance();
        if (!audioManager.isInited()) {
            audioManager.init(getActivity());
        }
        audioManager.continuePlayingIfNeed();

        adapter.setHasSmsPermission(ActivityCompat.checkSelfPermission(getContext(),
            Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Decoration callback that may arrive off the UI thread, so the redraw is posted to the
     * activity and skipped once it is finishing.
     */
    @Override public void updateDecorator() {
        if (recyclerView != null) {
            android.app.Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
                            recyclerView.invalidateItemDecorations();
                            recyclerView.invalidate();
                        }
                    }
                });
            }
        }
    }

    /**
     * Picks the mute duration by index from the configured variants; the event's number must be a
     * valid index into that array.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEMuteTimePeriodNum event) {
        if (conversationItem != null) {
            int time;
            int muteNum = event.getMuteTimePeriodNum();
            int[] values = MuteVariants.get(getContext()).getMuteTimeVariants();
            time = values[muteNum];
            conversationPresenter.mute(true, time, conversationItem);
        }
    }

    /**
     * When the more panel is open, hides every panel and repaints all icons as inactive; unlike
     * hideAllKeyboard it leaves the system keyboard and the presenter state alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BESearchFriends event) {
        if (conversationPresenter.getLastState() == ConversationPresenter.MORE_KEYBOARD) {
            showFakeKeyboardPlaceholder(false);
            setAudioRecordKeyboardVisibility(false, false);
            setMediaKeyboardVisibility(false, false);
            setEmojiVisibility(false);
            setGifKeyboardVisibility(false);
            setStickerKeyboardVisibility(false);
            paintBottomBarIcons(-1000);
        }
    }

    /**
     * Releases what is tied to this view. Finishing the action mode runs onDestroyActionMode,
     * which clears the adapter's selection, and initialUpdated is reset so the next view adds its
     * decorations again.
     */
    @Override public void onDestroyView() {
        if (loadingView != null) {
            loadingView.stop();
        }
        if (editTextForSend != null) {
            editTextForSend.removeTextChangedListener(textWatcher);
            editTextForSend.setOnFocusChangeListener(null);
        }

        if (adapter != null) {
            adapter.detach();
        }

        if (messagesDecorator != null) {
            messagesDecorator.releaseResources();
        }

        initialUpdated = false;

        if (actionMode != null) {
            actionMode.finish();
        }

        super.onDestroyView();
    }

    /**
     * The bar buttons pass their view id to the presenter, which picks the new input state and
     * calls back the matching open method.
     */
    @OnClick(R.id.text_keyboard) public void onClickTextKeyboard() {
        conversationPresenter.onClicked(R.id.text_keyboard);
        collapseKeyboard();
        AnalyticsHolder.logEvent((conversationItem != null && !Values.isTrue(conversationItem.getPersonal()))?"click25":"click6", "use-keyboard");
    }

    @OnClick(R.id.gif_keyboard) public void onClickGifKeyboard() {
        conversationPresenter.onClicked(R.id.gif_keyboard);
        AnalyticsHolder.logEvent("click578", "giffs");
    }

    @OnClick(R.id.emoji_keyboard) public void onClickEmojiKeyboard() {
        conversationPresenter.onClicked(R.id.emoji_keyboard);
        AnalyticsHolder.logEvent((conversationItem != null && !Values.isTrue(conversationItem.getPersonal()))?"click26":"click7", "emoji");
    }

    /**
     * Removing the GIF returns to the text keyboard and re-evaluates the send button, which hides
     * when the text is empty too.
     */
    @OnClick(R.id.delete_gif) public void onClickDeleteGif() {
        conversationPresenter.setState(ConversationPresenter.KEYBOARD);

        clearSelectedGifData();
        checkSendEnabled();
    }

    /**
     * Wired from the more panel, not by annotation; the recorder opens only when no call is in
     * progress, but the analytics event is logged either way.
     */
    public void onClickAudioKeyboard() {
        if (noActiveCall()) {
            conversationPresenter.onClicked(R.id.audio_button);
            paintBottomBarIcons(R.id.audio_keyboard);

            ViewAnimationHelper.expandHorizontally(audioKeyboardIcon,
                getResources().getDimensionPixelSize(R.dimen.keyboard_item_width));
        }
        AnalyticsHolder.logEvent((conversationItem != null && !Values.isTrue(conversationItem.getPersonal()))?"click29":"click10", "record");
    }

    /**
     * Logs the camera screen under the personal or group name; a conversation that is not yet
     * known counts as personal here.
     */
    @OnClick(R.id.camera_keyboard) public void onClickCameraKeyboard() {
        conversationPresenter.onClicked(R.id.camera_keyboard);
        boolean personal = conversationItem == null || Values.isTrue(conversationItem.getPersonal());
        if (personal) {
            AnalyticsHolder.showScreen("screen4", "chat","chat-camera");
        } else {
            AnalyticsHolder.showScreen("screen12", "group-chat", "group-chat-camera");
        }
    }

    /**
     * Shows and highlights the sticker icon in the bar before the presenter switches state.
     */
    public void onClickStickerKeyboard() {
        ViewAnimationHelper.expandHorizontally(stickerKeyboardIcon,
            getResources().getDimensionPixelSize(R.dimen.keyboard_item_width));
        paintBottomBarIcons(R.id.sticker_keyboard);
        conversationPresenter.onClicked(R.id.sticker_keyboard);
        AnalyticsHolder.logEvent("click1200", "stickers");
    }

    public void onClickMediaKeyboard() {
        conversationPresenter.onClicked(R.id.media_keyboard);
        AnalyticsHolder.logEvent((conversationItem != null && !Values.isTrue(conversationItem.getPersonal()))?"click28":"click9", "chat-photo-library");
    }

    /**
     * Opening the more panel hides the text-keyboard icon; openKeyboard hides it too, and opening
     * emoji shows it again.
     */
    @OnClick(R.id.more_keyboard) public void onClickMoreKeyboard() {
        conversationPresenter.onClicked(R.id.more_keyboard);
        ViewAnimationHelper.collapseHorizontally(textKeyboardIcon);
    }


    public void onClickShareContactKeyboard() {
        conversationPresenter.onClicked(R.id.share_contact);
        AnalyticsHolder.logEvent((conversationItem != null && !Values.isTrue(conversationItem.getPersonal()))?"click31":"click12", "attach");
    }

    /**
     * Reads the launch arguments, restores scroll position, pending crop file name and pending
     * share from saved state, and fetches the shared presenter, which every later call goes
     * through.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            conversationId = bundle.getLong("EXTRA_CONVERSATION_ID", -1L);
            searchText = bundle.getString("EXTRA_SEARCH_TEXT");
            messageId = bundle.getLong("EXTRA_OPEN_MESSAGE_ID", -1L);
            skipedToMessage = false;
        }
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(POSITION);
        }
        if (savedInstanceState != null) {
            croppedMediaFileName = savedInstanceState.getString(CAPTURE_IMAGE_FOR_CROP_NAME);
            share = savedInstanceState.getBundle(SHARE);
        }

        conversationPresenter = ButtonPresentersHolder.getInstance().getConversationPresenter();
    }

    /**
     * Saves the last fully visible position so the next message update can scroll back to it, plus
     * the crop file name and any unhandled share bundle.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutManager != null) {
            int position = layoutManager.findLastCompletelyVisibleItemPosition();
            outState.putInt(POSITION, position);
        }
        if (!TextUtils.isEmpty(croppedMediaFileName)) {
            outState.putString(CAPTURE_IMAGE_FOR_CROP_NAME, croppedMediaFileName);
        }
        outState.putInt(BOTTOM_BAR_STATE, conversationPresenter.getLastState());

        if (share != null) {
            outState.putBundle(SHARE, share);
        }
    }

    /**
     * Each resume attaches the presenter again, since onPause detaches it.
     */
    @Override public void onResume() {
        super.onResume();
        openConversation();
    }

    /**
     * Order matters: the conversation is marked open and the presenter attached before any
     * presenter request, a pending forward runs only after attachment, and pending shares and
     * media are handled once the rest is set up. The screen analytics fire only when
     * conversationItem is already known from an earlier load.
     */
    private void openConversation() {
        Activity activity = getActivity();
        OpenedConversationHolder.getInstance().opened(activity, conversationId);

        conversationPresenter.attachView(activity, this, conversationId);

        connected = NetworkStatusManager.getInstance().isConnected();
        checkSendEnabled();
        checkEditPossibility();
        conversationPresenter.requestConversationItem();
        conversationPresenter.checkTextInDraftMessage();
        if (readyForForwardConversationId > 0) {
            long convId = readyForForwardConversationId;
            readyForForwardConversationId = -1L;
            conversationPresenter.forwardPreparedMessages(convId);
        }
        updateScreen();

        applyBackgroundSettings();

        // Clears typing indicators stored for this conversation when it comes to the front.
        MessageTypingManager.getInstance().deleteAllTypings(activity, conversationId);

        if (share != null) {
            handleSendIntent();
        }

        // Tells the status manager which conversation is on screen; closeConversation sets it back
        // to -1.
        MessageStatusManager.getInstance(activity).setCurrentConversationId(conversationId);

        sendMediaIfNeed();
        if (conversationItem != null) {
            if (Values.isTrue(conversationItem.getPersonal())) {
                AnalyticsHolder.showScreen("screen2","chat","chat-detail");
            } else {
                AnalyticsHolder.showScreen("screen10", "group-chat", "group-chat-detail");
            }
        }
    }

    /**
     * Shows the "chat created" snackbar only on a fresh start and removes the flag from the
     * arguments so a recreation does not show it again. The presenter's initial state is posted
     * 100 ms later through the list's handler.
     */
    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (savedInstanceState == null) {
                boolean showNotification = bundle.getBoolean("EXTRA_SHOW_CREATED_NOTIFICATION");
                if (showNotification) {
                    showSnackBar(R.string.chat_created);
                    bundle.remove("EXTRA_SHOW_CREATED_NOTIFICATION");
                }
            }
        }

        paintBottomBarIcons(-1);

        // Runs 100 ms later so that initState runs after this lifecycle step has finished.
        recyclerView.postDelayed(new Runnable() {
            @Override public void run() {
                conversationPresenter.initState();
            }
        }, 100);
    }

    @Override public void onDestroy() {
        if (audioKeyboardManager != null) {
            audioKeyboardManager.reset();
        }
        super.onDestroy();
    }

    /**
     * Re-reads connectivity, updates send and edit availability, and re-checks the draft when the
     * connection returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEServerConnectStatus event) {
        Timber.tag("Conversation").i("Connection Changed %s", getConnectionTypeString(event.getConnectStatus()));

        connected = NetworkStatusManager.getInstance().isConnected();
        checkSendEnabled();
        checkEditPossibility();
        if (connected) {
            conversationPresenter.checkTextInDraftMessage();
        }
    }

    /**
     * Always true here, so this check never hides the send button in this fragment.
     */
    @Override protected boolean areParticipantsConnected() {
        return true;
    }

    @Override public void updateScreen() {
        conversationPresenter.requestUpdateScreen(adapter);
    }

    /**
     * Saves the draft, drops the panel views so they are rebuilt on the next resume, releases the
     * recorder, cancels the media query and detaches the presenter last.
     */
    @Override public void onPause() {
        super.onPause();

        if (editTextForSend != null && editTextForSend.getText() != null) {
            conversationPresenter.saveDraft(editTextForSend.getText().toString());
        }

        if (audioKeyboard != null) {
            fakeKeyboard.removeAllViews();
            audioKeyboard = null;
        }

        if (mediaKeyboard != null) {
            fakeKeyboard.removeAllViews();
            mediaKeyboard = null;
        }

        if (moreKeyboard != null) {
            fakeKeyboard.removeAllViews();
            moreKeyboard = null;
        }

        if (audioKeyboardManager != null) {
            audioKeyboardManager.reset();
            audioKeyboardManager = null;
        }
        if (emoticonsKeyboard != null) {
            fakeKeyboard.removeAllViews();
            emoticonsKeyboard.close();
            emoticonsKeyboard = null;
        }

        if (gifKeyboard != null) {
            fakeKeyboard.removeAllViews();
            gifKeyboard = null;
        }

        if (mediaKeyboardSubscription != null && !mediaKeyboardSubscription.isUnsubscribed()) {
            mediaKeyboardSubscription.unsubscribe();
        }
        mediaKeyboardSubscription = null;

        closeConversation();
    }

    /**
     * Undoes openConversation: the holder is told the conversation closed, the presenter detached,
     * and the status manager's current id set to -1.
     */
    private void closeConversation() {
        OpenedConversationHolder.getInstance().closed();

        conversationPresenter.detachView(getActivity());

        MessageStatusManager.getInstance(getActivity()).setCurrentConversationId(-1L);
    }

    /**
     * Hides the whole bottom bar when editing is not possible; SMS-out chats hide the panel icons
     * and show a spacer in their place.
     */
    protected void checkEditPossibility() {
        if (isEditDisabled()) {
            Timber.d("Edit disabled: %b, %b, %s", sendDisabled, left, usersInConversation);
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            boolean smsOut = isSmsOut();
            iconsLayout.setVisibility(smsOut ? View.GONE : View.VISIBLE);
            inputTextSpace.setVisibility(smsOut ? View.VISIBLE : View.GONE);
            editTextForSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only for a known conversation whose state equals the SMS-out constant.
     */
    protected boolean isSmsOut() {
        return (conversationItem != null &&
            Values.equal(conversationItem.getState(), ConversationItem.SMS_OUT));
    }

    /**
     * Editing is off when sending is disabled, the user left, or there is nobody to write to.
     */
    protected boolean isEditDisabled() {
        return sendDisabled || left || !hasUsers();
    }

    /**
     * SMS-out chats count as having a recipient even with an empty user list.
     */
    private boolean hasUsers() {
        return isSmsOut() || (usersInConversation != null && !usersInConversation.isEmpty());
    }

    /**
     * Scrolls to the end on the first load, or when the last visible item is within the last three
     * positions. Example: 20 messages and last visible position 17 gives 17 > 16, so it scrolls;
     * at position 15 it leaves the list where it is.
     */
    private void scrollToLastIfNeed(final List<MessageItem> list) {
        if (recyclerView != null && !isDetached()) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null && list != null) {
                        int size = list.size();
                        LinearLayoutManager layoutManager =
                            (LinearLayoutManager) recyclerView.getLayoutManager();
                        int cur = layoutManager.findLastVisibleItemPosition();
                        if (firstLoad || cur > size - 4) {
                            if (size > 0) {
                                if (firstLoad) {
                                    recyclerView.scrollToPosition(size);
                                } else {
                                    recyclerView.smoothScrollToPosition(size);
                                }
                            }
                            firstLoad = false;
                        }
                    }
                }
            }, 50);
        }
    }

    /**
     * Full reload (no change lists) only while the fragment is visible; any running fling is
     * stopped first. The event object is not read, so deleteMessages calls this with null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEUpdateMessagesList event) {
        if (adapter != null && getActivity() != null && isVisible()) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
            }

            conversationPresenter.requestConversationMessages(adapter, null, null, null, null);
        }
    }

    /**
     * Runs on a background thread, so the database read is done here directly. A change in this
     * conversation reloads only that message as updated, and a received message shown while the
     * chat is open is marked read at once.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEMessageItemUpdated event) {
        android.app.Activity activity = getActivity();
        if (activity != null) {
            MessageItem messageItem = MessageItemRepository.getMessageItemWithId(activity, event.getId());
            if (messageItem != null && Values.equal(messageItem.getConversationId(), conversationId)) {
                conversationPresenter.requestConversationMessages(adapter, null, new long[] { messageItem.getId() }, null, null);
                if (conversationItem != null) {
                    if (Values.equal(messageItem.getState(), MessageItem.RECEIVED)) {
                        messageItem.setState(MessageItem.MARKED_AS_READ);
                        MessageItemRepository.update(activity, messageItem);
                        MessageStatusManager.getInstance(activity).update(activity, conversationItem);
                    }
                }
            }
            // Typing items are passed on even when they belong to another conversation;
            // addMessageTyping records them under the open conversation id.
            addMessageTyping(messageItem);
        }
    }


    /**
     * Runs on a background thread. Inserts in this conversation reload only the new message,
     * except drafts, which stay out of the list. A received message is then marked read or only
     * delivered, depending on the read-receipt setting.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEMessageItemInserted event) {
        android.app.Activity activity = getActivity();
        if (activity != null) {
            MessageItem messageItem = MessageItemRepository.getMessageItemWithId(activity, event.getId());
            if (messageItem != null && Values.equal(messageItem.getConversationId(), conversationId) &&
                Values.notNullNotEqual(messageItem.getState(), MessageItem.DRAFT)) {
                conversationPresenter.requestConversationMessages(adapter, new long[] { messageItem.getId() }, null, null, null);
            }
            if (conversationItem != null && messageItem != null) {
                if (Values.equal(messageItem.getState(), MessageItem.RECEIVED) &&
                    Values.equal(messageItem.getConversationId(), conversationId)) {

                    // The preferences are loaded once and reused by later events.
                    if (preferences == null) {
                        preferences = PreferencesHelper.getPreferences(activity);
                    }
                    // With read receipts on the message is marked read, otherwise only its delivery is reported
                    if (preferences.getBoolean("READ_RECEIPT", true)) {
                        messageItem.setState(MessageItem.MARKED_AS_READ);
                        MessageItemRepository.update(activity, messageItem);
                        MessageStatusManager.getInstance(activity).update(activity, conversationItem);
                    } else {
                        messageItem.setState(MessageItem.MARKED_AS_DELIVERED);
                        MessageItemRepository.update(activity, messageItem);
                        MessageStatusManager.getInstance(activity).updateDelivered(activity,
                            messageItem.getId());
                    }
                }
            }
            addMessageTyping(messageItem);
        }
    }

    /**
     * Typing indicators and real messages go into different slots of the presenter request, and
     * processConversationMessagesUpdated treats them differently; ids of 0 or less are ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEMessageItemDeleted event) {
        if (event.getId() > 0) {
            if (event.getType() == MessageItem.TYPE_TYPING) {
                conversationPresenter.requestConversationMessages(adapter, null, null, new long[] { event.getId() }, null);
            } else {
                conversationPresenter.requestConversationMessages(adapter, null, null, null, new long[] { event.getId() });
            }
        }
    }

    /**
     * Only updates for the open conversation reload its item, which comes back through
     * conversationItemUpdated.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void on(BEConversationItemUpdate event) {
        if (Values.equal(event.getConversationItemId(), conversationId)) {
            conversationPresenter.requestConversationItem();
        }
    }

    /**
     * Only typing messages with a known sender are recorded.
     */
    private void addMessageTyping(MessageItem messageItem) {
        if (messageItem != null && messageItem.getType() != null &&
            messageItem.getType() == MessageItem.TYPE_TYPING &&
            messageItem.getSenderUserId() != null) {
            MessageTypingManager.getInstance().typingAdded(getContext(), messageItem.getSenderUserId(), conversationId);
        }
    }

    /**
     * Posted to the field's handler since the presenter may answer off the UI thread; an empty or
     * missing draft leaves the current text as it is.
     */
    @Override public void updateEditField(final MessageItem draftMessage) {
        editTextForSend.post(new Runnable() {
            @Override public void run() {
                if (editTextForSend != null) {
                    if (draftMessage != null && !TextUtils.isEmpty(draftMessage.getText())) {
                        editTextForSend.setText(draftMessage.getText());
                    }
                }
            }
        });

    }

    /**
     * Plus state 0 means the extra icons are folded away, and any other state folds them back.
     */
    @OnClick(R.id.plus_view) public void onPlusClick() {
        if (plusView.getState() == 0) {
            expandKeyboard();
        } else {
            collapseKeyboard();
        }
    }

    /**
     * Shows the extra icons and the camera icon and turns the plus into a cross; it does nothing
     * when already expanded.
     */
    private void expandKeyboard() {
        if(plusView.getState() == 0){
            ViewAnimationHelper.expandHorizontally(collapsableItemsLayout);
            ViewAnimationHelper.expandHorizontally(cameraKeyboardIcon, getResources().getDimensionPixelSize(R.dimen.keyboard_item_width));
            plusView.cross();
        }
    }

    /**
     * The camera icon is hidden again only while the field has focus, matching the focus listener
     * in onViewCreated.
     */
    private void collapseKeyboard() {
        if (plusView.getState() == 1) {
            ViewAnimationHelper.collapseHorizontally(collapsableItemsLayout);
            if(editTextForSend.hasFocus()) {
                ViewAnimationHelper.collapseHorizontally(cameraKeyboardIcon);
            }
            plusView.plus();
        }
    }

    @Override public void searchItemsUpdated(ConversationPresenter.MessagesObject result) {
    }

    /**
     * Any result other than OK shows "canceled" and, when the flow came from a share, closes the
     * activity. OK results clear the share flag and are routed by request code into the
     * contact-share, video, forward, image and mixed-media flows.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            showSnackBar(R.string.canceled);
            if (startedToShare) {
                getActivity().finish();
            }
        } else {
            startedToShare = false;
            switch (requestCode) {
                // Shares the users picked in AddUsersActivity; an empty or missing list shows a
                // message instead.
                case REQUEST_SHARE_CONTACTS:
                    if (data == null) {
                        showSnackBar(R.string.error_while_selecting_users);
                    } else {
                        List<String> shareListUsers = data.getStringArrayListExtra("EXTRA_USERS_LIST");
                        if (shareListUsers != null && shareListUsers.size() != 0) {
                            conversationPresenter.shareContacts(shareListUsers);
                        } else {
                            showSnackBar(R.string.users_not_selected);
                        }
                    }
                    break;
                // The crop-video screen returns the final video and its caption, which go straight
                // to the presenter.
                case REQUEST_VIDEO_CROP:
                    String caption = data.getStringExtra("EXTRA_OUTPUT_CAPTION");
                    Uri uri = data.getData();
                    startVideoConversation(uri, caption);
                    break;
                // The forward target is only stored; the forward itself runs in openConversation
                // once the presenter is attached again after this result.
                case REQUEST_FORWARD:
                    long id = data.getLongExtra("EXTRA_CONVERSATION_ID", -1L);
                    if (id < 1) {
                        showSnackBar(R.string.canceled);
                    } else {
                        readyForForwardConversationId = id;
                    }
                    break;
                // A missing size extra counts as Long.MAX_VALUE, so the video is sent back to
                // trimming.
                case REQUEST_VIDEO_TRIM:
                    long size = data.getLongExtra("EXTRA_SIZE", Long.MAX_VALUE);
                    processVideo(data.getData(), size);
                    break;
                // Only the first returned URI is cropped; a crop that does not start falls through
                // to pickCancelled.
                case REQUEST_IMAGE_PICK:
                    if (data == null) {
                        showSnackBar(R.string.pick_image_error);
                        break;
                    }
                    Bundle extras = data.getExtras();
                    if (extras == null) {
                        showSnackBar(R.string.pick_image_error);
                        break;
                    }
                    String[] uriStrings = extras.getStringArray("EXTRA_MEDIA_URIS");
                    if (uriStrings == null) {
                        showSnackBar(R.string.pick_image_error);
                        break;
                    }
                    if (uriStrings.length > 0) {
                        Uri uriFile = Uri.parse(uriStrings[0]);
                        boolean started = startCropImage(uriFile);
                        if (started) {
                            break;
                        }
                    }
                    pickCancelled();
                    break;
                // The camera screen can also return gallery picks, which take the mixed-media
                // path; otherwise the returned MIME type picks the image crop or the video path.
                case REQUEST_IMAGE_CAPTURE:
                    if (data == null) {
                        showSnackBar(R.string.pick_media_error);
                        break;
                    }
                    if (data.hasExtra("EXTRA_FROM_GALLERY")) {
                        processAllMediaRequest(data);
                        break;
                    }
                    Uri originalPhotoUri = data.getData();
                    if (originalPhotoUri == null) {
                        showSnackBar(R.string.pick_media_error);
                        break;
                    }
                    String type = data.getType();
                    if (type.startsWith("image/")) {
                        String cacheDir = Utils.getMediaPersistCacheDirPath(getActivity());
                        if (TextUtils.isEmpty(cacheDir)) {
                            showSnackBar(R.string.error);
                        } else {
                            // The random name is saved in onSaveInstanceState so the crop output
                            // can be found after recreation.
                            croppedMediaFileName = UUID.randomUUID().toString();
                            File file = new File(cacheDir + File.separator + croppedMediaFileName);
                            Uri photoUri = Uri.fromFile(file);
                            UCrop.Options options = new UCrop.Options();
                            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                            options.setShowCaption(true);
                            // UCrop writes a JPEG of at most 2000 by 2000 pixels with a caption
                            // into the cache file and returns under REQUEST_IMAGE_CROP.
                            UCrop.of(originalPhotoUri, photoUri)
                                .withMaxResultSize(2000, 2000)
                                .withOptions(options)
                                .withDoneText(R.string.send)
                                .start(getActivity(), this, REQUEST_IMAGE_CROP);
                        }
                    } else if (type.startsWith("video/")) {
                        // The captured video's file size decides between direct crop and trimming
                        // in processVideo.
                        File file = new File(originalPhotoUri.getPath());
                        long s = file.length();
                        Uri uriFile = Uri.fromFile(file);
                        processVideo(uriFile, s);
                    }
                    break;
                // A crop with no output URI sends nothing.
                case REQUEST_IMAGE_CROP:
                    Uri resultUri = UCrop.getOutput(data);
                    caption = UCrop.getCaption(data);
                    if (resultUri != null) {
                        startImageConversation(resultUri, caption);
                    }
                    break;
                // Only the first returned URI is used; if startCropVideo returns false the input
                // returns to the text keyboard state.
                case REQUEST_VIDEO_PICK:
                    if (data == null) {
                        showSnackBar(R.string.pick_video_error);
                        break;
                    }
                    extras = data.getExtras();
                    if (extras == null) {
                        showSnackBar(R.string.pick_video_error);
                        break;
                    }
                    uriStrings = extras.getStringArray("EXTRA_MEDIA_URIS");
                    if (uriStrings == null) {
                        showSnackBar(R.string.pick_video_error);
                        break;
                    }
                    if (uriStrings.length > 0) {
                        Uri uriFile = Uri.parse(uriStrings[0]);
                        boolean started = startCropVideo(uriFile, 0);
                        if (started) {
                            break;
                        }
                    }
                    conversationPresenter.setState(ConversationPresenter.KEYBOARD);
                    break;
                // Also reached from the camera screen's gallery branch above.
                case REQUEST_ALL_MEDIA:
                    processAllMediaRequest(data);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Stores the chosen media ids in the holder and returns to the keyboard state. The sending
     * itself starts in sendMediaIfNeed, which openConversation calls when the fragment resumes
     * after this result.
     */
    private void processAllMediaRequest(Intent data) {
        if (data == null) {
            showSnackBar(R.string.pick_media_error);
        } else {
            Bundle extras = data.getExtras();
            if (extras == null) {
                showSnackBar(R.string.pick_media_error);
            } else {
                long[] ids = extras.getLongArray("EXTRA_SELECTED");
                if (ids == null || ids.length == 0) {
                    showSnackBar(R.string.canceled);
                } else {
                    if (selectedMediaHolder == null) {
                        selectedMediaHolder = new SelectedMediaHolder();
                    }
                    HashSet<Long> idsHash = new HashSet<>();
                    for (Long id : ids) {
                        idsHash.add(id);
                    }
                    selectedMediaHolder.setSelectedMediaIds(idsHash);
                    conversationPresenter.setState(ConversationPresenter.KEYBOARD);
                }
            }
        }
    }

    /**
     * Files under 10,240,000 bytes go to the crop screen; larger ones go to trimming with a
     * maximum duration of 0.
     */
    private void processVideo(Uri uri, long size) {
        if (size < 10240000L) {
            startFakeVideoCrop(uri);
        } else {
            startVideoTrim(uri, 0);
        }
    }

    /**
     * Content URIs are sized through the resolver: a file over 10,240,000 bytes is trimmed by its
     * file path with a duration limit from calcMaxVideoDuration. File URIs are sized on disk; any
     * other scheme, or a file within the limit, goes to the crop screen unchanged. Returns true
     * only when an exception was caught, after an error snackbar; every other path returns false,
     * since startVideoTrim always returns true and is negated.
     */
    private boolean startCropVideo(Uri inputUri, int maxDuration) {
        boolean trimming = false;
        boolean result = false;
        Cursor returnCursor = null;
        Timber.d("startCropVideo: %s, %d", inputUri, maxDuration);
        try {
            String scheme = inputUri.getScheme();
            // A URI without a scheme throws here and ends in the catch below.
            if (scheme.equals("content")) {
                returnCursor =
                    getActivity().getContentResolver()
                        .query(inputUri, null, null, null, null);
                if (returnCursor != null) {
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    if (returnCursor.moveToFirst()) {
                        long size = returnCursor.getLong(sizeIndex);
                        if (size > 10240000L) {
                            String path = returnCursor.getString(returnCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            // A provider without a duration column leaves duration at 0, which
                            // calcMaxVideoDuration turns into -1.
                            int durIndex = returnCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                            long duration = 0;
                            if (durIndex >= 0) {
                                duration = returnCursor.getLong(durIndex);
                            }
                            trimming = true;
                            result = !startVideoTrim(Uri.fromFile(new File(path)), calcMaxVideoDuration(size, duration));
                        }
                    }
                }
            } else if (scheme.equals("file")) {
                File file = new File(inputUri.getPath());
                if (file.exists() && file.length() > 10240000L) {
                    trimming = true;
                    result = !startVideoTrim(inputUri, maxDuration);
                }
            }
        } catch (Throwable t) {
            showSnackBar(R.string.error);
            return true;
        } finally {
            // The cursor is closed on every path, including the error return.
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        // Videos within the size limit skip trimming and go straight to the crop screen
        if (!trimming) {
            startFakeVideoCrop(inputUri);
        }
        return result;
    }

    /**
     * Scales the clip length down to the share that fits in 10,240,000 bytes, in seconds, then
     * keeps a margin. Example: 20,480,000 bytes over 60,000 ms gives 30 s, and above 10 this
     * becomes 30*9/10 = 27; 51,200,000 bytes over 30,000 ms gives 6 s, so 6-1 = 5. Size must not
     * be 0, since that divides by zero.
     */
    public static int calcMaxVideoDuration(long size, long duration) {
        int res = (int) (10240000L * duration / size / 1000);
        Timber.d("calcMaxVideoDuration: %d, %d -> %d sec", size, duration, res);
        return res > 10 ? (res * 9 / 10) : (res - 1);
    }

    /**
     * Opens the crop-video screen; its result comes back under REQUEST_VIDEO_CROP with the URI and
     * caption.
     */
    private void startFakeVideoCrop(Uri uri) {
        Intent intent = new Intent(getActivity(), CropVideoActivity.class).setData(uri);
        startActivityForResult(intent, REQUEST_VIDEO_CROP);
    }

    /**
     * The maximum duration travels as an extra, with 0 from processVideo; the trimmed file comes
     * back under REQUEST_VIDEO_TRIM with its size.
     */
    private boolean startVideoTrim(Uri uri, int maxDuration) {
        Timber.d("startVideoTrim: %s, %d", uri, maxDuration);
        Intent intent = new Intent(getActivity(), TrimVideoActivity.class).setData(uri)
            .putExtra("EXTRA_DURATION", maxDuration);
        startActivityForResult(intent, REQUEST_VIDEO_TRIM);
        return true;
    }

    private void startVideoConversation(Uri uri, String caption) {
        conversationPresenter.startVideoConversation(uri, caption);
    }

    @Override
    protected void startImageConversation(Uri uri, String caption) {
        conversationPresenter.startImageConversation(uri, caption);
    }

    /**
     * SMS-out chats send at once. Others may first show the data-usage dialog, whose continue
     * action, under CHAT_DIALOG_TAG, runs doSend.
     */
    @OnClick(R.id.send) public void onClickSend() {
        if (!sendDisabled && editTextForSend != null) {
            if (isSmsOut()) {
                sendSmsOut();
            } else {
                if (DataUsageDescDialog.isRequired(getContext(), 3)) {
                    DataUsageDescDialog dialog = DataUsageDescDialog.newInstance(3, "", "");
                    dialog.setTargetFragment(this, 0);
                    dialog.show(getChildFragmentManager(), CHAT_DIALOG_TAG);
                } else {
                    doSend();
                }

                AnalyticsHolder.logEvent((conversationItem != null && !Values.isTrue(conversationItem.getPersonal())) ? "click32" : "click13", "send");
            }
        } else {
            Timber.d("onClickSend: %b, %b", sendDisabled, editTextForSend == null);
        }
    }

    /**
     * Passes whether the SMS-out extra view is showing, clears the field, then may ask once for
     * SMS read access.
     */
    private void sendSmsOut() {
        conversationPresenter.sendSmsOut(editTextForSend.getText(), smsOutAddView.getVisibility() == View.VISIBLE);
        editTextForSend.setText("");
        showSmsOutPermDialog(false);
        AnalyticsHolder.logEvent("sms-out-send", "sms-out-send");
    }

    /**
     * Shown only while READ_SMS is missing, and only once unless forced by BEShowSmsOutPermDialog;
     * the asked flag is stored at once. Confirming it, under SMS_OUT_PERM_TAG, requests the
     * permission.
     */
    private void showSmsOutPermDialog(boolean force) {
        if (preferences == null) {
            preferences = PreferencesHelper.getPreferences(getContext());
        }
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
        && (force || !preferences.getBoolean("SMS_PERM_ASKED", false))) {
            ConfirmationDialog dialog = ConfirmationDialog.newInstance(getString(R.string.sms_replies),
                    getString(R.string.sms_replies_desc),
                    -1);
            dialog.setTargetFragment(this, 0);
            ViewHelper.showIfResumed(dialog, getActivity(), SMS_OUT_PERM_TAG);
            preferences.edit().putBoolean("SMS_PERM_ASKED", true).apply();
            AnalyticsHolder.showScreen("pop-up-sms-replies-permission", "GSM_OUT", "pop-up-sms-replies-permission");
        }
    }

    /**
     * The GIF is cleared before the field is emptied, so the text watcher then hides the send
     * button for a field with no text and no GIF.
     */
    private void doSend() {
        if (selectedGifData != null) {
            conversationPresenter.sendGifMessage(editTextForSend.getText(), selectedGifData);
            clearSelectedGifData();
        } else {
            conversationPresenter.sendMessage(editTextForSend.getText());
        }
        editTextForSend.setText("");
    }

    /**
     * Brings up the system keyboard and closes every custom panel, on the UI thread and only while
     * editing is possible.
     */
    @Override
    public void openKeyboard() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editTextForSend != null && !isEditDisabled()) {
                        // Focus is not taken from the search view if it has it.
                        if (!editTextForSend.hasFocus() && (searchView == null || !searchView.hasFocus())) {
                            editTextForSend.requestFocus();
                        }

                        ViewAnimationHelper.collapseHorizontally(textKeyboardIcon);
                        collapseKeyboard();
                        setEmojiVisibility(false);
                        setMediaKeyboardVisibility(false, false);
                        setAudioRecordKeyboardVisibility(false, false);
                        setMoreKeyboardVisibility(false);
                        setGifKeyboardVisibility(false);
                        setStickerKeyboardVisibility(false);
                        ViewHelper.setKeyboardVisibility(editTextForSend, true);
                        paintBottomBarIcons(R.id.text_keyboard);
                    }
                }
            });
        }
    }

    /**
     * Closes every custom panel and the system keyboard and repaints all icons as inactive, since
     * -1000 matches no icon id; the presenter state is left unchanged.
     */
    @Override public void hideAllKeyboard() {
        showFakeKeyboardPlaceholder(false);
        setAudioRecordKeyboardVisibility(false, false);
        setMediaKeyboardVisibility(false, false);
        setEmojiVisibility(false);
        setGifKeyboardVisibility(false);
        setStickerKeyboardVisibility(false);
        closeKeyboard();

        paintBottomBarIcons(-1000);
    }

    /**
     * Tints each bar icon: the one whose id equals paintId gets the selected color, the rest the
     * normal one. Example: paintBottomBarIcons(R.id.gif_keyboard) highlights only the GIF icon,
     * while -1 or -1000 highlight none.
     */
    private void paintBottomBarIcons(int paintId) {
        Activity activity = getActivity();
        textKeyboardIcon.setImageDrawable(ImageUtils
            .tintDrawable(activity, R.drawable.chat_keyboard, paintId == R.id.text_keyboard ? SELECTED_COLOR_RES : NORMAL_COLOR_RES));
        gifKeyboardIcon.setImageDrawable(
            ImageUtils.tintDrawable(activity, R.drawable.ic_gif, paintId == R.id.gif_keyboard ? SELECTED_COLOR_RES : NORMAL_COLOR_RES));
        emojiKeyboardIcon.setImageDrawable(ImageUtils
            .tintDrawable(activity, R.drawable.chat_emoji, paintId == R.id.emoji_keyboard ? SELECTED_COLOR_RES : NORMAL_COLOR_RES));
        moreKeyboardIcon.setImageDrawable(
            ImageUtils.tintDrawable(activity, R.drawable.ic_more, paintId == R.id.more_keyboard ? SELECTED_COLOR_RES : NORMAL_COLOR_RES));
        cameraKeyboardIcon.setImageDrawable(ImageUtils
            .tintDrawable(activity, R.drawable.chat_camera, paintId == R.id.camera_keyboard ? SELECTED_COLOR_RES : NORMAL_COLOR_RES));
        audioKeyboardIcon.setImageDrawable(ImageUtils
            .tintDrawable(activity, R.drawable.chat_audio, paintId == R.id.audio_keyboard ? SELECTED_COLOR_RES : NORMAL_COLOR_RES));
        stickerKeyboardIcon.setImageDrawable(ImageUtils
            .tintDrawable(activity, R.drawable.ic_stickers, paintId == R.id.sticker_keyboard ? SELECTED_COLOR_RES : NORMAL_COLOR_RES));
    }

    /**
     * The panel shows only while sending is allowed. The GIF panel is added last because the emoji
     * panel adds itself without clearing the container, while the hiding calls before it clear it.
     */
    @Override public void openGifKeyboard() {
        android.app.Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editLayout != null) {
                        setEmojiVisibility(false);
                        setAudioRecordKeyboardVisibility(false, false);
                        setMediaKeyboardVisibility(false, false);
                        setStickerKeyboardVisibility(false);
                        setGifKeyboardVisibility(!sendDisabled);
                        paintBottomBarIcons(R.id.gif_keyboard);
                    }
                }
            });
        }
    }

    /**
     * The emoji panel must come last: hiding the GIF panel clears the container, and
     * setEmojiVisibility adds to it without clearing, so the reverse order would remove the emoji
     * panel just added.
     */
    @Override public void openEmojiKeyboard() {
        android.app.Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editLayout != null) {
                        setMediaKeyboardVisibility(false, false);
                        setAudioRecordKeyboardVisibility(false, false);
                        setStickerKeyboardVisibility(false);
                        paintBottomBarIcons(R.id.emoji_keyboard);
                        setGifKeyboardVisibility(false);
                        setEmojiVisibility(!sendDisabled);
                    }
                }
            });
        }
    }

    /**
     * Clearing focus keeps the focus listener from switching back to the text keyboard while the
     * more panel is open.
     */
    @Override public void openMoreKeyboard() {
        android.app.Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editLayout != null) {
                        editTextForSend.clearFocus();
                        setMediaKeyboardVisibility(false, false);
                        setAudioRecordKeyboardVisibility(false, false);
                        paintBottomBarIcons(R.id.more_keyboard);
                        setEmojiVisibility(false);
                        setGifKeyboardVisibility(false);
                        setStickerKeyboardVisibility(false);
                        setMoreKeyboardVisibility(true);
                    }
                }
            });
        }
    }

    /**
     * With requestPermissions false, a missing storage permission leaves the panel closed without
     * asking again; the permission result calls this with false.
     */
    @Override public void openMediaKeyboard(final boolean requestPermissions) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editLayout != null) {
                        setEmojiVisibility(false);
                        setAudioRecordKeyboardVisibility(false, false);
                        setGifKeyboardVisibility(false);
                        setStickerKeyboardVisibility(false);
                        setMediaKeyboardVisibility(!sendDisabled, requestPermissions);
                    }
                }
            });
        }
    }

    @Override public void openStickerKeyboard() {
        android.app.Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editLayout != null) {
                        setEmojiVisibility(false);
                        setAudioRecordKeyboardVisibility(false, false);
                        setGifKeyboardVisibility(false);
                        setMediaKeyboardVisibility(false, false);
                        setStickerKeyboardVisibility(!sendDisabled);
                    }
                }
            });
        }
    }

    @Override public void openAudioKeyboard(final boolean requestPermissions) {
        android.app.Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editLayout != null) {
                        setEmojiVisibility(false);
                        setMediaKeyboardVisibility(false, false);
                        setGifKeyboardVisibility(false);
                        setStickerKeyboardVisibility(false);
                        setAudioRecordKeyboardVisibility(!sendDisabled, requestPermissions);
                    }
                }
            });
        }
    }

    /**
     * Missing camera permissions are requested only when asked; otherwise nothing opens. With
     * permissions in place the camera starts and the input state goes to closed.
     */
    @Override
    public void openCamera(boolean requestPermissions) {
        Activity activity = getActivity();
        if (activity != null) {
            List<String> missingPermissions = PermissionUtils.checkCameraPermissions(activity);
            if (!missingPermissions.isEmpty()) {
                if (requestPermissions) {
                    requestCameraPermissions(activity, missingPermissions);
                }
            } else {
                AnalyticsHolder.logEvent("click200", "photo");
                takePhoto();
                AnalyticsHolder.showScreen("screen5", "chat", "chat-image-preview");
                conversationPresenter.setState(ConversationPresenter.KEYBOARD_CLOSED);
            }
        }
    }

    /**
     * When a rationale is due, an indefinite snackbar asks first and its OK button starts the
     * request; otherwise the request goes out at once. The result arrives under
     * REQUEST_CAMERA_PERMISSIONS.
     */
    private void requestCameraPermissions(Activity activity, List<String> permissions) {
        final String[] permissionsArray = permissions.toArray(new String[permissions.size()]);
        if (PermissionUtils.shouldShowRationale(activity, permissions)) {
            Snackbar.make(root, R.string.permission_camera, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ChatFragment.this.requestPermissionsChecked(permissionsArray, REQUEST_CAMERA_PERMISSIONS);
                        }
                    }).show();
        } else {
            requestPermissions(permissionsArray, REQUEST_CAMERA_PERMISSIONS);
        }
    }

    /**
     * Without a cache directory the camera is not opened and no message is shown.
     */
    private void takePhoto() {
        Activity activity = getActivity();
        String outputDir = Utils.getMediaPersistCacheDirPath(activity);
        if (!TextUtils.isEmpty(outputDir)) {
            ImageUtils.openSwitchableCamera(activity, this, outputDir, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * Launches the image crop into a new cache file named by a random UUID and returns false.
     * Returns true without launching when there is no context, or after an error snackbar when
     * there is no cache directory.
     */
    private boolean startCropImage(Uri inputUri) {
        boolean result = false;
        Context context = getContext();
        if (context == null) {
            result = true;
        } else {
            String cacheDir = Utils.getMediaPersistCacheDirPath(context);
            if (TextUtils.isEmpty(cacheDir)) {
                showSnackBar(R.string.error);
                result = true;
            } else {
                croppedMediaFileName = UUID.randomUUID().toString();
                File file = new File(cacheDir + File.separator + croppedMediaFileName);
                Uri photoUri = Uri.fromFile(file);
                ImageUtils.startCropImage(context, this, inputUri, photoUri, 0, REQUEST_IMAGE_CROP, false, R.string.send);
            }
        }
        return result;
    }

    /**
     * The explanation dialog shows while OneShotConfirmationDialog still needs it, and its
     * continue action under SELECT_CONTACT_TAG opens the picker; otherwise the picker opens at
     * once.
     */
    @Override public void showShareContact() {
        AnalyticsHolder.logEvent("click177", "chat-contact-card-send");
        final String key = "SHARE_CONTACT_DESCRIPTION";
        if (OneShotConfirmationDialog.isRequired(getContext(), key)) {
            OneShotConfirmationDialog dialog = OneShotConfirmationDialog.newInstance(getString(R.string.share_contact_desc), key);
            dialog.setTargetFragment(this, 0);
            ViewHelper.showIfResumed(dialog, getActivity(), SELECT_CONTACT_TAG);
        } else {
            selectContactToShare();
        }
    }

    /**
     * Stores the id the presenter reports and asks the host to show that conversation, posted on
     * the root view; the host must be a ChatActivity for the cast to hold.
     */
    @Override public void messageSent(final long conversationId) {
        Timber.w("messageSent: %d", conversationId);
        this.conversationId = conversationId;
        if (root != null) {
            root.post(new Runnable() {
                @Override
                public void run() {
                    ((ChatActivity) getActivity()).showConversation(conversationId);
                }
            });
        } else {
            Timber.w("messageSent: no view");
        }
    }

    /**
     * Stops the loader, then posts the "saved" dialog as a separate step on the UI handler; with
     * no view or activity nothing is shown.
     */
    @Override public void mediaSaved() {
        Timber.d("mediaSaved: %b", root != null);
        Activity activity = getActivity();
        if (root != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingView != null) {
                        loadingView.stop();
                        ExecutorUtils.UI_HANDLER.post(new Runnable() {
                            @Override public void run() {
                                showMediaSaved();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Single-button dialog: the negative button is turned off with -1 and the positive one
     * relabelled; its continue action under MEDIA_SAVED does nothing.
     */
    private void showMediaSaved() {
        if (root != null) {
            String title = getString(R.string.download_complete);
            String desc = getString(R.string.files_saved_to_downloads);
            ConfirmationDialog dialog = ConfirmationDialog.newInstance(title, desc, -1);
            Bundle args = dialog.getArguments();
            args.putInt("NEGATIVE_BUTTON", -1);
            args.putInt("POSITIVE_BUTTON", R.string.ok_continue);
            dialog.setArguments(args);
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), MEDIA_SAVED);
        }
    }

    /**
     * Updates the left flag from the item's state, then on the UI thread refreshes edit
     * availability. For the first non-null item of each view it adds the decorations: group chats
     * get the sender decoration and adapter type 1, personal chats the delimiter and type 0, and
     * both get date headers.
     */
    @Override public void conversationItemUpdated(final ConversationItem conversationItem) {
        this.conversationItem = conversationItem;
        if (conversationItem != null) {
            left = (conversationItem.getState().intValue() == ConversationItem.LEAVED);
            Timber.d("conversationItemUpdated, left = %b", left);
        }

        final android.app.Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editLayout != null) {
                        checkEditPossibility();
                        if (conversationItem != null && !initialUpdated) {
                            initialUpdated = true;
                            MessageStatusManager.getInstance(getActivity()).update(getContext(), conversationItem);
                            if (Values.notTrue(conversationItem.getPersonal())) {
                                messagesDecorator = new MessagesItemDecoration(getActivity(), ChatFragment.this);
                                recyclerView.addItemDecoration(messagesDecorator);
                                adapter.setConversationType(1);
                            } else {
                                MessagesDelimeterItemDecoration delimeterItemDecoration =
                                    new MessagesDelimeterItemDecoration(getContext());
                                recyclerView.addItemDecoration(delimeterItemDecoration);
                                adapter.setConversationType(0);
                            }
                            MessagesDateItemDecoration messagesDateItemDecoration =
                                new MessagesDateItemDecoration(activity);
                            recyclerView.addItemDecoration(messagesDateItemDecoration);
                            recyclerView.invalidateItemDecorations();
                        }
                    }
                }
            });
        }
    }

    /**
     * A null list is stored but skips the UI update.
     */
    @Override public void conversationUsersUpdated(final List<CombinedContact> users) {
        this.usersInConversation = users;

        android.app.Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && usersInConversation != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editLayout != null) {
                        processConversationUsersUpdated();
                    }
                }
            });
        }
    }

    /**
     * Hands the users to the group decoration, then works out whether sending is allowed. In a
     * personal chat a valid partner must have user state 1; an invalid partner outside SMS-out
     * disables sending and marks the chat as left. Group chats always allow sending.
     */
    private void processConversationUsersUpdated() {
        if (messagesDecorator != null) {
            messagesDecorator.setUsersInConversation(usersInConversation,
                UserItemRepository.getMainUserItem(getContext()));
        }

        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }

        if (usersInConversation.size() > 0) {
            if (conversationItem != null && Values.isTrue(conversationItem.getPersonal())) {
                UserItem userItem = conversationItem.getUserItem();
                if (UserUtils.isUserValid(userItem)) {
                    sendDisabled = Values.notEqual(userItem.getUserState(), 1);
                    Timber.d("sendDisabled: %b", sendDisabled);
                } else if (!isSmsOut()) {
                    Timber.d("sendDisabled: %s", userItem);
                    sendDisabled = true;
                    left = true;
                }
            } else {
                sendDisabled = false;
            }
            checkSendEnabled();
        }

        checkEditPossibility();
    }

    /**
     * Moves the result to the UI thread and drops it once the view is gone.
     */
    @Override
    public void conversationMessagesUpdated(final ConversationPresenter.MessagesObject messages) {
        android.app.Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (editLayout != null) {
                        processConversationMessagesUpdated(messages);
                    }
                }
            });
        }
    }

    /**
     * Typing rows are removed first, but only positions inside the current item count; new data is
     * then set. Example: a removed typing row at position 5 with 4 items is skipped. Without
     * insert, update or typing lists the whole list is refreshed; deleted positions are refreshed
     * as changed. After that comes either the one-time restore of the saved position or the
     * scroll-to-end check, and the search is triggered once.
     */
    private void processConversationMessagesUpdated(final ConversationPresenter.MessagesObject messages) {
        if (recyclerView != null) {
            recyclerView.stopScroll();
            if (adapter != null && messages != null) {
                final List<MessageItem> list = messages.getMessageItems();
                List<Integer> updated = messages.getUpdated();
                List<Integer> inserted = messages.getInserted();
                List<Integer> deletedTyping = messages.getDeletedTyping();
                List<Integer> deleted = messages.getDeleted();
                if (deletedTyping != null) {
                    for (int position : deletedTyping) {
                        int size = adapter.getItemCount();
                        if (position < size) {
                            adapter.notifyItemRemoved(position);
                        }
                    }
                }
                adapter.setMessages(list, messages.getSections(), messages.getSectionsPositions());

                if (inserted == null && updated == null && deletedTyping == null) {
                    adapter.notifyDataSetChanged();
                } else {
                    if (inserted != null) {
                        for (int i : inserted) {
                            adapter.notifyItemInserted(i);
                            scrollToLastIfNeed(list);
                        }
                    }
                    if (updated != null) {
                        for (int i : updated) {
                            adapter.notifyItemChanged(i);
                            scrollToLastIfNeed(list);
                        }
                    }
                    if (deleted != null) {
                        for (int i : deleted) {
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
                // The saved position is used once: it is reset to 0 before the delayed scroll so
                // later updates fall back to scrollToLastIfNeed.
                if (position > 0) {
                    final int scrollPosition = position;
                    position = 0;
                    if (isDetached()) {
                        return;
                    }
                    if (recyclerView != null) {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerView != null && list != null) {
                                    if (list.size() > 0) {
                                        if (ChatFragment.this.firstLoad) {
                                            ChatFragment.this.recyclerView.scrollToPosition(scrollPosition);
                                        } else {
                                            ChatFragment.this.recyclerView.smoothScrollToPosition(scrollPosition);
                                        }
                                    }
                                    ChatFragment.this.firstLoad = false;
                                }
                            }
                        }, 50);
                    }
                } else {
                    scrollToLastIfNeed(list);
                }
            }

            // Runs the search from the launch arguments once, after messages exist to search in.
            if (!skipedToMessage && !TextUtils.isEmpty(searchText)) {
                skipedToMessage = true;
                conversationPresenter.searchText(searchText, messageId);
            }
        }
    }

    /**
     * Clears the container before adding the more panel, and both paths reset it when hiding.
     */
    private void setMoreKeyboardVisibility(boolean visibility) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (visibility && activity != null && getView() != null) {
            showFakeKeyboardPlaceholder(true);
            fakeKeyboard.removeAllViews();

            inflateKeyboardIfNeeded();

            fakeKeyboard.addView(moreKeyboard);
        } else {
            showFakeKeyboardPlaceholder(false);
            fakeKeyboard.removeAllViews();
        }
    }

    /**
     * Inflates the more panel once and wires its options to the same click handlers as the bar.
     * The sticker option and its divider appear only when the signed-in identity's operator equals
     * one particular Opco constant.
     */
    private void inflateKeyboardIfNeeded() {
        if (moreKeyboard == null) {
            moreKeyboard = (ViewGroup) LayoutInflater.from(getActivity())
                .inflate(R.layout.more_keyboard_options, fakeKeyboard, false);
            Identity currentUser = VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository()
                    .getIdentity();
            View sendStickerView = ButterKnife.findById(moreKeyboard, R.id.sticker_keyboard);
            if (Opco.KYIVSTAR.equals(currentUser.getAssociatedOpCo())) {
                moreKeyboard.findViewById(R.id.sticker_divider).setVisibility(View.VISIBLE);
                sendStickerView.setVisibility(View.VISIBLE);
                sendStickerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatFragment.this.onClickStickerKeyboard();
                    }
                });
            }
            View sendPhotoView = ButterKnife.findById(moreKeyboard, R.id.media_keyboard);
            sendPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatFragment.this.onClickMediaKeyboard();
                }
            });

            View voiceMessageView = ButterKnife.findById(moreKeyboard, R.id.audio_button);
            voiceMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatFragment.this.onClickAudioKeyboard();
                }
            });

            View shareContactView = ButterKnife.findById(moreKeyboard, R.id.share_contact);
            shareContactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatFragment.this.onClickShareContactKeyboard();
                }
            });
        }
    }

    /**
     * Closes input and opens the contact picker in share mode; the result comes back under
     * REQUEST_SHARE_CONTACTS.
     */
    private void selectContactToShare() {
        final Activity activity = getActivity();
        if (activity != null) {
            conversationPresenter.setState(ConversationPresenter.KEYBOARD_CLOSED);
            collapseKeyboard();

            Intent intent = new Intent(activity, AddUsersActivity.class);
            intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.contacts_tab));
            intent.putExtra("EXTRA_DONE_BUTTON_TITLE", getString(R.string.done));
            intent.putExtra("EXTRA_SHARE_USERS", true);
            startActivityForResult(intent, REQUEST_SHARE_CONTACTS);
        }
    }

    /**
     * Without read access to storage, a request to show does not open the panel, and may ask for
     * access, whose grant calls openMediaKeyboard(false). Otherwise a fresh grid is built each
     * time, with the fab opening the full picker and the send button sending the selection. The
     * local recyclerView and adapter in this block shadow the fragment's message list fields and
     * refer to the media grid.
     */
    private void setMediaKeyboardVisibility(boolean visibility, boolean requestPermissions) {
        if (visibility &&
        ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (requestPermissions) {
                requestMediaPermissions();
            }
        } else {
            final BaseActivity activity = (BaseActivity) getActivity();
            if (visibility && activity != null && getView() != null) {
                showFakeKeyboardPlaceholder(true);

                fakeKeyboard.removeAllViews();

                mediaKeyboard = (ViewGroup) LayoutInflater.from(activity)
                    .inflate(R.layout.media_items_keyboard, fakeKeyboard, false);


                RecyclerView recyclerView = (RecyclerView) mediaKeyboard.findViewById(R.id.media_list);

                final View fab = mediaKeyboard.findViewById(R.id.fab_plus);

                // The full picker allows multiple choices of media type 3; its result is handled
                // by processAllMediaRequest.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent intent = new Intent(activity, SelectMediaActivity.class).putExtra("EXTRA_IS_MULTISELECT", true).putExtra("EXTRA_GET_MEDIA_TYPE", 3);
                        startActivityForResult(intent, REQUEST_ALL_MEDIA);
                        conversationPresenter.setState(ConversationPresenter.KEYBOARD_CLOSED);
                        collapseKeyboard();
                    }
                });

                final MediaItemsKeyboardAdapter adapter = new MediaItemsKeyboardAdapter(activity, null);

                final Button sendMedia = (Button) mediaKeyboard.findViewById(R.id.send_media);

                // Queues the selected ids and starts sending the first; the rest are popped on
                // later calls of sendMediaIfNeed.
                sendMedia.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Set<Long> selectedIds = adapter.getSelected();
                        if (selectedIds != null) {
                            if (selectedMediaHolder == null) {
                                selectedMediaHolder = new SelectedMediaHolder();
                            }
                            selectedMediaHolder.setSelectedMediaIds(selectedIds);
                            sendMediaIfNeed();
                        }
                    }
                });

                // With something selected the send button replaces the fab; with nothing selected
                // the fab comes back.
                adapter.setOnSelectedListener(new MediaItemsKeyboardAdapter.OnSelectedItemsListener() {
                    @Override public void onSelected(int num) {
                        sendMedia.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
                        fab.setVisibility(num > 0 ? View.GONE : View.VISIBLE);
                    }
                });

                recyclerView.setAdapter(adapter);

                recyclerView.setHasFixedSize(true);

                GridLayoutManager layoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
                layoutManager.setSmoothScrollbarEnabled(true);
                recyclerView.setLayoutManager(layoutManager);

                DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
                itemAnimator.setAddDuration(1000);
                itemAnimator.setRemoveDuration(1000);
                recyclerView.setItemAnimator(itemAnimator);

                recyclerView.addOnItemTouchListener(new ButtonListItemClickListener(activity, recyclerView,
                    new ButtonListItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        Timber.i("Clicked: %d", position);
                        if (position != -1) {
                            adapter.setSelected(position);
                        }
                    }
                    @Override public void onItemLongClick(View view, int position) {
                        Timber.i("Clicked Long: %d", position);
                    }
                }));

                fakeKeyboard.addView(mediaKeyboard);

                if (mediaKeyboardSubscription != null && !mediaKeyboardSubscription.isUnsubscribed()) {
                    mediaKeyboardSubscription.unsubscribe();
                }

                // Loads images and videos from external storage, newest first, on the io
                // scheduler, and hands the cursor to the grid on the main thread; on error the
                // grid gets no cursor.
                mediaKeyboardSubscription = Observable.create(new Observable.OnSubscribe<Cursor>() {
                    @Override public void call(Subscriber<? super Cursor> subscriber) {
                        try {
                            String[] projection = new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                                MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE};
                            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                                + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                                + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

                            Uri queryUri = MediaStore.Files.getContentUri("external");
                            Cursor cursor = activity.getContentResolver().query(queryUri, projection, selection, null,
                                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
                            subscriber.onNext(cursor);
                            subscriber.onCompleted();
                        } catch (Throwable t) {
                            subscriber.onError(t);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new SimpleObserver<Cursor>() {
                        @Override public void onError(Throwable e) {
                            super.onError(e);
                            adapter.changeCursor(null);
                        }

                        @Override public void onNext(Cursor cursor) {
                            adapter.changeCursor(cursor);
                        }
                    });
            } else {
                showFakeKeyboardPlaceholder(false);
                fakeKeyboard.removeAllViews();
            }
        }
    }

    /**
     * Pops one queued media id, looks up its media type in the media store off the main thread,
     * and sends videos to startCropVideo and images to startCropImage. Only one id is handled per
     * call; the rest wait for the next call, such as the next openConversation.
     */
    private void sendMediaIfNeed() {
        if (selectedMediaHolder != null) {
            final Long mediaId = selectedMediaHolder.popMediaId();
            if (mediaId != null) {
                Observable.create(new Observable.OnSubscribe<Pair<Integer, Uri>>() {
                    @Override public void call(Subscriber<? super Pair<Integer, Uri>> subscriber) {
                    Activity activity = getActivity();
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            if (activity == null) {
                                subscriber.onCompleted();
                            } else {
                                try {
                                    String[] projection = new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                                        MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE,
                                        MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE };

                                    Uri queryUri = MediaStore.Files.getContentUri("external");
                                    // The lookup uses the item's own URI, which is also the URI
                                    // passed on for cropping.
                                    queryUri = ContentUris.withAppendedId(queryUri, mediaId);
                                    Cursor cursor = activity.getContentResolver().query(queryUri, projection, null, null,
                                        MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
                                    if (cursor != null) {
                                        try {
                                            if (cursor.moveToFirst()) {
                                                int cursorMediaType = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
                                                int type = cursor.getInt(cursorMediaType);

                                                subscriber.onNext(new Pair<>(type, queryUri));
                                            }
                                        } finally {
                                            cursor.close();
                                        }
                                    }
                                } catch (Throwable t) {
                                    subscriber.onError(t);
                                }
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SimpleObserver<Pair<Integer, Uri>>() {
                    @Override public void onNext(Pair<Integer, Uri> uriPair) {
                        if (uriPair != null && uriPair.first != null && uriPair.second != null) {
                            if (uriPair.first == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                                startCropVideo(Uri.parse(uriPair.second.toString()), 0);
                            } else if (uriPair.first == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                                startCropImage(uriPair.second);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The GIF panel is built once per resume and shows trending GIFs each time it opens. Hiding it
     * while it is full screen first toggles back through resizeKeyboard, so the edit bar and list
     * return.
     */
    private void setGifKeyboardVisibility(boolean visibility) {
        final Context context = getContext();
        if (visibility && context != null && getView() != null) {
            showFakeKeyboardPlaceholder(true);

            fakeKeyboard.removeAllViews();

            if (gifKeyboard == null) {
                gifKeyboard = new GifKeyboard(context);
                gifKeyboard.setKeyboardResizable(this);
                gifKeyboard.setOnClickListener(new GifAdapter.OnGifClickListener() {
                    @Override public void onClick(GifData gifData) {
                        onClickGifItem(gifData);
                    }
                });
            }

            fakeKeyboard.addView(gifKeyboard);
            gifKeyboard.showTrending();
        } else {
            if(isFullscreenKeyboard) {
                resizeKeyboard();
            }
            showFakeKeyboardPlaceholder(false);
            fakeKeyboard.removeAllViews();
        }
    }

    /**
     * The sticker grid of STICKER_COLUMNS columns is built once; tapping a sticker sends it right
     * away through the presenter.
     */
    private void setStickerKeyboardVisibility(boolean visibility) {
        final Context context = getContext();
        if (visibility && context != null && getView() != null) {
            showFakeKeyboardPlaceholder(true);

            if (stickerKeyboard == null) {
                stickerKeyboard = new RecyclerView(context);

                final GridLayoutManager layoutManager =
                    new GridLayoutManager(context, STICKER_COLUMNS, GridLayoutManager.VERTICAL, false);
                stickerKeyboard.setLayoutManager(layoutManager);
                stickerKeyboard.setHasFixedSize(true);

                StickersAdapter adapter = new StickersAdapter(context, new ItemClickListener() {
                    @Override public void onItemClick(int position) {
                        String sticker = StickersAdapter.getSticker(position);
                        Timber.d("sendSticker: %d, %s", position, sticker);
                        conversationPresenter.sendSticker(sticker);
                        AnalyticsHolder.logEvent("click1201", "stickers-"+sticker);
                    }
                });
                stickerKeyboard.setAdapter(adapter);
            }

            fakeKeyboard.removeAllViews();
            fakeKeyboard.addView(stickerKeyboard);
        } else {
            showFakeKeyboardPlaceholder(false);
            ViewAnimationHelper.collapseHorizontally(stickerKeyboardIcon);
            fakeKeyboard.removeAllViews();
        }
    }

    /**
     * Toggles the GIF panel between full screen and the normal placeholder height, hiding the edit
     * bar and message list while full.
     */
    @Override
    public void resizeKeyboard() {
        isFullscreenKeyboard = !isFullscreenKeyboard;
        ViewGroup.LayoutParams params = fakeKeyboard.getLayoutParams();

        params.height = isFullscreenKeyboard ? ViewGroup.LayoutParams.MATCH_PARENT
            : (int) getResources().getDimension(R.dimen.keyboard_placeholder_height);
        fakeKeyboard.setLayoutParams(params);

        editLayout.setVisibility(isFullscreenKeyboard ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(isFullscreenKeyboard ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isFullscreenKeyboard() {
        return isFullscreenKeyboard;
    }

    /**
     * Picking a GIF returns to the text keyboard with a preview stopped on its first frame; Delete
     * pressed with the caret at the start removes the GIF, and the key still reaches the field
     * because the listener returns false.
     */
    private void onClickGifItem(GifData gifData) {
        if (gifData != null) {
            AnalyticsHolder.logEvent("click850", gifData.getTenorMedia().getId());
        }

        conversationPresenter.setState(ConversationPresenter.KEYBOARD);

        selectedGifData = gifData;
        setGifPreviewLayoutVisibility(true);

        GifDrawable gifDrawable = gifData.getDrawable();
        gifDrawable.stop();
        gifDrawable.seekTo(0);
        gifPreview.setImageDrawable(gifDrawable);
        gifPreview.setAspectRatio(gifData.getAspectRatio());
        checkSendEnabled();

        editTextForSend.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL
                && editTextForSend.getSelectionStart() == 0) {
                    onClickDeleteGif();
                }
                return false;
            }
        });
    }

    /**
     * Undoes onClickGifItem, including removing its Delete-key listener.
     */
    private void clearSelectedGifData() {
        gifPreview.setImageDrawable(null);
        selectedGifData = null;
        setGifPreviewLayoutVisibility(false);
        editTextForSend.setOnKeyListener(null);
    }

    /**
     * With a preview the edit bar wraps its content, aligns to the bottom and gets small vertical
     * padding; without one it returns to the fixed item height, centered, with no padding.
     */
    private void setGifPreviewLayoutVisibility(boolean visible) {
        gifLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        Resources res = getResources();
        int alignment = visible ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editLayout.getLayoutParams();
        params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT
            : res.getDimensionPixelSize(R.dimen.keyboard_option_item_height);
        params.gravity = alignment;
        editLayout.setLayoutParams(params);

        int padding = visible ? res.getDimensionPixelSize(R.dimen.spacing_x_small) : 0;
        editLayout.setPadding(editLayout.getPaddingLeft(), padding, editLayout.getPaddingRight(), padding);
        editLayout.setGravity(alignment);
        editTextForSend.setGravity(alignment);
        send.setGravity(alignment);
    }

    /**
     * Each helper passes the root view for its rationale text and a request code that
     * onRequestPermissionsResult maps back to its flow.
     */
    private void requestMediaPermissions() {
        PermissionUtils.requestPermissions(root, this, Manifest.permission.READ_EXTERNAL_STORAGE,
            REQUEST_MEDIA_PERMISSIONS, R.string.permission_media_rationale);
    }

    private void requestAudioPermissions(int requestId) {
        PermissionUtils.requestPermissions(root, this, ANDROID_PERMISSION_RECORD_AUDIO, requestId,
            R.string.permission_mic_rationale);
    }

    private void requestMediaPermissionsForShare() {
        PermissionUtils.requestPermissions(root, this, Manifest.permission.READ_EXTERNAL_STORAGE,
            REQUEST_MEDIA_PERMISSIONS_SHARE, R.string.permission_media_rationale);
    }

    /**
     * A missing microphone permission leaves the recorder closed and may request it. Opening
     * ensures a conversation id exists first, since the recorder is bound to it, and builds a new
     * recorder view and manager each time. The recorder is added without clearing the container,
     * so callers hide the other panels first.
     */
    private void setAudioRecordKeyboardVisibility(boolean visibility, boolean requestPermissions) {
        Context context = getContext();
        if (context != null) {
            if (visibility &&
            ActivityCompat.checkSelfPermission(context, ANDROID_PERMISSION_RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (requestPermissions) {
                    requestAudioPermissions(REQUEST_AUDIO_PERMISSIONS);
                }
            } else {
                if (visibility && getView() != null) {
                    if (conversationId == -1L) {
                        conversationId = conversationPresenter.ensureConversation();
                    }
                    showFakeKeyboardPlaceholder(true);

                    audioKeyboard = (AudioRecorderViewLayout) LayoutInflater.from(context).inflate(R.layout.audio_keyboard,
                        fakeKeyboard, false);
                    fakeKeyboard.addView(audioKeyboard);

                    audioKeyboardManager = new AudioKeyboardManager(context);
                    audioKeyboardManager.setConversationId(conversationId);
                    audioKeyboardManager.setAudioKeyboard(audioKeyboard);
                    audioKeyboardManager.setOnStateListener(this);
                } else {
                    fakeKeyboard.removeAllViews();
                    ViewAnimationHelper.collapseHorizontally(audioKeyboardIcon);
                    showFakeKeyboardPlaceholder(false);
                }
            }
        }
    }

    /**
     * Each grant re-runs its flow with permission requests off so it cannot loop; a denial closes
     * input and shows the matching explanation. The share and storage branches resume the stored
     * bundle or the stored ids.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_MEDIA_PERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    openMediaKeyboard(false);
                } else {
                    conversationPresenter.setState(ConversationPresenter.KEYBOARD_CLOSED);
                    PermissionUtils.showPermissionDialog(this, R.string.permission_media_rationale);
                }
                break;
            case REQUEST_SMS_PERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    SmsOutHelper.getInstance().readSmsMessages();
                    if (adapter != null) {
                        adapter.setHasSmsPermission(true);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case REQUEST_AUDIO_PERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    openAudioKeyboard(false);
                } else {
                    conversationPresenter.setState(ConversationPresenter.KEYBOARD_CLOSED);
                    PermissionUtils.showPermissionDialog(this, R.string.permission_mic_rationale);
                }
                break;
            case REQUEST_CAMERA_PERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    openCamera(false);
                } else {
                    conversationPresenter.setState(ConversationPresenter.KEYBOARD_CLOSED);
                    PermissionUtils.showPermissionDialog(this, R.string.permission_camera);
                }
                break;
            case REQUEST_MEDIA_PERMISSIONS_SHARE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    Bundle bundle = share;
                    share = null;
                    shareContent(bundle);
                } else {
                    PermissionUtils.showPermissionDialog(this, R.string.permission_media_rationale);
                }
                break;
            case REQUEST_STORAGE_PERMISSIONS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    loadingView.start();
                    conversationPresenter.saveMedia(messagesIdsToSaveMedia);
                } else {
                    Timber.d("No STORAGE_PERMISSIONS");
                }
                messagesIdsToSaveMedia = null;
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A new emoji panel is added each time without clearing the container, which is why the open
     * methods call this last. Its delete key sends a Delete key event to the field, and the field
     * takes focus again after EMOJI_EDIT_FOCUS_DELAY.
     */
    private void setEmojiVisibility(boolean visibility) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (visibility && activity != null && editTextForSend != null) {
            showFakeKeyboardPlaceholder(true);

            emoticonsKeyboard = new EmojiconsKeyboard(activity);
            emoticonsKeyboard.setOnDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editTextForSend != null) {
                        editTextForSend.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }
                }
            });
            fakeKeyboard.addView(emoticonsKeyboard);

            // Give the focus back to the edit field once the emoji keyboard is shown
            editTextForSend.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (editTextForSend != null) {
                        editTextForSend.requestFocus();
                    }
                }
            }, EMOJI_EDIT_FOCUS_DELAY);

            collapseKeyboard();
            ViewAnimationHelper.expandHorizontally(textKeyboardIcon,
                getResources().getDimensionPixelSize(R.dimen.keyboard_item_width));
        } else {
            if (emoticonsKeyboard != null) {
                emoticonsKeyboard.close();
            }
            showFakeKeyboardPlaceholder(false);
            fakeKeyboard.removeAllViews();
        }
    }

    /**
     * A back-button event closes whatever input is open, the same way as onBackPressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEBackButtonClicked event) {
        hideAllInputViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEShowSmsOutPermDialog event) {
        showSmsOutPermDialog(true);
    }

    /**
     * Any custom panel state closes every panel; the plain keyboard state only moves the presenter
     * to closed.
     */
    protected void hideAllInputViews() {
        int state = conversationPresenter.getLastState();
        if (Values.in(state, ConversationPresenter.EMOJI_KEYBOARD, ConversationPresenter.MORE_KEYBOARD, ConversationPresenter.MEDIA_KEYBOARD, ConversationPresenter.STICKER_KEYBOARD, ConversationPresenter.RECORD_AUDIO_KEYBOARD, ConversationPresenter.GIF_KEYBOARD)) {
            hideAllKeyboard();
        } else if (state == ConversationPresenter.KEYBOARD) {
            conversationPresenter.setState(ConversationPresenter.KEYBOARD_CLOSED);
        }
    }

    /**
     * Reloads the user list, and refreshes the messages only when the adapter waits on that user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEUserItemUpdate event) {
        conversationPresenter.requestConversationUsers();
        if (adapter != null && adapter.hasNotReadyUser(event.getUserId())) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Inserts the emoji at the caret, or replaces the selection whatever its direction. Example: a
     * selection from 3 back to 1 replaces characters 1 to 3. With no caret the emoji is appended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEEmojiPressed event) {
        if (editTextForSend != null && event.getEmoji() != null) {
            int selectionStart = editTextForSend.getSelectionStart();
            int selectionEnd = editTextForSend.getSelectionEnd();
            if (selectionStart < 0) {
                editTextForSend.append(event.getEmoji());
            } else {
                editTextForSend.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), event.getEmoji(), 0,
                    event.getEmoji().length());
            }
        }
    }

    /**
     * Only the emoji and media states react to this event and move to closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BEAdditionalKeyboardClosed event) {
        if (Values
            .in(conversationPresenter.getLastState(), ConversationPresenter.EMOJI_KEYBOARD, ConversationPresenter.MEDIA_KEYBOARD)) {
            conversationPresenter.setState(ConversationPresenter.KEYBOARD_CLOSED);
        }
    }


    /**
     * Handles the share at once when resumed; otherwise openConversation handles it on the next
     * resume.
     */
    public void shareContent(Bundle intent) {
        this.share = intent;
        if (isResumed()) {
            handleSendIntent();
        }
    }

    /**
     * The bundle is cleared before dispatch so it is not handled twice; the image and video
     * handlers put it back while they wait for storage access. The action and MIME type pick the
     * handler, and unknown combinations are dropped.
     */
    private void handleSendIntent() {
        if (share == null) {
            Timber.d("handleSendIntent: null");
        } else {
            Bundle intent = share;
            share = null;
            startedToShare = true;
            String action = intent.getString("EXTRA_SHARE_INFO_ACTION");
            String type = intent.getString("EXTRA_SHARE_INFO_TYPE");
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    handleSendText(intent); // Handle text being sent
                } else if (type.startsWith("image/")) {
                    handleSendImage(intent); // Handle single image being sent
                } else if (type.startsWith("video/")) {
                    handleSendVideo(intent); // Handle single video being sent
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    handleSendMultipleImages(intent); // Handle multiple images being sent
                }
            } else if ("SEND_BUTTON_CONTACT".equals(action)) {
                handleShareContact(intent);
            } else if ("SEND_OFFER".equals(action)) {
                handleShareOffer(intent);
            }
        }
    }

    /**
     * Shares an offer only when the bundle carries its id.
     */
    void handleShareOffer(Bundle intent) {
        String offerId = intent.getString("offerid");
        String subtype = intent.getString("OFFER_SUBTYPE");
        Timber.d("handleShareOffer: %s %s", offerId, subtype);
        if (offerId != null) {
            conversationPresenter.shareOffer(offerId, subtype);
        }
    }

    /**
     * Shares a contact, first showing the explanation dialog while it is still needed, in which
     * case onContinue sends the pending contact.
     */
    void handleShareContact(Bundle intent) {
        String sharedContact = intent.getString("EXTRA_BUTTON_USER");
        Timber.d("handleShareContact: %s", sharedContact);
        if (sharedContact != null) {
            String key = "SHARE_CONTACT_DESCRIPTION";
            if (OneShotConfirmationDialog.isRequired(getContext(), key)) {
                pendingSharedContact = sharedContact;
                OneShotConfirmationDialog dialog = OneShotConfirmationDialog.newInstance(getString(R.string.share_contact_desc), key);
                dialog.setTargetFragment(this, 0);
                dialog.show(getChildFragmentManager(), SHARE_CONTACT_TAG);
            } else {
                conversationPresenter.shareContacts(Collections.singletonList(sharedContact));
            }
        }
    }

    /**
     * Puts shared text in the field for the user to send.
     */
    void handleSendText(Bundle intent) {
        String sharedText = intent.getString(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            editTextForSend.setText(sharedText);
            editTextForSend.requestFocus();
        }
    }

    /**
     * Without storage access the bundle is kept and the permission requested; the grant calls
     * shareContent with it again.
     */
    void handleSendImage(Bundle intent) {
        if (ActivityCompat
            .checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            share = intent;
            requestMediaPermissionsForShare();
        } else {
            Uri imageUri = intent.getParcelable(Intent.EXTRA_STREAM);
            if (imageUri != null) {
                startCropImage(imageUri);
            }
        }
    }

    /**
     * Same permission handling as images; the duration extra, default 0, is passed on as the trim
     * limit.
     */
    void handleSendVideo(Bundle intent) {
        if (ActivityCompat
            .checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            share = intent;
            requestMediaPermissionsForShare();
        } else {
            Uri videoUri = intent.getParcelable(Intent.EXTRA_STREAM);
            if (videoUri != null) {
                startCropVideo(videoUri, intent.getInt("EXTRA_DURATION", 0));
            }
        }
    }

    void handleSendMultipleImages(Bundle intent) {
        intent.getParcelableArrayList(Intent.EXTRA_STREAM);
    }

    /**
     * Continue actions from dialogs, keyed by the tag they were shown with.
     */
    @Override public void onContinue(String requestId) {
        switch (requestId) {
            case CHAT_DIALOG_TAG:
                doSend();
                break;
            case SHARE_CONTACT_TAG:
                if (pendingSharedContact != null) {
                    conversationPresenter.shareContacts(Collections.singletonList(pendingSharedContact));
                    pendingSharedContact = null;
                }
                break;
            case SELECT_CONTACT_TAG:
                selectContactToShare();
                break;
            case MEDIA_SAVED:
                break;
            case SMS_OUT_PERM_TAG:
                requestPermissions(new String []{Manifest.permission.READ_SMS}, REQUEST_SMS_PERMISSIONS);
                AnalyticsHolder.logEvent("sms-replies-permission-ok", "sms-replies-permission-ok");
                break;
        }
    }

    @Override public void onCancel(String requestId) {
    }

    /**
     * A sent voice message goes through messageSent, so the host shows the conversation whose id
     * the recorder used, including one created for the recording.
     */
    @Override
    public void onState(AudioRecorderViewLayout.State state) {
        if (state == AudioRecorderViewLayout.State.SENT) {
            messageSent(conversationId);
            AnalyticsHolder.logEvent("click1001", "send-voice");
        }
    }

    /**
     * In multi-select a tap adds the message to the selection. Otherwise a failed message is
     * resent, a call entry starts a call, a voice message toggles playback through its view
     * holder, and any other type opens the media viewer.
     */
    @Override
    public void onItemClick(int position) {
        Timber.i("Clicked: %d", position);
        if (recyclerView != null && position >= 0) {
            if (adapter != null) {
                if (actionMode != null) {
                    adapter.addSelectedPosition(position);
                    actionMode.invalidate();
                } else {
                    long id = adapter.getItemId(position);
                    if (id != -1) {
                        MessageItem messageItem = adapter.getMessageItem(position);
                        Integer type = (messageItem == null) ? null : messageItem.getType();
                        if (messageItem != null && type != null) {
                            if (Values.equal(messageItem.getState(), MessageItem.SEND_ERROR)) {
                                conversationPresenter.resendMessage(messageItem);
                                adapter.notifyItemChanged(position);
                            } else if (type == MessageItem.TYPE_CALL ||
                                type == MessageItem.TYPE_MISSED_CALL) {
                                initCall();
                            } else if (type == MessageItem.TYPE_AUDIO) {
                                View view = recyclerView.getLayoutManager().findViewByPosition(position);
                                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                                ConversationMessageAdapter.AudioContentViewHolder holder =
                                    (ConversationMessageAdapter.AudioContentViewHolder) viewHolder;
                                Long mediaId = messageItem.getMediaContentItemId();
                                if (mediaId != null && mediaId > -1L) {
                                    MediaContentItem mediaContentItem =
                                        MediaContentItemRepository.getMediaContentItemWithId(getActivity(), mediaId);
                                    if (mediaContentItem != null) {
                                        try {
                                            AudioManager.getInstance().toggleMusic(mediaContentItem, holder);
                                        } catch (Exception e) {
                                            Timber.e(e);
                                        }
                                        AnalyticsHolder.logEvent("click56", "play-message");
                                    }
                                }
                            } else {
                                conversationPresenter.showMedia(getActivity(), id);
                            }
                        } else {
                            Timber.w("onItemClick: bad message: %s", messageItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * A long tap selects the message and, outside multi-select, starts the action mode for it.
     */
    @Override
    public void onLongItemClick(int position) {
        Timber.i("Clicked Long: %d", position);
        if (adapter != null) {
            if (actionMode != null) {
                adapter.addSelectedPosition(position);
                actionMode.invalidate();
            } else {
                adapter.addSelectedPosition(position);
                long id = adapter.getItemId(position);
                if (id != -1) {
                    ConversationActionMode listener = new ConversationActionMode();
                    actionMode = ((BaseActivity) getActivity()).startSupportActionMode(listener);
                }
            }
        }
    }

    /**
     * Returns true when something was open and has been closed, false when input was already
     * closed.
     */
    private boolean keyboardHiddenIfNeeded() {
        boolean discarded = true;
        int state = conversationPresenter.getLastState();
        if (state != ConversationPresenter.KEYBOARD_CLOSED) {
            hideAllKeyboard();
            conversationPresenter.setState(ConversationPresenter.KEYBOARD_CLOSED);
        } else {
            discarded = false;
        }
        return discarded;
    }

    /**
     * Returns true when the press was used: closing the bottom sheet first, then an open panel or
     * search; otherwise the host handles it.
     */
    @Override public boolean onBackPressed() {
        boolean back = true;
        if (rootBottomSheet != null && rootBottomSheet.getVisibility() == View.VISIBLE) {
            rootBottomSheet.setVisibility(View.GONE);
        } else if ((conversationPresenter.getLastState() != ConversationPresenter.KEYBOARD_CLOSED && fakeKeyboard.getVisibility() != View.GONE)
            || searchActive) {
            hideAllInputViews();
        } else {
            back = false;
        }
        return back;
    }

    /**
     * Multi-select menu for messages; the selection lives in the adapter as position-to-id pairs.
     */
    private class ConversationActionMode implements ActionMode.Callback {

        @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_mode_chat, menu);
            adapter.setActionMode(true);
            return true;
        }

        /**
         * Rebuilds the title and menu from the current selection, and ends the mode when nothing
         * is selected. Any call or sticker hides forward, resend and save; save needs every
         * message to be an image or video; resend needs every message to have failed. Example: a
         * failed image plus a sent text keeps forward only.
         */
        @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            ArrayMap<Integer, Long> messagePositions = adapter.getActionModeIds();
            if (messagePositions != null && getActivity() != null) {
                int positionsSize = messagePositions.size();
                if (positionsSize > 0) {
                    mode.setTitle(getString(R.string.selected, positionsSize));

                    MenuItem resendItem = menu.findItem(R.id.resend);
                    MenuItem forward = menu.findItem(R.id.forward);
                    MenuItem save = menu.findItem(R.id.save);

                    boolean resendItemVisibility = true;
                    boolean forwardItemVisibility = true;
                    boolean saveItemVisibility = true;

                    int index;
                    long id;
                    MessageItem message;
                    Integer messageType;
                    Context context = getContext();

                    for (Integer integer : messagePositions.keySet()) {
                        index = integer;
                        id = messagePositions.get(index);
                        message = MessageItemRepository.getMessageItemWithId(context, id);
                        if (message != null) {
                            messageType = message.getType();
                            // The loop stops at the first call or sticker, since all three actions
                            // are then hidden anyway.
                            if (messageType == MessageItem.TYPE_CALL || messageType == MessageItem.TYPE_MISSED_CALL
                                    || messageType == MessageItem.TYPE_STICKER) {
                                forwardItemVisibility = false;
                                resendItemVisibility = false;
                                saveItemVisibility = false;
                                break;
                            } else if (messageType != MessageItem.TYPE_IMAGE && messageType != MessageItem.TYPE_VIDEO) {
                                saveItemVisibility = false;
                            }
                        }

                        if (!(message != null && message.getState() != null && message.getState() == MessageItem.SEND_ERROR)) {
                            resendItemVisibility = false;
                        }
                    }
                    resendItem.setVisible(resendItemVisibility);
                    forward.setVisible(forwardItemVisibility);
                    save.setVisible(saveItemVisibility);
                    return false;
                } else {
                    mode.finish();
                }
            } else {
                mode.finish();
            }
            return false;
        }

        /**
         * Every known action ends the mode after starting its work; unknown items report false.
         */
        @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean success = true;
            Activity activity = getActivity();
            if (activity != null) {
                Context context = activity.getApplicationContext();
                final ArrayMap<Integer, Long> messagesIds = adapter.getActionModeIds();
                switch (item.getItemId()) {
                    case R.id.delete:
                        deleteMessages(context, messagesIds);
                        mode.finish();
                        break;
                    case R.id.save:
                        sendMedia(messagesIds.values());
                        mode.finish();
                        break;
                    case R.id.resend:
                        resendMessages(context, messagesIds);
                        mode.finish();
                        break;
                    case R.id.forward:
                        forwardMessages(messagesIds);
                        mode.finish();
                        break;
                    default:
                        success = false;
                        break;
                }
            }
            return success;
        }

        /**
         * Saves at once with write access to storage; otherwise the ids are kept and the result
         * arrives under REQUEST_STORAGE_PERMISSIONS.
         */
        private void sendMedia(Collection<Long> ids) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                loadingView.start();
                conversationPresenter.saveMedia(ids);
            } else {
                messagesIdsToSaveMedia = ids;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSIONS);
            }
        }

        /**
         * Off the main thread it sets the messages' state to the code 11, cleans them up, removes
         * their call history, updates the conversation's last message and starts a sync; then the
         * list is reloaded on the main thread.
         */
        private void deleteMessages(final Context context, final ArrayMap<Integer, Long> messagesIds) {
            if (messagesIds != null && messagesIds.size() > 0) {
                Observable.fromCallable(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Collection<Long> ids = messagesIds.values();
                        MessageItemRepository.updateState(context, conversationId, ids,
                            11);
                        MessageItemRepository.cleanupDeletedMessages(context);
                        CallHistoryItemRepository.deleteForMessageIds(context, ids);
                        ConversationRepository.updateLastEnteredMessage(context, conversationItem);
                        ServiceHelper.newIntentSyncDeletedMessages(context);
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new SimpleObserver<Void>() {
                        @Override public void onNext(Void ignored) {
                            if (adapter != null) {
                                on((BEUpdateMessagesList) null);
                            }
                        }
                    });
            }
        }

        /**
         * Runs the resend off the main thread and ignores the result.
         */
        private void resendMessages(final Context context, final ArrayMap<Integer, Long> messagesIds) {
            if (messagesIds != null && messagesIds.size() > 0 && context != null) {
                Observable.fromCallable(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        doResendMessages(context, messagesIds);
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).subscribe(EmptyObserver.INSTANCE);
            }
        }

        /**
         * Orders the ids by list position so the forward keeps on-screen order, stores them in the
         * presenter, then opens the conversation picker, whose result is handled under
         * REQUEST_FORWARD.
         */
        private void forwardMessages(final ArrayMap<Integer, Long> messagesIds) {
            if (messagesIds != null && messagesIds.size() > 0) {
                Observable.fromCallable(new Callable<ArrayList<Long>>() {
                    @Override
                    public ArrayList<Long> call() throws Exception {
                        Collection<Integer> keySet = messagesIds.keySet();
                        ArrayList<Integer> keyList = new ArrayList<>(keySet);
                        Collections.sort(keyList);
                        ArrayList<Long> ids = new ArrayList<>();
                        for (Integer index : keyList) {
                            ids.add(messagesIds.get(index));
                        }
                        return ids;
                    }
                }).subscribeOn(Schedulers.computation()).subscribe(
                    new SimpleObserver<ArrayList<Long>>() {
                        @Override public void onNext(ArrayList<Long> messageIds) {
                            AnalyticsHolder.showScreen("screen8", "chat", "chat-message-forward");
                            conversationPresenter.selectedMessages(messageIds);
                            Intent intent = new Intent(getActivity(), SelectConversationActivity.class);
                            String title = getString(R.string.forward);
                            intent.putExtra("SHARE_TITLE", title);
                            startActivityForResult(intent, REQUEST_FORWARD);
                        }
                    });
            }
        }

        /**
         * Clears the adapter's selection and mode so taps open messages again.
         */
        @Override public void onDestroyActionMode(ActionMode mode) {
            if (adapter != null) {
                adapter.closeActionMode();
                adapter.setActionMode(false);
            }

            actionMode = null;
        }
    }

    /**
     * Switches the fragment to another conversation, or to none when the id is null, after
     * detaching from the current one.
     */
    public void changeConversation(Long conversationId) {
        closeConversation();

        if (conversationId == null) {
            this.conversationId = -1L;
            clearConversation();
        } else {
            this.conversationId = conversationId;
            openConversation();
        }
    }

    /**
     * Attaches with id -1 and feeds empty results through the normal callbacks so the screen shows
     * no conversation.
     */
    private void clearConversation() {
        conversationPresenter.attachView(getActivity(), this, conversationId);
        adapter.setMessages(null, null, null);
        conversationItemUpdated(null);
        conversationMessagesUpdated(null);
        conversationUsersUpdated(null);
    }

    /**
     * Resends in list order, and only messages still in the failed state when read from the
     * database.
     */
    private void doResendMessages(Context context, ArrayMap<Integer, Long> messagesIds) {
        Collection<Integer> keySet = messagesIds.keySet();
        ArrayList<Integer> keyList = new ArrayList<>(keySet);
        Collections.sort(keyList);
        int index;
        long id;
        MessageItem message;
        for (Integer integer : keyList) {
            index = integer;
            id = messagesIds.get(index);
            message = MessageItemRepository.getMessageItemWithId(context, id);
            if (message != null && Values.equal(message.getState(), MessageItem.SEND_ERROR)) {
                conversationPresenter.resendMessage(message);
            }
        }
    }

    @OnClick(R.id.root_bottom_sheet) public void onClickRootBottomSheet() {
        rootBottomSheet.setVisibility(View.GONE);
    }

    @OnClick(R.id.bottom_sheet_cancel) public void onClickBottomSheetCancel() {
        rootBottomSheet.setVisibility(View.GONE);
        AnalyticsHolder.logEvent("click115", "cancel");
    }

    /**
     * Calls the first user in the conversation, so the list must not be empty.
     */
    @Override protected void selectCall(boolean forceDialog) {
        conversationPresenter.selectCall(usersInConversation.get(0).getUserItem(), forceDialog);
    }

    /**
     * Closes the keyboard and hands the call choice to NewCallFragment. The internet-call id is
     * passed only for a user with user state 1; the runnable starts that call if chosen.
     */
    @Override public void call(List<Pair<String, String>> selectNumber, CombinedContact currentContact, boolean forceDialog) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        closeKeyboard();
                    }
                });
            }
            UserItem userItem = currentContact.getUserItem();
            final String seq = (userItem != null && Values.equal(userItem.getUserState(), 1))
                ? userItem.getSeq()
                : null;
            NewCallFragment.call(activity, recyclerView, rootBottomSheet, bottomSheetList, bottomSheetTitle, bottomSheetCancel, selectNumber,
                currentContact.getId(), seq, new Runnable() {
                @Override public void run() {
                    startVoipCall(seq);
                }
            }, forceDialog, currentContact.getDisplayName());
            AnalyticsHolder.logEvent("click4", "make-call");
        }
    }

    /**
     * Starts the internet call only while connected, closing the bottom sheet first.
     */
    private void startVoipCall(String seq) {
        if (ConnectionState.isConnected()) {
            rootBottomSheet.setVisibility(View.GONE);
            UserUtils.startVoIpCall(getActivity(), seq);
        } else {
            showSnackBar(R.string.no_connection);
        }
    }

    /**
     * Sends the users' ids to the presenter and updates the screen with the same list; each
     * contact must have a user item.
     */
    public void setUsers(List<CombinedContact> combinedContacts) {
        List<String> usersSeqs = new ArrayList<>(combinedContacts.size());
        for (CombinedContact combinedContact : combinedContacts) {
            usersSeqs.add(combinedContact.getUserItem().getSeq());
        }
        conversationPresenter.setUsers(usersSeqs);
        conversationUsersUpdated(combinedContacts);
    }

    /**
     * Height of the bottom input bar, 0 before layout.
     */
    public int getMinHeight() {
        return bottomView.getHeight();
    }

    /**
     * True when calls are not available at all or the call manager reports no call.
     */
    protected boolean noActiveCall() {
        return !callAvailable || (CallManager.getInstance(getActivity()).getState() == CallState.NONE);
    }
}
