package com.solrevik.button;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.onboarding.splash.SplashKey;
import com.solrevik.button.stories.onboarding.OnboardingSdkController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the host has created the manifest's application; this opens the launcher activity
 * that the manifest names (or the target given: an activity class, a VeonSdkActivity.Layout name such as TOP_UP, or a
 * LayoutKey class), follows the activities it hands on to, and returns the one left on screen. An SDK screen asked
 * for while nobody is signed in opens the app's sign-in instead, as the app does for a user without a session.
 */
final class AppStarter {

    private AppStarter() {
    }

    static Activity start(String target) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent;
        LayoutKey key = null;
        if (target == null || target.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(context, launcher.activityInfo.name);
        } else if (isLayoutName(target)) {
            intent = new Intent(context, VeonSdkActivity.class)
                    .putExtra("LAYOUT", VeonSdkActivity.Layout.class.getField(target).getInt(null));
        } else {
            Class<?> type = Class.forName(target);
            if (LayoutKey.class.isAssignableFrom(type)) {
                key = (LayoutKey) type.getDeclaredConstructor().newInstance();
                intent = new Intent(context, VeonSdkActivity.class);
            } else {
                intent = new Intent(context, type);
            }
        }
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
        Activity activity = open(intent);
        if (key != null) {
            NavigationEngine.resetHistory(activity, key);
            settle();
        }
        // An activity that hands on to another and finishes (log-in, onboarding) is followed to the next one.
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            if (!activity.isFinishing() && next.getComponent().getClassName().equals(activity.getClass().getName())) {
                break;
            }
            activity = open(next);
        }
        return activity;
    }

    private static boolean isLayoutName(String target) {
        try {
            VeonSdkActivity.Layout.class.getField(target);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Lets the main thread run what the start posted, and the app's background work report back. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The texts a person sees on the screen (inside the window, not on a page scrolled away), in layout order. */
    static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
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
