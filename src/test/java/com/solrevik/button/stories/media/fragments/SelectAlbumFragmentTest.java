/*
 * Tests SelectAlbumFragment against a fake media store registered under the "media" authority.
 * MediaStoreProvider answers every query with the same three rows, which group into two albums.
 * The fragment loads them in the background, so each test polls the main looper until the adapter
 * holds two items. The first test lays the list out and checks order and the video mark, and the
 * second checks that the list survives an activity recreation.
 */
package com.solrevik.button.stories.media.fragments;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrevik.button.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The album picker lists the device's image and video buckets, the one with the newest item
 * first, marking video albums.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectAlbumFragmentTest {

    /** The device's media store: two photos in Camera, one video in Clips (newer). */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Builds the cursor on the caller's projection. Each row has five values, and
            // MatrixCursor.addRow rejects a row whose length differs from the column count, so the
            // fragment's query must ask for exactly five columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Camera's newest item is 3000 and Clips' only item is 5000, so Clips sorts first;
            // Camera holds only images, so it gets no video mark.
            cursor.addRow(new Object[]{"b1", "Camera", 1000L, "/sdcard/DCIM/a.jpg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE});
            cursor.addRow(new Object[]{"b1", "Camera", 3000L, "/sdcard/DCIM/b.jpg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE});
            cursor.addRow(new Object[]{"b2", "Clips", 5000L, "/sdcard/Movies/c.mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO});
            // The same rows come back whatever the URI, selection or sort order.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void listsAlbumsNewestFirst() throws Exception {
        // Registering under "media" routes MediaStore content URIs, whose authority is "media", to
        // the fake provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // setup takes the activity to resumed, so the fragment is added to a live view hierarchy.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its list view can be found at once.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SelectAlbumFragment.newInstance(3)).commitNow();
        RecyclerView albums = (RecyclerView) activity.findViewById(R.id.albums_view);
        // Up to 200 polls 25 ms apart, about 5 seconds, until both albums arrive.
        for (int i = 0; i < 200 && albums.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // An exact 480x800 layout makes the RecyclerView create and bind its visible rows as
        // children.
        albums.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        albums.layout(0, 0, 480, 800);

        assertEquals(2, albums.getAdapter().getItemCount());
        // Child 0 is Clips with the video mark shown; child 1 is Camera with it gone.
        assertEquals("Clips", ((TextView) albums.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, albums.getChildAt(0).findViewById(R.id.media_video_sign).getVisibility());
        assertEquals("Camera", ((TextView) albums.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, albums.getChildAt(1).findViewById(R.id.media_video_sign).getVisibility());
    }

    @Test
    public void listsTheAlbumsAgainAfterARotation() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The controller is kept so the same activity can be recreated later.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SelectAlbumFragment.newInstance(3)).commitNow();
        waitForAlbums(controller.get());

        // the recreated fragment gets the cursors its loaders already walked
        controller.recreate();

        // With the same provider data, the recreated screen must still reach two albums.
        assertEquals(2, waitForAlbums(controller.get()).getAdapter().getItemCount());
    }

    /**
     * Same bounded wait as in the first test; it returns the list whether or not two items arrived
     * and leaves the check to the caller.
     */
    private static RecyclerView waitForAlbums(FragmentActivity activity) throws Exception {
        RecyclerView albums = (RecyclerView) activity.findViewById(R.id.albums_view);
        for (int i = 0; i < 200 && albums.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return albums;
    }
}
