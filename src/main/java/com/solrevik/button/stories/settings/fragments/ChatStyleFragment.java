/*
 * Lets the user choose a chat background from phone storage or a built-in gallery, or reset it to
 * the default. The choice is stored in shared preferences under BACKGROUND_TYPE,
 * CHAT_BACKGROUND_URI and CHAT_BACKGROUND_RESOURCE. The presenter starts both pickers with this
 * fragment as the caller. Their results return through onActivityResult, which writes the matching
 * keys and reports the outcome in a snackbar anchored to root. Picking from the phone first needs
 * read-storage permission, and on grant onRequestPermissionsResult retries the pick.
 */
package com.solrevik.button.stories.settings.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevik.button.BaseFragment;
import com.solrevik.button.ButtonPresentersHolder;
import com.solrevik.button.R;
import com.solrevik.button.analytics.VeonViewItemEvent;
import com.solrevik.button.cache.MediaPersistCacheImpl;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.SimpleObserver;
import com.solrevik.button.stories.mobileplan.presenters.chatstyle.ChatStylePresenterInterface;
import com.solrevik.button.utils.PermissionUtils;
import com.solvarel.components.toolbars.VeonBaseToolbar;
import com.solvarel.components.toolbars.VeonSimpleToolbar;
import com.jaldatro.common.rx.subscriptions.SubscriptionUtils;

import rx.Subscription;

@VeonViewItemEvent(category = "settings", id = "screen49", name = "settings-chat-style")
public class ChatStyleFragment extends BaseFragment {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; it is separate from
     * the request codes checked in onActivityResult.
     */
    private static final int REQUEST_MEDIA_PERMISSIONS = 1;
    private static final String ANDROID_PERMISSION_MEDIA_ACCESS = "android.permission.READ_EXTERNAL_STORAGE";

    @BindView(R.id.veon_toolbar) VeonSimpleToolbar veonToolbar;
    @BindView(R.id.root) View root;

