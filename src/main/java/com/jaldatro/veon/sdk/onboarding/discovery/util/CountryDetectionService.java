/*
 * Detects the user's country for onboarding. It tries the SIM, then the mobile network, then the
 * device locale, and matches the ISO code found against the countries in
 * InMemoryCountryRepository. The first successful result is cached in the instance and returned by
 * later calls. Both public methods are synchronized, so concurrent callers share that one
 * detection. Each source that yields a country logs an analytics event naming the source and the
 * ISO code, and a failed detection logs a not-detected event instead.
 */
package com.jaldatro.veon.sdk.onboarding.discovery.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.jaldatro.android.analytics.core.Analytics;
import com.jaldatro.android.analytics.core.events.SelectContentEvent;
import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.R;
import com.jaldatro.veon.sdk.localisation.countries.InMemoryCountryRepository;
import com.jaldatro.veon.sdk.localisation.countries.models.Country;
import com.jaldatro.veon.sdk.localisation.countries.models.VeonOperatingCountry;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CountryDetectionService
{

    private final InMemoryCountryRepository mInMemoryCountryRepository;
    private static final String CONTEXT_CHECK = "context";

    /**
     * Holds the result of the first successful detection. It stays null after a failure, so the
     * next call tries all sources again.
     */
    @Nullable
    private Country mDetectedCountry = null;

    @Inject
    public CountryDetectionService(@NotNull InMemoryCountryRepository inMemoryCountryRepository)
    {
        mInMemoryCountryRepository =
                Preconditions.checkNotNull(inMemoryCountryRepository, "inMemoryCountryRepository");
    }

    /**
     * Restricts detection to operating countries.
     */
    @Nullable
    public synchronized Country getDetectedOperatingCountry(@NotNull Context context)
    {
        return getDetectedOperatingCountry(context, true);
    }

    @Nullable
    public synchronized Country getDetectedOperatingCountry(@NotNull  Context context, boolean
            operatingOnly)
    {

        Preconditions.checkNotNull(context, CONTEXT_CHECK);

        // Once a country is cached, later calls return it whatever operatingOnly they pass. The
        // order below makes the SIM win over the network and the network over the locale.
        if (mDetectedCountry == null)
        {
            mDetectedCountry = getCountryBySim(context, operatingOnly);
            if (mDetectedCountry == null)
            {
                mDetectedCountry = getCountryByNetwork(context, operatingOnly);
                if (mDetectedCountry == null)
                {
                    mDetectedCountry = getCountryByLocale(context, operatingOnly);
                }
            }
        }

        // Reached on every call that finds no country, so each failed call logs its own
        // not-detected event with a null ISO.
        if (mDetectedCountry == null)
        {
            sendAnalytics(context, DetectionType.NOT_DETECTED, null);
        }

        return mDetectedCountry;
    }

    /**
     * Reads the SIM's country ISO, which needs READ_PHONE_STATE; without that permission the
     * lookup is skipped and null is returned.
     */
    @Nullable
    private Country getCountryBySim(@NotNull  Context context, boolean operatingOnly)
    {

        Preconditions.checkNotNull(context, CONTEXT_CHECK);

        Country country = null;
        String countryISO = null;

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED)
        {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            countryISO = telephonyManager.getSimCountryIso();
            country = getCountryByIso(countryISO, operatingOnly);
        }
        else
        {
            Timber.d("Permission READ_PHONE_STATE not requested / granted, getCountryBySim not " +
                    "possible.");
        }
        // Analytics is sent only on a match, with the raw ISO exactly as the SIM reported it.
        if (country != null)
        {
            sendAnalytics(context, DetectionType.SIM, countryISO);
        }

        return country;
    }

    @Nullable
    private Country getCountryByNetwork(@NotNull Context context, boolean operatingOnly)
    {

        Preconditions.checkNotNull(context, CONTEXT_CHECK);
        Country country = null;
        String countryISO = null;

        // The same READ_PHONE_STATE check also gates the network lookup.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED)
        {
            Timber.d("Permission READ_PHONE_STATE not requested / granted, getCountryByNetwork " +
                    "not possible.");
        }
        else
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // From Lollipop the code scans every network for a mobile one that is not roaming, so
            // the country of a visited network is never used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                final Network[] allNetworks = connectivityManager.getAllNetworks();
                // There is no break here: each qualifying network repeats the same lookup, because
                // the ISO comes from TelephonyManager rather than from the Network, and the last
                // pass decides.
                for (Network currentNetwork : allNetworks)
                {
                    final NetworkInfo networkInfo = connectivityManager.getNetworkInfo
                            (currentNetwork);
                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager
                            .TYPE_MOBILE && !networkInfo.isRoaming())
                    {
                        TelephonyManager telephonyManager = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        countryISO = telephonyManager.getNetworkCountryIso();
                        country = getCountryByIso(countryISO, operatingOnly);
                    }
                }
            }
            else
            {
                // Before Lollipop only the single mobile NetworkInfo is queried.
                final NetworkInfo networkInfo = connectivityManager.getNetworkInfo
                        (ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null && !networkInfo.isRoaming())
                {
                    TelephonyManager telephonyManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    countryISO = telephonyManager.getNetworkCountryIso();
                    country = getCountryByIso(countryISO, operatingOnly);
                }
            }
            if (country != null)
            {
                sendAnalytics(context, DetectionType.NETWORK, countryISO);
            }
        }
        return country;
    }

    @Nullable
    private Country getCountryByLocale(@NotNull Context context, boolean operatingOnly)
    {

        Preconditions.checkNotNull(context, CONTEXT_CHECK);
        return getCountryByLocaleCountry(context, operatingOnly);

    }

    /**
     * From Android N the first of the configured locales is used, otherwise the single legacy
     * locale. A locale without a country gives an empty ISO and therefore no match.
     */
    @Nullable
    private Country getCountryByLocaleCountry(@NotNull Context context, boolean operatingOnly)
    {

        Preconditions.checkNotNull(context, CONTEXT_CHECK);
        final Locale firstLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            firstLocale = context.getResources().getConfiguration().getLocales().get(0);
        }
        else
        {
            firstLocale = context.getResources().getConfiguration().locale;
        }
        final String countryIso = firstLocale.getCountry();

        Country country = getCountryByIso(countryIso, operatingOnly);
        if (country != null)
        {
            sendAnalytics(context, DetectionType.LOCALE, countryIso);
        }
        return country;
    }

    /**
     * Uppercases with Locale.ENGLISH so the match does not depend on the device language, then
     * returns the first country whose ISO code equals the result. For example, "ua" matches "UA".
     */
    @Nullable
    private Country getCountryByIso(@Nullable String countryIso, boolean operatingOnly)
    {

        Country result = null;
        if (!Strings.isEmpty(countryIso))
        {
            String upperCaseCountryIso = countryIso.toUpperCase(Locale.ENGLISH);

            // Both lists are fetched on every call, though operatingOnly decides which one is
            // searched.
            List<VeonOperatingCountry> operatingVeonOperatingCountries =
                    mInMemoryCountryRepository.getOperatingCountries();
            List<Country> allCountries = mInMemoryCountryRepository.getAllCountries();

            if (operatingOnly)
            {
                for (VeonOperatingCountry country : operatingVeonOperatingCountries)
                {
                    if (upperCaseCountryIso.equals(country.getIsoCode()))
                    {
                        result = country;
                        break;
                    }
                }
            }
            else
            {
                for (Country country : allCountries)
                {
                    if (upperCaseCountryIso.equals(country.getIsoCode()))
                    {
                        result = country;
                        break;
                    }
                }
            }
        }
        return result;

    }

    /**
     * Builds the item id by formatting a string resource with the detection type's value and the
     * ISO, which is null for not-detected. It then logs the id as a select-content event through
     * the Analytics singleton.
     */
    private void sendAnalytics(@NotNull Context context, @NotNull DetectionType detectionType,
                               @Nullable String countryIso)
    {

        Preconditions.checkNotNull(context, CONTEXT_CHECK);
        Preconditions.checkNotNull(detectionType, "detectionType");

        final String contentType = context.getString(R.string.onboarding_detect_county_id);
        final String itemId = context.getString(R.string
                .onboarding_detect_county_type_pattern, detectionType.getValue(), countryIso);
        final SelectContentEvent selectContentEvent = new SelectContentEvent(itemId,
                contentType);
        Analytics.getInstance().logSelectContentEvent(selectContentEvent);
    }

    /**
     * Source labels placed in the analytics item id.
     */
    private enum DetectionType
    {
        SIM("sim"),
        NETWORK("network"),
        LOCALE("locale"),
        LANGUAGE("language"),
        NOT_DETECTED("not-detected");

        private final String mType;

        DetectionType(@NotNull String type)
        {
            mType = Preconditions.checkNotNull(type, "detectionType");
        }

        /**
         * Exact, case-sensitive match on the label; anything else, including null, gives
         * NOT_DETECTED.
         */
        static DetectionType findById(String type)
        {
            for (DetectionType detectionType : DetectionType.values())
            {
                if (detectionType.mType.equals(type))
                {
                    return detectionType;
                }
            }
            return NOT_DETECTED;
        }

        String getValue()
        {
            return mType;
        }
    }
}
