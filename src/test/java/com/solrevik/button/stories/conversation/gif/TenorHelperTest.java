package com.solrevik.button.stories.conversation.gif;

import android.app.Application;
import android.os.Looper;

import com.solvarel.servers.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trending GIFs a chat loads from the GIF service's stand-in (stubs/servers: GifServer). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TenorHelperTest {

    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void theTrendingGifsStayLoadedForTheNextChat() throws Exception {
        TenorHelper helper = TenorHelper.getInstance(RuntimeEnvironment.getApplication());
        final AtomicBoolean loaded = new AtomicBoolean();
        helper.loadTrendingGif(new Runnable() {
            @Override
            public void run() {
                loaded.set(true);
            }
        });
        for (int i = 0; i < 100 && !loaded.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNotNull(helper.getTrendingListRef().get());

        // the runtime collects garbage now and then, with memory to spare
        System.gc();
        Thread.sleep(100);

        assertNotNull(helper.getTrendingListRef().get());
    }
}
