package com.solrevik.button;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solvarel.servers.push.Fcm;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * What Android hands the app from outside, for the start (AppStarter): a target or {@code open:} written as a link
 * ({@code veonapp://...}: ACTION_VIEW) or as an intent URI ({@code intent:#Intent;action=...;S.key=value;end}, as
 * Intent.parseUri reads it) is resolved through the manifest's intent filters to the app's activity or service and
 * started (a push is FCM's intent to the MESSAGING_EVENT service), and {@code open:share:photo} is the gallery's share
 * of the device's photo (SEND, its media store URI as the stream); the notifications the app has posted, listed after
 * each step, and {@code tap:notification:TITLE}, which sends that notification's content intent as the shade does; the
 * system search: {@code search:TEXT} asks the app's suggestions provider as the search box does and lists its rows,
 * {@code tap:search:NAME} opens a row in the manifest's searchable activity, as the search box does;
 * {@code example:push-sdk} runs the push SDK's example (PushSdkExample), {@code example:feed-sdk} the feed SDK's
 * (FeedSdkExample), {@code example:payment-sdk TYPE AMOUNT CURRENCY} the payment SDK's (PaymentSdkExample).
 */
final class AppIntents {

    /** The rows the last search: listed: text, intent action, intent data. */
    private static final List<String[]> SUGGESTIONS = new ArrayList<>();
    /** FCM has told the app its registration token (INSTANCE_ID_EVENT). */
    private static boolean tokenTold;

    private AppIntents() {
    }

    /** A target written as a link (scheme://...) or an intent URI (intent:...). */
    static boolean isUri(String target) {
        return target != null && (target.startsWith("intent:") || target.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.*"));
    }

    /** The intent the URI stands for, resolved through the manifest to the activity or service of the app that takes it. */
    static Intent intent(String uri) throws Exception {
        Intent intent = uri.startsWith("intent:") ? Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        return resolve(intent, uri);
    }

    /** Sets the component of the app's activity or service that takes the intent, as Android resolves it. */
    private static Intent resolve(Intent intent, String uri) {
        if (intent.getComponent() == null) {
            PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
            List<ResolveInfo> found = packages.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (!found.isEmpty()) {
                intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            } else if (resolveService(intent) == null) {
                throw new IllegalArgumentException(uri + ": no activity or service of the app takes " + intent);
            }
        }
        return intent;
    }

    /** Sets the component of the app's service whose intent filter takes the intent; null when none does. */
    static Intent resolveService(Intent intent) {
        if (intent.getComponent() != null) {
            return intent;
        }
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0);
        return found.isEmpty() ? null : intent.setClassName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
    }

    /**
     * Does the action when it is one of these (open:URI, tap:notification:TITLE, search:TEXT, tap:search:NAME) and
     * says so; the start then lets the app settle.
     */
    static boolean act(String action) {
        try {
            return doAct(action);
        } catch (AssertionError | IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException(action + ": " + e);
        }
    }

    private static boolean doAct(String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (action.startsWith("open:") && (isUri(action.substring(5)) || action.equals("open:share:photo"))) {
            // open:share:photo: the device's gallery shares its photo with the app
            Intent intent = isUri(action.substring(5)) ? intent(action.substring(5)) : resolve(Device.sharedPhoto(), action);
            if (Service.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()))) {
                app.startService(intent);
            } else {
                app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (action.startsWith("tap:notification:")) {
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification tapped = null;
            for (StatusBarNotification shown : manager.getActiveNotifications()) {
                if (action.substring(17).equals(title(shown.getNotification())) || action.substring(17).equals(text(shown.getNotification()))) {
                    tapped = shown;
                }
            }
            if (tapped == null) {
                throw new AssertionError(action + ": no notification shown has that title or text");
            }
            Notification notification = tapped.getNotification();
            if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                manager.cancel(tapped.getTag(), tapped.getId());
            }
            notification.contentIntent.send();
        } else if (action.startsWith("search:")) {
            SUGGESTIONS.clear();
            Uri query = new Uri.Builder().scheme("content").authority(searchAuthority())
                    .appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).appendPath(action.substring(7)).build();
            try (Cursor rows = app.getContentResolver().query(query, null, null, null, null)) {
                while (rows != null && rows.moveToNext()) {
                    SUGGESTIONS.add(new String[]{rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)),
                            rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)),
                            rows.getString(rows.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))});
                }
            }
        } else if (action.startsWith("tap:search:")) {
            for (String[] row : SUGGESTIONS) {
                if (row[0].equals(action.substring(11))) {
                    // the search box opens a row in the app's searchable activity
                    Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName());
                    ResolveInfo searchable = app.getPackageManager().resolveActivity(search, PackageManager.MATCH_DEFAULT_ONLY);
                    app.startActivity(new Intent(row[1], Uri.parse(row[2])).setClassName(app, searchable.activityInfo.name)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    SUGGESTIONS.clear();
                    return true;
                }
            }
            throw new AssertionError(action + ": the search lists no such row");
        } else if (action.equals("example:push-sdk")) {
            PushSdkExample.run(app);
        } else if (action.equals("example:feed-sdk")) {
            FeedSdkExample.run(app);
        } else if (action.startsWith("example:payment-sdk ") && action.split(" ").length == 4) {
            String[] payment = action.split(" ");
            PaymentSdkExample.run(app, payment[1], payment[2], payment[3]);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Hands the intent to the activity that is there already when Android does (launch mode singleTask, or singleTop
     * on top; FLAG_ACTIVITY_CLEAR_TOP): those above it close and it gets the intent in onNewIntent. False when a new
     * activity opens for it (a standard activity under FLAG_ACTIVITY_CLEAR_TOP alone is closed first, as Android does).
     */
    static boolean reuse(Deque<ActivityController<? extends Activity>> shown, Intent intent) {
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> controller : shown) {
            if (!controller.get().isFinishing() && controller.get().getComponentName().equals(intent.getComponent())) {
                existing = controller;
                break;
            }
        }
        if (existing == null) {
            return false;
        }
        int mode;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (mode != ActivityInfo.LAUNCH_SINGLE_TASK && mode != ActivityInfo.LAUNCH_SINGLE_INSTANCE && !clearTop
                && !(singleTop && existing == shown.peek())) {
            return false;
        }
        boolean onTop = existing == shown.peek();
        while (shown.peek() != existing) {
            ActivityController<? extends Activity> above = shown.pop();
            if (!above.get().isDestroyed()) {
                above.pause().stop().destroy();
            }
        }
        if (clearTop && !singleTop && mode == ActivityInfo.LAUNCH_MULTIPLE) {
            shown.pop().pause().stop().destroy();
            return false;
        }
        if (onTop) {
            existing.pause().newIntent(intent).resume();
        } else {
            existing.newIntent(intent).restart().resume();
        }
        return true;
    }

    /**
     * The device's push channel (Play services' part): hands the app each message FCM's stand-in keeps for the app's
     * registration token (FirebaseInstanceId's), as FCM's intent to the MESSAGING_EVENT service, its data as extras.
     * First it tells the app the token it has, as FCM does once the app has one: INSTANCE_ID_EVENT to its service.
     */
    static void pushChannel() {
        Application app = RuntimeEnvironment.getApplication();
        if (!tokenTold) {
            tokenTold = true;
            app.startService(resolveService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName())));
        }
        for (Map<String, String> data : Fcm.take(FirebaseInstanceId.getInstance().getToken())) {
            System.out.println("== the push channel hands the app FCM's message " + data);
            Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
            data.forEach(push::putExtra);
            app.startService(resolveService(push));
        }
    }

    /** What the search box and the notification shade show after a step: each notification's title and text, the rows found. */
    static void print() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            System.out.println("  (notification: " + title(shown.getNotification()) + " | " + text(shown.getNotification()) + ")");
        }
        for (String[] row : SUGGESTIONS) {
            System.out.println("  (the system search lists: " + row[0] + ")");
        }
    }

    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The authority of the app's search suggestions provider (the manifest's provider whose type is the suggestions'). */
    private static String searchAuthority() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            if (SearchManager.SUGGEST_MIME_TYPE.equals(app.getContentResolver().getType(Uri.parse("content://" + provider.authority)))) {
                return provider.authority;
            }
        }
        throw new AssertionError("search: the app has no search suggestions provider");
    }
}
