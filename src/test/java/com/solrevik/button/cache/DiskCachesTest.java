/*
 * Checks the two disk caches against Robolectric's plain Application. The LRU cache is polled
 * until it leaves its preparing state; then a file written into the app's cache directory is saved
 * under a URL key and read back with the same bytes, a list is saved and read back as an equal
 * object, and an unknown key is neither contained nor returns a file. The persistent media cache,
 * waited on through waitReady, stores a file and an object under their own keys and returns no
 * file once its key is deleted.
 */
package com.solrevik.button.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiskCachesTest {

    @Test
    public void filesAndObjectsComeBackFromTheDiskCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LruCacheImpl cache = LruCacheImpl.getInstance(context);
        assertNotNull(cache);
        // the disk cache opens on a background thread; writes before that are not stored
        for (int i = 0; i < 500 && cache.getState() == Cache.PREPARING; i++) {
            // Polls every 10 ms for up to 500 rounds, about five seconds; if the cache is still
            // not ready after that, the next assertion fails.
            Thread.sleep(10);
        }
        assertEquals(Cache.READY, cache.getState());

        File source = new File(context.getCacheDir(), "media.bin");
        FileOutputStream out = new FileOutputStream(source);
        out.write("media bytes".getBytes(Charset.forName("UTF-8")));
        out.close();

        cache.saveFile("http://localhost/media/1", source);
        assertTrue(cache.containsKey("http://localhost/media/1"));
        File cached = cache.getFile("http://localhost/media/1");
        assertNotNull(cached);
        assertEquals("media bytes", new String(Files.readAllBytes(cached.toPath()), Charset.forName("UTF-8")));

        // assertEquals compares through List.equals, so the list read back only has to hold the
        // same elements in the same order, not be the same instance.
        cache.saveObject("list", new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), cache.getObject("list"));

        assertFalse(cache.containsKey("http://localhost/media/2"));
        assertNull(cache.getFile("http://localhost/media/2"));
    }

    @Test
    public void persistCacheKeepsFilesAndObjectsUnderTheirKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MediaPersistCacheImpl cache = MediaPersistCacheImpl.getInstance(context);
        // The test stops here unless waitReady reports the cache ready, so the saves below never
        // run against a cache that has not opened.
        assertTrue(cache.waitReady());

        File source = new File(context.getCacheDir(), "upload.bin");
        FileOutputStream out = new FileOutputStream(source);
        out.write("upload bytes".getBytes(Charset.forName("UTF-8")));
        out.close();

        cache.saveFile("media-7", source);
        assertTrue(cache.containsKey("media-7"));
        assertEquals("upload bytes", new String(Files.readAllBytes(cache.getFile("media-7").toPath()), Charset.forName("UTF-8")));

        cache.saveObject("state-7", new ArrayList<>(Arrays.asList(1, 2)));
        assertEquals(Arrays.asList(1, 2), cache.getObject("state-7"));

        cache.delete("media-7");
        assertNull(cache.getFile("media-7"));
    }
}
