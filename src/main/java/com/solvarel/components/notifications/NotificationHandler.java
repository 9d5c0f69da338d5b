/*
 * Posts and cancels notifications through NotificationManagerCompat and remembers, per tag, which
 * ids were posted so they can all be cancelled at once. One shared instance holds a map from tag
 * to id set: posting adds an id, a single cancel removes it, and cancelling all walks the map and
 * empties it. A post emits true on the subject and a single cancel emits false; cancelling all
 * emits nothing and resets the launcher badge count to 0.
 */
package com.solvarel.components.notifications;

import android.app.Notification;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;

import com.jaldatro.common.base.Preconditions;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class NotificationHandler {

    private static final NotificationHandler INSTANCE = new NotificationHandler();

    /**
     * Keys are the tag passed to notify and cancel. The values are plain HashSets, so every read
     * or write of a set happens inside synchronized(mNotificationIds).
     */
    private final Map<String, Set<Integer>> mNotificationIds = new ConcurrentHashMap<>();

    /**
     * A PublishSubject does not replay, so subscribers see only posts and cancels made after they
     * subscribe.
     */
    private final PublishSubject<Boolean> mNotificationPublisher = PublishSubject.create();

    private NotificationHandler() {}

    public static NotificationHandler getInstance() {
        return INSTANCE;
    }

    public Observable<Boolean> subscribeForChanges() {
        return mNotificationPublisher.asObservable();
    }

    public void displayNotification(@NonNull Context context,
            @NonNull Notification notification,
            @NonNull String notificationChannel,
            int notificationId) {

        Context appContext = Preconditions.checkNotNull(context, "context").getApplicationContext();
        Preconditions.checkNotNull(notification, "notification");
        Preconditions.checkNotNull(notificationChannel, "notificationChannel");

        // The check, the put and the add share one lock, so two first posts on the same tag cannot
        // each create a set and lose an id.
        synchronized (mNotificationIds) {
            if (!mNotificationIds.containsKey(notificationChannel)) {
                mNotificationIds.put(notificationChannel, new HashSet<Integer>());
            }

            mNotificationIds.get(notificationChannel).add(notificationId);
            NotificationManagerCompat.from(appContext)
                    .notify(notificationChannel, notificationId, notification);
        }

        // Emitted outside the lock, so subscribers that react synchronously do not hold it.
        notifyChanges(true);

    }

    public void clearNotification(@NonNull Context context,
            @NonNull String notificationChannel,
            int notificationId) {

        Context appContext = Preconditions.checkNotNull(context, "context").getApplicationContext();

        Preconditions.checkNotNull(notificationChannel, "notificationChannel");

        synchronized (mNotificationIds) {
            final Set<Integer> idsList = mNotificationIds.get(notificationChannel);
            if (idsList != null) {
                // An unknown tag or id is ignored, and an emptied set stays in the map. The cancel
                // below still runs either way.
                idsList.remove(notificationId);
            }
        }

        NotificationManagerCompat.from(appContext).cancel(notificationChannel, notificationId);

        notifyChanges(false);
    }

    public void clearNotifications(@NonNull Context context) {

        Context appContext = Preconditions.checkNotNull(context, "context").getApplicationContext();
        NotificationManagerCompat manager = NotificationManagerCompat.from(appContext);

        synchronized (mNotificationIds) {
            for (Map.Entry<String, Set<Integer>> entry : mNotificationIds.entrySet()) {
                for (Integer notificationId : entry.getValue()) {
                    // Only ids recorded by displayNotification are cancelled here.
                    manager.cancel(entry.getKey(), notificationId);
                }
            }

            mNotificationIds.clear();
        }
        // clear any previously set badge
        ShortcutBadger.applyCount(context, 0);
    }

    private void notifyChanges(boolean isNewNotification) {
        mNotificationPublisher.onNext(isNewNotification);
    }
}
