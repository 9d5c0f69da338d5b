/*
 * Fragment screen for naming a new group conversation and choosing its avatar before handing the
 * conversation to CreateConversationActivity. onCreate either creates a new conversation or
 * reloads the saved one through the UI_FEEDBACK executor. onViewCreated then wires the toolbar,
 * the name field with its character countdown and the presenter. The avatar flow runs from a
 * permission check, to the camera or gallery, to a crop, to conversion started by the presenter.
 * The presenter is attached in onResume and detached in onPause, and its callbacks are forwarded
 * to the UI thread. The toolbar's right action saves the name and avatar and passes the
 * conversation id to the activity.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.cache.Utils;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.db.model.MediaContentItem;
import com.solrevik.button.db.model.repository.ConversationRepository;
import com.solrevik.button.db.model.repository.MediaContentItemRepository;
import com.solrevik.button.media.services.MediaFilesConverterService;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.network.services.MediaSenderService;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.conversation.activities.CreateConversationActivity;
import com.solrevik.button.stories.conversation.presenters.groupinfo.avatar.AvatarPresenterView;
import com.solrevik.button.stories.conversation.presenters.groupinfo.avatar.GroupAvatarPresenterInterface;
import com.solrevik.button.stories.media.SelectMediaActivity;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ConversationUtils;
import com.solrevik.button.utils.EmptyTextWatcher;
import com.solrevik.button.utils.ExecutorUtils;
import com.solrevik.button.utils.ImageUtils;
import com.solrevik.button.utils.PermissionUtils;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonToolbar;
import com.solvarel.media.MediaBucketProvider;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;
import com.jaldatro.common.timber.Timber;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;
import java.util.UUID;

import rx.Subscription;

/**
 * Create conversation fragment
 */
public class CreateGroupInfoFragment extends BaseFragment implements AvatarPresenterView {

    /**
     * Keys for the saved instance state; the conversation id is read back in onCreate and the
     * other two in onViewCreated.
     */
    private static final String CROPPED_MEDIA_FILE_NAME = "CROPPED_MEDIA_FILE_NAME";
    private static final String CONVERSATION_ID = "CONVERSATION_ID";
    private static final String MEDIA_CONTENT_ID = "MEDIA_CONTENT_ID";
    private static final String ANDROID_PERMISSION_MEDIA_ACCESS = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult switch on, so each must
     * be distinct.
     */
    private static final int REQUEST_IMAGE_PICK = 1;
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    private static final int REQUEST_CROP = 3;
    private static final int REQUEST_MEDIA_PERMISSIONS = 4;
    private static final int REQUEST_CAMERA_PERMISSIONS = 5;
    /**
     * The counter shows MAX_LETTERS minus the current length; for example, a name of "Team" (4
     * characters) shows 21.
     */
    private static final int MAX_LETTERS = 25;

