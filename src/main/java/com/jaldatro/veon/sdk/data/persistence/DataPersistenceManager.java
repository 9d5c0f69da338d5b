/*
 * Stores typed values in the app-private SharedPreferences file "appData". Reads go straight to
 * the preferences object; when the key is absent they log a warning and then return a fallback.
 * Writes go through one editor, created once in the constructor, and are applied after each
 * change.
 */
package com.jaldatro.veon.sdk.data.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataPersistenceManager implements DataPersistence {

    private static final String FILE_NAME = "appData";
    private static final String KEY_NOT_FOUND_WARNING = "Key wasn't present in the save data.";

    private final SharedPreferences mSharedPrefs;
    /**
     * Every write reuses this one editor, so each apply() also pushes any other edit still pending
     * on it.
     */
    private final SharedPreferences.Editor mPrefsEditor;

    public DataPersistenceManager(@NotNull Context context)
    {
        // Throws on a null context. MODE_PRIVATE means only this app can read the file.
        this.mSharedPrefs = Preconditions.checkNotNull(context, "context")
                .getApplicationContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        this.mPrefsEditor = mSharedPrefs.edit();
    }

    @Override
    public int getInt(@NotNull String key) throws NullPointerException
    {
        Preconditions.checkNotNull(key);

        // The warning does not name the key, and the read still returns 0, so a missing key and a
        // stored 0 look the same unless the caller checks contains first.
        if(!mSharedPrefs.contains(key))  {
            Timber.w(KEY_NOT_FOUND_WARNING);
        }

        return mSharedPrefs.getInt(key, 0);
    }

    @Override
    public long getLong(@NotNull String key)
    {
        Preconditions.checkNotNull(key);

        if(!mSharedPrefs.contains(key))
        {
            Timber.w(KEY_NOT_FOUND_WARNING);
        }

        return mSharedPrefs.getLong(key, 0L);
    }

    @Override
    public long getLongDefault(@NotNull String key, long defaultValue) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(defaultValue);

        if(!mSharedPrefs.contains(key)) {
            Timber.w(KEY_NOT_FOUND_WARNING);
        }

        return mSharedPrefs.getLong(key, defaultValue);
    }

    @Nullable
    @Override
    public String getString(@NotNull String key) throws NullPointerException
    {
        Preconditions.checkNotNull(key);

        if(!mSharedPrefs.contains(key))
        {
            Timber.w(KEY_NOT_FOUND_WARNING);
        }

        // Returns null for a missing key, unlike the numeric getters.
        return mSharedPrefs.getString(key, null);
    }


    @Override
    public Boolean getBoolean(@NotNull String key) throws NullPointerException {
        Preconditions.checkNotNull(key);

        if(!mSharedPrefs.contains(key)) {
            Timber.w(KEY_NOT_FOUND_WARNING);
        }

        // The primitive result is boxed, so this never returns null; a missing key yields false.
        return mSharedPrefs.getBoolean(key, false);
    }

    @Override
    public Boolean getBooleanDefault(@NotNull String key, @NotNull Boolean defaultValue) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(defaultValue);

        if(!mSharedPrefs.contains(key)) {
            Timber.w(KEY_NOT_FOUND_WARNING);
        }

        return mSharedPrefs.getBoolean(key, defaultValue);
    }

    @Override
    public void set(@NotNull String key, int value)
    {
        Preconditions.checkNotNull(key);

        mPrefsEditor.putInt(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        mPrefsEditor.apply();
    }

    @Override
    public void set(@NotNull String key, long value)
    {
        Preconditions.checkNotNull(key);

        mPrefsEditor.putLong(key, value);
        mPrefsEditor.apply();

    }

    @Override
    public void set(@NotNull String key, @Nullable String value)
    {
        Preconditions.checkNotNull(key);

        mPrefsEditor.putString(key, value);
        mPrefsEditor.apply();
    }

    @Override
    public void set(@NotNull String key, @NonNull Boolean value) {
        Preconditions.checkNotNull(key);

        mPrefsEditor.putBoolean(key, value);
        mPrefsEditor.apply();
    }

    @Override
    public void remove(@NotNull String key)
    {
        Preconditions.checkNotNull(key);

        // Removing an absent key has no effect, and contains returns false afterwards.
        mPrefsEditor.remove(key);
        mPrefsEditor.apply();
    }

    @Override
    public boolean contains(@NotNull String key) {
        Preconditions.checkNotNull(key);

        return mSharedPrefs.contains(key);
    }
}
