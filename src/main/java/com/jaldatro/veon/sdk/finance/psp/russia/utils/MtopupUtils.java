/*
 * Static helpers for a mobile top-up flow. They format a card expiry from month and year, build a
 * URL-encoded form body from MD, PaReq and TermUrl, and read the Id, status and MaxAttempts query
 * values out of a URL with regular expressions. They also convert amounts between major units and
 * whole hundredths.
 */
package com.jaldatro.veon.sdk.finance.psp.russia.utils;

import com.jaldatro.common.base.Preconditions;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class MtopupUtils
{
    /**
     * Factor between a major unit and the integer hundredths that both amount conversions use.
     */
    public static final int CENT_MULTIPLIER = 100;
    private static final String PARAM_MERCHANT_DATA = "MD";
    private static final String PARAM_PAYMENT_REQUEST = "PaReq";
    private static final String PARAM_TERMINATION_URL = "TermUrl";
    private static final String SYMBOL_EQUALS = "=";
    private static final String SYMBOL_AND = "&";
    private static final String UTF_8 = "UTF-8";
    /**
     * Each pattern has two alternatives: group 1 takes the value when it runs to the end of input,
     * and group 2 when an '&' follows it. Matching is case-sensitive and the key is not tied to a
     * preceding '?' or '&'. For "a?Id=42&status=OK", getID yields "42" from group 2 and getStatus
     * yields "OK" from group 1.
     */
    private static final String ID_REGEX = "Id=([^&]*?)$|Id=([^&]*?)&";
    private static final String STATUS_REGEX = "status=([^&]*?)$|status=([^&]*?)&";
    private static final String MAX_COUNT_REGEX = "MaxAttempts=([^&]*?)$|MaxAttempts=([^&]*?)&";

    private MtopupUtils()
    {
        // Private constructor.
    }

    public static String formatExpiryToString(final String month, final String year)
    {
        // Zero-pads month, then year, to at least two digits each. ("3", "7") gives "0307" and
        // ("12", "2025") gives "122025". A non-numeric part makes Integer.parseInt throw
        // NumberFormatException.
        return String.format(Locale.US, "%02d", Integer.parseInt(month)) + String.format(Locale.US, "%02d", Integer.parseInt(year));
    }

    /**
     * Builds "MD=...&PaReq=...&TermUrl=..." in that fixed order. Each value is URL-encoded as
     * UTF-8, so a space becomes '+' and reserved characters become %XX escapes. UTF-8 is always
     * available in Java, so the declared exception does not arise in practice.
     */
    public static String generatePostData(@NotNull final String merchantData,
                                          @NotNull final String paymentRequest,
                                          @NotNull final String terminationUrl) throws UnsupportedEncodingException
    {
        final StringBuilder stringBuilder = new StringBuilder();

        // initializing mandatory parameters
        stringBuilder.append(PARAM_MERCHANT_DATA).append(SYMBOL_EQUALS).append(URLEncoder.encode(Preconditions.checkNotNull(merchantData), UTF_8))
                .append(SYMBOL_AND).append(PARAM_PAYMENT_REQUEST).append(SYMBOL_EQUALS).append(URLEncoder.encode(Preconditions.checkNotNull(paymentRequest), UTF_8))
                .append(SYMBOL_AND).append(PARAM_TERMINATION_URL).append(SYMBOL_EQUALS).append(URLEncoder.encode(Preconditions.checkNotNull(terminationUrl), UTF_8));

        return stringBuilder.toString();
    }

    public static CharSequence getID(final CharSequence url)
    {
        // The pattern is compiled on every call. find() stops at the first match, so a repeated
        // key yields its first value. Only one alternative can take part in a match, so exactly
        // one group is non-null. "Id=&" returns an empty string.
        final Matcher matcher = Pattern.compile(ID_REGEX).matcher(url);
        if (matcher.find())
        {
            if (matcher.group(1) != null)
            {
                return matcher.group(1);
            }
            else if (matcher.group(2) != null)
            {
                return matcher.group(2);
            }
        }
        // The key is absent from the URL.
        return null;
    }

    public static CharSequence getStatus(final CharSequence url)
    {
        // The key is lower-case "status", so "Status=" in a URL is not found.
        final Matcher matcher = Pattern.compile(STATUS_REGEX).matcher(url);
        if (matcher.find())
        {
            if (matcher.group(1) != null)
            {
                return matcher.group(1);
            }
            else if (matcher.group(2) != null)
            {
                return matcher.group(2);
            }
        }
        return null;
    }

    public static int getMaxCount(final CharSequence url)
    {
        // Returns 0 when the key is absent. An empty or non-numeric value, such as
        // "MaxAttempts=&", makes Integer.parseInt throw NumberFormatException.
        final Matcher matcher = Pattern.compile(MAX_COUNT_REGEX).matcher(url);
        if (matcher.find())
        {
            if (matcher.group(1) != null)
            {
                return Integer.parseInt(matcher.group(1));
            }
            else if (matcher.group(2) != null)
            {
                return Integer.parseInt(matcher.group(2));
            }
        }
        return 0;
    }

    public static String amountTransformation(final BigDecimal bigDecimalAmount)
    {
        // Scales to hundredths, and intValue() then drops any fraction toward zero. For example,
        // 12.345 becomes 1234.5, which returns "1234". A product beyond the int range keeps only
        // its low-order 32 bits.
        final BigDecimal newAmount = bigDecimalAmount.multiply(new BigDecimal(CENT_MULTIPLIER));
        return String.valueOf(newAmount.intValue());
    }

    public static int amountReverseTransformation(final int intAmount)
    {
        int result = 0;

        // Any input below 100, including zero and negative values, returns 0. Dividing by 100
        // always terminates, so divide() without a scale never throws here. intValue() then
        // truncates: 250 gives 2 and 100 gives 1.
        if (intAmount >= CENT_MULTIPLIER)
        {
            final BigDecimal amount = new BigDecimal(intAmount);
            final BigDecimal newAmount = amount.divide(new BigDecimal(CENT_MULTIPLIER));

            result = newAmount.intValue();
        }

        return result;
    }
}
