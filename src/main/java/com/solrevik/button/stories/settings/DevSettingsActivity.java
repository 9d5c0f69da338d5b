/*
 * Shows developer switches and numeric media fields, and saves each to shared preferences as soon
 * as it changes. onCreate closes the screen unless the launch intent carries the fixed action,
 * then binds the views and restores the stored values into them. Because the listeners are
 * attached before values are restored, restoring can write values straight back. The switch
 * handlers store booleans. The log switch also plants or uproots a DebugTree, and the veon-out
 * switch also passes its state to VeonOutHelper. Each numeric field goes through
 * setupIntPreference, which stores a parsed int on every edit.
 */
package com.solrevik.button.stories.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.solrevik.button.BaseActivity;
import com.solrevik.button.R;
import com.solrevik.button.preferencehelper.PreferencesHelper;
import com.solrevik.button.stories.common.VeonOutHelper;
import com.solrevik.button.utils.EmptyTextWatcher;
import com.solrevik.button.utils.ViewHelper;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.common.timber.Tree;
import com.jaldatro.common.timber.android.DebugTree;

import java.util.List;

public class DevSettingsActivity extends BaseActivity {

    private static final String ACTION = "com.solrevik.button.DEV_SETTING";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.log)
    SwitchCompat logView;

    @BindView(R.id.veon_out)
    SwitchCompat veonOutView;

    @BindView(R.id.sms_out)
    SwitchCompat smsOutView;

    @BindView(R.id.html)
    SwitchCompat htmlView;

    @BindView(R.id.video_framerate)
    EditText videoFramerateView;

    @BindView(R.id.video_bitrate)
    EditText videoBitrateView;

    @BindView(R.id.audio_bitrate)
    EditText audioBitrateView;

    @BindView(R.id.length_limit)
    EditText lengthView;

    @BindView(R.id.quality)
    EditText qualityView;

    public static final String PREF_VIDEO_FRAMERATE = "PREF_VIDEO_FRAMERATE";
    public static final String PREF_VIDEO_BITRATE = "PREF_VIDEO_BITRATE";
    public static final String PREF_AUDIO_BITRATE = "PREF_AUDIO_BITRATE";
    public static final String PREF_VIDEO_LENGTH = "PREF_VIDEO_LENGTH";
    public static final String PREF_VIDEO_QUALITY = "PREF_VIDEO_QUALITY";

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing action is null, which also fails this equals check. The return stops onCreate
        // before the layout is set, so no unbound view is touched.
        if (!ACTION.equals(intent.getAction())) {
            finish();
            return;
        }

        setContentView(R.layout.activity_dev_settings);

        // Binding must come before any use of the toolbar or switches. It also attaches the
        // checked-change listeners that the restore calls below trigger.
        unbinder = ButterKnife.bind(this);

        toolbar.setTitle("Dev settings");
        ViewHelper.setGoBackListener(toolbar);

        // The text watchers use this cached instance, while the switch handlers look up
        // preferences again through the activity context.
        preferences = PreferencesHelper.getPreferences(getApplicationContext());

        // The switch listeners are already bound, so setChecked(true) on a stored true fires its
        // handler. That plants a DebugTree unless one is already planted, calls VeonOutHelper and
        // rewrites the same value. A stored false leaves the switch unchanged and fires nothing.
        boolean logging = preferences.getBoolean("DEV_LOGGING", false);
        logView.setChecked(logging);

        htmlView.setChecked(preferences.getBoolean("DEV_CHAT_HTML", false));
        veonOutView.setChecked(preferences.getBoolean("DEV_VEON_OUT", false));
        smsOutView.setChecked(preferences.getBoolean("DEV_SMS_OUT", false));

        // These are the fallback values stored when a key is absent or a field's text does not
        // parse, for example 24 for the frame rate.
        setupIntPreference(videoFramerateView, PREF_VIDEO_FRAMERATE, 24);
        setupIntPreference(videoBitrateView, PREF_VIDEO_BITRATE, 4000000);
        setupIntPreference(audioBitrateView, PREF_AUDIO_BITRATE, 32000);
        setupIntPreference(qualityView, PREF_VIDEO_QUALITY, 1);
        setupIntPreference(lengthView, PREF_VIDEO_LENGTH, -1);
    }

    /**
     * The watcher is added before setText, so the initial text immediately writes the stored or
     * default value back under the same key. For example, clearing the frame rate field stores 24,
     * and typing 30 stores 30.
     */
    private void setupIntPreference(EditText view, final String pref, final int defaultValue) {
        view.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int value = parseInt(s, defaultValue);
                preferences.edit().putInt(pref, value).apply();
            }
        });

        view.setText(String.valueOf(preferences.getInt(pref, defaultValue)));
    }

    /**
     * Returns defValue for any text that Integer.parseInt rejects, such as empty text, letters,
     * surrounding spaces or "3000000000", which is beyond int range.
     */
    private int parseInt(Editable s, int defValue) {
        int value = defValue;
        try {
            String str = s.toString();
            value = Integer.parseInt(str);
        } catch (Throwable ignored) {
        }

        return value;
    }

    @OnCheckedChanged(R.id.log)
    void onCheckedLog(boolean checked) {
        // The scan stops a re-check from adding a second DebugTree when one is already in the
        // forest.
        if (checked) {
            boolean planted = false;
            for (Tree tree : Timber.forest()) {
                if (tree instanceof DebugTree) {
                    planted = true;
                }
            }
            if (!planted) {
                Timber.plant(new DebugTree());
            }
        } else {
            // Removes every DebugTree found, so none is left behind.
            List<Tree> trees = Timber.forest();
            for (Tree tree : trees) {
                if (tree instanceof DebugTree) {
                    Timber.uproot(tree);
                }
            }
        }

        // The flag is saved in both branches, after the forest has been changed.
        PreferencesHelper.getPreferences(this).edit().putBoolean("DEV_LOGGING", checked).apply();
    }

    @OnCheckedChanged(R.id.html)
    void onCheckedHtml(boolean checked) {
        PreferencesHelper.getPreferences(this).edit().putBoolean("DEV_CHAT_HTML", checked).apply();
    }

    @OnCheckedChanged(R.id.veon_out)
    void onCheckedVeonOut(boolean checked) {
        PreferencesHelper.getPreferences(this).edit().putBoolean("DEV_VEON_OUT", checked).apply();
        // The preference is saved before the helper is told the new state.
        VeonOutHelper.getInstance().setVeonOutEnabled(checked);
    }

    @OnCheckedChanged(R.id.sms_out)
    void onCheckedSmsOut(boolean checked) {
        PreferencesHelper.getPreferences(this).edit().putBoolean("DEV_SMS_OUT", checked).apply();
    }
}
