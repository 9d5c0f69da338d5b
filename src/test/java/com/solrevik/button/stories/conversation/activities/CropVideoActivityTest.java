/*
 * Opens CropVideoActivity on a file URI, types a caption padded with spaces and taps Done. It then
 * reads the finished activity's result code and result intent through ShadowActivity.
 */
package com.solrevik.button.stories.conversation.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.solrevik.button.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The video preview before sending: Done hands the video back with the caption typed under it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CropVideoActivityTest {

    @Test
    public void doneReturnsTheVideoWithItsCaption() {
        Uri video = Uri.parse("file:///sdcard/Movies/clip.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropVideoActivity.class).setData(video);
        // The activity is only created, not started or resumed. That is enough to find its views
        // and click Done.
        CropVideoActivity activity = Robolectric.buildActivity(CropVideoActivity.class, intent).create().get();

        ((EditText) activity.findViewById(R.id.caption)).setText("  at the beach ");
        activity.findViewById(R.id.doneButton).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(video, shadow.getResultIntent().getData());
        // The caption was typed as "  at the beach ", and it comes back with the leading and
        // trailing spaces trimmed.
        assertEquals("at the beach", shadow.getResultIntent().getStringExtra("EXTRA_OUTPUT_CAPTION"));
    }
}
