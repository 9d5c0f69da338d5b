/*
 * Bridges the card form's local broadcasts to a listener. sendState wraps a code in an intent with
 * a fixed action. A receiver registered by startReceivingEvents unwraps that intent and calls the
 * listener. Calls must be paired on the same manager instance, because each manager has its own
 * receiver: start before events are wanted, stop once they are not.
 */
package de.evlabex.paymentsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Passes the input state of the SDK's card form (EvlabexCardFormFragment) to a listener while it
 * receives events. The form announces each change as a local broadcast with one of these codes.
 */
public class EvlabexInputFormsStateManager {

    /**
     * Action and extra key are used by both sendState and the receiver, so they must stay
     * identical on both sides.
     */
    public static final String ACTION_INPUT_FORMS_STATE = "E_EVLABEX_INPUT_FORMS_STATE";
    public static final String TAG_STATE_CODE = "TAG_STATE_CODE";

    /**
     * Focus codes run 0 to 3 and input validity codes 9 to 20; values in the gaps have no constant
     * here.
     */
    public static final int CARD_NUMBER_FOCUSED = 0;
    public static final int EXPIRATION_MONTH_FOCUSED = 1;
    public static final int EXPIRATION_YEAR_FOCUSED = 2;
    public static final int SECURITY_CODE_FOCUSED = 3;
    public static final int CARD_NUMBER_INVALID = 9;
    public static final int CARD_NUMBER_VALID = 10;
    public static final int EXPIRATION_DATE_VALID = 11;
    public static final int EXPIRATION_DATE_INVALID = 12;
    public static final int SECURITY_CODE_INVALID = 13;
    public static final int FIELDS_CLEARED = 18;
    public static final int CARD_DATA_VALID = 19;
    public static final int CARD_DATA_INCOMPLETE = 20;

    private final Context context;
    private final EvlabexInputFormsStateChangedListener listener;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the extra is reported as CARD_DATA_INCOMPLETE.
            listener.onStateChanged(intent.getIntExtra(TAG_STATE_CODE, CARD_DATA_INCOMPLETE));
        }
    };

    /**
     * The activity is kept as the context for both registration and unregistration through
     * LocalBroadcastManager, which keeps these broadcasts within the app process.
     */
    public EvlabexInputFormsStateManager(Activity activity, EvlabexInputFormsStateChangedListener listener) {
        this.context = activity;
        this.listener = listener;
    }

    public void startReceivingEvents() {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(stateReceiver, new IntentFilter(ACTION_INPUT_FORMS_STATE));
    }

    public void stopReceivingEvents() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(stateReceiver);
    }

    /**
     * Announces a state code of the card form.
     */
    public static void sendState(Context context, int code) {
        Intent intent = new Intent(ACTION_INPUT_FORMS_STATE);
        intent.putExtra(TAG_STATE_CODE, code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
