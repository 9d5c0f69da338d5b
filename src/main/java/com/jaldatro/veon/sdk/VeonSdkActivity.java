/*
 * Opens SDK screens inside VeonSdkActivity. Most static go-to methods build an explicit intent for
 * this activity, put an int from Layout under the LAYOUT extra along with any screen arguments,
 * and pass it to launchIntentOnActivityOrNewTask. That helper starts the intent from an Activity
 * found behind the context, or adds NEW_TASK and starts it from the context itself.
 * goToAssociationProposal starts its intent directly, and getChangeLanguageIntent only returns
 * one. On first creation, onCreate injects the two fields through Dagger and asks LayoutKeyFactory
 * for a key from the launching intent. A key goes to NavigationEngine.resetHistory; otherwise
 * NotificationRouter receives the intent, as it also does for every later intent.
 */
package com.jaldatro.veon.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.jaldatro.common.android.ActivityUtils;
import com.jaldatro.veon.sdk.flow.FlowActivity;
import com.jaldatro.veon.sdk.flow.LayoutKey;
import com.jaldatro.veon.sdk.flow.NavigationEngine;
import com.jaldatro.veon.sdk.notification.NotificationRouter;
import com.jaldatro.veon.sdk.onboarding.dagger.OnBoardingComponent;
import com.jaldatro.veon.sdk.onboarding.splash.SplashKey;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import static com.jaldatro.common.base.Preconditions.checkNotNull;

public class VeonSdkActivity extends FlowActivity {

    /**
     * These strings are the extra keys the launchers write, so any reader of these intents must
     * use the same spelling. Every intent built in this class carries LAYOUT.
     */
    private static final String LAYOUT = "LAYOUT";
    private static final String BUNDLE_INDEX = "bundle_index";
    private static final String IS_TOPUP = "is_topup";
    private static final String OFFER_ID = "offer.id";
    private static final String READ_ONLY = "read_only";
    private static final String OPCO_URL = "opcoUrl";
    /**
     * CONTEXT is never an extra key; it is only the label passed to checkNotNull for a context
     * argument.
     */
    private static final String CONTEXT = "context";

    /**
     * Package-private so the generated VeonSdkActivity_MembersInjector in the same package can
     * assign it. Both fields stay null until the inject call in onCreate.
     */
    @Inject LayoutKeyFactory mLayoutKeyFactory;
    @Inject NotificationRouter mNotificationRouter;

    /**
     * Each go-to launcher has this shape: a new explicit intent for this class, one Layout int
     * under LAYOUT, then the shared launcher.
     */
    public static void goToPaymentMeans(Context context) {
        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.PAYMENT_MEANS);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToDashboard(Context context) {
        goToDashboard(context, 0);
    }

