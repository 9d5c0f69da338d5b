/*
 * Explains the cost or nature of a call, GSM call, chat or VEON out call, and starts that action
 * when the user confirms. The factories store the call type, phone number, name, finish flag and
 * VEON out data in the arguments. onCreateDialog sets the inherited title, text and icon for the
 * type, then lets ConfirmationDialog build the dialog. Confirming stores false under the type's
 * preference key, which isRequired reads, so the explanation is shown until it is first confirmed.
 * A listener set through setActionClickListener receives continue and cancel events, and is put
 * back to the no-op listener when the view is destroyed.
 */
package com.solrevik.button.stories.call.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solrevik.button.R;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.PhoneNumberUtils;
import com.solrevik.button.preferencehelper.com.solrevik.button.utils.Values;
import com.solrevik.button.stories.call.CallManager;
import com.solrevik.button.stories.common.AnalyticsHolder;
import com.solrevik.button.stories.common.VeonOutHelper;
import com.solrevik.button.utils.OpcoHelper;
import com.solrevik.button.utils.PhoneNumberHelper;

public class DataUsageDescDialog extends ConfirmationDialog {

    /**
     * Type codes stored under EXTRA_CALL_TYPE. Each has its own preference key and text; any other
     * value makes getPrefKey and onCreateDialog throw IllegalArgumentException.
     */
    public static final int BUTTON_CALL = 1;
    public static final int GSM_CALL = 2;
    public static final int CHAT = 3;
    public static final int VEON_OUT_CALL = 4;

    private int type;
    private boolean finishActivity;
    /**
     * Starts as the no-op listener and is put back to it in onDestroyView.
     */
    private ConfirmationDialogButtonListener listener = ConfirmationDialogButtonListener.NONE;

    protected String name;
    @Nullable
    protected String veonOutNumber;
    /**
     * -1 means no contact; it is also the default when CONTACT_ID is missing from the arguments.
     */
    protected long veonOutContactId = -1;

    public static DataUsageDescDialog newInstance(final int type, final String phoneNumber, final String name) {
        return newInstance(type, phoneNumber, name, false);
    }

    /**
     * Passes a null VEON out number and contact id -1, so a VEON_OUT_CALL dialog built this way
     * shows its text without a prefix.
     */
    public static DataUsageDescDialog newInstance(final int type, final String phoneNumber, final String name, final boolean finishActivity) {
        return newInstance(type, phoneNumber, null, -1, name, finishActivity);
    }

