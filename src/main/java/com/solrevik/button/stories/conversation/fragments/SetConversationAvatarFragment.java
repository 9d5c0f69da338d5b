/*
 * Shows a conversation's avatar and lets the user replace or delete it. It reads the conversation
 * id from the arguments and takes a shared presenter when the view is created. The presenter is
 * attached in onResume and detached in onPause, and on each resume it is asked for the
 * conversation. The avatar is then drawn from an in-memory bitmap cache or loaded with Picasso.
 * The camera and gallery choices check runtime permissions, launch a capture or picker activity,
 * and pass the chosen image to cropping. The cropped image goes to the presenter as a
 * MediaFilesConverterService intent. The presenter reports back through the view methods for
 * progress, snackbars and refreshes.
 */
package com.solrevik.button.stories.conversation.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.cache.LruCacheImpl;
import com.solrevik.button.cache.Utils;
import com.solrevik.button.db.model.ConversationItem;
import com.solrevik.button.media.services.MediaFilesConverterService;
import com.solrevik.button.network.amazon.S3PicassoHelper;
import com.solrevik.button.stories.conversation.presenters.setconversationavatar.avatar.AvatarPresenterView;
import com.solrevik.button.stories.conversation.presenters.setconversationavatar.avatar.ChatAvatarPresenterInterface;
import com.solrevik.button.stories.media.SelectMediaActivity;
import com.solrevik.button.utils.AvatarLoader;
import com.solrevik.button.utils.ImageUtils;
import com.solrevik.button.utils.ImageViewTarget;
import com.solrevik.button.utils.PermissionUtils;
import com.solrevik.button.utils.ViewHelper;
import com.solvarel.media.MediaBucketProvider;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class SetConversationAvatarFragment extends BaseFragment implements AvatarPresenterView {
  /**
   * Bundle key for croppedMediaFileName, written in onSaveInstanceState and read back in
   * onViewCreated.
   */
  private static final String CROPPED_MEDIA_FILE_NAME = "CROPPED_MEDIA_FILE_NAME";

  @BindView(R.id.media_buttons)
  View mediaButtons;
  @BindView(R.id.avatar)
  ImageView avatar;
  @BindView(R.id.root)
  View root;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.progress_bar)
  View progressBar;

  private Picasso picasso;
  private long conversationId;
  /**
   * Starts as ChatAvatarPresenterInterface.NONE, so a presenter call made before onViewCreated
   * assigns the shared presenter is not made on null.
   */
  private ChatAvatarPresenterInterface presenter = ChatAvatarPresenterInterface.NONE;

  /**
   * Created in onViewCreated and passed to AvatarLoader as the receiver of loaded bitmaps.
   */
  private AvatarTarget avatarTarget;

  /**
   * These request codes tell results apart in onActivityResult and onRequestPermissionsResult.
   * REQUEST_IMAGE_CAPTURE is also passed to startCropImage in prepareImageCrop.
   */
  private static final int REQUEST_IMAGE_PICK = 1, REQUEST_IMAGE_CAPTURE = 2, REQUEST_CROP = 3, REQUEST_MEDIA_PERMISSIONS = 4,
      REQUEST_CAMERA_PERMISSIONS = 5;
  /**
   * Gallery access asks only for read access to external storage.
   */
  private static final String ANDROID_PERMISSION_MEDIA_ACCESS = Manifest.permission.READ_EXTERNAL_STORAGE;

  /**
   * Random UUID name of the crop output file. It is set by prepareImageCrop and kept across
   * recreation through the saved state.
   */
  private String croppedMediaFileName;

  /**
   * The id travels in the arguments Bundle, so the platform keeps it across recreation; onCreate
   * reads it back.
   */
  public static SetConversationAvatarFragment newInstance(long conversationId) {
    SetConversationAvatarFragment fragment = new SetConversationAvatarFragment();
    Bundle args = new Bundle();
    args.putLong("EXTRA_CONVERSATION_ID", conversationId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no arguments, conversationId keeps its default of 0.
    if (getArguments() != null) {
      conversationId = getArguments().getLong("EXTRA_CONVERSATION_ID");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // An empty or null name is not saved, so it restores as null.
    if (!TextUtils.isEmpty(croppedMediaFileName)) {
      outState.putString(CROPPED_MEDIA_FILE_NAME, croppedMediaFileName);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.edit_group_avatar, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The crop name is restored here rather than in onCreate, and only when there is saved state.
    if (savedInstanceState != null) {
      croppedMediaFileName = savedInstanceState.getString(CROPPED_MEDIA_FILE_NAME);
    }

    final ButtonPresentersHolder buttonPresentersHolder = ButtonPresentersHolder.getInstance();
    // The presenter comes from a process-wide holder; it is only attached to this view in
    // onResume.
    presenter = buttonPresentersHolder.getChatAvatarPresenter();

    toolbar.setTitle(R.string.group_image);
    ViewHelper.setGoBackListener(toolbar);

    final Menu menu = toolbar.getMenu();
    if (menu != null) {
      // The edit item's title is the edit string upper-cased with the default locale.
      final MenuItem editMenuItem = menu.add(getString(R.string.edit).toUpperCase());
      editMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
      editMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
          // Asks the presenter to show the media selector; returning true marks the click as
          // handled.
          presenter.setMediaSelectorVisibility(true);
          return true;
        }
      });
    }

    picasso = S3PicassoHelper.createPicasso(getActivity());
    avatarTarget = new AvatarTarget();
  }

  @Override
  public void setMediaButtonsVisible(boolean visible) {
    if (mediaButtons != null) {
      // GONE also removes the buttons from layout, not just from sight.
      mediaButtons.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }



  @Override
  public void onResume() {
    super.onResume();
    // The conversation is requested again on every resume, so the avatar is refreshed after the
    // picker, camera or crop screens return.
    presenter.attach(getActivity(), this);
    presenter.requestConversation(conversationId);
  }

  @Override
  public void onPause() {
    super.onPause();
    presenter.detach();
  }

  public ChatAvatarPresenterInterface getPresenter() {
    return presenter;
  }

  @Override
  public void updateAvatarView(ConversationItem conversationItem) {
    // A null item changes nothing, and an empty avatar id clears the image to transparent.
    // Otherwise the memory cache is checked first under the avatar id, and Picasso is used only on
    // a cache miss. For example, if id "a" is cached, its bitmap is set directly and no load
    // starts.
    if (conversationItem != null) {
      final String avatarId = conversationItem.getExtAvatarId();
      if (!TextUtils.isEmpty(avatarId)) {
        boolean needSetView = true;
        final LruCacheImpl lruCache = LruCacheImpl.getInstance(getActivity());
        if (lruCache != null) {
          final Bitmap cachedBitmap = lruCache.getBitmapFromMemCache(avatarId);
          if (cachedBitmap != null) {
            avatar.setImageBitmap(cachedBitmap);
            needSetView = false;
          }
        }
        if (needSetView) {
          final String avatarBucket;
          final String convAvatarBucket = conversationItem.getAvatarBucket();
          // An empty conversation bucket falls back to the default media bucket from
          // MediaBucketProvider.
          if (TextUtils.isEmpty(convAvatarBucket)) {
            avatarBucket = MediaBucketProvider.getMediaBucket();
          } else {
            avatarBucket = convAvatarBucket;
          }
          AvatarLoader.load(getContext(), picasso, avatarBucket, avatarId, avatarTarget, 0);
        }
      } else {
        avatar.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
    }
  }

  /**
   * Tapping the media_buttons container outside its buttons hides the selector.
   */
  @OnClick(R.id.media_buttons) public void closeByPressingOnEmptyPart() {
    presenter.setMediaSelectorVisibility(false);
  }

  @Override
  public void showSnackbar(int resId) {
    if (root != null) {
      Snackbar.make(root, getString(resId), Snackbar.LENGTH_SHORT).show();
    }
  }

  @Override
  public void updateScreen() {
    presenter.requestConversation(conversationId);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result other than OK, including a cancelled crop, shows "canceled" and returns before
    // the request code is looked at.
    if (resultCode != Activity.RESULT_OK) {
      showSnackbar(R.string.canceled);
      return;
    }
    if (requestCode == REQUEST_IMAGE_PICK) {
      // A gallery pick needs extras, because processImagePickRequest reads the URI array from
      // them.
      if (data != null && data.getExtras() != null) {
        processImagePickRequest(data);
      } else {
        showSnackbar(R.string.pick_image_error);
      }
    } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
      if (data != null) {
        // A capture result carrying EXTRA_FROM_GALLERY is handled as a gallery pick.
        if (data.hasExtra("EXTRA_FROM_GALLERY")) {
          processImagePickRequest(data);
          return;
        }
        // Otherwise the intent's data string is taken as the image location and parsed into a URI
        // for cropping.
        final String filePath = data.getDataString();
        if (TextUtils.isEmpty(filePath)) {
          showSnackbar(R.string.cant_get_image);
        } else {
          prepareImageCrop(Uri.parse(filePath));
        }
      } else {
        showSnackbar(R.string.canceled);
      }
    } else if (requestCode == REQUEST_CROP) {
      // If the crop result holds no output URI, nothing further happens and no snackbar is shown.
      final Uri resultUri = UCrop.getOutput(data);
      if (resultUri != null) {
        // The conversion intent is built here but started through the presenter, together with
        // conversationId.
        final Intent intent = new Intent(getActivity(), MediaFilesConverterService.class);
        intent.setAction("REQUEST_CONVERT_TO_AVATAR_FROM_URI");
        intent.setData(resultUri);
        presenter.startConvertAvatar(intent, conversationId);
      }
    }

  }

  private void processImagePickRequest(Intent data) {
    final Bundle bundle = data.getExtras();
    final String[] mediaUris = bundle.getStringArray("EXTRA_MEDIA_URIS");
    // Exactly one URI is accepted; zero or several show the pick error.
    if (mediaUris != null && mediaUris.length == 1) {
      final Uri uri = Uri.parse(mediaUris[0]);
      prepareImageCrop(uri);
    } else {
      showSnackbar(R.string.pick_image_error);
    }
  }

  private void prepareImageCrop(Uri uri) {
    final String mediaProfileDir = Utils.getMediaPersistCacheDirPath(getActivity());
    // Without a cache directory path, the crop is not started and a generic error is shown.
    if (TextUtils.isEmpty(mediaProfileDir)) {
      showSnackbar(R.string.error);
      return;
    }
    // A fresh UUID per crop gives each output file a new name; the name is kept so it can be saved
    // with the instance state.
    croppedMediaFileName = UUID.randomUUID().toString();
    final File outfile = new File(mediaProfileDir + File.separator + croppedMediaFileName);
    ImageUtils.startCropImage(getContext(), this, uri, Uri.fromFile(outfile), REQUEST_IMAGE_CAPTURE, REQUEST_CROP, false);
  }

  @Override
  public void avatarUpdatedCorrect(final long avatarId) {
    // The conversation is requested again so the new avatar is shown. The snackbar is posted
    // through root so that it runs on the UI thread.
    presenter.requestConversation(conversationId);
    if (root != null) {
      root.post(new Runnable() {
        @Override
        public void run() {
          showSnackbar(R.string.avatar_updated);
        }
      });
    }
  }

  @Override
  public void avatarUpdatedError() {
    // With no bound root view, the error is not shown.
    if (root != null) {
      root.post(new Runnable() {
        @Override
        public void run() {
          showSnackbar(R.string.avatar_update_error);
        }
      });
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_MEDIA_PERMISSIONS:
        // When the grant check fails, a permission dialog with the matching explanation is shown
        // instead.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          // Medias OK
          selectMedia();
        } else {
          PermissionUtils.showPermissionDialog(this, R.string.permission_media_rationale);
        }
        break;

      case REQUEST_CAMERA_PERMISSIONS:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          takePicture();
        } else {
          PermissionUtils.showPermissionDialog(this, R.string.permission_camera);
        }
        break;

      default:
        // Request codes this fragment does not own go to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  @OnClick(R.id.take_a_picture) public void clickedTakePicture() {
    final Activity activity = getActivity();
    if (activity != null) {

      // The selector is hidden before the permission check, so it closes even if permissions still
      // have to be asked for.
      presenter.setMediaSelectorVisibility(false);

      final List<String> permissions = PermissionUtils.checkCameraPermissions(activity);
      // checkCameraPermissions returns the permissions still missing, so an empty list means the
      // camera can be used now.
      if (!permissions.isEmpty()) {
        // Permissions are missed for using camera
        requestCameraPermissions(activity, permissions);
      } else {
        takePicture();
      }
    }
  }

  private void takePicture() {
    final String outputDir = Utils.getMediaPersistCacheDirPath(getActivity());
    // An empty output directory means no photo is taken, with no message.
    if (!TextUtils.isEmpty(outputDir)) {
      ImageUtils.startTakePhoto(this, outputDir, REQUEST_IMAGE_CAPTURE);
    }
  }

  private void requestCameraPermissions(Activity activity, final List<String> permissions) {
    final String[] permissionsArray = permissions.toArray(new String[permissions.size()]);
    // When a rationale is due, an indefinite snackbar waits for OK before the request is made;
    // otherwise the request goes out at once.
    if (PermissionUtils.shouldShowRationale(activity, permissions)) {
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

  @OnClick(R.id.take_from_gallery) public void clickedTakeFromGallery() {
    presenter.setMediaSelectorVisibility(false);
    // The gallery path checks only READ_EXTERNAL_STORAGE, unlike the camera path, which checks a
    // list.
    if (ActivityCompat.checkSelfPermission(getContext(), ANDROID_PERMISSION_MEDIA_ACCESS) != PackageManager.PERMISSION_GRANTED) {
      requestMediaPermissions();
    } else {
      selectMedia();
    }
  }

  @OnClick(R.id.delete_avatar) public void clickedDeleteAvatar() {
    presenter.setMediaSelectorVisibility(false);
    // Deletion is left to the presenter, which reports back through the avatarUpdated callbacks or
    // updateScreen.
    presenter.deleteAvatar(conversationId);
  }

  private void selectMedia() {
    final Intent intent = new Intent(getActivity(), SelectMediaActivity.class);
    intent.putExtra("EXTRA_GET_MEDIA_TYPE", 1);
    startActivityForResult(intent, REQUEST_IMAGE_PICK);
  }

  private void requestMediaPermissions() {
    // Same rationale pattern as the camera request, but for the single media permission.
    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), ANDROID_PERMISSION_MEDIA_ACCESS)) {
      Snackbar.make(root, R.string.permission_media_rationale, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          requestPermissionsChecked(new String[] { ANDROID_PERMISSION_MEDIA_ACCESS }, REQUEST_MEDIA_PERMISSIONS);
        }
      }).show();
    } else {
      requestPermissions(new String[] { ANDROID_PERMISSION_MEDIA_ACCESS }, REQUEST_MEDIA_PERMISSIONS);
    }
  }

  @Override public void hideProgress() {
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }
  }

  @Override public void showProgress() {
    if (progressBar != null) {
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Receives bitmaps loaded by AvatarLoader and sets them on avatar on the UI thread. It does
   * nothing when the fragment has no activity or the view is unbound. Load failures and
   * placeholders are ignored, so the previous image stays. getImageView returns the avatar view
   * that is the target of the load.
   */
  private class AvatarTarget implements ImageViewTarget {

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
      final Activity activity = getActivity();
      if (activity != null) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (avatar != null) {
              avatar.setImageBitmap(bitmap);
            }
          }
        });
      }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
      // Do nothing
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
      // Do nothing
    }

    @Override
    public ImageView getImageView() {
      return avatar;
    }
  }
}
