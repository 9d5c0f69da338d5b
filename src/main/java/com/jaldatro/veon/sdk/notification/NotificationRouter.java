/*
 * Decides what an intent reaching the SDK should do. An intent whose extras hold a non-empty
 * KEY_RALNEVAN_NOTIF_ID is a fresh push. Its offer is fetched from the CMS by manual id, and the
 * offer's CTA fields are copied into the extras. Then either RalnevanNotificationsManager shows a
 * notification, or the user is routed at once. An intent with NOTIFY_ACTION and no such id is a
 * notification tap and goes straight to routeUser. routeUser opens a custom tab, the offer details
 * or top-up, then clears the shown notification.
 */
package com.jaldatro.veon.sdk.notification;

import static com.jaldatro.common.base.Objects.uncheckedCast;
import static com.jaldatro.common.base.Preconditions.checkNotNull;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_BIGPIC_URL;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_CTA_ACTION;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_CTA_MANUAL_PARAM;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_ID_MANUALE;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.KEY_RALNEVAN_NOTIF_ID;
import static com.jaldatro.veon.sdk.notification.NotificationConstants.NOTIFY_ACTION;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;

import com.solvarel.cms.CmsService;
import com.solvarel.cms.model.OfferNewsItem;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingCompleted;
import com.jaldatro.common.rx.loaders.stateful.states.FetchingError;
import com.jaldatro.common.rx.loaders.stateful.states.State;
import com.jaldatro.common.rx.subscriptions.SimpleSubscriber;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.flow.UserStatusRedirections;
import com.jaldatro.veon.sdk.selfcare.windoffers.CtaActionType;

