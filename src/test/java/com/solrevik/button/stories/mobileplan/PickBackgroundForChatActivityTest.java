/*
 * Drives PickBackgroundForChatActivity with its stored background preset to position 2. That row
 * must start marked, and a tap on row 1 must move the mark. Done must then finish with RESULT_OK
 * and EXTRA_SELECTED 1.
 */
package com.solrevik.button.stories.mobileplan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrevik.button.R;
import com.solrevik.button.preferencehelper.PreferencesHelper;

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
 * Picking a chat background: the stored gallery background starts picked, a tap picks another one
 * and Done hands its position back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickBackgroundForChatActivityTest {

    @Test
    public void picksABackground() {
        Application app = RuntimeEnvironment.getApplication();
        // Written with commit before the activity is created, so the activity reads these values
        // on create.
        PreferencesHelper.getPreferences(app).edit().putInt("BACKGROUND_TYPE", 0).putInt("CHAT_BACKGROUND_RESOURCE", 2).commit();
        PickBackgroundForChatActivity activity = Robolectric.buildActivity(PickBackgroundForChatActivity.class).create().get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.colors_recycler_view);
        // Lays the list out so its rows exist as children with their marks bound.
        layout(recycler);
        // At least three children are needed for index 2 to exist.
        assertTrue(recycler.getChildCount() > 2);
        assertEquals(View.VISIBLE, recycler.getChildAt(2).findViewById(R.id.media_selected_mark).getVisibility());
        assertEquals(View.GONE, recycler.getChildAt(1).findViewById(R.id.media_selected_mark).getVisibility());

        recycler.getChildAt(1).performClick();
        // Lays the list out again so the rebound rows show the moved mark.
        layout(recycler);
        assertEquals(View.VISIBLE, recycler.getChildAt(1).findViewById(R.id.media_selected_mark).getVisibility());
        assertEquals(View.GONE, recycler.getChildAt(2).findViewById(R.id.media_selected_mark).getVisibility());

        View done = activity.findViewById(R.id.done_button);
        // Done must already be enabled while a row is picked.
        assertTrue(done.isEnabled());
        done.performClick();
        // Runs posted main-thread work so finishing and the result are in place.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The tapped position comes back, not the stored one.
        assertEquals(1, result.getIntExtra("EXTRA_SELECTED", -1));
    }

    /**
     * Fixed exact size, so the same rows are laid out each time.
     */
    private static void layout(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 900, 1600);
    }
}
