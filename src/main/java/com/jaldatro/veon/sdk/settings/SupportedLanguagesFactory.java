/*
 * Decides which app languages a user may pick and which one is the default, based on the build
 * variant and, for the global variant, on the user's country. getSupportedLanguages(Context) is
 * the entry point and returns one of three SupportedLanguages strategies. LocaleHelper asks the
 * strategy for getDefaultLanguage when no language is saved yet, and calls getLanguage to turn a
 * saved two-letter code back into a Language. Every Language here is created by getLanguage from a
 * code, a title resource, a subtitle resource and a Locale.
 */
package com.jaldatro.veon.sdk.settings;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.localisation.countries.models.Country;
import com.jaldatro.veon.sdk.onboarding.discovery.util.CountryDetectionService;
import com.jaldatro.veon.sdk.onboarding.identity.IdentityRepository;
import com.jaldatro.veon.sdk.onboarding.identity.model.Identity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public final class SupportedLanguagesFactory {

    private SupportedLanguagesFactory() {
        //Class cannot be instantiated
    }

    /**
     * Chooses the strategy in a fixed order: an Italy build wins even if the Russia check would
     * also pass, and anything else gets the country-aware global strategy. A new strategy object
     * is returned on every call.
     */
    static SupportedLanguages getSupportedLanguages(@NotNull final Context context) {
        Context applicationContext = Preconditions.checkNotNull(context, "context");
        if (BuildProvider.isItalyBuild(applicationContext)) {
            return new ItalySupportedLanguages();
        } else if (BuildProvider.isRussiaBuild(applicationContext)) {
            return new RussiaSupportedLanguages();
        } else {
            // Receives the caller's Context as given; the strategy keeps it for country detection.
            return new GlobalSupportedLanguages(context);
        }
    }

    /**
     * Strategy contract; callers in this file take element 0 of getSupportedLanguages as a
     * fallback, so implementations must return a non-empty list.
     */
    interface SupportedLanguages {
        List<Language> getSupportedLanguages();
        Language getDefaultLanguage();
    }

    /**
     * Country-aware strategy: the country comes from the stored identity or from detection, and
     * selects one of the per-country lists below, or the full list when no country matches.
     */
    private static final class GlobalSupportedLanguages implements SupportedLanguages{

        private static final Language ENGLISH_LANGUAGE = getLanguage(ENGLISH_LANGUAGE_CODE);
        private static final Language RUSSIAN_LANGUAGE = getLanguage(RUSSIAN_LANGUAGE_CODE);
        private static final Language UKRAINIAN_LANGUAGE = getLanguage(UKRAINIAN_LANGUAGE_CODE);
        private static final Language ITALIAN_LANGUAGE = getLanguage(ITALIAN_LANGUAGE_CODE);
        private static final Language GEORGIAN_LANGUAGE = getLanguage(GEORGIAN_LANGUAGE_CODE);
        private static final Language UZBEK_LANGUAGE = getLanguage(UZBEK_LANGUAGE_CODE);
        private static final Language KAZAKH_LANGUAGE = getLanguage(KAZAKH_LANGUAGE_CODE);
        private static final Language ARMENIAN_LANGUAGE = getLanguage(ARMENIAN_LANGUAGE_CODE);
        private static final Language KYRGYZ_LANGUAGE = getLanguage(KYRGYZ_LANGUAGE_CODE);

        /**
         * Order in each list matters, because the first entry is the fallback default in
         * getDefaultLanguage.
         */
        private static final List<Language> LIST_OF_ALL_SUPPORTED_LANGUAGES =
                Collections.unmodifiableList(
                        Arrays.asList(ENGLISH_LANGUAGE, RUSSIAN_LANGUAGE, UKRAINIAN_LANGUAGE, ITALIAN_LANGUAGE,
                                GEORGIAN_LANGUAGE, UZBEK_LANGUAGE, KAZAKH_LANGUAGE, ARMENIAN_LANGUAGE,
                                KYRGYZ_LANGUAGE));

        private static final List<Language> LIST_OF_GEORGIA_SUPPORTED_LANGUAGES =
                Collections.unmodifiableList(
                        Arrays.asList(GEORGIAN_LANGUAGE, RUSSIAN_LANGUAGE, ENGLISH_LANGUAGE));

        private static final List<Language> LIST_OF_KAZAKHSTAN_SUPPORTED_LANGUAGES =
                Collections.unmodifiableList(
                        Arrays.asList(RUSSIAN_LANGUAGE, KAZAKH_LANGUAGE, ENGLISH_LANGUAGE));

        private static final List<Language> LIST_OF_PAKISTAN_SUPPORTED_LANGUAGES =
                Collections.unmodifiableList(
                        Collections.singletonList(ENGLISH_LANGUAGE));

        private static final List<Language> LIST_OF_UKRAINE_SUPPORTED_LANGUAGES =
                Collections.unmodifiableList(
                        Arrays.asList(UKRAINIAN_LANGUAGE, RUSSIAN_LANGUAGE, ENGLISH_LANGUAGE));

        private static final List<Language> LIST_OF_UZBEKISTAN_SUPPORTED_LANGUAGES =
                Collections.unmodifiableList(
                        Arrays.asList(UZBEK_LANGUAGE, RUSSIAN_LANGUAGE));

        private static final List<Language> LIST_OF_RUSSIA_SUPPORTED_LANGUAGES =
                Collections.unmodifiableList(
                        Arrays.asList(RUSSIAN_LANGUAGE, ENGLISH_LANGUAGE));

        private static final List<Language> LIST_OF_ITALY_SUPPORTED_LANGUAGES =
                Collections.unmodifiableList(
                        Collections.singletonList(ITALIAN_LANGUAGE));

        private final Context mContext;
        private final ApplicationComponent mApplicationComponent;
        private final CountryDetectionService mCountryDetectionService;

        /**
         * Resolves the application component and detection service right away, so the dependency
         * graph must be set up before this strategy is built.
         */
        GlobalSupportedLanguages(@NotNull final Context context) {
            mContext = context;
            mApplicationComponent = VeonDagger.getInstance().get(ApplicationComponent.class);
            mCountryDetectionService = mApplicationComponent.provideCountryDetectionService();
        }

        @Override
        public List<Language> getSupportedLanguages() {
            // Stays null when there is no identity and no detected country, which leads to the
            // full list.
            String countryCode = null;
            final IdentityRepository identityRepository = mApplicationComponent.provideIdentityRepository();
            final Identity identity = identityRepository.getIdentity();

            // A stored identity takes priority; detection is only asked when there is none.
            if (identity != null) {
                countryCode = identity.getCountryCodeIso();
            } else {
                Country country = mCountryDetectionService.getDetectedOperatingCountry(mContext, true);
                if (country != null) {
                    countryCode = country.getIsoCode();
                }
            }

            List<Language> listOfSupportedLanguages = LIST_OF_ALL_SUPPORTED_LANGUAGES;

            // Keys are upper-case ISO country codes and HashMap lookup is case-sensitive, so "ge"
            // would not match "GE". A null code returns null from get, which keeps the full list.
            final HashMap<String, List<Language>> countryCodeToListOfSupportedLanguages = new HashMap<>();
            countryCodeToListOfSupportedLanguages.put("GE", LIST_OF_GEORGIA_SUPPORTED_LANGUAGES);
            countryCodeToListOfSupportedLanguages.put("KZ", LIST_OF_KAZAKHSTAN_SUPPORTED_LANGUAGES);
            countryCodeToListOfSupportedLanguages.put("PK", LIST_OF_PAKISTAN_SUPPORTED_LANGUAGES);
            countryCodeToListOfSupportedLanguages.put("UA", LIST_OF_UKRAINE_SUPPORTED_LANGUAGES);
            countryCodeToListOfSupportedLanguages.put("UZ", LIST_OF_UZBEKISTAN_SUPPORTED_LANGUAGES);
            countryCodeToListOfSupportedLanguages.put("RU", LIST_OF_RUSSIA_SUPPORTED_LANGUAGES);
            countryCodeToListOfSupportedLanguages.put("IT", LIST_OF_ITALY_SUPPORTED_LANGUAGES);

            // Example: a detected "KZ" yields Russian, Kazakh, English; "FR" has no entry and
            // yields all nine languages.
            if (countryCodeToListOfSupportedLanguages.get(countryCode) != null) {
                listOfSupportedLanguages = countryCodeToListOfSupportedLanguages.get(countryCode);
            }

            return listOfSupportedLanguages;
        }

        /**
         * Matches each supported language code against the detected country code ignoring case,
         * and falls back to the first supported language.
         */
        @Override
        public Language getDefaultLanguage() {
            final List<Language> supportedLanguages = getSupportedLanguages();
            // Detects the country with false, while getSupportedLanguages passes true, so the
            // country used for the default may differ from the one that picked the list.
            final Country country = mCountryDetectionService.getDetectedOperatingCountry(mContext, false);
            final String countryCode = country != null ? country.getIsoCode() : null;
            Language defaultLanguage = null;

            if (countryCode != null) {
                for (Language language : supportedLanguages) {
                    // This only matches when a language code equals a country code. Traced: "IT"
                    // matches "it" and "UZ" matches "uz", while "GE" does not match "ka" and "UA"
                    // does not match "uk", so Georgia and Ukraine take the first entry, which is
                    // Georgian and Ukrainian respectively.
                    if (language.mLocale.getLanguage().equalsIgnoreCase(countryCode)) {
                        defaultLanguage = language;
                        break;
                    }
                }
            } else {
                // No detected country: the first entry of the chosen list, for example English for
                // the full list.
                return supportedLanguages.get(0);
            }

            // Example: for "KZ" neither "ru", "kk" nor "en" equals "kz", so Russian, the first of
            // that list, is returned.
            return defaultLanguage != null ? defaultLanguage : supportedLanguages.get(0);
        }
    }

    /**
     * Fixed strategy offering Russian and English regardless of country.
     */
    private static final class RussiaSupportedLanguages implements SupportedLanguages{

        private static final Language RUSSIAN_LANGUAGE = getLanguage(RUSSIAN_LANGUAGE_CODE);
        private static final Language ENGLISH_LANGUAGE = getLanguage(ENGLISH_LANGUAGE_CODE);
        private static final List<Language> LIST_OF_SUPPORTED_LANGUAGES =
                Collections.unmodifiableList(
                        Arrays.asList(RUSSIAN_LANGUAGE, ENGLISH_LANGUAGE));

        @Override
        public List<Language> getSupportedLanguages() {
            return LIST_OF_SUPPORTED_LANGUAGES;
        }

        /**
         * Picks the supported language equal to the JVM default Locale language, else Russian.
         * Example: default en_US returns English; default de_DE returns Russian. LocaleHelper
         * calls Locale.setDefault with the user's choice, so the result depends on whether that
         * has already run.
         */
        @Override
        public Language getDefaultLanguage() {
            final Locale currentLocale = Locale.getDefault();
            Language defaultLanguage = RUSSIAN_LANGUAGE;

            for (Language language: LIST_OF_SUPPORTED_LANGUAGES) {
                if (language.mLocale.getLanguage()
                        .equalsIgnoreCase(currentLocale.getLanguage())) {
                    defaultLanguage = language;
                    break;
                }
            }
            return defaultLanguage;
        }
    }

    /**
     * Fixed strategy offering only Italian, which is also the default.
     */
    private static final class ItalySupportedLanguages implements SupportedLanguages {

        private static final Language ITALIAN_LANGUAGE = getLanguage(ITALIAN_LANGUAGE_CODE);
        private static final List<Language> LIST_OF_SUPPORTED_LANGUAGES =
                Collections.unmodifiableList(
                        Collections.singletonList(ITALIAN_LANGUAGE));

        @Override
        public List<Language> getSupportedLanguages() {
            return LIST_OF_SUPPORTED_LANGUAGES;
        }

        @Override
        public Language getDefaultLanguage() {
            return ITALIAN_LANGUAGE;
        }
    }

    /**
     * Maps a two-letter code to a newly created Language holding its title and subtitle string
     * resources and a Locale built from that code. Each call creates a new object, so the
     * constants in the strategy classes are separate instances from those built here on demand.
     */
    @NonNull
    static Language getLanguage(final String languageCode) {
        final Language language;
        // Switching on a String throws NullPointerException for a null code; LocaleHelper only
        // passes saved values that are not blank.
        switch (languageCode) {
            case ENGLISH_LANGUAGE_CODE:
                language = new Language(R.string.settings_language_english,
                        R.string.settings_language_english_subtitle, new Locale(ENGLISH_LANGUAGE_CODE));
                break;
            case RUSSIAN_LANGUAGE_CODE:
                language = new Language(R.string.settings_language_russian,
                        R.string.settings_language_russian_subtitle, new Locale(RUSSIAN_LANGUAGE_CODE));
                break;
            case UKRAINIAN_LANGUAGE_CODE:
                language = new Language(R.string.settings_language_ukrainian,
                        R.string.settings_language_ukrainian_subtitle, new Locale(UKRAINIAN_LANGUAGE_CODE));
                break;
            case ITALIAN_LANGUAGE_CODE:
                language = new Language(R.string.settings_language_italian,
                        R.string.settings_language_italian_subtitle, new Locale(ITALIAN_LANGUAGE_CODE));
                break;
            case UZBEK_LANGUAGE_CODE:
                language = new Language(R.string.settings_language_uzbek,
                        R.string.settings_language_uzbek_subtitle, new Locale(UZBEK_LANGUAGE_CODE));
                break;
            case GEORGIAN_LANGUAGE_CODE:
                language = new Language(R.string.settings_language_georgian,
                        R.string.settings_language_georgian_subtitle, new Locale(GEORGIAN_LANGUAGE_CODE));
                break;
            case KAZAKH_LANGUAGE_CODE:
                language = new Language(R.string.settings_language_kazakh,
                        R.string.settings_language_kazakh_subtitle, new Locale(KAZAKH_LANGUAGE_CODE));
                break;
            case ARMENIAN_LANGUAGE_CODE:
                language = new Language(R.string.settings_language_armenian,
                        R.string.settings_language_armenian_subtitle, new Locale(ARMENIAN_LANGUAGE_CODE));
                break;
            case KYRGYZ_LANGUAGE_CODE:
                language = new Language(R.string.settings_language_kyrgyz,
                        R.string.settings_language_kyrgyz_subtitle, new Locale(KYRGYZ_LANGUAGE_CODE));
                break;
            // Any code not listed, for example "fr" or an upper-case "EN", since case labels match
            // exactly, becomes English.
            default:
                language = new Language(R.string.settings_language_english,
                        R.string.settings_language_english_subtitle, new Locale(ENGLISH_LANGUAGE_CODE));
        }
        return language;
    }

    /**
     * These are compile-time constants, so they can serve as case labels and are inlined into the
     * nested classes' static initializers even though they are declared last.
     */
    private static final String ENGLISH_LANGUAGE_CODE = "en";
    private static final String RUSSIAN_LANGUAGE_CODE = "ru";
    private static final String UKRAINIAN_LANGUAGE_CODE = "uk";
    private static final String ITALIAN_LANGUAGE_CODE = "it";
    private static final String UZBEK_LANGUAGE_CODE = "uz";
    private static final String GEORGIAN_LANGUAGE_CODE = "ka";
    private static final String KAZAKH_LANGUAGE_CODE = "kk";
    private static final String ARMENIAN_LANGUAGE_CODE = "hy";
    private static final String KYRGYZ_LANGUAGE_CODE = "ky";
}