import java.security.InvalidParameterException;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class NotificationRouter {

    private final @NotNull UserStatusRedirections mUserStatusRedirections;
    private final @NotNull CmsService mCmsService;
    private final @NotNull RalnevanNotificationsManager mNotificationsManager;

    /**
     * All three collaborators are injected and checked against null; the router keeps no other
     * state between calls.
     */
    @Inject
    public NotificationRouter( @NotNull UserStatusRedirections userStatusRedirections,  @NotNull RalnevanNotificationsManager notificationsManager,  @NotNull CmsService cmsService) {
        mUserStatusRedirections = checkNotNull(userStatusRedirections, "userStatusRedirections");
        mCmsService = checkNotNull(cmsService, "cmsService");
        mNotificationsManager = checkNotNull(notificationsManager, "notificationsManager");
    }

    /**
     * Returns at once on the push path, because the CMS work finishes later in a callback. An
     * intent with neither a push id nor NOTIFY_ACTION is ignored. Example: extras {NOTIF_ID: "n1",
     * data.id_manuale: "42"} start a fetch of offer 42 whatever the action.
     */
    public void routeIfNeeded( @NotNull Context context,  @NotNull Intent intent) {
        final Context fContext = checkNotNull(context, "context");
        checkNotNull(intent, "intent");

        final boolean isForRouting = NOTIFY_ACTION.equals(intent.getAction());
        final Bundle msgExtras = intent.getExtras();
        // Null extras become an empty id, so such an intent can only take the NOTIFY_ACTION
        // branch.
        final String ralnevanId = (msgExtras == null ? "" : msgExtras.getString(KEY_RALNEVAN_NOTIF_ID, ""));

        // Intents built by buildNotification carry no KEY_RALNEVAN_NOTIF_ID, so a tapped notification
        // skips this fetch and reaches the routing branch below.
        if (!ralnevanId.isEmpty()) {
            try {
                // checkNotNull rejects a push without KEY_ID_MANUALE before any fetch starts. The
                // catch below logs a NullPointerException raised anywhere in this block and drops
                // the push.
                String idManuale = checkNotNull(msgExtras.getString(KEY_ID_MANUALE));

                //Retrieve CTA action values
                mCmsService.getOfferDetails(idManuale)
                        .skip(1)
                        .take(1)
                        .subscribe(new SimpleSubscriber<State>() {
                            // skip(1) and take(1) above mean only the second State the CMS emits
                            // reaches this method; the first is dropped and the subscription ends
                            // after it. States that are neither FetchingCompleted nor
                            // FetchingError are ignored.
                            @Override
                            public void onNext(State state) {
                                if (state instanceof FetchingCompleted) {
                                    // The completed content is taken to be an OfferNewsItem; no
                                    // type check happens before the cast.
                                    OfferNewsItem newsItem = uncheckedCast(((FetchingCompleted) state).getContent());

                                    // The literal keys equal KEY_CTA_ACTION and
                                    // KEY_CTA_MANUAL_PARAM. The CMS values therefore overwrite any
                                    // push values and are what processNotification or routeUser
                                    // later read.
                                    msgExtras.putString("cta_action", newsItem.getCtaAction());
                                    msgExtras.putString("cta_manual_param", newsItem.getCtaManualParam());

                                    // With a big picture URL a notification is built and shown.
                                    // Without one the user is routed straight away, on the main
                                    // thread: this state comes on the CMS's IO thread, and a
                                    // redirection may show a dialog.
                                    if(!msgExtras.getString(KEY_BIGPIC_URL, "").equals("")) {
                                        // Runs on the thread that delivered this state, and
                                        // processNotification blocks while it downloads both
                                        // images.
                                        mNotificationsManager.processNotification(msgExtras, newsItem);
                                    } else {
                                        Observable.just(msgExtras).observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new SimpleSubscriber<Bundle>() {
                                                    @Override
                                                    public void onNext(Bundle extras) {
                                                        routeUser(fContext, extras);
                                                    }
                                                });
                                    }
                                } else if(state instanceof FetchingError) {
                                    // A failed fetch is only logged; no notification is shown and
                                    // the user is not routed.
                                    Timber.e("[RalnevanNotificationsManager::processNotification] CmsResponseError: %s", ((FetchingError) state).getError().getMessage());
                                }
                            }
                        });
            } catch (NullPointerException e) {
                // Covers only exceptions thrown while the fetch is set up, not those inside the
                // asynchronous callbacks.
                Timber.e("[NotificationRouter::routeIfNeeded] Error: %s", e.getMessage());
            }
        } else if (isForRouting) {
            // A tap is routed synchronously on the caller's thread with the intent's own extras.
            routeUser(context, msgExtras);
        }
    }

    /**
     * Reads the CTA action and parameter and maps the action with CtaActionType.findById. LINK
     * opens the parameter as a URL in a Custom Tab. OFFERTA opens offer details with the parameter
     * as id. RICARICA opens top-up. The parameter must be present even for RICARICA, which ignores
     * it. Any other type throws InvalidParameterException.
     */
    private void routeUser( @NotNull Context context,  @NotNull Bundle msgExtras) {
        final Context fContext = checkNotNull(context, "context");
        checkNotNull(msgExtras, "msgExtras");

        final String ctaAction = checkNotNull(msgExtras.getString(KEY_CTA_ACTION), "ctaAction");
        final String ctaActionParam = checkNotNull(msgExtras.getString(KEY_CTA_MANUAL_PARAM), "ctaActionParam");

        final CtaActionType actionType = CtaActionType.findById(ctaAction);
        switch (actionType) {
            case LINK:
                final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                // The toolbar colour is resolved from the application context; setShowTitle(false)
                // hides the page title in the tab.
                builder.setToolbarColor(ContextCompat.getColor(fContext.getApplicationContext(), R.color.veon_primary));
                builder.setShowTitle(false);
                final CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(context, Uri.parse(ctaActionParam));
                break;
            case OFFERTA:
                mUserStatusRedirections.goToOfferDetails(context, ctaActionParam);
                break;
            case RICARICA:
                mUserStatusRedirections.goToTopup(context);
                break;
            default:
                throw new InvalidParameterException("[NotificationRouter::routeUser] Invalid param CTA_ACTION.");
        }
        // Reached only after one of the three handled cases, so the default throw leaves the
        // notification on screen.
        RalnevanNotificationsManager.clearRalnevanNotification(context);
    }
}
