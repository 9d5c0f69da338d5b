/*
 * Keeps the user's operator state in the app's shared preferences and answers questions about it.
 * getOpcoData reads a snapshot, updateOpco writes the operator and association flag and then
 * refreshes the assistance chat, analytics and event listeners, and reset clears both and drops
 * VIP status. Each method that reads or writes preferences first calls init, which caches the
 * preferences object once but rereads the assistance flag on every call. The Identity methods only
 * convert SDK values into strings.
 */
package com.solrevik.button.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solrevik.button.R;
import com.solrevik.button.ServiceHelper;
import com.solrevik.button.db.DatabaseOperationHelper;
import com.solrevik.button.eventbus.common.BEOpcoChanged;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.onboarding.OnboardingController;
import com.solrevik.button.websocket.ButtonDeviceInfoManager;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;
import com.jaldatro.veon.sdk.onboarding.model.response.AssociationStatus;

import org.greenrobot.eventbus.EventBus;

public final class OpcoHelper {
    /**
     * Snapshot built only by getOpcoData; string fields are null when their key was never written,
     * and associated defaults to false.
     */
    public static final class OpcoData {

        public final String msisdn;
        public final String secret;
        public final String devId;
        public final String opco;
        public final boolean associated;

        OpcoData(String msisdn, String secret, String devId, String opco, boolean associated) {
            this.msisdn = msisdn;
            this.secret = secret;
            this.devId = devId;
            this.opco = opco;
            this.associated = associated;

            Timber.d("OpcoData: %s, %s, %s, %b", msisdn, devId, opco, associated);
        }
    }

    private OpcoHelper() {
    }

    /**
     * Copied from the wind_assistance_enabled resource by each init call, and false until init
     * first runs.
     */
    private static boolean windAssistanceEnabled;

    private static SharedPreferences preferences;

    public static OpcoData getOpcoData(final Context context) {

        init(context);

        String opco = preferences.getString("OPCO", null);

        String msisdn = preferences.getString("ONBOARDING_PHONE_NUMBER", null);
        // Adds a missing leading plus, e.g. a stored "393331234567" becomes "+393331234567"; null
        // and empty values pass through unchanged.
        if (!TextUtils.isEmpty(msisdn) && msisdn.charAt(0) != '+') {
            msisdn = "+" + msisdn.toString();
        }
        String secret = preferences.getString("T1", null);
        String devId = preferences.getString("DEV_ID", null);
        boolean associated = preferences.getBoolean("ASSOCIATED", false);
        return new OpcoData(msisdn, secret, devId, opco, associated);
    }

    private static void init(Context context) {
        if (preferences == null) {
            preferences = PreferencesHelper.getPreferences(context);
        }

        windAssistanceEnabled = context.getResources().getBoolean(R.bool.wind_assistance_enabled);
    }

    /**
     * Stores a null operator with association false, which removes the OPCO key, then drops VIP
     * status.
     */
    public static void reset(final Context context) {
        Timber.d("resetOpco");
        updateOpco(context, null, false);
        notifyNotOpco(context);
    }

    public static void updateOpco(final Context context, final String opco, final boolean isAssociated) {

        init(context);

        Timber.d("updateOpco: %s", opco);
        SharedPreferences.Editor editor = preferences.edit();
        // VIP is only switched on here; only notifyNotOpco turns it off.
        if (isAssociated) {
            ButtonDeviceInfoManager.getInstance().setVip(true);
        }
        editor.putBoolean("ASSOCIATED", isAssociated);
        if (TextUtils.isEmpty(opco)) {
            editor.remove("OPCO");
        } else {
            editor.putString("OPCO", opco);
        }
        // apply updates the in-memory preferences at once, so the isWind check in the runnable
        // below already sees the new operator.
        editor.apply();

        // The assistance chat is created when the resource flag is on and the stored operator is
        // WIND, and removed otherwise.
        DatabaseOperationHelper.handle(new Runnable() {
            @Override
            public void run() {
                if (isWindAssistanceEnabled(context)) {
                    ConversationUtils.createAssistanceChat(context);
                } else {
                    ConversationUtils.removeAssistance(context);
                }
            }
        });
        AnalyticsHolder.setOpcoUserType(opco);

        EventBus.getDefault().post(new BEOpcoChanged(isAssociated));
    }

    private static void notifyNotOpco(final Context context) {
        Timber.d("notifyNotOpco");
        ButtonDeviceInfoManager.getInstance().setVip(false);
        // The device info update starts only once onboarding is in the ALL_DONE state.
        if (OnboardingController.getInstance(context).getCurrentState() == OnboardingController.ALL_DONE) {
            ServiceHelper.newIntentStartUpdateDeviceInfo(context);
        }
    }

    public static boolean isWind(final Context context) {

        init(context);

        String opco = preferences.getString("OPCO", null);
        // Case-insensitive match against Opco.WIND, so "wind" and "WIND" both count; a missing or
        // empty value gives false.
        return !(TextUtils.isEmpty(opco)) && (Opco.WIND.getValue().toUpperCase().equals(opco.toUpperCase()));
    }

    public static boolean isBlankLabel(final Context context) {

        init(context);

        String opco = preferences.getString("OPCO", null);
        return TextUtils.isEmpty(opco);
    }

    public static boolean isWindAssistanceEnabled(final Context context) {
        // The flag is read before isWind runs init, so it holds the value from the last init made
        // by any method of this class.
        return windAssistanceEnabled && isWind(context);
    }

    public static String getOpco(final Identity identity) {
        Opco opco = identity.getAssociatedOpCo();
        // Upper-cased like the comparison in isWind; null when the identity has no associated
        // operator.
        return opco == null ? null : opco.getValue().toUpperCase();
    }

    public static String getAssociationStatus(final Identity identity) {
        // Null, empty, unrecognized and any unlisted status all map to "unknown".
        String statusString = identity.getAssociationStatus();
        String statusForAnalytics;

        if (TextUtils.isEmpty(statusString)) {
            statusForAnalytics = "unknown";
        } else {
            AssociationStatus status = AssociationStatus.forValue(statusString);
            if (status == null) {
                statusForAnalytics = "unknown";
            } else {
                switch (status) {
                    case ASSOCIATION_IS_POSSIBLE:
                        statusForAnalytics = "possible";
                        break;
                    case ASSOCIATION_NOT_POSSIBLE:
                        statusForAnalytics = "not_possible";
                        break;
                    case ASSOCIATION_DONE:
                        statusForAnalytics = "opco";
                        break;
                    default:
                        statusForAnalytics = "unknown";
                        break;
                }
            }
        }
        return statusForAnalytics;
    }
}
