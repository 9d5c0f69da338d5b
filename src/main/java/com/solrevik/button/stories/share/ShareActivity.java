/*
 * Takes content shared from other apps, or from this app's own contact and offer actions, and
 * hands it to a chosen conversation. onCreate first checks login state; with no usable user it
 * shows ShareNoUserFragment and does nothing else. Otherwise shareFile copies any shared image or
 * video into a UUID-named file in the media cache directory on the io scheduler, then opens
 * SelectConversationActivity for a result. showContent then packs the share details into a bundle
 * and starts the Button activity for the picked conversation. captureMediaFileName and
 * maxVideoDuration carry state from shareFile to showContent and are saved across recreation.
 */
package com.solrevik.button.stories.share;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.Button;
import com.solrevik.button.LogoutController;
import com.solrevik.button.R;
import com.solrevik.button.cache.Utils;
import com.solrevik.button.db.model.ContentOfferItem;
import com.solrevik.button.db.model.repository.OfferItemRepository;
import com.solrevik.button.offers.OffersHelper;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.conversation.fragments.ChatFragment;
import com.solrevik.button.utils.FileUtils;
import com.solrevik.button.utils.PermissionUtils;
import com.jaldatro.android.analytics.core.events.CmsEvent;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareActivity extends BaseActivity {

    /**
     * Image and video types are matched by prefix with startsWith, while plain text must equal
     * TEXT_PLAIN_TYPE exactly.
     */
    public static final String VIDEO_TYPE = "video/";
    public static final String IMAGE_TYPE = "image/";
    public static final String TEXT_PLAIN_TYPE = "text/plain";
    private static final String VIDEO_DURATION = "VIDEO_DURATION";

    /**
     * Storage read access is requested before reading the EXTRA_STREAM of an ACTION_SEND share.
     */
    private static final String ANDROID_PERMISSION_MEDIA_ACCESS = Manifest.permission.READ_EXTERNAL_STORAGE;

    private static final String SHARE_FILE_NAME = "SHARE_FILE";

    /**
     * Request codes tell results apart: this one in onActivityResult, REQUEST_MEDIA_PERMISSIONS in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CONVERSATION = 123;
    private static final int REQUEST_MEDIA_PERMISSIONS = 456;

    @BindView(R.id.root)
    View rootView;

    @BindView(R.id.progress_bar)
    View progressView;

    /**
     * Holds only the bare UUID name of the copied media; showContent joins it to the cache
     * directory again to rebuild the full path.
     */
    private String captureMediaFileName;

    /**
     * Stays 0 unless getMaxDuration finds a large content video.
     */
    private int maxVideoDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.empty_layout);
        unbinder = ButterKnife.bind(this);

        // No usable user: the fragment fills the root view and nothing is copied or shared.
        if (!isLoggedIn()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.root, new ShareNoUserFragment())
                    .commit();
        } else {
            String action = getIntent().getAction();

            Timber.d("Share: %s", action);

            // On recreation the copy has already been made, so state is restored instead of
            // copying again; the picker's result still arrives through onActivityResult.
            if (savedInstanceState != null) {
                captureMediaFileName = savedInstanceState.getString(SHARE_FILE_NAME);
                maxVideoDuration = savedInstanceState.getInt(VIDEO_DURATION);
            } else if (Values.in(action, "SEND_BUTTON_CONTACT", "SEND_OFFER")) {
                shareFile();
            } else if (ActivityCompat.checkSelfPermission(this, ANDROID_PERMISSION_MEDIA_ACCESS) != PackageManager.PERMISSION_GRANTED) {
                // shareFile then runs from onRequestPermissionsResult, but only if access is
                // granted.
                requestMediaPermissions();
            } else {
                shareFile();
            }
        }
    }

    /**
     * Needs a stored user id other than -1, USER_READY set, LOGGED_OUT clear, and either the
     * identity's keep-me-logged-in flag or LogoutController reporting a login. For example, userId
     * -1 gives false whatever the other values are.
     */
    private boolean isLoggedIn() {
        SharedPreferences preferences = PreferencesHelper.getPreferences(this);
        long userId = preferences.getLong("com.solrevik.button.pref.MAIN_USER_ID", -1);
        boolean userReady = preferences.getBoolean("USER_READY", false);
        boolean loggedOut = preferences.getBoolean("LOGGED_OUT", false);

        boolean keepMeLoggedInForSession = false;
        Identity identity = VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository().getIdentity();
        if (identity != null) {
            keepMeLoggedInForSession = identity.isKeepMeLoggedIn();
        }

        // Equivalent to: (keep flag or LogoutController logged in) and not loggedOut and userReady
        // and userId != -1.
        boolean result = !(!keepMeLoggedInForSession && !LogoutController.isLoggedIn()
                || loggedOut || !userReady || userId == -1);

        if (!result) {
            Timber.d("Share: no logged in user: %b, %b, %b, %d, %b", keepMeLoggedInForSession, loggedOut, userReady, userId, LogoutController.isLoggedIn());
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Kept so that, after recreation, showContent still finds the copied file and duration.
        outState.putString(SHARE_FILE_NAME, captureMediaFileName);
        outState.putInt(VIDEO_DURATION, maxVideoDuration);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a RESULT_OK from the picker continues; a cancelled pick ends the share.
        if (requestCode == REQUEST_CONVERSATION) {
            if (resultCode == RESULT_OK) {
                showContent(data);
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copies on the io scheduler and delivers on the main thread; onNext opens the conversation
     * picker, and any error finishes the activity.
     */
    private void shareFile() {
        Observable.<Void>create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> results) {
                // Does no work once the subscriber has unsubscribed.
                if (results != null && !results.isUnsubscribed()) {
                    try {
                        Intent mIntent = getIntent();
                        String action = mIntent.getAction();
                        String type = mIntent.getType();

                        // Custom actions and intents without a type skip the copy and go straight
                        // to onNext below.
                        if (type != null && Intent.ACTION_SEND.equals(action)) {
                            // Text needs no copy; showContent reads EXTRA_TEXT from the original
                            // intent.
                            if (TEXT_PLAIN_TYPE.equals(type)) {
                                results.onNext(null);
                                results.onCompleted();
                                return;
                            }

                            // Refuses streams that point into this app's own data or provider; a
                            // missing stream counts as private, so it errors out too.
                            if ((type.startsWith(IMAGE_TYPE) || type.startsWith(VIDEO_TYPE))
                                    && isAppPrivateUri((Uri) mIntent.getParcelableExtra(Intent.EXTRA_STREAM))) {
                                results.onError(new Exception("error while sharing"));
                                return;
                            }

                            // Sets a new captureMediaFileName on each call; the result is null
                            // when the cache directory path is empty.
                            File file = createTempFile();

                            if (type.startsWith(IMAGE_TYPE)) {
                                Uri imageUri = mIntent.getParcelableExtra(Intent.EXTRA_STREAM);

                                try {
                                    InputStream inputStream = getContentResolver()
                                            .openInputStream(imageUri);

                                    FileUtils.copyFile(inputStream, file);
                                } catch (FileNotFoundException e) {
                                    Timber.e(e);
                                    results.onError(new Exception("error while sharing"));
                                }
                            } else if (type.startsWith(VIDEO_TYPE)) {
                                Uri videoUri = mIntent.getParcelableExtra(Intent.EXTRA_STREAM);

                                try {
                                    ContentResolver cr = getContentResolver();
                                    InputStream inputStream = cr.openInputStream(videoUri);

                                    FileUtils.copyFile(inputStream, file);
                                    // Read after the copy, from the original URI's metadata.
                                    maxVideoDuration = getMaxDuration(videoUri);
                                } catch (FileNotFoundException e) {
                                    Timber.e(e);
                                    results.onError(new Exception("error while sharing"));
                                }
                            }
                        }
                        results.onNext(null);
                        results.onCompleted();
                    } catch (Throwable e) {
                        results.onError(e);
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Void>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finish();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        Intent intent = new Intent(ShareActivity.this, SelectConversationActivity.class);
                        intent.putExtra("SHARE_TITLE", getString(R.string.share));

                        startActivityForResult(intent, REQUEST_CONVERSATION);
                    }
                });
    }

    /**
     * File URIs are canonicalized so symlinks and ".." are resolved before the prefix test against
     * the app's data directory. Content URIs count as private when their authority resolves to a
     * provider of this package. Any other scheme returns false.
     */
    private boolean isAppPrivateUri(@Nullable Uri uri) {
        if (uri == null) {
            return true;
        }
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                return true;
            }
            try {
                String canonicalPath = new File(path).getCanonicalPath();
                String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
                // The separator stops a sibling directory matching by prefix: with dataDir
                // /data/data/pkg, /data/data/pkg2/f is not private, but
                // /data/data/pkg/../pkg/files/a canonicalizes to /data/data/pkg/files/a and is.
                return canonicalPath.equals(dataDir) || canonicalPath.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                Timber.e(e);
                // A path that cannot be canonicalized is treated as private, so the share is
                // refused.
                return true;
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) && uri.getAuthority() != null) {
            ProviderInfo info = getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
            // An authority that resolves to no provider gives false.
            return info != null && getPackageName().equals(info.packageName);
        }
        return false;
    }

    // Only videos above the size limit get a maximum duration; otherwise 0
    private int getMaxDuration(Uri uri) {
        int result = 0;

        // Non-content URIs keep the result 0, with no metadata query.
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);

            if (null != cursor) {
                try {
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);

                    if (cursor.moveToFirst()) {
                        long size = cursor.getLong(sizeIndex);

                        // A 5,000,000-byte video stays at 0; only files over 10,240,000 bytes get
                        // a computed limit.
                        if (size > 10240000L) {
                            int durationIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                            long duration = 0;

                            // The duration column may be absent, in which case 0 is passed to
                            // calcMaxVideoDuration.
                            if (durationIndex >= 0) {
                                duration = cursor.getLong(durationIndex);
                            }
                            result = ChatFragment.calcMaxVideoDuration(size, duration);
                        }
                    }
                } finally {
                    // Closed in finally so the cursor is released even if a read throws.
                    cursor.close();
                }
            }
        }

        return result;
    }

    private void showContent(@Nullable Intent data) {
        if (data == null) {
            finish();
        } else {
            // A missing extra gives -1, which the next check treats like any id below 1.
            long conversationId = data.getLongExtra("EXTRA_CONVERSATION_ID", -1);

            Timber.d("showContent: %d", conversationId);

            if (conversationId < 1) {
                finish();
            } else {
                Intent intent = new Intent(this, Button.class);
                intent.putExtra("EXTRA_CONVERSATION_ID", conversationId);

                Bundle bundle = new Bundle();

                Intent mIntent = getIntent();

                String action = mIntent.getAction();
                String type = mIntent.getType();

                bundle.putString("EXTRA_SHARE_INFO_ACTION", action);
                bundle.putString("EXTRA_SHARE_INFO_TYPE", type);

                // The bundle's content depends on the action: shared text, the path of the copied
                // media with its duration, a contact's user string, or an offer id with its
                // subtype.
                if (Intent.ACTION_SEND.equals(action) && type != null) {
                    if (TEXT_PLAIN_TYPE.equals(type)) {
                        String sharedText = mIntent.getStringExtra(Intent.EXTRA_TEXT);
                        bundle.putString(Intent.EXTRA_TEXT, sharedText);
                    } else if (type.startsWith(IMAGE_TYPE) || type.startsWith(VIDEO_TYPE)) {
                        String cachedMediaDir = Utils.getMediaPersistCacheDirPath(this);
                        // Needs the same cache directory createTempFile used; without it the file
                        // path cannot be rebuilt.
                        if (TextUtils.isEmpty(cachedMediaDir)) {
                            finish();
                            return;
                        }
                        Uri uri = Uri.fromFile(new File(cachedMediaDir + File.separator + captureMediaFileName));
                        bundle.putParcelable(Intent.EXTRA_STREAM, uri);
                        bundle.putInt("EXTRA_DURATION", maxVideoDuration);
                    }
                } else if ("SEND_BUTTON_CONTACT".equals(action)) {
                    String buttonUser = mIntent.getStringExtra("EXTRA_BUTTON_USER");
                    bundle.putString("EXTRA_BUTTON_USER", buttonUser);
                } else if ("SEND_OFFER".equals(action)) {
                    final String offerId = mIntent.getStringExtra("offerid");
                    bundle.putString("offerid", offerId);
                    bundle.putString("OFFER_SUBTYPE", mIntent.getStringExtra("OFFER_SUBTYPE"));
                    // The offer lookup and its CMS share event run in the background; the launch
                    // below does not wait for them.
                    OfferItemRepository.getOfferRx(this, offerId).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleObserver<ContentOfferItem>() {
                                @Override
                                public void onNext(ContentOfferItem item) {
                                    if (item != null) {
                                        AnalyticsHolder.logCmsEvent("SHARE",String.valueOf(item.getOfferChannelId()),offerId
                                        ,CmsEvent.EventType.STORY, String.valueOf(""), "offer-page", OffersHelper.getOfferType(item)
                                        ,String.format("veon-to-veon-%d", 1));
                                    }
                                }
                            });
                }

                // All share details travel in a single bundle under EXTRA_SHARE_INFO next to the
                // conversation id.
                intent.putExtra("EXTRA_SHARE_INFO", bundle);
                startActivity(intent);
                // Finishing removes this activity from the back stack once the conversation screen
                // is launched.
                finish();
            }
        }
    }

    @Nullable
    private File createTempFile() {
        String cachedMediaDir = Utils.getMediaPersistCacheDirPath(this);
        File tempMediaFile = null;
        if (!TextUtils.isEmpty(cachedMediaDir)) {
            captureMediaFileName = UUID.randomUUID().toString();
            String tempMediaFileName = cachedMediaDir + File.separator + captureMediaFileName;

            tempMediaFile = new File(tempMediaFileName);
        }
        return tempMediaFile;
    }

    private void requestMediaPermissions() {
        // When a rationale is due, the request waits until the user taps OK on a Snackbar that
        // stays until dismissed.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, ANDROID_PERMISSION_MEDIA_ACCESS)) {
            Snackbar.make(rootView, R.string.permission_media_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doRequestMediaPermissions();
                        }
                    })
                    .show();
        } else {
            doRequestMediaPermissions();
        }
    }

    private void doRequestMediaPermissions() {
        PermissionUtils.requestPermissions(ShareActivity.this, new String[]{ANDROID_PERMISSION_MEDIA_ACCESS}, REQUEST_MEDIA_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_MEDIA_PERMISSIONS: {
                // Granted starts the copy; denied ends the share without copying anything.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    showSnackBar(R.string.permision_available_media);

                    shareFile();
                } else {
                    finish();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void showSnackBar(int permission_accepted) {
        // rootView comes from ButterKnife binding and is checked before use.
        if (rootView != null) {
            Snackbar.make(rootView, permission_accepted, Snackbar.LENGTH_SHORT).show();
        }
    }
}