    /**
     * The picker handlers check this for null before use.
     */
    private ChatStylePresenterInterface presenter;
    @Nullable
    private Subscription toolbarSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = ButtonPresentersHolder.getInstance().getChatStylePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_style, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The subscription is kept so onDestroyView can stop it, and toolbar actions then no
        // longer reach a fragment without a view.
        toolbarSubscription = veonToolbar.getActions().subscribe(new SimpleObserver<VeonBaseToolbar.ToolbarAction>() {
            @Override
            public void onNext(VeonBaseToolbar.ToolbarAction action) {
                // LEFT closes the whole activity, while RIGHT only pops back to the previous
                // back-stack entry.
                if (action == VeonBaseToolbar.ToolbarAction.LEFT) {
                    getActivity().finish();
                } else if (action == VeonBaseToolbar.ToolbarAction.RIGHT) {
                    getFragmentManager().popBackStack();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        SubscriptionUtils.unsubscribe(toolbarSubscription);
    }

    @OnClick(R.id.pick_from_phone_layout)
    public void pickBackgroundFromPhone() {
        // The click is logged before the null checks, so it is recorded even when nothing else
        // happens.
        AnalyticsHolder.logEvent("click42", "chat-style-background-from-phone");
        Context context = getContext();
        // getContext returns null once the fragment is detached, leaving nothing to check the
        // permission against.
        if (presenter == null || context == null) {
            return;
        }

        //check permissions
        final boolean permissionGranted =
                ActivityCompat.checkSelfPermission(context, ANDROID_PERMISSION_MEDIA_ACCESS)
                        == PackageManager.PERMISSION_GRANTED;

        if (!permissionGranted) {
            // The pick does not start here; if the user grants the permission,
            // onRequestPermissionsResult calls this method again.
            requestMediaPermissions();
        } else {
            presenter.pickBackgroundFromPhone(this);
        }
    }

    @OnClick(R.id.background_gallery_layout)
    public void pickGalleryBackground() {
        AnalyticsHolder.logEvent("click44", "chat-style-background-from-gallery");
        if (presenter != null) {
            presenter.pickGalleryBackground(this);
        }
    }

    @OnClick(R.id.default_background)
    public void defaultBackgroundClicked() {
        AnalyticsHolder.logEvent("click45", "chat-style-background-default");

        // Clears all three background keys, so no earlier phone or gallery choice stays stored.
        SharedPreferences prefs = PreferencesHelper.getPreferences(getContext());
        prefs.edit()
                .remove("BACKGROUND_TYPE")
                .remove("CHAT_BACKGROUND_URI")
                .remove("CHAT_BACKGROUND_RESOURCE")
                .apply();

        showSnackbar(R.string.default_background_set);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is handled as the phone-picker result: the first URI becomes CHAT_BACKGROUND_URI
        // with BACKGROUND_TYPE 1, and any stored gallery resource is removed.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful result with no intent shows the pick error. A missing or empty URI
                // array shows a different message.
                if (data == null) {
                    showSnackbar(R.string.pick_image_error);
                } else {
                    // Only the first URI is kept; for example, an array of two URIs stores the
                    // first.
                    String[] mediaUris = data.getStringArrayExtra("EXTRA_MEDIA_URIS");
                    if (mediaUris == null || mediaUris.length == 0) {
                        showSnackbar(R.string.cant_get_image);
                    } else {
                        MediaPersistCacheImpl cache = MediaPersistCacheImpl.getInstance(getContext());
                        // A null cache skips both the save and the success snackbar, so no message
                        // appears.
                        if (cache != null) {
                            SharedPreferences prefs = PreferencesHelper.getPreferences(getContext());
                            if (prefs != null) {
                                prefs.edit()
                                        .putInt("BACKGROUND_TYPE", 1)
                                        .putString("CHAT_BACKGROUND_URI", mediaUris[0])
                                        .remove("CHAT_BACKGROUND_RESOURCE")
                                        .apply();
                            }
                            showSnackbar(R.string.photo_background_updated);
                        }
                    }
                }
            } else {
                showSnackbar(R.string.canceled);
            }
        } else if (requestCode == 2) {
            // Code 2 is handled as the gallery result: the selected position becomes
            // CHAT_BACKGROUND_RESOURCE with BACKGROUND_TYPE 0, after the URI key is removed.
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK but no intent, nothing is saved and no snackbar is shown.
                if (data != null) {
                    // -1 is the default when the extra is absent and is reported as a cancel; a
                    // position such as 3 is stored as resource 3.
                    int gallery_pos = data.getIntExtra("EXTRA_SELECTED", -1);
                    if (gallery_pos == -1) {
                        showSnackbar(R.string.canceled);
                    } else {
                        SharedPreferences prefs = PreferencesHelper.getPreferences(getContext());
                        if (prefs != null) {
                            prefs.edit()
                                    .remove("CHAT_BACKGROUND_URI")
                                    .putInt("BACKGROUND_TYPE", 0)
                                    .putInt("CHAT_BACKGROUND_RESOURCE", gallery_pos)
                                    .apply();
                        }
                        showSnackbar(R.string.background_updated);
                    }
                }
            } else {
                showSnackbar(R.string.canceled);
            }
        } else {
            // Other codes go to the base class, so results meant for other handlers are not
            // swallowed.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows any string resource briefly, for both success and error messages; root must still be
     * bound.
     */
    private void showSnackbar(int errorId) {
        Snackbar.make(root, errorId, Snackbar.LENGTH_SHORT).show();
    }

    private void requestMediaPermissions() {
        // Android returns true here after an earlier denial that did not ask to stop prompting. In
        // that case the reason is shown first and the request waits for the user.
        final boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        ANDROID_PERMISSION_MEDIA_ACCESS);

        if (shouldProvideRationale) {
            Snackbar.make(root, R.string.permission_media_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This request starts only when the user taps OK on the snackbar,
                            // which stays until dismissed.
                            requestPermissionsChecked(new String[]{ANDROID_PERMISSION_MEDIA_ACCESS},
                                    REQUEST_MEDIA_PERMISSIONS);
                        }
                    })
                    .show();
        } else {
            requestPermissions(new String[]{ANDROID_PERMISSION_MEDIA_ACCESS}, REQUEST_MEDIA_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Other request codes are ignored.
        if (requestCode == REQUEST_MEDIA_PERMISSIONS) {
            // On grant, the click path runs again, finds the permission and calls the presenter;
            // on denial, a dialog repeats the rationale.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                pickBackgroundFromPhone();
            } else {
                PermissionUtils.showPermissionDialog(this, R.string.permission_media_rationale);
            }
        }
    }

}
