/*
 * Holds the extra keys and values that carry a push's fields, and the fields of the later tap
 * intent, between the intent, the router and the notifications manager. The "data."-prefixed keys
 * and the com.ralnevan.sdk keys are read from an incoming push. The plain keys are the ones
 * buildNotification writes into the tap intent and routeUser reads back. NOTIFY_ACTION marks an
 * intent as a tap to be routed.
 */
package com.jaldatro.veon.sdk.notification;

/**
 * Extra keys and values shared by the push intent, NotificationRouter and
 * RalnevanNotificationsManager.
 */
public final class NotificationConstants {

    /**
     * The private constructor means the class is never instantiated and only serves its static
     * fields.
     */
    private NotificationConstants(){

    }

    public static final String KEY_ID = "id";

    public static final String KEY_SHORT_DESC = "short_description";

    public static final String KEY_LONG_DESC = "long_description";

    public static final String KEY_CTA_ACTION = "cta_action";

    public static final String KEY_CTA_MANUAL_PARAM = "cta_manual_param";

    public static final String KEY_CTA_MANUAL_LABEL = "cta_manual_label";

    public static final String KEY_IMAGE_URL = "image_url";

    public static final String KEY_IMAGE_DESC = "image_desc";

    public static final String KEY_CTA_VISIBILITY = "cta_visibility";

    public final static String KEY_BIGPIC_URL = "data.com.ralnevan.notification.BIG_PICTURE";

    public final static String KEY_ID_MANUALE = "data.id_manuale";

    public final static String KEY_LARGE_ICON = "data.com.ralnevan.notification.LARGE_ICON";

    /**
     * routeIfNeeded routes an intent with this action only when its extras lack a non-empty
     * KEY_RALNEVAN_NOTIF_ID; otherwise the offer fetch path wins.
     */
    public static final String NOTIFY_ACTION = "com.ralnevan.sdk.NOTIF_ACTION_DATA";

    public final static String KEY_RALNEVAN_NOTIF_ID = "com.ralnevan.sdk.NOTIF_ID";

    public final static String KEY_CONTENT = "com.ralnevan.sdk.NOTIFICATION_CONTENT";

    public final static String KEY_TITLE = "com.ralnevan.sdk.NOTIFICATION_TITLE";

    public final static String CTA_ACTION_VALUE_TOPUP = "#RICARICA";

}
