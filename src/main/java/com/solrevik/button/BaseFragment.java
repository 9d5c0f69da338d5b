package com.solrevik.button;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.jaldatro.common.timber.Timber;

/**
 * Base of the app's fragments.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Asks for the permissions through this fragment, so the answer comes back to its
     * onRequestPermissionsResult. A fragment no longer attached to its activity cannot ask, and the
     * request is dropped.
     */
    public void requestPermissionsChecked(@NonNull String[] permissions, int requestCode) {
        if (isAdded()) {
            requestPermissions(permissions, requestCode);
        } else {
            Timber.w("requestPermissionsChecked: %s not added, request %d dropped", this, requestCode);
        }
    }
}
