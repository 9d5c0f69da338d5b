/*
 * Turns a fetched offer plus the push extras into one system notification with a big picture and a
 * large icon, and republishes each offer to subscribers. processNotification publishes the offer
 * first, collects seven bundle fields into NotificationData, downloads both images synchronously
 * and hands them to buildNotification. buildNotification creates the tap intent and displays the
 * notification under a fixed tag and id, so each new one replaces the last.
 * clearRalnevanNotification removes it after routing. A missing field or failed download is
 * logged, no notification appears, yet the offer has already been published.
 */
package com.jaldatro.veon.sdk.notification;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP;
import static com.jaldatro.common.base.Preconditions.checkNotNull;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_BIGPIC_URL;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_CONTENT;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_CTA_ACTION;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_CTA_MANUAL_PARAM;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_ID;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_ID_MANUALE;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_IMAGE_URL;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_LARGE_ICON;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_TITLE;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.NOTIFY_ACTION;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.solvarel.cms.model.OfferNewsItem;
import com.solvarel.components.notifications.NotificationHandler;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonSdkActivity;
import com.jaldatro.veon.sdk.selfcare.windoffers.CtaActionType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RalnevanNotificationsManager {

    /**
     * Display and clear both use this id together with the RALNEVAN_NOTIFICATION tag, so the two must
     * stay in step.
     */
    private static final int RALNEVAN_NOTIFICATION_ID = 20000;

    /**
     * Tag paired with RALNEVAN_NOTIFICATION_ID for both display and clearing.
     */
    private static final String RALNEVAN_NOTIFICATION = "ralnevan_notification";

    final private Context mContext;

    /**
     * Slots in the two-element array built by getNotificationImages: 0 holds the big picture and 1
     * the large icon. buildNotification reads the same slots.
     */
    final private Integer mBigPicIdx = 0;  //Images order in notification images array
    final private Integer mIconIdx = 1;

    final private Picasso mPicasso;

    /**
     * As an RxJava PublishSubject it replays nothing, so a subscriber sees only offers processed
     * after it subscribes, on the thread running processNotification.
     */
    private PublishSubject<OfferNewsItem> mOfferNewsItemSubject = PublishSubject.create();

    public RalnevanNotificationsManager( @NonNull Context context) {
        // Only the application context is kept, so no Activity is held by this long-lived object.
        mContext = checkNotNull(context, "context").getApplicationContext();

        //keep the memory cache minimal so images are not served from cache by url
        final Picasso.Builder builder = new Picasso.Builder(mContext);
        builder.memoryCache(new LruCache(1));
        mPicasso = builder.build();
    }

    /**
     * Static and package-private so NotificationRouter can clear without an instance; it uses the
     * same tag and id as display.
     */
    static void clearRalnevanNotification(Context context) {
        NotificationHandler.getInstance().clearNotification(context, RALNEVAN_NOTIFICATION, RALNEVAN_NOTIFICATION_ID);
    }

    /**
     * Exposes the subject as an Observable; each offer arrives before its notification is built,
     * whether or not building succeeds.
     */
    public Observable<OfferNewsItem> onNotificationObservable(){
        return mOfferNewsItemSubject;
    }

    /**
     * Blocks on two network downloads via Picasso's get(), which Picasso refuses on the main
     * thread. NotificationRouter calls this from the CMS callback. Validation happens after
     * publishing, so subscribers see offers even when no notification follows.
     */
    void processNotification( @NonNull Bundle bundle,  @NonNull OfferNewsItem newsItem) {
        try {
            checkNotNull(bundle, "bundle");
            checkNotNull(newsItem, "newsItem");

            //notify subscribers about the received offer
            mOfferNewsItemSubject.onNext(newsItem);

            // Every key, including the CTA pair the router copied from the CMS, must be present. A
            // missing one ends in the NullPointerException catch with the "fields are missing"
            // log.
            final String title = checkNotNull(bundle.getString(KEY_TITLE));
            final String content = checkNotNull(bundle.getString(KEY_CONTENT));
            final String pictureUrl = checkNotNull(bundle.getString(KEY_BIGPIC_URL));
            final String iconUrl = checkNotNull(bundle.getString(KEY_LARGE_ICON));
            final String idManuale = checkNotNull(bundle.getString(KEY_ID_MANUALE));
            final String ctaAction = checkNotNull(bundle.getString(KEY_CTA_ACTION));
            final String ctaManualParam = checkNotNull(bundle.getString(KEY_CTA_MANUAL_PARAM));
            final NotificationData notificationData = new NotificationData(
                    idManuale,
                    title,
                    content,
                    pictureUrl,
                    iconUrl,
                    ctaAction,
                    ctaManualParam);

            final Bitmap[] notificationImages;
            // A failed download throws IOException, caught below, so no notification is shown.
            notificationImages = getNotificationImages(notificationData.getPictureUrl(), notificationData.getIconUrl());
            buildNotification(notificationData, notificationImages);

        } catch (NullPointerException e) {
            Timber.e("[RalnevanNotificationsManager::processNotification] Error. Some fields are missing: %s", e.getMessage());
        } catch (IOException e) {
            Timber.e("[RalnevanNotificationsManager::processNotification] Error building notification: %s", e.getMessage());
        }
    }

    /**
     * Rejects a null array or any null bitmap before building. An UNKNOWN CTA action silently
     * shows nothing. LINK taps open the URL through ACTION_VIEW and bypass NotificationRouter. All
     * other known actions are routed by VeonSdkActivity through routeIfNeeded.
     */
    private void buildNotification( @NotNull NotificationData notificationData,
                                    @NotNull Bitmap[] notificationImagesArray) {

        checkNotNull(notificationData, "notificationData");
        checkNotNull(notificationImagesArray, "notificationImagesArray");
        for (Bitmap notificationImage : notificationImagesArray) {
            checkNotNull(notificationImage, "notificationImage");
        }

        PendingIntent contentIntent;
        final CtaActionType notificationType = CtaActionType.findById(notificationData.getCtaAction());

        if (notificationType != CtaActionType.UNKNOWN) {

            Intent notificationIntent;

            if (notificationType == CtaActionType.LINK) {
                notificationIntent = new Intent(Intent.ACTION_VIEW);
                notificationIntent.setData(Uri.parse(notificationData.getCtaManualParam()));
            } else {
                //it will be handled by NotificationRouter
                final Bundle bundle = new Bundle();
                // No KEY_RALNEVAN_NOTIF_ID is added, so routeIfNeeded routes this intent instead of
                // fetching the offer again.
                bundle.putString(KEY_ID, notificationData.getId());
                // Of these extras, routeUser reads only KEY_CTA_ACTION and KEY_CTA_MANUAL_PARAM;
                // the others ride along in the tap intent.
                bundle.putString(KEY_TITLE, notificationData.getTitle());
                bundle.putString(KEY_IMAGE_URL, notificationData.getPictureUrl());
                bundle.putString(KEY_CTA_ACTION, notificationData.getCtaAction());
                bundle.putString(KEY_ID_MANUALE, notificationData.getId());
                bundle.putString(KEY_CTA_MANUAL_PARAM, notificationData.getCtaManualParam());

                //Ralnevan intent
                notificationIntent = new Intent(mContext, VeonSdkActivity.class);
                notificationIntent.putExtras(bundle);
                notificationIntent.setAction(NOTIFY_ACTION);
                // CLEAR_TOP with SINGLE_TOP reuses a running VeonSdkActivity and finishes the
                // activities above it. The PendingIntent built next uses request code 0 with
                // FLAG_UPDATE_CURRENT, so a newer notification's extras replace the earlier ones.
                notificationIntent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP);
            }

            //Build PendingIntent
            contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //Build BigPicture style
            final NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle();
            // Reads the big picture from slot 0; the large icon below comes from slot 1.
            notificationStyle.bigPicture(notificationImagesArray[mBigPicIdx]);
            notificationStyle.setSummaryText(notificationData.getContent());
            notificationStyle.setBigContentTitle(notificationData.getTitle());

            //Build Notification
            final Notification notification = new NotificationCompat.Builder(mContext)
                    .setContentTitle(notificationData.getTitle())
                    .setContentText(notificationData.getContent())
                    .setSmallIcon(R.drawable.ic_wind_small_logo)
                    .setLargeIcon(notificationImagesArray[mIconIdx])
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setStyle(notificationStyle)
                    .build();

            //Display Notification
            NotificationHandler.getInstance().displayNotification(mContext, notification, RALNEVAN_NOTIFICATION, RALNEVAN_NOTIFICATION_ID);
        }
    }

    /**
     * Loads the picture, then the icon, one after the other, blocking the calling thread. If the
     * picture fails, its IOException propagates and the icon is never requested.
     */
    private Bitmap[] getNotificationImages( String pictureUrl,  String iconUrl) throws IOException {

        // Length 2 matches the two index fields mBigPicIdx and mIconIdx.
        Bitmap[] notificationImagesArray = new Bitmap[2];

        notificationImagesArray[mBigPicIdx] = mPicasso.load(pictureUrl).get();
        notificationImagesArray[mIconIdx] = mPicasso.load(iconUrl).get();

        return notificationImagesArray;
    }
}
