/*
 * Drives the avatar flow of SetUserActivity end to end under Robolectric. A tap on the empty
 * avatar opens the picker sheet, and its gallery choice starts SelectMediaActivity. A made-up pick
 * result feeds a 40x20 PNG back, and the crop screen that follows is built and confirmed for real.
 * The crop result is then handed back, and SetUserActivity must start MediaFilesConverterService
 * with the convert-to-avatar action, a result receiver and a 20x20 file. Several steps hop to
 * background threads, so the test polls with sleeps and main-looper idling between them.
 */
package com.solrevik.button.stories.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.solrevik.button.R;
import com.solrevik.button.media.services.MediaFilesConverterService;
import com.solrevik.button.stories.me.fragments.SetAvatarBottomFragment;
import com.solrevik.button.stories.media.SelectMediaActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetAvatarTest {

    @Test
    public void aGalleryImageIsCroppedToASquareAndHandedOnForConversionToTheAvatar() throws Exception {
        // Granted up front so the gallery step runs with storage read access already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SetUserActivity activity = Robolectric.buildActivity(SetUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetUserActivity.class)).setup().get();
        ShadowActivity screen = shadowOf(activity);

        activity.findViewById(R.id.avatar_empty).performClick();
        // Runs queued main-thread work so the sheet's fragment transaction is committed before it
        // is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("avatarPicker");
        assertTrue(sheet instanceof SetAvatarBottomFragment);
        sheet.getView().findViewById(R.id.take_from_gallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(SelectMediaActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Writes a real 40x20 PNG in the cache dir; its shorter side, 20, is the square size the
        // final asserts expect.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeds the pick back as SelectMediaActivity's result: a one-element array of file URI
        // strings.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_MEDIA_URIS", new String[]{Uri.fromFile(picked).toString()}));

        // The crop screen is asked for from a background thread.
        ShadowActivity.IntentForResult crop = null;
        // Up to 200 polls 50 ms apart, about 10 seconds, each idling the main looper so work
        // posted from the background thread lands.
        for (int i = 0; i < 200 && crop == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            crop = screen.getNextStartedActivityForResult();
        }
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Builds the crop activity from the exact intent that was started, so it sees the picked
        // image and the crop options.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        ViewGroup cropLayout = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the last child of the crop screen's root layout, the control the test relies on
        // to finish the crop.
        cropLayout.getChildAt(cropLayout.getChildCount() - 1).performClick();
        // Cropping finishes asynchronously, so the same bounded polling runs until the crop
        // activity is finishing.
        for (int i = 0; i < 200 && !cropScreen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Replays the crop activity's result code and data into SetUserActivity as its activity
        // result.
        screen.receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        Intent convert;
        // Skips any other services started on the way until the converter service is reached.
        do {
            convert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!MediaFilesConverterService.class.getName().equals(convert.getComponent().getClassName()));
        assertEquals("REQUEST_CONVERT_TO_AVATAR_FROM_URI", convert.getAction());
        assertNotNull(convert.getParcelableExtra("RESULT_RECEIVER"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the output's dimensions, without decoding its pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(convert.getData().getPath(), size);
        assertEquals(20, size.outWidth);
        assertEquals(20, size.outHeight);
    }
}
