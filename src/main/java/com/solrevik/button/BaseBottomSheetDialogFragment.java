package com.solrevik.button;

import butterknife.ButterKnife;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's bottom sheets of choices. A click on a choice is handed to the target fragment
 * (or else the activity) when it is an OnClickListener, and the sheet closes.
 */
public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public interface OnClickListener {
        void onClicked(View view);
    }

    public void onClicked(View view) {
        Fragment target = getTargetFragment();
        if (target instanceof OnClickListener) {
            ((OnClickListener) target).onClicked(view);
        } else if (getActivity() instanceof OnClickListener) {
            ((OnClickListener) getActivity()).onClicked(view);
        }
        dismissAllowingStateLoss();
    }

    /** Binds the subclass's views; subclasses call super.onViewCreated first. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }
}