    public static DataUsageDescDialog newInstance(final int type, final String phoneNumber, final String veonOutNumber, final long contactId, final String name, final boolean finishActivity) {
        DataUsageDescDialog dialog = new DataUsageDescDialog();
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
        bundle.putInt("EXTRA_CALL_TYPE", type);
        bundle.putBoolean("EXTRA_FINISH_ACTIVITY", finishActivity);

        // veon out info
        bundle.putString("VEON_OUT_NUMBER", veonOutNumber);
        bundle.putLong("CONTACT_ID", contactId);
        bundle.putString("CALL_NAME", name);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Requires both that Values.in accepts the type against VEON_OUT_CALL and GSM_CALL, and that
     * the type's flag is true. A missing flag counts as true, so the dialog stays required until
     * onPositiveButtonClick stores false. Because && short-circuits, getPrefKey is reached only
     * after the first test passes.
     */
    public static boolean isRequired(final Context context, final int type) {
        return Values.in(type, VEON_OUT_CALL, GSM_CALL) && PreferencesHelper.getPreferences(context).getBoolean(getPrefKey(type), true);
    }

    /**
     * Each key holds a flag that is true until the user confirms that type. An unknown type throws
     * IllegalArgumentException.
     */
    private static String getPrefKey(int type) {
        String key;
        switch (type) {
            case BUTTON_CALL:
                key = "CALL_DESCRIPTION";
                break;
            case GSM_CALL:
                key = "GSM_CALL_DESCRIPTION";
                break;
            case CHAT:
                key = "CHAT_DESCRIPTION";
                break;
            case VEON_OUT_CALL:
                key = "VEON_OUT";
                break;

            default:
                throw new IllegalArgumentException("Unknown type: " + type);
        }
        return key;
    }

    /**
     * Drops the caller's listener once the view is gone, so later clicks or cancels reach only the
     * no-op listener.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = ConfirmationDialogButtonListener.NONE;
    }

    @Override
    @SuppressLint("InflateParams")
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();

        // Unlike the base class, these fields are overwritten from the arguments every time the
        // dialog is created.
        phoneNumber = arguments.getString(Intent.EXTRA_PHONE_NUMBER);
        veonOutNumber = arguments.getString("VEON_OUT_NUMBER");
        veonOutContactId = arguments.getLong("CONTACT_ID", -1);
        name = arguments.getString("CALL_NAME");
        type = arguments.getInt("EXTRA_CALL_TYPE");
        finishActivity = arguments.getBoolean("EXTRA_FINISH_ACTIVITY");
        // associated selects the operator-specific text for BUTTON_CALL and CHAT only.
        boolean associated = OpcoHelper.getOpcoData(getContext()).associated;
        switch (type) {
            case BUTTON_CALL:
                title = getString(R.string.voip_call_dialog_title);
                text = getString(associated ? R.string.call_description_opco : R.string.call_description);
                break;
            case GSM_CALL:
                title = getString(R.string.gsm_call_title);
                text = getString(R.string.gsm_call_description);
                break;
            case CHAT:
                title = getString(R.string.chat_title);
                text = getString(associated ? R.string.chat_description_opco : R.string.chat_description);
                // Only CHAT and VEON_OUT_CALL set an icon. The other types fall back to the base
                // class, which reads ICON_RES_ID from the arguments; this class never writes that
                // key, so they get 0.
                iconResId = R.drawable.first_message_icon;
                break;
            case VEON_OUT_CALL: {
                title = getString(R.string.veon_out_dialog_title);
                String prefix;
                // The prefix is veonOutNumber with every occurrence of the phone number's digits
                // removed. For example, if getOnlyDigits returns "5551234" and veonOutNumber is
                // "995551234", the prefix is "99".
                if (veonOutNumber == null) {
                    prefix = "";
                } else {
                    prefix = veonOutNumber.replace(PhoneNumberUtils.getOnlyDigits(phoneNumber), "");
                }
                String desc = getString(R.string.veon_out_dialog_desc);
                // With an empty prefix, the description string is used as is, without calling
                // String.format.
                if (!TextUtils.isEmpty(prefix)) {
                    desc = String.format(desc, prefix);
                }
                text = desc;
                iconResId = R.drawable.ic_veon_out_big;
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown type: " + type);
        }
        // title and text are already non-null here, so the base class keeps them. phoneNumber is
        // re-read from the same EXTRA_PHONE_NUMBER key when it is null.
        return super.onCreateDialog(savedInstanceState);
    }

    public void setActionClickListener(final ConfirmationDialogButtonListener listener) {
        this.listener = listener;
    }

    /**
     * The order is: store the "already shown" flag, start the action for the type, notify the
     * listener, then optionally finish the activity. Only CHAT also notifies the target fragment
     * or activity through super. BUTTON_CALL and GSM_CALL log a click event, and CHAT logs one
     * before calling super.
     */
    @Override
    protected void onPositiveButtonClick() {
        final SharedPreferences sharedPreferences = PreferencesHelper.getPreferences(getActivity());
        // apply() writes in the background, so a call to isRequired right after this may come
        // before the write reaches storage.
        sharedPreferences.edit().putBoolean(getPrefKey(type), false).apply();
        final Activity activity = getActivity();
        if (type == BUTTON_CALL) {
            CallManager.getInstance(getActivity()).callToPerson(phoneNumber);
            AnalyticsHolder.logEvent("click88", "alert-voip-call-ok");
        } else if (type == GSM_CALL) {
            activity.startActivity(PhoneNumberHelper.newCallIntent(phoneNumber, name, activity.getApplicationContext()));
            AnalyticsHolder.logEvent("click90", "alert-gsm-call-ok");
        } else if (type == CHAT) {
            AnalyticsHolder.logEvent("click577", "free-gb-offer-ok");
            super.onPositiveButtonClick();
        } else if (type == VEON_OUT_CALL) {
            VeonOutHelper.getInstance().startVeonOut(getActivity(), phoneNumber, veonOutNumber, name, veonOutContactId);
        }
        // Runs for every type, after the type-specific action has started.
        listener.onContinue(getTag());
        if (finishActivity) {
            activity.finish();
        }
    }

    /**
     * Does not call super, so a cancel is reported only to the listener, not to the target
     * fragment or activity.
     */
    @Override
    protected void onNegativeButtonClick() {
        listener.onCancel(getTag());
    }

    /**
     * Logs cancel events only for the two call types, while every type notifies the listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (type == BUTTON_CALL) {
            AnalyticsHolder.logEvent("click89", "alert-voip-call-cancel");
        } else if (type == GSM_CALL) {
            AnalyticsHolder.logEvent("click91", "alert-gsm-call-cancel");
        }
        listener.onCancel(getTag());
    }
}
