package com.solrevik.button.stories.me.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.solrevik.button.BaseBottomSheetDialogFragment;
import com.solrevik.button.R;

/**
 * Bottom sheet for choosing where a new avatar comes from: the camera or the gallery. The choice
 * (or cancel) goes to the target fragment's onClicked.
 */
public class SetAvatarBottomFragment extends BaseBottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_avatar_bottom, container, false);
    }

    @OnClick({R.id.take_photo, R.id.take_from_gallery, R.id.cancel})
    public void onItemClicked(View view) {
        onClicked(view);
    }
}
