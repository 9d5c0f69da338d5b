package com.solrevik.button;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start command (build-tools/start.sh): starts the app in its host and prints what the screen shows.
 * Not part of the test run (its name does not end in Test); -Dstart.target names another screen,
 * -Dstart.png the PNG to write of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity shown = AppStarter.start(System.getProperty("start.target"));
        System.out.println("== " + shown.getClass().getName() + " shows:");
        for (String text : AppStarter.visibleTexts(shown)) {
            System.out.println("  " + text);
        }
        String png = System.getProperty("start.png");
        if (png != null && !png.isEmpty()) {
            View window = shown.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File file = new File(png);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== window drawn to " + file.getAbsolutePath());
        }
    }
}
