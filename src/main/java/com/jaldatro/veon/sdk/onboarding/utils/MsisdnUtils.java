package com.jaldatro.veon.sdk.onboarding.utils;

import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.common.timber.Timber;
import com.jaldatro.veon.sdk.localisation.countries.CountryRepository;
import com.jaldatro.veon.sdk.localisation.countries.models.Country;
import com.jaldatro.veon.sdk.localisation.countries.models.VeonOperatingCountry;
import com.jaldatro.veon.sdk.onboarding.identity.Opco;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jaldatro.common.base.Preconditions.checkArgument;
import static com.jaldatro.common.base.Preconditions.checkNotNull;

/**
 * Helpers that split a full MSISDN into a dialling code and a local number, and that pick an
 * operator company for it.
 */
public final class MsisdnUtils {
    public static final int MINIMUM_MSISDN_UKRAINE_LENGTH = 9;

    public static final int MINIMUM_MSISDN_LENGTH = 7;

    private static final char PLUS_SIGN = '+';
    private static final String PLUS_SIGN_STR = "+";
    private static final String PLUS_SEVEN = "+7";

    private static final Pattern RUSSIA_NUMBER_PATTERN = Pattern.compile("^[+]?(7)((?!6|7)[0-9]*)");
    private static final Pattern KAZAKHSTAN_NUMBER_PATTERN = Pattern.compile("^[+]?(7)([67][0-9]*)");


    private MsisdnUtils() {
    }

    /**
     * Splits MSISDN string to 2 parts: Country dialling code and MSISDN itself.
     *
     * @param countryRepository a Country repository to use for finding country code.
     * @param msisdnString full MSISDN string starting with country dialling code.
     */
    @Nullable
    public static RxPair<String, String> splitMsisdn(@NotNull final CountryRepository countryRepository,
                                                     @NotNull final String msisdnString) {
        checkNotNull(countryRepository, "countryRepository");
        checkNotNull(msisdnString, "msisdnString");
        // The input must be longer than MINIMUM_MSISDN_LENGTH, so at least 8 characters. The
        // substring below still throws if a country code is longer than the input.
        checkArgument(msisdnString.length() > MINIMUM_MSISDN_LENGTH, "msisdn length is less then 9");

        // The first operating country whose code is a literal prefix wins, so list order decides
        // between codes that prefix each other.
        for (VeonOperatingCountry operatingCountry : countryRepository.getOperatingCountries()) {
            final String tempCountryPrefix = msisdnString.substring(0, operatingCountry.getCountryCode().length());
            if (tempCountryPrefix.equals(operatingCountry.getCountryCode())) {
                Timber.d("It's a %s number", operatingCountry.getName());

                // replace removes every occurrence of the code, not only the leading one. For
                // example, code "+7" and input "+79161234567" give "9161234567".
                final String msisdn = msisdnString.replace(operatingCountry.getCountryCode(), "");
                // The returned code always starts with "+".
                final String countryCode = prefixWithPlusIfNeeded(tempCountryPrefix);

                return new RxPair<>(countryCode, msisdn);
            }
        }
        // Null when no operating country's code is a prefix of the input.
        return null;
    }

    /**
     * Splits MSISDN string to 2 parts: Country dialling code and MSISDN itself.
     * The difference from {@link #splitMsisdn(CountryRepository, String)} is presence of {@code +} sign:
     * this method doesn't expect {@code +} sign and will add it if needed.
     *
     * @param countryRepository a Country repository to use for finding country code.
     * @param msisdnString full MSISDN string starting with country dialling code.
     */
    @Nullable
    public static RxPair<String, String> detectCountryCodeAndMsisdn(@NotNull final CountryRepository countryRepository,
                                                                    @NotNull final String msisdnString) {
        checkNotNull(countryRepository, "countryRepository");
        checkNotNull(msisdnString, "msisdnString");
        checkArgument(msisdnString.length() > MINIMUM_MSISDN_LENGTH, "msisdn length is less then 9");

        // The input gets a leading "+" so it matches codes in "+"-prefixed form.
        final String msisdnWithPlus = prefixWithPlusIfNeeded(msisdnString);
        RxPair<String, String> split = splitMsisdn(countryRepository, msisdnWithPlus);

        // Falls back to all known countries when no operating country matched. The first
        // startsWith match wins; the result stays null if none match.
        if (split == null) {
            for (Country country : countryRepository.getAllCountries()) {
                final String countryCode = country.getCountryCode();
                if (msisdnWithPlus.startsWith(countryCode)) {
                    final String msisdn = msisdnWithPlus.replace(countryCode, "");
                    split = new RxPair<>(countryCode, msisdn);
                    break;
                }
            }
        }

        return split;
    }

