/*
 * Builds URLs for legal documents per build flavor and operator. Terms and privacy links use fixed
 * Italy URLs on Italy builds; elsewhere getDynamicLink formats a string resource with a country
 * and a language code chosen from the user's associated operator and device locale. Payment links
 * exist only for Russia and Italy builds, and promotion terms only for Italy.
 */
package com.jaldatro.veon.sdk.legal;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.BuildProvider;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.VeonDagger;
import com.jaldatro.veon.sdk.dagger.ApplicationComponent;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class LegalLinkGenerator {

    private static final String REFERENCE_NAME_CONTEXT = "context";

    private static final String GLOBAL_LANGUAGE = "en";
    /**
     * Fallback pair: used whole for any operator without its own case, and the language alone when
     * the device locale is unsupported.
     */
    private static final String GLOBAL_COUNTRY = "aa";

    private static final String UKRAINE_LANGUAGE = "uk";
    private static final String UKRAINE_COUNTRY = "ua";

    private static final String RUSSIA_LANGUAGE = "ru";
    private static final String RUSSIA_COUNTRY = "ru";

    private static final String GEORGIA_LANGUAGE = "ka";
    private static final String GEORGIA_COUNTRY = "ge";

    /**
     * Languages each operator's documents support; getLanguageCode returns the device language
     * only if it is in the operator's set.
     */
    private static final Set<String> GEORGIA_LANGUAGES = new HashSet<>(Arrays
            .asList("ka", "ru"));
    private static final Set<String> RUSSIA_LANGUAGES = new HashSet<>(Collections
            .singletonList("ru"));
    private static final Set<String> UKRAINE_LANGUAGES = new HashSet<>(Arrays
            .asList("ru", "uk"));

    private LegalLinkGenerator() {
    }

    public static String getTermsLink(@NonNull Context context) {

        Preconditions.checkNotNull(context, REFERENCE_NAME_CONTEXT);
        String termsUrl;

        // Italy builds skip the operator lookup entirely.
        if (BuildProvider.isItalyBuild(context)) {
            termsUrl = context.getString(R.string.legal_terms_italy_url);
        } else {
            termsUrl = getDynamicLink(context, R.string.legal_terms_url);
        }

        return termsUrl;
    }

    public static String getPrivacyLink(@NonNull Context context) {

        Preconditions.checkNotNull(context, REFERENCE_NAME_CONTEXT);
        String privacyUrl;

        if (BuildProvider.isItalyBuild(context)) {
            privacyUrl = context.getString(R.string.onboarding_privacy_policy_italy_url);
        } else {
            privacyUrl = getDynamicLink(context, R.string.onboarding_privacy_policy_url);
        }

        return privacyUrl;
    }

    public static String getPaymentLink(@NonNull Context context) {
        Preconditions.checkNotNull(context, REFERENCE_NAME_CONTEXT);
        // Stays empty, and is returned as such, when the build is neither Russia nor Italy.
        String paymentUrl = "";

        // Russia is checked first, so a build reporting both flavors gets the Beeline URL.
        if (BuildProvider.isRussiaBuild(context)) {
            paymentUrl = context.getString(R.string.payment_terms_beeline_url);
        } else if (BuildProvider.isItalyBuild(context)) {
            paymentUrl = context.getString(R.string.payment_terms_wind_url);
        } else {
            Timber.w("No payment terms for this build type");
        }

        return paymentUrl;
    }

    public static String getPromotionTermsLink(@NotNull Context context) {
        Preconditions.checkNotNull(context, REFERENCE_NAME_CONTEXT);
        String promotionTermsUrl;

        if (BuildProvider.isItalyBuild(context)) {
            promotionTermsUrl = context.getString(R.string.legal_italy_promotion_url);
        } else {
            // Callers must only ask on Italy builds; any other build throws instead of returning a
            // default.
            throw new UnsupportedOperationException("No promotion terms for this build type");
        }

        return promotionTermsUrl;
    }

    private static String getDynamicLink(Context context, @StringRes int resId) {
        ApplicationComponent applicationComponent = VeonDagger
                .getInstance()
                .get(ApplicationComponent.class);

        // Reads the OpCo from the stored identity; a null OpCo would throw NullPointerException at
        // the switch.
        Opco opco = applicationComponent
                .provideIdentityRepository()
                .getIdentity()
                .getAssociatedOpCo();

        String countryPlaceholder;
        String languagePlaceholder;

        switch (opco) {
            case KYIVSTAR:
                countryPlaceholder = UKRAINE_COUNTRY;
                languagePlaceholder = getLanguageCode(context, UKRAINE_LANGUAGES);
                break;
            case BEELINE_RUSSIA:
                countryPlaceholder = RUSSIA_COUNTRY;
                languagePlaceholder = getLanguageCode(context, RUSSIA_LANGUAGES);
                break;
            case BEELINE_GEORGIA:
                countryPlaceholder = GEORGIA_COUNTRY;
                languagePlaceholder = getLanguageCode(context, GEORGIA_LANGUAGES);
                break;
            default:
                countryPlaceholder = GLOBAL_COUNTRY;
                languagePlaceholder = GLOBAL_LANGUAGE;
                break;

        }

        // The resource is formatted with country first, then language. Example: KYIVSTAR with a
        // Russian device locale gives ua and ru; with a German locale it gives ua and en; any
        // unlisted operator gives aa and en.
        return context.getString(resId, countryPlaceholder, languagePlaceholder);
    }

    private static String getLanguageCode(@NonNull Context context, @NonNull Set<String>
            supportedLanguages) {

        final String language;
        // API 24 and above read the first locale of the configuration's list; older versions use
        // the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = context
                    .getResources()
                    .getConfiguration()
                    .getLocales()
                    .get(0)
                    .getLanguage();
        } else {
            //noinspection deprecation
            language = context.getResources().getConfiguration().locale.getLanguage();
        }

        String fallbackLanguage = language;
        // Example: GEORGIA_LANGUAGES accepts ka or ru, so a device language of uk falls back to
        // en.
        if (!supportedLanguages.contains(language)) {
            fallbackLanguage = GLOBAL_LANGUAGE;
        }

        return fallbackLanguage;
    }
}
