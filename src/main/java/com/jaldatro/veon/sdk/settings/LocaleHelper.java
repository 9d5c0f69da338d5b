package com.jaldatro.veon.sdk.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Static helpers that keep the user's language choice in private SharedPreferences and apply it to
 * the application resources and to the JVM default Locale.
 */
public final class LocaleHelper {

    private static final String CONTEXT_REFERENCE_NAME = "context";
    private static final String YOUR_LOCALE_REFERENCE_NAME = "yourLocale";

    /**
     * Changing either key loses every saved choice. languageChanges also filters on the name key.
     */
    private static final String LANGUAGE_SETTINGS_FILE_KEY = "com.solvarel.veon.settings.LANGUAGE_FILE_KEY";
    private static final String LANGUAGE_SETTINGS_NAME_KEY = "com.solvarel.veon.settings.LANGUAGE_SETTINGS_NAME_KEY";

    private LocaleHelper() {
        // Class cannot be instantiated
    }

    /**
     * Updates application Locale according to user choice, if application language does not match user-chosen
     * language.
     *
     * @param context non-null reference to valid Context.
     */
    public static void updateApplicationLocaleIfNeeded(@NotNull final Context context) {
        Preconditions.checkNotNull(context, CONTEXT_REFERENCE_NAME);
        // Only the language part is compared, so a territory difference such as en_US against en
        // never triggers an update.
        if (!isApplicationLanguageMatchesUserChosenLanguage(context)) {
            final Context applicationContext = context.getApplicationContext();
            final Resources resources = applicationContext.getResources();
            final Configuration overrideConfiguration = resources.getConfiguration();
            // On first use this may write the default language to preferences, which also notifies
            // languageChanges subscribers.
            final Locale userChosenLocale = getUserLanguage(context).mLocale;
            // setLocale and setLayoutDirection exist from API 17. Setting the direction as well
            // keeps right-to-left layout in step with the locale. Older versions only have the
            // locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                overrideConfiguration.setLocale(userChosenLocale);
                overrideConfiguration.setLayoutDirection(userChosenLocale);
            } else {
                overrideConfiguration.locale = userChosenLocale;
            }
            resources.updateConfiguration(overrideConfiguration, resources.getDisplayMetrics());
            // Keeps Java formatting in the same language as the resources.
            // RussiaSupportedLanguages.getDefaultLanguage also reads this default.
            Locale.setDefault(userChosenLocale);
        }
    }

    /**
     * Returns language of currently used application Locale.
     *
     * @param context non-null reference to valid Context.
     * @return language code without territory code, e.g. "en" or "ru"
     */
    @NotNull
    public static String getApplicationLanguage(@NotNull final Context context) {
        // The territory is dropped, so every language comparison in this class ignores country.
        Preconditions.checkNotNull(context, CONTEXT_REFERENCE_NAME);
        //noinspection deprecation
        return context.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Returns locale representing user-chosen language.
     *
     * @param context non-null reference to valid Context.
     * @return non-null, valid default or user-chosen Locale.
     */
    @NotNull
    public static Locale getUserChosenLocale(@NotNull final Context context) {
        Preconditions.checkNotNull(context, CONTEXT_REFERENCE_NAME);
        return getUserLanguage(context).mLocale;
    }

    /**
     * Checks if language of current application Locale matches language of user-chosen Locale.
     *
     * @param context non-null reference to valid Context.
     * @return true if languages match, otherwise false.
     */
    public static boolean isApplicationLanguageMatchesUserChosenLanguage(@NotNull final Context context) {
        Preconditions.checkNotNull(context, CONTEXT_REFERENCE_NAME);
        // Reading the user locale can persist a default as a side effect. The comparison ignores
        // case.
        return getApplicationLanguage(context).equalsIgnoreCase(getUserChosenLocale(context).getLanguage());
    }

    /**
     * Checks if language of current application Locale matches specific language.
     *
     * @param context non-null reference to valid Context.
     * @param yourLanguage non-null, non-empty 2-char String with valid language code, e.g. "en" or "ka".
     * @return true if languages match, otherwise false.
     */
    public static boolean isLanguageMatchesApplicationLanguage(@NotNull final Context context,
                                                               @NotNull final String yourLanguage) {
        Preconditions.checkNotNull(context, CONTEXT_REFERENCE_NAME);
        // Only null is rejected. The comparison ignores case, so "EN" matches "en".
        Preconditions.checkNotNull(yourLanguage, YOUR_LOCALE_REFERENCE_NAME);
        return getApplicationLanguage(context).equalsIgnoreCase(yourLanguage);
    }

    /**
     * Checks if language of user-chosen locale matches specific language.
     *
     * @param context non-null reference to valid Context.
     * @param yourLanguage non-null, non-empty 2-char String with valid language code, e.g. "en" or "ka".
     * @return true if languages match, otherwise false.
     */
    public static boolean isLanguageMatchesUserChosenLanguage(@NotNull final Context context,
                                                              @NotNull final String yourLanguage) {
        Preconditions.checkNotNull(context, CONTEXT_REFERENCE_NAME);
        Preconditions.checkNotNull(yourLanguage, YOUR_LOCALE_REFERENCE_NAME);
        return getUserChosenLocale(context).getLanguage().equalsIgnoreCase(yourLanguage);
    }

    /**
     * Returns non-null Observable which emits the user-chosen Locale each time the saved
     * application language changes.
     *
     * @param context non-null reference to valid Context.
     * @return non-null Observable instance.
     */
    @NotNull
    public static Observable<Locale> languageChanges(@NotNull final Context context) {
        Preconditions.checkNotNull(context, CONTEXT_REFERENCE_NAME);
        final Context appContext = context.getApplicationContext();
        // Emits nothing on subscription and never completes. It only emits after the saved
        // language key changes.
        return Observable.create(new Observable.OnSubscribe<Locale>() {

            @Override
            public void call(Subscriber<? super Locale> subscriber) {
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    // Tracked per subscriber so each subscription unregisters its own listener
                    final AtomicBoolean unsubscribed = new AtomicBoolean();

                    final SharedPreferences prefs =
                            appContext.getSharedPreferences(LANGUAGE_SETTINGS_FILE_KEY, Context.MODE_PRIVATE);
                    // SharedPreferences holds listeners weakly. The Subscription added below
                    // references this one, which keeps it alive until unsubscribe.
                    final SharedPreferences.OnSharedPreferenceChangeListener listener =
                            new SharedPreferences.OnSharedPreferenceChangeListener() {
                                @Override
                                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                                      String key) {
                                    // The key check ignores case, and changes to any other key are
                                    // ignored.
                                    if (LANGUAGE_SETTINGS_NAME_KEY.equalsIgnoreCase(key) &&
                                            (!subscriber.isUnsubscribed())) {
                                        // Re-reads the stored value. If the key was removed, this
                                        // read saves the default, which raises one more change and
                                        // a second emission.
                                        subscriber.onNext(getUserLanguage(context).mLocale);
                                    }
                                }
                            };

                    subscriber.add(new Subscription() {
                        @Override
                        public void unsubscribe() {
                            // compareAndSet makes the unregister run at most once, however often
                            // or from however many threads unsubscribe is called.
                            if (unsubscribed.compareAndSet(false, true)) {
                                prefs.unregisterOnSharedPreferenceChangeListener(listener);
                            }
                        }
                        @Override
                        public boolean isUnsubscribed() {
                            return unsubscribed.get();
                        }
                    });
                    prefs.registerOnSharedPreferenceChangeListener(listener);
                }
            }
        });
    }

    /**
     * Returns non-null Language object of user-chosen Locale within the application.
     * If no language is saved yet, the default supported language is saved and returned.
     *
     * @param appContext non-null reference to valid Context.
     * @return non-null Language object
     */
    @NonNull
    static Language getUserLanguage(@NonNull final Context appContext) {
        // This is not read-only. When nothing is saved it stores the default, so the first call
        // writes to preferences.
        Preconditions.checkNotNull(appContext, CONTEXT_REFERENCE_NAME);
        final Context context = appContext.getApplicationContext();
        final SharedPreferences preferences = context.getSharedPreferences(LANGUAGE_SETTINGS_FILE_KEY, Context.MODE_PRIVATE);
        final String savedLanguage = preferences.getString(LANGUAGE_SETTINGS_NAME_KEY, null);
        final Language language;
        if (Strings.isBlank(savedLanguage)) {
            language = SupportedLanguagesFactory.getSupportedLanguages(appContext).getDefaultLanguage();
            // Persisting fixes the default, so later calls return it even if the detected country
            // changes.
            setUserLanguage(appContext, language);
        } else {
            // Codes without a case in getLanguage come back as English.
            language = SupportedLanguagesFactory.getLanguage(savedLanguage);
        }
        return language;
    }

    /**
     * Saves language to SharedPreferences as the one selected by user within the application.
     *
     * @param appContext non-null reference to valid Context.
     * @param language non-null valid Language object representing selected language
     */
    static void setUserLanguage(@NonNull final Context appContext,
                                @NonNull final Language language) {
        Preconditions.checkNotNull(appContext, CONTEXT_REFERENCE_NAME);
        final Context context = appContext.getApplicationContext();
        final SharedPreferences preferences = context.getSharedPreferences(LANGUAGE_SETTINGS_FILE_KEY, Context.MODE_PRIVATE);
        // Only the language code is stored, without territory. commit writes synchronously and its
        // result is ignored. A null language throws here.
        preferences.edit().putString(LANGUAGE_SETTINGS_NAME_KEY, language.mLocale.getLanguage()).commit();
    }
}
