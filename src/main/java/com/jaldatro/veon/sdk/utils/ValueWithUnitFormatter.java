/*
 * Formats dashboard values as display text: phone numbers with a plus or a country code, balances
 * with a currency symbol before or after the amount, and data, minutes, SMS and MMS values
 * followed by a unit string from resources. Balances use a two-decimal locale NumberFormat. Other
 * values are first rounded half-up through BigDecimal and then printed with the default locale
 * format. When both style resource ids are non-zero, the text becomes a SpannableStringBuilder
 * with one appearance span over the number and one over the symbol or unit; otherwise a plain
 * string is returned.
 */
package com.jaldatro.veon.sdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.jaldatro.common.base.Preconditions;
import com.jaldatro.veon.sdk.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ValueWithUnitFormatter {
    /**
     * Removed from country codes and prepended to numbers that lack it.
     */
    private static final String PLUS = "+";

    /**
     * Both templates simply join their two arguments with nothing in between.
     */
    private static final String MSISDN_WITH_PLUS = "%s%s";
    private static final String MSISDN_WITH_COUNTRY_CODE_FORMAT = "%s%s";

    /**
     * Used as both the minimum and the maximum fraction digits for balances.
     */
    private static final int DECIMAL = 2;
    /**
     * Step between bytes, MB and GB.
     */
    private static final double BYTE_SIZE = 1024;
    private static final double SECONDS_IN_MINUTE = 60d;

    private static final String PRECONDITIONS_CONTEXT = "context";
    private static final String PRECONDITIONS_LOCALE = "locale";

    private ValueWithUnitFormatter() {
        //not called
    }

    /**
     * Every '+' is removed from the country code, and the msisdn is then appended unchanged:
     * "+995" and "555123" give "995555123".
     */
    public static String formatMsisdnWithCountryCode(@NotNull String mobileCountryCode, @NotNull String msisdn) {
        String cropped = mobileCountryCode.replace(PLUS, "");
        return String.format(MSISDN_WITH_COUNTRY_CODE_FORMAT, cropped, msisdn);
    }

    /**
     * The number is checked for '+' anywhere, not only at its start; "79001234567" becomes
     * "+79001234567".
     */
    public static String formatMsisdnWithPlus(@NotNull String msisdn) {
        if (!msisdn.contains(PLUS)) {
            return String.format(MSISDN_WITH_PLUS, PLUS, msisdn);
        } else {
            return msisdn;
        }
    }

    /**
     * Unstyled variant for BigDecimal amounts: the symbol comes first, then the amount with
     * exactly two decimals, so USD and 12.5 in Locale.US give "$12.50". An unlisted currencyCode
     * throws from Currency.getInstance.
     */
    @NonNull
    public static CharSequence formatBalanceWithCurrency(BigDecimal balanceInUnits, @Nullable String currencyCode, @NotNull Locale locale) {
        Preconditions.checkNotNull(locale, PRECONDITIONS_LOCALE);
        Currency currency = com.jaldatro.veon.sdk.utils.Currency.getInstance(currencyCode);
        StringBuffer sb = new StringBuffer(currency.getCurrencySymbol());
        NumberFormat fmt = createBalanceFormat(locale);
        sb.append(fmt.format(balanceInUnits));
        return sb;
    }

    /**
     * Symbol-after variant: 3.456 in EUR with Locale.US gives "3.46€". Styling needs both style
     * ids to be non-zero. The currency span then runs from the first occurrence of the symbol to
     * the end, and the balance span covers everything before it.
     */
    public static CharSequence formatBalanceWithCurrencyLast(@NotNull Context context, double balanceInUnits, @StyleRes int balanceTextStyle, @Nullable String currencyCode, @StyleRes int currencyTextStyle, @NotNull Locale locale) {
        Preconditions.checkNotNull(context, PRECONDITIONS_CONTEXT);
        Preconditions.checkNotNull(locale, PRECONDITIONS_LOCALE);

        NumberFormat fmt = createBalanceFormat(locale);

        Currency currency = com.jaldatro.veon.sdk.utils.Currency.getInstance(currencyCode);
        String resultString = fmt.format(balanceInUnits) + currency.getCurrencySymbol();

        CharSequence result;

        if (balanceTextStyle != 0 && currencyTextStyle != 0) {
            String currencySymbol = currency.getCurrencySymbol();
            int symbolStart = resultString.indexOf(currencySymbol);
            SpannableStringBuilder spannable = new SpannableStringBuilder(resultString);
            result = spannable;

            VeonTextAppearanceSpan currencySpan = new VeonTextAppearanceSpan(context, currencyTextStyle);
            VeonTextAppearanceSpan balanceSpan = new VeonTextAppearanceSpan(context, balanceTextStyle);

            spannable.setSpan(currencySpan, symbolStart, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(balanceSpan, 0, symbolStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            result = resultString;
        }

        return result;
    }

    /**
     * Symbol-first variant with optional styling. result starts as the plain buffer and is
     * replaced by a spannable only when both styles are set and the symbol is found.
     */
    public static CharSequence formatBalanceWithCurrency(@NotNull Context context, double balanceInUnits, @StyleRes int balanceTextStyle, @Nullable String currencyCode, @StyleRes int currencyTextStyle, @NotNull Locale locale) {
        Preconditions.checkNotNull(context, PRECONDITIONS_CONTEXT);
        Preconditions.checkNotNull(locale, PRECONDITIONS_LOCALE);

        NumberFormat fmt = createBalanceFormat(locale);

        Currency currency = com.jaldatro.veon.sdk.utils.Currency.getInstance(currencyCode);
        StringBuffer sb = new StringBuffer(currency.getCurrencySymbol());
        CharSequence result = sb;
        String formattedBalanceInUnits = fmt.format(balanceInUnits);

        sb.append(formattedBalanceInUnits);

        if (balanceTextStyle != 0 && currencyTextStyle != 0) {
            String currencySymbol = currency.getCurrencySymbol();
            int currencySymbolLength = currencySymbol.length();
            // The buffer begins with the symbol, so indexOf normally returns 0; if the symbol is
            // not found (-1), the text is returned unstyled.
            int symbolStart = sb.indexOf(currencySymbol);

            if (symbolStart != -1) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(result);
                result = spannable;

                VeonTextAppearanceSpan currencySpan = new VeonTextAppearanceSpan(context, currencyTextStyle);
                VeonTextAppearanceSpan balanceSpan = new VeonTextAppearanceSpan(context, balanceTextStyle);

                // With the symbol at the start, "$12.50" gets the currency span over [0,1) and the
                // balance span over [1,6). EXCLUSIVE_INCLUSIVE keeps text inserted at the symbol
                // boundary out of the balance style.
                if (symbolStart == 0) {
                    spannable.setSpan(currencySpan, 0, currencySymbolLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannable.setSpan(balanceSpan, currencySymbolLength, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    // The symbol was found further in, so the range from the symbol to the end
                    // takes the currency style and the text before it the balance style.
                    spannable.setSpan(currencySpan, symbolStart, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannable.setSpan(balanceSpan, 0, symbolStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        return result;
    }

    /**
     * Bytes are divided by 1024 into MB and, once that value reaches 1024, divided again into GB.
     * The result is rounded half-up to one decimal. For example, 1,572,864 bytes is 1536 MB and
     * becomes 1.5 GB, while 524,288 bytes stays at 512 MB.
     */
    public static CharSequence formatMobileDataWithUnit(@NotNull Context context, double bytes, @StyleRes int valueTextStyle, @StyleRes int unitTextStyle, @NotNull Locale locale) {
        Preconditions.checkNotNull(context, PRECONDITIONS_CONTEXT);
        Preconditions.checkNotNull(locale, PRECONDITIONS_LOCALE);
        double value = bytes / BYTE_SIZE;
        String unit = context.getString(R.string.dashboard_bundle_mb);
        double roundedValue;

        if (value >= BYTE_SIZE) {
            value = value / BYTE_SIZE;
            unit = context.getString(R.string.dashboard_bundle_gb);
        }

        // Going through String.valueOf rounds the double's shortest decimal form rather than its
        // exact binary value, so 1.15 becomes 1.2 instead of 1.1.
        roundedValue = new BigDecimal(String.valueOf(value)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

        // This uses the default locale format, not the balance format, so 512.0 prints as "512" in
        // Locale.US. The unit is appended with no separator.
        String resultString = NumberFormat.getInstance(locale).format(roundedValue) + unit;

        CharSequence result;

        if (valueTextStyle != 0 && unitTextStyle != 0) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(resultString);
            result = spannable;
            TextAppearanceSpan unitSpan = new TextAppearanceSpan(context, unitTextStyle);
            TextAppearanceSpan valueSpan = new TextAppearanceSpan(context, valueTextStyle);

            // The span boundary is the first place the unit text occurs in the result.
            int unitStart = resultString.indexOf(unit);
            spannable.setSpan(unitSpan, unitStart, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(valueSpan, 0, unitStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            result = resultString;
        }

        return result;
    }

    /**
     * Seconds become minutes, rounded half-up to a whole number: 90 seconds gives 1.5 and then 2,
     * while 89 seconds gives about 1.48 and then 1.
     */
    public static CharSequence formatMinutesWithUnit(@NotNull Context context, double seconds, @StyleRes int valueTextStyle, @StyleRes int unitTextStyle, @NotNull Locale locale) {
        Preconditions.checkNotNull(context, PRECONDITIONS_CONTEXT);
        Preconditions.checkNotNull(locale, PRECONDITIONS_LOCALE);

        String unit = context.getString(R.string.dashboard_bundle_min);
        double roundedValue;

        double value = seconds / SECONDS_IN_MINUTE;
        roundedValue = new BigDecimal(String.valueOf(value)).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();

        String resultString = NumberFormat.getInstance(locale).format(roundedValue) + unit;

        CharSequence result;

        if (valueTextStyle != 0 && unitTextStyle != 0) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(resultString);
            result = spannable;
            TextAppearanceSpan valueSpan = new TextAppearanceSpan(context, valueTextStyle);
            TextAppearanceSpan unitSpan = new TextAppearanceSpan(context, unitTextStyle);

            int unitStart = resultString.indexOf(unit);
            spannable.setSpan(unitSpan, unitStart, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(valueSpan, 0, unitStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            result = resultString;
        }

        return result;
    }

    /**
     * SMS and MMS share formatMessages and differ only in the unit string resource.
     */
    public static CharSequence formatSmsWithUnit(@NotNull Context context, double count, @StyleRes int valueTextStyle, @StyleRes int unitTextStyle, @NotNull Locale locale) {
        Preconditions.checkNotNull(context, PRECONDITIONS_CONTEXT);
        Preconditions.checkNotNull(locale, PRECONDITIONS_LOCALE);

        return formatMessages(context, R.string.dashboard_bundle_sms, count, valueTextStyle, unitTextStyle, locale);
    }

    /**
     * Same path as formatSmsWithUnit, but with the MMS unit string.
     */
    public static CharSequence formatMmsWithUnit(@NotNull Context context, double count, @StyleRes int valueTextStyle, @StyleRes int unitTextStyle, @NotNull Locale locale) {
        Preconditions.checkNotNull(context, PRECONDITIONS_CONTEXT);
        Preconditions.checkNotNull(locale, PRECONDITIONS_LOCALE);

        return formatMessages(context, R.string.dashboard_bundle_mms, count, valueTextStyle, unitTextStyle, locale);
    }

    /**
     * A new NumberFormat is built on each call, with minimum and maximum fraction digits both set
     * to 2, so 5 prints as "5.00" in Locale.US.
     */
    private static NumberFormat createBalanceFormat(@NotNull Locale locale) {
        Preconditions.checkNotNull(locale, PRECONDITIONS_LOCALE);
        NumberFormat fmt = NumberFormat.getInstance(locale);
        fmt.setMinimumFractionDigits(DECIMAL);
        fmt.setMaximumFractionDigits(DECIMAL);
        return fmt;
    }

    /**
     * Rounds the count half-up to a whole number (2.5 gives 3) and appends the unit, styling the
     * result as the other unit formatters do.
     */
    private static CharSequence formatMessages(@NotNull Context context, @StringRes int unitRes, double count, @StyleRes int valueTextStyle, @StyleRes int unitTextStyle, @NotNull Locale locale) {
        Preconditions.checkNotNull(context, PRECONDITIONS_CONTEXT);
        Preconditions.checkNotNull(locale, PRECONDITIONS_LOCALE);

        String unit = context.getString(unitRes);
        double roundedValue;

        roundedValue = new BigDecimal(String.valueOf(count)).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();

        String resultString = NumberFormat.getInstance(locale).format(roundedValue) + unit;

        CharSequence result;

        if (valueTextStyle != 0 && unitTextStyle != 0) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(resultString);
            result = spannable;
            TextAppearanceSpan unitSpan = new TextAppearanceSpan(context, unitTextStyle);
            TextAppearanceSpan valueSpan = new TextAppearanceSpan(context, valueTextStyle);

            // The unit span runs from the unit's first occurrence to the end; the value span
            // covers everything before it.
            int unitStart = resultString.indexOf(unit);
            spannable.setSpan(unitSpan, unitStart, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(valueSpan, 0, unitStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            result = resultString;
        }

        return result;
    }
}