    /**
     * bundleIndex is stored under BUNDLE_INDEX as given; the one-argument overload above passes 0.
     */
    public static void goToDashboard(Context context, Integer bundleIndex) {
        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.DASHBOARD);
        intent.putExtra(BUNDLE_INDEX, bundleIndex);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToTopUp(Context context) {
        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.TOP_UP);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToHomeDemo(Context context) {
        Intent intent = new Intent(context, VeonSdkActivity.class);
        // These flags are added before the shared launcher. If no activity is found, the
        // launcher adds NEW_TASK and keeps them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LAYOUT, Layout.HOME);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToAssociation(Context context) {
        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.ASSOCIATIONS);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToAssociationAndTopUp(@NonNull Context context) {
        checkNotNull(context, CONTEXT);

        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.ASSOCIATIONS);
        // This uses the same LAYOUT value as goToAssociation, and only the IS_TOPUP extra tells
        // the two intents apart.
        intent.putExtra(IS_TOPUP, true);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToAssociationAndOfferDetails(@NonNull Context context, @NonNull String offerId) {
        checkNotNull(context, CONTEXT);

        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.ASSOCIATIONS);
        // checkNotNull hands back its argument, so the check can sit inline in putExtra. Here
        // OFFER_ID travels with the ASSOCIATIONS layout rather than OFFER_DETAILS.
        intent.putExtra(OFFER_ID, checkNotNull(offerId, "offerId"));
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToChangePassword(Context context) {
        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.CHANGE_PASSWORD);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToOfferDetails(@NonNull Context context, @NonNull String offerId) {
        // The context is checked inline as the Intent's first argument, and the launcher call
        // below reuses the same reference.
        Intent intent = new Intent(checkNotNull(context, CONTEXT), VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.OFFER_DETAILS);
        intent.putExtra(OFFER_ID, checkNotNull(offerId, "offerId"));
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToOffersList(@NonNull Context context) {
        Intent intent = new Intent(checkNotNull(context, CONTEXT), VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.OFFERS_LIST_SDK);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToOfferDetailsReadOnly(@NonNull Context context, @NonNull String offerId) {
        Intent intent = new Intent(checkNotNull(context, CONTEXT), VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.OFFER_DETAILS);
        intent.putExtra(OFFER_ID, checkNotNull(offerId, "offerId"));
        // Same layout and offer extra as goToOfferDetails; READ_ONLY set to true is the only
        // difference.
        intent.putExtra(READ_ONLY, true);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToExistingConsents(@NonNull Context context) {
        checkNotNull(context, CONTEXT);

        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.EXISTING_CONSENTS);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    /**
     * opcoUrl is a string resource id, not URL text. The int itself goes into the intent, so a
     * reader of OPCO_URL has to resolve it against resources.
     */
    public static void goToJoinOpco(@NonNull Context context, @StringRes int opcoUrl) {
        checkNotNull(context, CONTEXT);

        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.LEGACY_TO_K2);
        intent.putExtra(OPCO_URL, opcoUrl);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToWhatsNew(Context context) {
        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.WHATS_NEW_K2);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToLineInfo(@NonNull Context context) {
        checkNotNull(context, CONTEXT);

        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.LINE_INFO);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToOffersCatalog(@NonNull Context context) {
        checkNotNull(context, CONTEXT);

        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.OFFERS_CATALOG);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToUnassociationLayout(@NotNull Context context) {
        checkNotNull(context, CONTEXT);

        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.UNASSOCIATION_LAYOUT);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    public static void goToAssociationProposal(Context context) {
        Intent intent = new Intent(context, VeonSdkActivity.class);
        // Unlike the other launchers, this one bypasses launchIntentOnActivityOrNewTask. CLEAR_TOP
        // and NEW_TASK are set in every case, even when the context is an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LAYOUT, Layout.ASSOCIATIONS_PROPOSAL);
        context.startActivity(intent);
    }

    public static void goToMySubscriptions(@NonNull Context context) {
        checkNotNull(context, CONTEXT);

        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.MY_SUBSCRIPTIONS);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    /**
     * Only builds the intent and starts nothing; the caller chooses how to launch it.
     */
    public static Intent getChangeLanguageIntent(@NonNull Context context) {
        checkNotNull(context, CONTEXT);

        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.CHANGE_LANGUAGE);
        return intent;
    }

    public static void goToUsageLayout(@NotNull Context context) {
        checkNotNull(context, CONTEXT);

        Intent intent = new Intent(context, VeonSdkActivity.class);
        intent.putExtra(LAYOUT, Layout.USAGE_LAYOUT);
        launchIntentOnActivityOrNewTask(context, intent);
    }

    /**
     * Starting from the found activity keeps the new screen in that activity's task. Without one,
     * NEW_TASK is needed because Android requires it to start an activity from a context that is
     * not an activity.
     */
    private static void launchIntentOnActivityOrNewTask(@NonNull Context context, Intent intent) {
        Activity callingActivity = ActivityUtils.tryToFindActivity(context);

        if (callingActivity != null) {
            callingActivity.startActivity(intent);
        } else {
            // addFlags keeps every flag already on the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before the reads below, since mLayoutKeyFactory and mNotificationRouter
        // are null until this line.
        VeonDagger.getInstance().get(OnBoardingComponent.class).inject(this);

        // A recreated activity keeps the history restored by the navigator; the intent was
        // handled when the activity was first created.
        if (savedInstanceState == null) {
            final LayoutKey key = mLayoutKeyFactory.getKey(getIntent(), this);
            // Only a null key lets NotificationRouter see the launching intent, so one intent
            // never reaches both resetHistory and the router here.
            if (key != null) {
                NavigationEngine.resetHistory(this, key);
            }
            else {
                mNotificationRouter.routeIfNeeded(this, getIntent());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, this method never consults LayoutKeyFactory, so a LAYOUT extra on an
        // intent delivered to a running instance is not turned into a key here.
        mNotificationRouter.routeIfNeeded(this, intent);
    }

    /**
     * Each launcher stores one of these ints under LAYOUT. The values must stay distinct because
     * the intent carries only the number.
     */
    @SuppressWarnings("unused")
    public interface Layout {
        int SPLASH_SCREEN = 0;
        int PAYMENT_MEANS = 1;
        int DASHBOARD = 2;
        int TOP_UP = 3;
        int ASSOCIATIONS = 4;
        int CHANGE_PASSWORD = 5;
        int OFFER_DETAILS = 6;
        int EXISTING_CONSENTS = 7;
        int OFFERS_LIST_SDK = 8;
        int HOME = 9;
        int WHATS_NEW_K2 = 10;
        int LEGACY_TO_K2 = 11;
        int LINE_INFO = 12;
        int OFFERS_CATALOG = 13;
        int ASSOCIATIONS_PROPOSAL = 14;
        int UNASSOCIATION_LAYOUT = 15;
        int CHANGE_LANGUAGE = 16;
        int MY_SUBSCRIPTIONS = 17;
        int USAGE_LAYOUT = 18;
    }

    @Override
    protected LayoutKey getDefaultKey() {
        // Returns a new SplashKey on every call, so no key object is shared between calls.
        return new SplashKey();
    }
}
