package com.solrevik.button;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.authentication.OnboardingAuthenticationKey;
import com.jaldatro.veon.sdk.onboarding.splash.SplashKey;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.onboarding.OnboardingController;
import com.solrevik.button.stories.onboarding.OnboardingSdkController;
import com.solrevik.button.websocket.ButtonDeviceInfoManager;
import com.solvarel.servers.LocalServers;
import com.zhuinden.simplestack.navigator.Navigator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the host has created the manifest's application; this opens the launcher activity
 * that the manifest names (or the target given: an activity class, a VeonSdkActivity.Layout name such as TOP_UP, or a
 * LayoutKey class), follows the activities it hands on to, and returns the one left on screen. An SDK screen asked
 * for while nobody is signed in opens the app's sign-in instead, as the app does for a user without a session.
 */
final class AppStarter {

    /** The activities the start opened and that are not closed, top first. */
    private static final Deque<ActivityController<? extends Activity>> SHOWN = new ArrayDeque<>();
    /** For an activity started for a result: the activity that waits for it and its request code. */
    private static final Map<Activity, Object[]> RESULTS = new HashMap<>();
    private static final Map<Class<? extends Service>, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private static int startId;
    /** The start's step under way and when it began, named when the app does not settle. */
    private static volatile String step = "start";
    private static volatile long stepBegan = System.nanoTime();

    private AppStarter() {
    }

