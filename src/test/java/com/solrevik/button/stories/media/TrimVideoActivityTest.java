/*
 * Builds TrimVideoActivity on a 4096-byte file with an EXTRA_DURATION of 10, presses the trimmer's
 * save button, and checks the result the activity finishes with.
 */
package com.solrevik.button.stories.media;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.solrevik.button.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Trimming a video: saving in the trimmer hands the trimmed file back as video/mp4 with its size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrimVideoActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedTrimIsHandedBack() throws Exception {
        // The file holds 4096 zero bytes, and the same count must come back as EXTRA_SIZE.
        File video = folder.newFile("clip.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[4096]);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrimVideoActivity.class)
                .setData(Uri.fromFile(video)).putExtra("EXTRA_DURATION", 10);
        // Only create is run, so the activity has its views but has not been started or resumed.
        TrimVideoActivity activity = Robolectric.buildActivity(TrimVideoActivity.class, intent).create().get();

        ViewGroup trimmer = (ViewGroup) activity.findViewById(R.id.timeline);
        // the trimmer's buttons: cancel, save
        ((ViewGroup) trimmer.getChildAt(1)).getChildAt(1).performClick();
        // Saving completes off the main thread, so this polls up to 200 times 25 ms apart, about 5
        // seconds, until the activity is finishing.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Asserted again because the loop also ends on timeout.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("video/mp4", result.getType());
        assertEquals(4096L, result.getLongExtra("EXTRA_SIZE", -1));
        // The returned URI must point at a file that exists.
        assertTrue(new File(result.getData().getPath()).isFile());
    }
}
