/*
 * A confirmation dialog that stores a preference key in its arguments and, when the positive
 * button is clicked, writes false under that key. isRequired reads the same key with a default of
 * true, so callers can show the dialog until it has been confirmed once.
 */
package com.solrevik.button.stories.friends.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.call.dialogs.ConfirmationDialog;

public class OneShotConfirmationDialog extends ConfirmationDialog {

    /**
     * Argument key under which the preference key travels, so it survives fragment recreation.
     */
    private static final String EXTRA_PREF_KEY = "EXTRA_PREF_KEY";

    public static OneShotConfirmationDialog newInstance(String text, String prefKey) {
        return newInstance(null, text, prefKey);
    }

    public static OneShotConfirmationDialog newInstance(@Nullable final String title, final String text, final String prefKey) {
        OneShotConfirmationDialog instance = new OneShotConfirmationDialog();
        // The base setArguments builds the bundle; the preference key is added to that same bundle
        // afterwards, then it is set again.
        instance.setArguments(title, text, View.NO_ID);
        Bundle arguments = instance.getArguments();
        arguments.putString(EXTRA_PREF_KEY, prefKey);
        instance.setArguments(arguments);
        return instance;
    }

    public static boolean isRequired(Context context, String prefKey) {
        // Defaults to true, so a key that was never written counts as still required.
        return PreferencesHelper.getPreferences(context).getBoolean(prefKey, true);
    }

    @Override
    protected void onPositiveButtonClick() {
        String prefKey = getArguments().getString(EXTRA_PREF_KEY);
        // Written before the base handler runs; apply() writes asynchronously, but the in-memory
        // value, and so isRequired, changes at once.
        PreferencesHelper.getPreferences(getActivity()).edit().putBoolean(prefKey, false).apply();
        super.onPositiveButtonClick();
    }
}