    /**
     * For the start command: a step that the app never lets end (its main thread busy without end) ends the start
     * after that long (five minutes), naming the step and where the main thread is, instead of hanging.
     */
    static void watch(Duration limit) {
        Thread main = Thread.currentThread();
        Thread watchdog = new Thread(() -> {
            while (System.nanoTime() - stepBegan < limit.toNanos()) {
                try {
                    Thread.sleep(Math.min(10_000, limit.toMillis()));
                } catch (InterruptedException e) {
                    return;
                }
            }
            StringBuilder where = new StringBuilder();
            StackTraceElement[] frames = main.getStackTrace();
            for (int i = 0; i < Math.min(8, frames.length); i++) {
                where.append("\n    ").append(frames[i]);
            }
            System.out.println("== start ended: " + step + ": the app did not settle in " + limit.toMinutes() + " minutes; its main thread is in" + where);
            System.out.flush();
            try {
                // the test runner's fork hands the printed lines on every 100 ms; a halt drops those not handed on
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Device.halt(1);
        }, "start-watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
    }

    static Activity start(String target) throws Exception {
        Device.prepare();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = intent(target);
        LayoutKey key = key(target);
        // The app opens the SDK's screens (all but its sign-in, which starts with the splash) only from screens a
        // signed-in user sees; a user without a session is sent to the sign-in (as LogoutActivity does), and so is this start.
        boolean signedInScreen = key != null ? !(key instanceof SplashKey)
                : intent.getIntExtra("LAYOUT", VeonSdkActivity.Layout.SPLASH_SCREEN) != VeonSdkActivity.Layout.SPLASH_SCREEN;
        if (signedInScreen && VeonDagger.getInstance().get(ApplicationComponent.class).provideIdentityRepository().getIdentity() == null) {
            System.out.println("== " + target + " needs a signed-in user; the app sends a user without one to its sign-in");
            OnboardingSdkController.getInstance(context).startOnboarding();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            key = null;
        }
        SHOWN.clear();
        RESULTS.clear();
        SERVICES.clear();
        DeviceMedia.install();
        Activity activity = open(intent);
        if (key != null) {
            NavigationEngine.resetHistory(activity, key);
            settle();
        }
        // An activity that hands on to another and finishes (log-in, onboarding) is followed to the next one.
        return top();
    }

    /**
     * Does what a user does on the screen shown: {@code tap:TEXT} clicks the shown view with that text (or, written
     * {@code tap:@name}, with that id name), or its clickable parent or list item; {@code type:FIELD=TEXT} sets the text
     * of the shown field whose id name or hint is FIELD; {@code hold:VIEW=MILLIS} presses the shown view (a text or
     * {@code @name}) that long; {@code back} presses back. Then lets the app settle, following
     * the activities it opens and closes, and returns the activity on top.
     */
    static Activity act(String action) {
        step = action;
        stepBegan = System.nanoTime();
        if (action.startsWith("open:")) {
            // the sign-in hands on to the main screen by itself once its calls end (the offers' set-up, then the main
            // screen clearing the task: a target opened before it would be closed); as a user, the start opens the target
            // after that, waiting a while for it on a loaded machine
            long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
            Activity shown;
            while ((shown = top()) instanceof VeonSdkActivity && System.nanoTime() < until) {
                List<Object> history = Navigator.getBackstack(shown).getHistory();
                if (history.isEmpty() || !(history.get(history.size() - 1) instanceof OnboardingAuthenticationKey)) {
                    break;
                }
                settleOnce();
            }
        }
        if (action.equals("back")) {
            List<View> roots = roots();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView() == roots.get(roots.size() - 1)) {
                // the device's back key, down and up, through the dialog's window: its OnKeyListener and onKeyDown/Up get
                // it, and onBackPressed runs only where they leave it
                long now = SystemClock.uptimeMillis();
                for (int key : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    dialog.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(now, now, key, KeyEvent.KEYCODE_BACK, 0));
                }
            } else {
                top().onBackPressed();
            }
        } else if (AppIntents.act(action)) {
            // a link, an intent, a notification or the system search: what Android hands the app (AppIntents)
        } else if (action.startsWith("open:")) {
            // a screen the app opens for a signed-in user, opened as the start's target is
            try {
                top().startActivity(intent(action.substring(5)));
                LayoutKey key = key(action.substring(5));
                settle();
                if (key != null) {
                    NavigationEngine.resetHistory(top(), key);
                }
            } catch (Exception e) {
                throw new IllegalArgumentException(action + ": " + e);
            }
        } else if ((action.equals("tap:Allow") || action.equals("tap:Deny")) && permissionAsked() != null) {
            // the system's permission dialog, the device's part
            Device.answer(top(), action.equals("tap:Allow"));
        } else if (action.startsWith("tap:") && WebEngine.follow(roots(), action.substring(4))) {
            // a link on the page a WebView shows, followed as the WebView does
        } else if (action.startsWith("tap:") && Gestures.tapDrawn(roots(), action.substring(4))) {
            // a day a date picker's month view draws, tapped at its place
        } else if (action.startsWith("tap:")) {
            View view = find(action.substring(4), false);
            View target = view;
            while (target != null && !target.isClickable()) {
                ViewParent parent = target.getParent();
                if (parent instanceof RecyclerView) {
                    // a list item that is not clickable itself gets the finger's touch through the list, whose own
                    // item touch handling (an expandable list's group) takes it
                    touch((RecyclerView) parent, view);
                    break;
                } else if (parent instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) parent;
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                    break;
                }
                target = parent instanceof View ? (View) parent : null;
            }
            if (target != null && target.isClickable() && !target.isEnabled()) {
                // a finger's tap on a disabled (greyed) control does nothing
                throw new AssertionError(action + ": the view is disabled; a tap does nothing");
            }
            if (target == null) {
                view.performClick();
            } else if (target.isClickable()) {
                target.performClick();
            }
        } else if (action.startsWith("type:") && action.indexOf('=') > 0) {
            TextView field = (TextView) find(action.substring(5, action.indexOf('=')), true);
            field.requestFocus();
            field.setText(action.substring(action.indexOf('=') + 1));
        } else if (action.matches("wait:[0-9]+")) {
            // the device left alone that long: the app runs on (its services, the pushes the device gets), no touch
            long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(Long.parseLong(action.substring(5)));
            while (System.nanoTime() < until) {
                settleOnce();
                top();
            }
        } else if (action.startsWith("press:") || action.startsWith("swipe:") || action.startsWith("scroll:")
                || action.startsWith("hold:") && action.lastIndexOf('=') > 5) {
            Gestures.perform(action);
        } else {
            throw new IllegalArgumentException(action + ": an action is tap:TEXT, tap:@id, type:FIELD=TEXT, press:TEXT, swipe:TEXT, scroll:TEXT, hold:VIEW=MILLIS, wait:SECONDS, back or open:TARGET");
        }
        settle();
        if (action.startsWith("tap:") || action.startsWith("open:")) {
            // the frames the device draws after a tap or a screen opened, of the screen shown then (the one the tap
            // opened: drawn only after it, its loader stopped once its data came stayed over it): a view that scrolls as it
            // is drawn (the pager going to the page of the tab tapped) gets to where the tap sent it, a screen's loader
            // shows and ends
            top();
            frame();
            frame();
            settleOnce();
        }
        return top();
    }

    /** After the app ended its process: closes what it showed and ran, and launches it again from its launcher. */
    static Activity relaunch() throws Exception {
        while (!SHOWN.isEmpty()) {
            close(SHOWN.pop());
        }
        for (ServiceController<? extends Service> service : SERVICES.values()) {
            service.destroy();
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // a service the ended process started does not run
        }
        // a new process makes the app's objects anew, and its application loads ButtonDeviceInfoManager from the
        // preferences (what was last sent to the messaging server, which the log-out cleared); here the ended process's
        // instance stays, so it is loaded the same way (holding the old values, it had nothing to send, and the next
        // sign-in's SET_DEVICE and ONB_SDK were never made: the main screen's "Server error"). So is the onboarding
        // state, which the log-out wrote to the preferences alone (kept done, the signed-out app connected its messaging
        // client, which logged in with the old user's seq before the next sign-in's ONB_SDK: refused, "You have been
        // logged out.")
        ButtonDeviceInfoManager.getInstance().init(RuntimeEnvironment.getApplication());
        OnboardingController.getInstance(RuntimeEnvironment.getApplication()).setState(PreferencesHelper
                .getPreferences(RuntimeEnvironment.getApplication()).getInt("ONBOARDING_STATE", OnboardingController.INITIAL));
        return start("");
    }

    /** The intent that opens the target: the launcher's for none, VeonSdkActivity's for a Layout name or a layout key. */
    private static Intent intent(String target) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (AppIntents.isUri(target)) {
            return AppIntents.intent(target);
        } else if (target == null || target.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
            return intent.setClassName(context, launcher.activityInfo.name);
        } else if (isLayoutName(target)) {
            return new Intent(context, VeonSdkActivity.class)
                    .putExtra("LAYOUT", VeonSdkActivity.Layout.class.getField(target).getInt(null));
        }
        Class<?> type = Class.forName(target);
        return new Intent(context, LayoutKey.class.isAssignableFrom(type) ? VeonSdkActivity.class : type);
    }

    private static LayoutKey key(String target) throws Exception {
        if (target == null || target.isEmpty() || isLayoutName(target) || AppIntents.isUri(target) || !LayoutKey.class.isAssignableFrom(Class.forName(target))) {
            return null;
        }
        return (LayoutKey) Class.forName(target).getDeclaredConstructor().newInstance();
    }

    /** The permissions the activity on top asks for and the user has not answered yet, or null. */
    static PermissionsRequest permissionAsked() {
        return Device.asked(top());
    }

    /** The activity on top, after opening the activities the app started and closing those that finished. */
    static Activity top() {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 10; round++) {
            // what a service started does (a text sent) is let settle too
            boolean changed = startServices();
            IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null && (next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0
                    && AppIntents.reuse(SHOWN, next.intent)) {
                changed = true;
            } else if (next != null && next.intent.getComponent() != null) {
                if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    while (!SHOWN.isEmpty()) {
                        close(SHOWN.pop());
                    }
                } else if (!SHOWN.isEmpty() && !SHOWN.peek().get().isFinishing()) {
                    SHOWN.peek().pause().stop();
                }
                Activity parent = SHOWN.isEmpty() ? null : SHOWN.peek().get();
                ActivityController<? extends Activity> opened = controller(next.intent);
                if (parent != null && next.requestCode >= 0) {
                    RESULTS.put(opened.get(), new Object[]{parent, next.requestCode});
                }
                SHOWN.push(opened);
                changed = true;
            } else if (next != null) {
                changed = Device.outside(next) || changed;
            }
            while (!SHOWN.isEmpty() && SHOWN.peek().get().isFinishing()) {
                ActivityController<? extends Activity> finished = SHOWN.pop();
                Object[] result = RESULTS.remove(finished.get());
                close(finished);
                if (!SHOWN.isEmpty() && SHOWN.peek().get().isDestroyed()) {
                    SHOWN.pop();
                } else if (!SHOWN.isEmpty() && !SHOWN.peek().get().isFinishing()) {
                    // as Android does: the result reaches the activity before it resumes
                    SHOWN.peek().restart();
                    if (result != null) {
                        shadowOf((Activity) result[0]).callOnActivityResult((Integer) result[1],
                                shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
                    }
                    SHOWN.peek().resume();
                }
                changed = true;
            }
            if (!changed) {
                break;
            }
            settle();
        }
        return SHOWN.isEmpty() ? null : SHOWN.peek().get();
    }

    private static void close(ActivityController<? extends Activity> controller) {
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Hands a service intent the app started to the service, created once, as Android does. */
    private static void startService(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> service = SERVICES.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                SERVICES.put(type, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException | RuntimeException e) {
            System.out.println("== service " + intent.getComponent() + " did not start: " + e);
        }
    }

    /** The shown view with that text or content description (a field: hint), or id name written @name; top window first. */
    static View find(String what, boolean field) {
        // as a user, the start waits a while for the view to show (a loaded machine answers late) before giving up
        long until = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (true) {
            List<View> roots = roots();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = find(roots.get(i), what, field);
                if (found != null) {
                    return found;
                }
            }
            if (System.nanoTime() > until) {
                throw new AssertionError((field ? "type:" : "tap:") + what + ": no shown " + (field ? "field" : "view") + " has it");
            }
            settleOnce();
            top();
        }
    }

    private static View find(View view, String what, boolean field) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), what, field);
                if (found != null) {
                    return found;
                }
            }
        }
        String name = what.startsWith("@") ? what.substring(1) : what;
        boolean matches = view.getId() > 0 && name.equals(idName(view));
        if (!field && !what.startsWith("@")) {
            matches = view instanceof TextView && what.equals(String.valueOf(((TextView) view).getText()).trim())
                    || what.equals(String.valueOf(view.getContentDescription()));
        } else if (field && view instanceof TextView) {
            matches |= what.equals(String.valueOf(((TextView) view).getHint()));
        }
        return matches && (!field || view instanceof EditText) && view.getGlobalVisibleRect(new Rect()) ? view : null;
    }

    private static String idName(View view) {
        if ((view.getId() & 0xff000000) == 0) {
            // an id the code made (View.generateViewId), no resource's: it has no name
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** A finger's tap on the view, a touch down and up at its centre, dispatched to the list it is in. */
    private static void touch(RecyclerView list, View view) {
        int[] at = new int[2];
        int[] listAt = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        float x = at[0] - listAt[0] + view.getWidth() / 2f;
        float y = at[1] - listAt[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int motion : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, motion, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The root views of the shown windows (the activity's, dialogs', pop-ups'), bottom to top. */
    static List<View> roots() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static boolean isLayoutName(String target) {
        try {
            VeonSdkActivity.Layout.class.getField(target);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    private static Activity open(Intent intent) {
        SHOWN.push(controller(intent));
        settle();
        return SHOWN.peek().get();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> controller(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // the host shows the activity, then runs what is due until nothing is: while a view animates without end
            // (a loader), each display frame moves the clock on and the next is due at once, and that never ends; so the
            // frames wait for the clock meanwhile, which the start moves on as it settles (settleOnce)
            ShadowChoreographer.setPaused(true);
            try {
                return Robolectric.buildActivity(type, intent).setup();
            } finally {
                ShadowChoreographer.setPaused(false);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the main thread run what the start posted, and the app's background work report back: ten rounds, and more
     * while the stand-ins of the servers (when started) take or answer requests.
     */
    static void settle() {
        long seen = LocalServers.activity();
        for (int round = 0, quiet = 0; round < 10 || quiet < 6 && round < 100; round++) {
            settleOnce();
            long now = LocalServers.activity();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
    }

    /** Hands each service the app started its command (and the pushes the device gets); true when there was one. */
    private static boolean startServices() {
        AppIntents.pushChannel();
        boolean started = false;
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (AppIntents.resolveService(service) == null) {
                // as on Android: no service on this device takes it (another package's)
                System.out.println("== no service on this device takes " + service);
                continue;
            }
            startService(service);
            started = true;
        }
        return started;
    }

    /** Draws the shown windows once, as the device draws a frame. */
    static void frame() {
        for (View root : roots()) {
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        }
    }

    private static void settleOnce() {
        // the main thread's tasks one at a time up to 300 ms on; the host's idleFor runs what is due until nothing is,
        // which never ends while a view animates without end (a loader: each frame moves the clock on and is due at once)
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 300;
        long began = System.nanoTime();
        for (long next; (next = main.getNextScheduledTaskTime().toMillis()) != 0 && next <= end; ) {
            if (next > SystemClock.uptimeMillis()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(next - SystemClock.uptimeMillis()));
            }
            main.runOneTask();
            if (System.nanoTime() - began > TimeUnit.MINUTES.toNanos(1)) {
                throw new AssertionError(step + ": the app does not settle (its main thread ran a minute without getting 300 ms of its clock on)");
            }
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
        // the pages the app's WebViews load
        WebEngine.load(roots());
        // a service the app started gets its command while the app runs, as on Android (its retries wait for it)
        startServices();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts a person sees on the screen (inside the window, not on a page scrolled away), in layout order. */
    static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    static List<String> visibleTexts(View window) {
        List<String> texts = new ArrayList<>();
        collect(window, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            texts.addAll(WebEngine.texts((WebView) view));
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
