/*
 * Checks GIF search in the chat keyboard against the local servers, which are started once for the
 * class. The test puts a GifKeyboard into a bare activity, taps its search button, types "cat",
 * and then waits until the grid's first tile holds an image. It checks the result count and the
 * size and a pixel of the GIF decoded into that tile.
 */
package com.solrevik.button.stories.conversation.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.solrevik.button.R;
import com.solvarel.servers.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat's GIF keyboard searches the GIF service's stand-in (stubs/servers: GifServer, data/feed-gifs.json). */
@RunWith(RobolectricTestRunner.class)
public class GifKeyboardSearchTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void aSearchListsTheGifsThatMatchIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GifKeyboard keyboard = new GifKeyboard(activity);
        activity.setContentView(keyboard);
        keyboard.findViewById(R.id.gif_search).performClick();
        ((EditText) keyboard.findViewById(R.id.gif_search_text)).setText("cat");
        RecyclerView grid = keyboard.findViewById(R.id.gif_grid_view);
        // Runs up to 100 rounds that each advance the main looper by 50 ms and sleep 20 ms. The
        // child-count check comes first so that tile is only called once a child exists, and the
        // loop ends when that child's image has a drawable.
        for (int i = 0; i < 100 && (grid.getChildCount() == 0 || tile(grid) == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertEquals(3, grid.getAdapter().getItemCount());
        // the first match's tile shows its GIF, decoded: 60 by 45 in the GIF's one colour
        GifDrawable gif = (GifDrawable) tile(grid).getDrawable(1);
        assertEquals(60, gif.getIntrinsicWidth());
        assertEquals(45, gif.getIntrinsicHeight());
        assertEquals(Color.parseColor("#f4a261"), gif.getPixel(30, 20));
    }

    /**
     * Returns null while the first tile's ImageView has no drawable. It throws ClassCastException
     * if the drawable is not a TransitionDrawable, and NullPointerException if the grid has no
     * children.
     */
    private static TransitionDrawable tile(RecyclerView grid) {
        return (TransitionDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.gif_image)).getDrawable();
    }
}
