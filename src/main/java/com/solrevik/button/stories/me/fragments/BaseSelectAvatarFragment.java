/*
 * Lets a screen set an avatar from the camera or the gallery, crop it, and hand it to a presenter
 * for conversion. onClickAvatar shows a bottom sheet supplied by the subclass, and that sheet's
 * button clicks come back through onClicked. Each branch checks runtime permissions first, asks
 * for them with an optional rationale snackbar, and continues in onRequestPermissionsResult once
 * they are granted. The chosen or captured image returns to onActivityResult and goes through
 * cropAvatar into a crop screen. The cropped file's URI is then wrapped in a converter service
 * intent and given to avatarPresenter, which is attached only between onResume and onPause.
 */
package com.solrevik.button.stories.me.fragments;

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
import android.text.TextUtils;
import android.view.View;

import com.facebook.CallbackManager;
import com.solrevik.button.BaseBottomSheetDialogFragment;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.cache.Utils;
import com.solrevik.button.media.services.MediaFilesConverterService;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.me.presenters.avatar.AvatarPresenterInterface;
import com.solrevik.button.stories.me.presenters.avatar.AvatarPresenterView;
import com.solrevik.button.stories.media.SelectMediaActivity;
import com.solrevik.button.utils.ImageUtils;
import com.solrevik.button.utils.PermissionUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;
import java.util.UUID;

