package com.solrevik.button;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import com.solvarel.servers.LocalServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start command (build-tools/start.sh): starts the stand-ins of the app's servers (stubs/servers), starts
 * the app in its host, does the user's actions in order and prints what the screen shows after each.
 * Not part of the test run (its name does not end in Test); -Dstart.target names another screen, -Dstart.actions the
 * actions (one a line: tap:TEXT, tap:@id, type:FIELD=TEXT, hold:VIEW=MILLIS, back), -Dstart.png the PNG to write of the last screen,
 * -Dstart.device=NAME the app's files its earlier version left (Device.installed), written before the application is created.
 * The screen is a phone's (411 x 891 dp); a ResultReceiver delivers on its handler, as on Android.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp", shadows = {ShadowResultReceiverOnHandler.class, Device.DeviceCamera.class, Microphone.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    /** Runs before the host creates the application, as the servers are up before a device starts the app. */
    @BeforeClass
    public static void startServers() throws Exception {
        LocalServers.start();
    }

    @Test
    public void start() throws Exception {
        if (!System.getProperty("start.device", "").isEmpty()) {
            // a device that had the app's earlier version: its files are there before the application is created
            Device.installed(System.getProperty("start.device"));
        }
        // the device's id, which every device has and the host leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a17d3c0e1f2a4b6");
        AppStarter.watch(Duration.ofMinutes(5));
        Activity shown = AppStarter.start(System.getProperty("start.target"));
        print("start", shown);
        for (String action : System.getProperty("start.actions", "").split("\n")) {
            if (action.trim().isEmpty()) {
                continue;
            }
            try {
                shown = Device.act(action.trim());
            } catch (AssertionError | IllegalArgumentException e) {
                System.out.println("== start ended: " + e.getMessage());
                throw e;
            }
            print(action.trim(), shown);
        }
        String png = System.getProperty("start.png");
        if (png != null && !png.isEmpty() && shown != null) {
            View window = shown.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // a fade-in (the GIF keyboard's tiles) starts at its first frame: a frame first, then the screen a second later
            AppStarter.frame();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            for (View root : AppStarter.roots()) {
                int[] at = new int[2];
                root.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                root.draw(canvas);
                canvas.restore();
            }
            File file = new File(png);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== window drawn to " + file.getAbsolutePath());
        }
    }

    private static void print(String after, Activity shown) {
        if (shown == null) {
            // an activity outside the app (the phone's dialer) is on screen, none of the app's is left
            System.out.println("== " + after + ": no activity of the app is left on screen");
            return;
        }
        System.out.println("== " + after + ": " + shown.getClass().getName() + " shows:");
        List<View> roots = AppStarter.roots();
        // the activity's window and those above it (dialogs, pop-ups)
        for (View root : roots.subList(Math.max(0, roots.indexOf(shown.getWindow().getDecorView())), roots.size())) {
            for (String text : AppStarter.visibleTexts(root)) {
                System.out.println("  " + text);
            }
        }
        if (AppStarter.permissionAsked() != null) {
            System.out.println("  (the system asks: allow " + Arrays.toString(AppStarter.permissionAsked().requestedPermissions)
                    + "? tap:Allow or tap:Deny)");
        }
        AppIntents.print();
    }
}
