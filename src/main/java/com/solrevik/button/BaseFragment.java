package com.solrevik.button;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import android.view.View;
import android.support.annotation.Nullable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.jaldatro.common.timber.Timber;

/**
 * Base of the app's fragments.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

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

    /** Binds the subclass's views; subclasses call super.onViewCreated first. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    /** Unbinds the views, so the view fields are null once the view is gone. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