public abstract class BaseSelectAvatarFragment extends BaseFragment implements
        BaseBottomSheetDialogFragment.OnClickListener, AvatarPresenterView {

    // Used to request permissions to read media from storage
    private static final int REQUEST_MEDIA_PERMISSIONS = 4;
    /**
     * Permission request codes are matched only in onRequestPermissionsResult, and the codes below
     * only in onActivityResult.
     */
    private static final int REQUEST_CAMERA_PERMISSIONS = 5;
    private static final String ANDROID_PERMISSION_MEDIA_ACCESS = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Each activity request code routes its result to one branch of onActivityResult.
     */
    private static final int REQUEST_IMAGE_PICK = 1;
    private static final int REQUEST_IMAGE_CAPTURE = 2;

    private static final int REQUEST_CROP = 3;

    private static final String AVATAR_PICKER_TAG = "avatarPicker";

    /**
     * Set from outside when a Facebook login runs on this screen; cancelled results and unknown
     * request codes are forwarded to it so its flow can still complete.
     */
    private CallbackManager mFacebookCallbackManager;
    /**
     * Starts as the NONE placeholder so the field is never null before onCreate replaces it with
     * the shared presenter.
     */
    protected AvatarPresenterInterface avatarPresenter = AvatarPresenterInterface.NONE;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.avatarPresenter = ButtonPresentersHolder.getInstance().getAvatarPresenter();
    }

    @Override
    public void setFacebookCallbackManager(CallbackManager callbackManager) {
        mFacebookCallbackManager = callbackManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached only while resumed; onPause detaches before calling super, so the presenter
        // drops this view as the fragment pauses.
        avatarPresenter.attach(this);
    }

    @Override
    public void onPause() {
        avatarPresenter.detach();
        super.onPause();
    }

    /**
     * Click on the avatar.
     * Shows a bottom sheet to choose the avatar source.
     */
    public void onClickAvatar() {
        BottomSheetDialogFragment fragment = createSetAvatarBottomFragment();
        // Makes this fragment the sheet's target so the sheet can reach it; the clicks arrive in
        // onClicked.
        fragment.setTargetFragment(this, 0);
        fragment.show(getFragmentManager(), AVATAR_PICKER_TAG);
    }

    protected abstract BottomSheetDialogFragment createSetAvatarBottomFragment();

    /**
     * On "Take photo" option selected.
     */
    private void selectedTakePicture() {
        final Activity activity = getActivity();
        if (activity != null) {
            // PermissionUtils returns the camera permissions still missing; an empty list means
            // the photo can be taken right away.
            final List<String> permissionsToRequestCamera = PermissionUtils.checkCameraPermissions(activity);
            if (!permissionsToRequestCamera.isEmpty()) {
                requestCameraPermissions(activity, permissionsToRequestCamera);
            } else {
                takePicture();
            }
        }
    }

    /**
     * On "Select from Gallery" option selected.
     */
    private void selectedTakeFromGallery() {
        final Context context = getContext();
        if (context != null) {
            // Check if the permission is already available.
            if (ActivityCompat.checkSelfPermission(context, ANDROID_PERMISSION_MEDIA_ACCESS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission has not been granted and must be requested.
                requestMediaPermissions();

            } else {
                // Media permissions have already been granted, so pick an image.
                selectMedia();
            }
        }
    }

    private void requestCameraPermissions(Activity activity, List<String> permissionsToRequest) {
        final String[] requestPermissions = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);

        final View view = getView();
        // The rationale snackbar is used only when a view exists and the rationale check says so;
        // the request then waits until the user presses OK.
        if (view != null && PermissionUtils.shouldShowRationale(activity, permissionsToRequest)) {
            Snackbar.make(view, R.string.permission_camera, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestPermissionsChecked(requestPermissions, REQUEST_CAMERA_PERMISSIONS);
                        }
                    }).show();
        } else {
            requestPermissions(requestPermissions, REQUEST_CAMERA_PERMISSIONS);
        }
    }

    private void takePicture() {
        // The photo goes to the persistent media cache; if no directory path is available, nothing
        // starts and no message is shown.
        final String mediaCacheDirectory = Utils.getMediaPersistCacheDirPath(getActivity());
        if (!TextUtils.isEmpty(mediaCacheDirectory)) {
            ImageUtils.startTakePhoto(this, mediaCacheDirectory, REQUEST_IMAGE_CAPTURE, true);
        }
    }

    private void selectMedia() {
        Intent intent = new Intent(getActivity(), SelectMediaActivity.class)
                .putExtra("EXTRA_GET_MEDIA_TYPE", 1);
        startActivityForResult(intent, REQUEST_IMAGE_PICK);
    }

    /**
     * Requests the storage read permission.
     * If the permission has been denied previously, a SnackBar will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    private void requestMediaPermissions() {
        final View view = getView();
        if (view != null && shouldShowRequestPermissionRationale(ANDROID_PERMISSION_MEDIA_ACCESS)) {
            Snackbar.make(view, R.string.permission_media_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestPermissionsChecked(new String[]{ANDROID_PERMISSION_MEDIA_ACCESS}, REQUEST_MEDIA_PERMISSIONS);
                        }
                    }).show();
        } else {
            requestPermissions(new String[]{ANDROID_PERMISSION_MEDIA_ACCESS}, REQUEST_MEDIA_PERMISSIONS);
        }
    }

    protected void showSnackbar(int id) {
        // Skipped without notice when the fragment has no view, so messages sent after the view is
        // gone are lost.
        final View view = getView();
        if (view != null) {
            Snackbar.make(view, getString(id), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Check if the only required permission has been granted
        if (requestCode == REQUEST_MEDIA_PERMISSIONS) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                // Media permission has been granted, the image can be picked
                showSnackbar(R.string.permision_available_media);
                selectMedia();
            } else {
                PermissionUtils.showPermissionDialog(this, R.string.permission_media_rationale);
            }
        }

        // Check if the required camera permissions have been granted
        if (requestCode == REQUEST_CAMERA_PERMISSIONS) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                // Camera permissions have been granted, the photo can be taken
                showSnackbar(R.string.permision_available_media);
                takePicture();
            } else {
                PermissionUtils.showPermissionDialog(this, R.string.permission_camera);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Progress is hidden for every result, whether it succeeded or not, before branching.
        hideProgress();

        // Any non-OK result counts as a cancel, whatever the request code. The Facebook manager
        // still receives it, so a cancelled login reaches its callback.
        if (resultCode != Activity.RESULT_OK) {
            showSnackbar(R.string.canceled);

            if (mFacebookCallbackManager != null) {
                mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_IMAGE_PICK) {
            if (data == null) {
                showSnackbar(R.string.pick_image_error);
            } else {
                Bundle extras = data.getExtras();
                if (extras == null) {
                    showSnackbar(R.string.pick_image_error);
                } else {
                    processImagePickRequest(data);
                }
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (data == null) {
                showSnackbar(R.string.canceled);
            } else if (data.hasExtra("EXTRA_FROM_GALLERY")) {
                processImagePickRequest(data);
            } else {
                // A taken photo arrives as the intent's data URI string; an empty string means no
                // usable image.
                String sImagePath = data.getDataString();
                if (TextUtils.isEmpty(sImagePath)) {
                    showSnackbar(R.string.cant_get_image);
                } else {
                    cropAvatar(Uri.parse(sImagePath));
                }
            }
        } else if (requestCode == REQUEST_CROP) {
            // A null output URI ends this branch with no message and no conversion.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                AnalyticsHolder.logEvent("click568", "image-choose-confirm");
                // The converter service intent is built here but passed to the presenter instead
                // of being started directly.
                Intent intent = new Intent(getActivity(), MediaFilesConverterService.class)
                        .setAction("REQUEST_CONVERT_TO_AVATAR_FROM_URI")
                        .setData(resultUri);

                avatarPresenter.startConvertAvatar(intent);
            }
        } else {
            // Unknown codes go to the base class first and then to the Facebook manager, so login
            // results still arrive on screens that use both.
            super.onActivityResult(requestCode, resultCode, data);

            if (mFacebookCallbackManager != null) {
                mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void processImagePickRequest(Intent data) {
        String[] uris = data.getExtras().getStringArray("EXTRA_MEDIA_URIS");
        // Exactly one URI is accepted; a missing array, an empty one or several URIs all show the
        // pick error.
        if (uris == null || uris.length != 1) {
            showSnackbar(R.string.pick_image_error);
        } else {
            cropAvatar(Uri.parse(uris[0]));
        }
    }

    private void cropAvatar(final Uri sourceUri) {
        final Context context = getContext();
        if (context != null) {
            final String mediaCacheDirectory = Utils.getMediaPersistCacheDirPath(context);
            if (TextUtils.isEmpty(mediaCacheDirectory)) {
                showSnackbar(R.string.error);
            } else {
                // A random UUID file name keeps each crop output distinct in the cache directory,
                // so earlier crops are not overwritten.
                final String destinationFileName = UUID.randomUUID().toString();
                File mediaFile = new File(mediaCacheDirectory + File.separator + destinationFileName);
                ImageUtils.startCropImage(context, this, sourceUri, Uri.fromFile(mediaFile), 1, REQUEST_CROP, true);
            }
        }
    }

    @Override
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.take_from_gallery:
                AnalyticsHolder.logEvent("click157", "profile-picture-gallery");
                AnalyticsHolder.showScreen("screen35", "profile", "profile-image-library");
                selectedTakeFromGallery();
                break;
            case R.id.take_photo:
                AnalyticsHolder.logEvent("click156", "profile-picture-take");
                AnalyticsHolder.showScreen("screen34", "profile", "profile-image-camera");
                selectedTakePicture();
                break;
            // Any other id, including the cancel button, only logs the cancel event and starts no
            // picker.
            default:    // cancel
                AnalyticsHolder.logEvent("click159", "profile-picture-cancel");
                break;
        }
    }

    protected void runOnUiThreadInternal(Runnable runnable) {
        // The task runs only while the fragment has an activity that is not finishing; otherwise
        // it is dropped, so callers must not rely on it running.
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }
}