    @BindView(R.id.root)
    ViewGroup root;

    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.conversation_name)
    EditText conversationName;

    @BindView(R.id.delete_avatar)
    View deleteAvatar;

    @BindView(R.id.letter_number)
    TextView letterNumber;

    @BindView(R.id.progress_bar)
    View progressBar;

    @BindView(R.id.progress_text)
    TextView progressText;

    @BindView(R.id.big_group_chat_icon)
    ImageView bigGroupChatIcon;

    @BindView(R.id.media_buttons)
    ViewGroup mediaButtons;

    @BindView(R.id.veon_toolbar)
    VeonToolbar veonToolbar;

    /**
     * Filled in asynchronously by the executor task submitted in onCreate, so it stays null until
     * that task has run.
     */
    private ConversationItem conversation;
    private Picasso picasso;
    /**
     * A fresh UUID is chosen for each crop, and the name is kept in the saved state across
     * recreation.
     */
    private String croppedMediaFileName;

    /**
     * Starts as GroupAvatarPresenterInterface.NONE instead of null, so calls made before
     * onViewCreated replaces it still have an object to call.
     */
    private GroupAvatarPresenterInterface presenter = GroupAvatarPresenterInterface.NONE;
    private Subscription toolbarSubscription;


    private TextWatcher textWatcher;
    /**
     * -1 marks an unset id; onSaveInstanceState writes these ids only when they are above -1.
     */
    private long mediaContentId = -1;
    private long conversationId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start creates a new conversation. On recreation, Bundle.getLong returns 0 when
        // the key was never saved, and updateScreen's > 0 check then skips the request.
        if (savedInstanceState == null) {
            ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
                @Override
                public void run() {
                    conversation = ConversationUtils.createConversation(getActivity());
                    // If creation returns null, conversationId stays -1, and both updateScreen and
                    // the saved state ignore it.
                    if (conversation != null) conversationId = conversation.getId();
                }
            });
        } else {
            conversationId = savedInstanceState.getLong(CONVERSATION_ID);
            ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
                @Override
                public void run() {
                    conversation = ConversationRepository.getConversationItemForId(getActivity(), conversationId);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(croppedMediaFileName))
            outState.putString(CROPPED_MEDIA_FILE_NAME, croppedMediaFileName);
        if (mediaContentId > -1)
            outState.putLong(MEDIA_CONTENT_ID, mediaContentId);
        if (conversationId > -1)
            outState.putLong(CONVERSATION_ID, conversationId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_group_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter comes from the shared ButtonPresentersHolder, so it lives apart from this
        // fragment instance.
        presenter = ButtonPresentersHolder.getInstance().getGroupAvatarPresenter();

        // The conversation id is restored earlier, in onCreate, because the executor task there
        // needs it.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CROPPED_MEDIA_FILE_NAME))
                croppedMediaFileName = savedInstanceState.getString(CROPPED_MEDIA_FILE_NAME);
            if (savedInstanceState.containsKey(MEDIA_CONTENT_ID))
                mediaContentId = savedInstanceState.getLong(MEDIA_CONTENT_ID);
        }

        // The LEFT action acts like a back press. The RIGHT action shows progress at once and runs
        // updateConversationInfo as an executor task. The subscription is released in
        // onDestroyView.
        toolbarSubscription = veonToolbar.getActions().subscribe(new SimpleObserver<VeonBaseToolbar.ToolbarAction>() {
            @Override
            public void onNext(VeonBaseToolbar.ToolbarAction toolbarAction) {
                if (toolbarAction == VeonBaseToolbar.ToolbarAction.LEFT) {
                    ViewHelper.dispatchBackPressEvent(getContext());
                } else if (toolbarAction == VeonBaseToolbar.ToolbarAction.RIGHT) {
                    showProgress();
                    AnalyticsHolder.logEvent("click206", "new-group-chat-next");
                    ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
                        @Override
                        public void run() {
                            updateConversationInfo();
                        }
                    });
                }
            }
        });

        letterNumber.setText(String.valueOf(MAX_LETTERS));
        // The watcher is kept in a field so onDestroyView can remove the same instance.
        textWatcher = new EmptyTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                // beforeTextChanged runs on every edit, so this event is logged once per change,
                // not once per name.
                AnalyticsHolder.logEvent("click40", "enter-group-name");
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable s) {
                // For example, a 30-character name gives 25 - 30 = -5, because nothing here caps
                // the length.
                letterNumber.setText(s == null ? "25" : "" + (MAX_LETTERS - s.length()));
            }
        };
        conversationName.addTextChangedListener(textWatcher);
        conversationName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        conversationName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                // Only the Done action hides the keyboard and consumes the event; any other action
                // returns false and keeps its default handling.
                if (ViewHelper.isDonePressed(actionId, event)) {
                    ViewHelper.setKeyboardVisibility(conversationName, false);
                    consumed = true;
                }
                return consumed;
            }
        });

        progressText.setText(R.string.chat_creating);

        // This Picasso instance is used by updateAvatarView to load the avatar.
        picasso = S3PicassoHelper.createPicasso(getActivity());
    }

    public void deleteGroup() {
        // The context is captured before the task is submitted, so the task does not call
        // getContext after the fragment may have detached.
        final Context context = getContext();
        if (context == null) {
            Timber.w("deleteGroup: null context");
            return;
        }
        ExecutorUtils.UI_FEEDBACK.submit(new Runnable() {
            @Override
            public void run() {
                // The null check sits inside the task because the conversation may not have been
                // created yet when deleteGroup is called.
                if (conversation != null)
                    ConversationUtils.deleteConversation(context, conversation.getId());
            }
        });
    }

    @OnClick(R.id.edit_avatar)
    public void onClickAvatarEdit() {
        presenter.setMediaSelectorVisibility(true);
        AnalyticsHolder.logEvent("click41", "add-group-chat-image");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching, then requesting the conversation, refreshes the avatar view on every resume;
        // it is paired with detach in onPause.
        presenter.attach(getActivity(), this);
        updateScreen();
    }

    @Override
    public void onPause() {
        presenter.detach();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The watcher is removed before super.onDestroyView, while conversationName is still set.
        if (textWatcher != null)
            conversationName.removeTextChangedListener(textWatcher);
        super.onDestroyView();
        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    @OnClick(R.id.root)
    public void onClickCloseByPressingOnEmptyPart() {
        presenter.setMediaSelectorVisibility(false);
    }

    @Override
    public void showSnackbar(@StringRes int textId) {
        if (root != null)
            Snackbar.make(root, getString(textId), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void updateScreen() {
        // Skips the request both for -1 (creation failed or not finished) and for 0 (id restored
        // without a saved value).
        if (conversationId > 0) {
            presenter.requestConversation(conversationId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK shows the canceled message for every request code,
        // including a crop.
        if (resultCode != Activity.RESULT_OK)
            showSnackbar(R.string.canceled);
        else
            switch (requestCode) {
                case REQUEST_IMAGE_PICK: {
                    // A gallery pick must return extras, because processImagePickRequest reads the
                    // URI array from them.
                    if (data == null || data.getExtras() == null) {
                        showSnackbar(R.string.pick_image_error);
                        return;
                    }
                    processImagePickRequest(data);
                    break;
                }
                case REQUEST_IMAGE_CAPTURE: {
                    if (data == null) {
                        showSnackbar(R.string.canceled);
                        return;
                    }
                    // The capture screen can also return a gallery pick, marked by
                    // EXTRA_FROM_GALLERY, which is then handled like REQUEST_IMAGE_PICK.
                    if (data.hasExtra("EXTRA_FROM_GALLERY")) {
                        processImagePickRequest(data);
                        return;
                    }
                    // Otherwise the intent's data string is the captured image's location, which
                    // is parsed as the crop source.
                    String filePath = data.getDataString();
                    if (TextUtils.isEmpty(filePath)) {
                        showSnackbar(R.string.cant_get_image);
                        return;
                    }
                    cropImage(Uri.parse(filePath));
                    break;
                }
                case REQUEST_CROP: {
                    // UCrop.getOutput gives the cropped image's URI; a null result is ignored
                    // without a message.
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri == null) {
                        return;
                    }
                    // The conversion intent is handed to the presenter along with conversationId
                    // rather than being started here.
                    Intent intent = new Intent(getActivity(), MediaFilesConverterService.class)
                            .setAction("REQUEST_CONVERT_TO_AVATAR_FROM_URI")
                            .setData(resultUri);
                    presenter.startConvertAvatar(intent, conversationId);
                }
            }
    }

    private void processImagePickRequest(Intent data) {
        String[] uris = data.getExtras().getStringArray("EXTRA_MEDIA_URIS");
        // Exactly one URI is accepted; an empty array or a multi-select shows pick_image_error.
        if (uris != null && uris.length == 1) {
            cropImage(Uri.parse(uris[0]));
        } else {
            showSnackbar(R.string.pick_image_error);
        }
    }

    private void cropImage(Uri sourceUri) {
        final Context context = getContext();
        // Cropping needs the persistent media cache directory; if its path is empty, the crop is
        // not started.
        String persistMediaDirPath = Utils.getMediaPersistCacheDirPath(context);
        if (TextUtils.isEmpty(persistMediaDirPath)) {
            showSnackbar(R.string.error);
            return;
        }

        croppedMediaFileName = UUID.randomUUID().toString();
        // The crop output goes to the cache directory under the new UUID name, which replaces any
        // earlier cropped file name.
        File croppedMediaFile = new File(persistMediaDirPath + File.separator + croppedMediaFileName);
        Uri cropUri = Uri.fromFile(croppedMediaFile);
        ImageUtils.startCropImage(context, this, sourceUri, cropUri, 2, 3, false);

    }

    @Override
    public void setMediaButtonsVisible(final boolean isVisible) {
        // The view change runs through runOnUiThread, and mediaButtons is checked inside the
        // Runnable in case the view is gone by the time it runs.
        final Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaButtons != null) {
                    if (isVisible) {
                        mediaButtons.setVisibility(View.VISIBLE);
                        // Showing the media buttons also hides the keyboard, so the buttons are
                        // not covered.
                        ViewHelper.setKeyboardVisibility(conversationName, false);
                    } else {
                        mediaButtons.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void updateAvatarView(final ConversationItem conversationItem) {
        if (conversationItem == null)
            return;
        Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null deleteAvatar means the views are no longer bound, so nothing is updated.
                if (deleteAvatar == null)
                    return;
                String avatarId = conversationItem.getExtAvatarId();
                // When the conversation has an external avatar id, it is loaded from the
                // conversation's bucket, or from the default media bucket if that is empty.
                // Otherwise a transparent drawable (color 0) clears the image and the delete
                // button is hidden.
                if (!TextUtils.isEmpty(avatarId)) {
                    String avatarBucket = conversationItem.getAvatarBucket();
                    if (TextUtils.isEmpty(avatarBucket))
                        avatarBucket = MediaBucketProvider.getMediaBucket();
                    AvatarLoader.load(getContext(), picasso, avatarBucket, avatarId, avatar, 0);
                    deleteAvatar.setVisibility(View.VISIBLE);
                } else {
                    avatar.setImageDrawable(new ColorDrawable(0));
                    deleteAvatar.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.delete_avatar)
    public void onClickDeleteAvatar() {
        // Deletion goes through the presenter, which later reports back through the
        // AvatarPresenterView callbacks.
        presenter.deleteAvatar(conversationId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_MEDIA_PERMISSIONS: {
                // If the permission is granted, the action that asked for it continues; if it is
                // refused, a permission dialog is shown instead. Any other request code goes to
                // super.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    selectMedia();
                } else {
                    PermissionUtils.showPermissionDialog(this, R.string.permission_media_rationale);
                }
                break;
            }
            case REQUEST_CAMERA_PERMISSIONS: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    takePicture();
                } else {
                    PermissionUtils.showPermissionDialog(this, R.string.permission_camera);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @OnClick(R.id.take_picture)
    public void onClickTakePicture() {
        Activity activity = getActivity();
        if (activity == null)
            return;
        AnalyticsHolder.logEvent("click210", "group-chat-image-photo");
        presenter.setMediaSelectorVisibility(false);
        // The returned list holds the camera permissions not yet granted; an empty list means the
        // photo can be taken at once.
        List<String> permissions = PermissionUtils.checkCameraPermissions(activity);
        if (!permissions.isEmpty()) {
            requestCameraPermissions(activity, permissions);
        } else {
            takePicture();
        }
    }

    private void takePicture() {
        // If the cache directory path is empty, no photo is started and no message is shown.
        String outputMediaPath = Utils.getMediaPersistCacheDirPath(getActivity());
        if (!TextUtils.isEmpty(outputMediaPath))
            ImageUtils.startTakePhoto(this, outputMediaPath, REQUEST_IMAGE_CAPTURE);
    }

    private void requestCameraPermissions(final Activity activity, final List<String> permissions) {
        // When a rationale is due, an indefinite Snackbar waits for OK before requesting the
        // permissions; otherwise they are requested at once.
        final String[] permissionsArray = permissions.toArray(new String[permissions.size()]);

        boolean showPermissionRationale = PermissionUtils.shouldShowRationale(activity, permissions);

        if (showPermissionRationale) {
            Snackbar.make(root, R.string.permission_camera, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestPermissionsChecked(permissionsArray, REQUEST_CAMERA_PERMISSIONS);
                        }
                    })
                    .show();
        } else {
            requestPermissions(permissionsArray, REQUEST_CAMERA_PERMISSIONS);
        }
    }

    @OnClick(R.id.take_from_gallery)
    public void onClickTakeFromGallery() {
        AnalyticsHolder.logEvent("click211", "group-chat-image-photo-library");
        presenter.setMediaSelectorVisibility(false);
        // The gallery needs READ_EXTERNAL_STORAGE; if it is already granted, media selection opens
        // immediately.
        if (ActivityCompat.checkSelfPermission(getContext(), ANDROID_PERMISSION_MEDIA_ACCESS) != PackageManager.PERMISSION_GRANTED) {
            requestMediaPermissions();
        } else {
            selectMedia();
        }
    }

    private void selectMedia() {
        // REQUEST_IMAGE_PICK is used both as the media type extra and as the result request code.
        Intent intent = new Intent(getActivity(), SelectMediaActivity.class)
                .putExtra("EXTRA_GET_MEDIA_TYPE", REQUEST_IMAGE_PICK);
        startActivityForResult(intent, REQUEST_IMAGE_PICK);
    }

    private void requestMediaPermissions() {
        // The same rationale pattern as the camera path, with the single storage permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), ANDROID_PERMISSION_MEDIA_ACCESS)) {
            Snackbar.make(root, R.string.permission_media_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestPermissionsChecked(new String[]{ANDROID_PERMISSION_MEDIA_ACCESS}, REQUEST_MEDIA_PERMISSIONS);
                        }
                    })
                    .show();

        } else {
            requestPermissions(new String[]{ANDROID_PERMISSION_MEDIA_ACCESS}, REQUEST_MEDIA_PERMISSIONS);
        }
    }

    @Override
    public void hideProgress() {
        // Visibility changes go through ViewHelper.postViewVisibility, because showProgress and
        // hideProgress can be called from the toolbar handler and from presenter callbacks.
        ViewHelper.postViewVisibility(progressBar, View.GONE);
    }

    @Override
    public void showProgress() {
        ViewHelper.postViewVisibility(progressBar, View.VISIBLE);
    }

    private void updateConversationInfo() {
        // Runs as an executor task from the toolbar's right action, and it needs the host activity
        // to be a CreateConversationActivity. The name is trimmed and the creator is marked as
        // admin.
        CreateConversationActivity activity = (CreateConversationActivity) getActivity();
        if (activity == null)
            return;
        conversation.setName(conversationName.getText().toString().trim());
        conversation.setIsAdmin(true);
        MediaContentItem mediaContentItem = null;
        // The avatar fields are copied only when a media content id is set and its item exists in
        // the repository.
        if (mediaContentId > -1) {
            mediaContentItem = MediaContentItemRepository.getMediaContentItemWithId(activity, mediaContentId);
            if (mediaContentItem != null) {
                conversation.setExtAvatarId(mediaContentItem.getExtMediaId());
                conversation.setAvatarBucket(mediaContentItem.getBucket());
            }
        }
        //update conversation info first
        ConversationRepository.update(activity, conversation);
        if (mediaContentItem != null) {
            MediaSenderService.startSendingMedia(activity, mediaContentId);
        }
        // Finally, the activity is given the conversation id so it can move on with this
        // conversation.
        activity.setConversationInfo(conversation.getId());
    }
}
