/*
 * Previews a picked video with an optional caption field and returns RESULT_OK with the content
 * Uri and trimmed caption, or RESULT_CANCELED. Playback and the surface come from
 * VideoPlayerActivity. A global layout listener hides the controls on every layout pass, such as
 * when the keyboard opens; it is registered in onResume and removed in onPause.
 */
package com.solrevik.button.stories.conversation.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solrevik.button.R;
import com.solrevik.button.stories.common.viewer.VideoPlayerActivity;
import com.solrevik.button.utils.ViewHelper;

public class CropVideoActivity extends VideoPlayerActivity {

    private final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            hideControls();
        }
    };

    @BindView(R.id.caption) EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_video);

        Intent intent = getIntent();
        Uri uri = intent == null ? null : intent.getData();

        // Without a Uri the activity cancels at once and nothing is bound, so editText stays null,
        // which the checks in onResume allow for.
        if (uri == null) {
            setResult(RESULT_CANCELED, new Intent());
            finish();

        } else {
            unbinder = ButterKnife.bind(this);
            toolbarSubscription = ViewHelper.setGoBackListener(veonToolbar);
            setOnTouchListeners();

            textureView.setSurfaceTextureListener(this);

            loadVideo(uri);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (editText != null) {
            ViewHelper.setKeyboardVisibility(editText, false);
        }

        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }

        // The player is prepared again on every resume.
        preparePlayer(false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @Override
    protected void toggleControlsVisibility() {
        // Hides the controls when they are showing, otherwise shows them.
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            showControls();
        }
    }

    private void loadVideo(Uri uri) {
        hidePreview();

        startPlayingVideo(uri);
    }

    @OnClick(R.id.doneButton) public void onClickDone() {

        // pass result back to caller activity
        Intent intent = new Intent().setData(contentUri);
        if (editText.getText() != null) {
            String text = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra("EXTRA_OUTPUT_CAPTION", text);
            }
        }
        setResult(RESULT_OK, intent);

        finish();
    }

    @OnClick(R.id.cancel) public void onClickCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
