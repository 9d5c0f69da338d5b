/*
 * Checks phone numbers against length rules that depend on the dialing code and on prefix rules
 * that depend on the build, and returns the results as RxJava observables. Both public methods go
 * through isMsisdnValid, which works out a minimum and a maximum length and applies the
 * build-specific checks. An exceeded maximum is reported before any other failure.
 * suppressZeroDigits trims leading zeros first, so callers get the cleaned number and its verdict
 * together.
 */
package com.jaldatro.veon.sdk.onboarding.discovery;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.common.base.Strings;
import com.jaldatro.common.rx.tuples.RxPair;
import com.jaldatro.veon.sdk.BuildProvider;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Func1;

/**
 * Custom validator for countries that are using different msisdn formats.
 */
public class MsisdnValidatorImpl implements MsisdnValidator
{
    private static final int FIRST = 0;
    private static final int DEFAULT_MAXIMUM_MSISDN_LENGTH = 15;
    private static final int MINIMUM_UNIQUE_CHARACTERS_AMOUNT = 2;
    private static final String UKRAINE_COUNTRY_DIALING_CODE = "+380";
    private static final int UKRAINE_MAXIMUM_PHONE_NUMBER_LENGTH = 9;
    private static final String KAZAKHSTAN_SIX = "6";
    private static final String KAZAKHSTAN_SEVEN = "7";
    static final char SIGN_PLUS = '+';

    /**
     * Strips the leading zeros but keeps the last one when the text is all zeros. For example,
     * "0501234" becomes "501234" and "000" becomes "0".
     */
    private static final Pattern LEADING_ZERO_REMOVAL = Pattern.compile("^0+(?!$)");
    private final BuildProvider mBuildProvider;

    public MsisdnValidatorImpl(@NotNull BuildProvider buildProvider)
    {
        mBuildProvider = Preconditions.checkNotNull(buildProvider, "buildProvider");
    }

    @NotNull
    @Override
    public Observable<MsisdnValidatorResult> validateMsisdn(final String selectedCountryCode,
                                                            final String phoneNumber)
    {
        // The check runs inside map, so it happens on subscription rather than when this method is
        // called.
        return Observable.just(phoneNumber)
                .map(new Func1<CharSequence, MsisdnValidatorResult>()
                {
                    @Override
                    public MsisdnValidatorResult call(CharSequence phoneNumber)
                    {
                        return isMsisdnValid(selectedCountryCode, phoneNumber);
                    }
                });
    }

    @Override
    @NotNull
    public Observable<RxPair<CharSequence, Boolean>> suppressZeroDigits(final String countryCode,
                                                                        final @NotNull CharSequence msisdn)
    {
        Preconditions.checkNotNull(msisdn, "msisdn");
        CharSequence newMsisdn = LEADING_ZERO_REMOVAL.matcher(msisdn.toString()).replaceFirst("");
        // Unlike validateMsisdn, this validation runs eagerly, before the observable is built, and
        // only the boolean is kept, so any invalid reason is dropped.
        return Observable.just(new RxPair<>(newMsisdn,
                isMsisdnValid(countryCode, newMsisdn).isValid()));
    }

    /**
     * Returns true when the text has fewer than two distinct characters, for example "5555555".
     * Each character is collected once by a linear contains scan, and callers negate the result so
     * such text fails.
     */
    private Boolean isUniqueCharactersAmountRequirementMet(CharSequence text)
    {
        StringBuilder uniqueCharactersHolder = new StringBuilder();

        for (int charIndex = 0; charIndex < text.length(); charIndex++)
        {
            if (!uniqueCharactersHolder.toString().contains(String
                    .valueOf(text.charAt(charIndex))))
            {
                uniqueCharactersHolder.append(text.charAt(charIndex));
            }
        }

        return uniqueCharactersHolder.length() < MINIMUM_UNIQUE_CHARACTERS_AMOUNT;
    }

    private MsisdnValidatorResult isMsisdnValid(String selectedCountryDialingCode,
                                                CharSequence textToValidate)
    {
        boolean resultOfMinimumLengthValidity;
        boolean resultOfMaximumLengthValidity;

        boolean isUkraineSelected = UKRAINE_COUNTRY_DIALING_CODE.equals(
                selectedCountryDialingCode);

        int minimumValidLength;

        // For "+380" the minimum is 9, the same value later used as the maximum, so only
        // nine-character text can pass. Every other code needs at least 7 characters.
        if (isUkraineSelected)
        {
            minimumValidLength = UKRAINE_MAXIMUM_PHONE_NUMBER_LENGTH;
        }
        else
        {
            minimumValidLength = 7;
        }

        resultOfMinimumLengthValidity =
                !isUniqueCharactersAmountRequirementMet(textToValidate) &&
                        !Strings.isBlank(textToValidate) &&
                        textToValidate.length() >= minimumValidLength;

        // On the RUSSIA build only "+7" can pass, and numbers starting with 6 or 7 are rejected.
        // Any other code ends as OTHER unless the maximum has already failed.
        if (BuildProvider.Build.RUSSIA == mBuildProvider.getBuild())
        {
            resultOfMinimumLengthValidity = "+7".equals(selectedCountryDialingCode) &&
                    resultOfMinimumLengthValidity &&
                    (!textToValidate.toString().startsWith(KAZAKHSTAN_SIX) &&
                            !textToValidate.toString().startsWith(KAZAKHSTAN_SEVEN));
        }
        else if (BuildProvider.Build.GLOBAL == mBuildProvider.getBuild())
        {
            // On the GLOBAL build "+7" instead requires a leading 6 or 7. Other codes, and builds
            // other than these two, keep the plain minimum check.
            boolean isKazakhstanSelected = "+7".equals(selectedCountryDialingCode);
            if (isKazakhstanSelected)
            {
                resultOfMinimumLengthValidity = resultOfMinimumLengthValidity &&
                        (textToValidate.toString().startsWith(KAZAKHSTAN_SIX) ||
                                textToValidate.toString().startsWith(KAZAKHSTAN_SEVEN));
            }
        }

        int maximumValidLength;

        if (!isUkraineSelected)
        {
            final String dialingCode = selectedCountryDialingCode == null ? ""
                    : selectedCountryDialingCode;
            // The maximum shares 15 digits with the dialing code, not counting a leading '+'. For
            // example, "+44" or "44" leaves 13, and a null code leaves 15.
            if (!dialingCode.isEmpty() && (dialingCode.charAt(FIRST) == SIGN_PLUS))
            {
                maximumValidLength = DEFAULT_MAXIMUM_MSISDN_LENGTH -
                        (dialingCode.length() - 1);
            }
            else
            {
                maximumValidLength = DEFAULT_MAXIMUM_MSISDN_LENGTH -
                        dialingCode.length();
            }
        }
        else
        {
            maximumValidLength = UKRAINE_MAXIMUM_PHONE_NUMBER_LENGTH;
        }
        resultOfMaximumLengthValidity = textToValidate.length() <= maximumValidLength;

        // Text that is both too long and otherwise invalid yields MAXIMUM_EXCEEDED, because this
        // check comes first.
        if (!resultOfMaximumLengthValidity)
        {
            return new MsisdnValidatorResult(MsisdnInvalidReason.MAXIMUM_EXCEEDED);
        }
        if (!resultOfMinimumLengthValidity)
        {
            return new MsisdnValidatorResult(MsisdnInvalidReason.OTHER);
        }

        return new MsisdnValidatorResult();
    }
}