    /**
     * Returns Operator Company ({@link Opco}) by MSISDN string.
     *
     * @param countryRepository a Country repository to use for finding Operator Company.
     * @param msisdn full MSISDN string starting with country dialling code.
     */
    public static Opco getOpcoFromMsisdn(@NotNull final CountryRepository countryRepository,
                                         @NotNull final String msisdn) {
        checkNotNull(countryRepository, "countryRepository");
        checkNotNull(msisdn, "msisdnString");
        checkArgument(msisdn.length() > MINIMUM_MSISDN_LENGTH, "msisdn length is less then 9");
        final String msisdnWithPlus = prefixWithPlusIfNeeded(msisdn);

        Opco opco = Opco.UNKNOWN;

        // Russia and Kazakhstan share "+7", so the dialling code alone cannot tell them apart. The
        // digit after 7 decides: "+77..." or "+76..." maps to Kazakhstan, any other digit maps to
        // Russia. A non-digit anywhere after it fails both full-string patterns and leaves
        // UNKNOWN.
        if (msisdnWithPlus.startsWith(PLUS_SEVEN)) {

            // If MSISDN is russian then detect our operator by using special pattern
            if (isMatchToPattern(msisdnWithPlus, RUSSIA_NUMBER_PATTERN)) {
                opco = Opco.BEELINE_RUSSIA;
            } else if (isMatchToPattern(msisdnWithPlus, KAZAKHSTAN_NUMBER_PATTERN)) {
                opco = Opco.BEELINE_KAZAKHSTAN;
            }
        } else {

            // In other way detect opco by checking MSISDN's country code
            final RxPair<String, String> split = detectCountryCodeAndMsisdn(countryRepository, msisdnWithPlus);
            // UNKNOWN when no code was found or nothing is left after removing it.
            if (split == null || Strings.isEmpty(split.first) || Strings.isBlank(split.second)) {
                return opco;
            }

            final String countryCode = split.first;

            for (VeonOperatingCountry operatingCountry : countryRepository.getOperatingCountries()) {
                if (operatingCountry.getCountryCode().equals(countryCode)){
                    // "+7" numbers must be resolved by the pattern branch above; this throws
                    // rather than map "+7" to a single operator.
                    if (PLUS_SEVEN.equals(countryCode)) {
                        throw new IllegalStateException("Don't use me for Russia and Kazakhstan detection");
                    } else {
                        opco = operatingCountry.getOpco();
                    }
                    break;
                }
            }

        }

        return opco;
    }

    /**
     * matches() requires the whole string to match, not just a prefix.
     */
    private static boolean isMatchToPattern(@NotNull String msisdn, @NotNull Pattern pattern) {
        checkNotNull(msisdn, "msisdn");
        checkNotNull(pattern, "pattern");

        Matcher matcher = pattern.matcher(msisdn);
        return matcher.matches();
    }

    /**
     * An empty input becomes "+".
     */
    private static String prefixWithPlusIfNeeded(@NotNull String msisdn) {
        return (msisdn.isEmpty() || msisdn.charAt(0) != PLUS_SIGN) ? PLUS_SIGN_STR + msisdn : msisdn;
    }
}
