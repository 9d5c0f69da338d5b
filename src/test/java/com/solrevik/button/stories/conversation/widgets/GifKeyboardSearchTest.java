package com.solrevik.button.stories.conversation.widgets;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.solrevik.button.R;
import com.solvarel.servers.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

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
        // not laid out: the tiles' GIFs are not decoded (the GIF library's native decoder is not on this host)
        GifKeyboard keyboard = new GifKeyboard(Robolectric.buildActivity(Activity.class).setup().get());
        keyboard.findViewById(R.id.gif_search).performClick();
        ((EditText) keyboard.findViewById(R.id.gif_search_text)).setText("cat");
        RecyclerView grid = keyboard.findViewById(R.id.gif_grid_view);
        for (int i = 0; i < 100 && grid.getVisibility() != RecyclerView.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertEquals(3, grid.getAdapter().getItemCount());
    }
}
