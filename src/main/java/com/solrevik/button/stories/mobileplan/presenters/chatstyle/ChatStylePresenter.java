/*
 * Opens screens for choosing a chat background: a media picker for an image on the phone, or the
 * built-in background picker. Both are started from the given fragment, so results return to that
 * fragment's onActivityResult, where the two request codes tell them apart.
 */
package com.solrevik.button.stories.mobileplan.presenters.chatstyle;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solrevik.button.stories.media.SelectMediaActivity;
import com.solrevik.button.stories.mobileplan.PickBackgroundForChatActivity;

public class ChatStylePresenter implements ChatStylePresenterInterface {

    /**
     * Request codes for the two pickers; they must stay distinct so the fragment can tell the
     * results apart.
     */
    public static final int REQUEST_ALL_MEDIA = 1;
    public static final int REQUEST_GALLERY_BACKGROUND = 2;

    public ChatStylePresenter() {
    }

    @Override
    public void pickBackgroundFromPhone(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), SelectMediaActivity.class);
        // Asks the media picker for a single item.
        intent.putExtra("EXTRA_IS_MULTISELECT", false);
        intent.putExtra("EXTRA_GET_MEDIA_TYPE", 1);
        fragment.startActivityForResult(intent, REQUEST_ALL_MEDIA);
    }

    @Override
    public void pickGalleryBackground(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), PickBackgroundForChatActivity.class);
        fragment.startActivityForResult(intent, REQUEST_GALLERY_BACKGROUND);
    }
}
