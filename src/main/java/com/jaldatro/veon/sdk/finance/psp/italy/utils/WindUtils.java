/*
 * Parses the redirect URLs returned after a PayPal step on the operator's site, and normalises
 * mobile numbers and month strings. getPayPalStatus checks the URL, asks getTransactionStatus for
 * the path segment before the query, and maps it to a transaction status. It then reads the ids
 * through getQueryParams to build a PayPalStatus. All methods are static and keep no state beyond
 * the shared compiled patterns.
 */
package com.jaldatro.veon.sdk.finance.psp.italy.utils;

import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.PayPalProcessingStatus;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.model.TransactionStatus;
import com.jaldatro.veon.sdk.finance.psp.italy.transaction.paypal.model.PayPalStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jaldatro.common.base.Preconditions.checkArgument;
import static com.jaldatro.common.base.Preconditions.checkNotNull;

public final class WindUtils {

    public static final int GROUP_2 = 2;
    public static final int GROUP_3 = 3;

    private static final String TRANSACTION_ID = "transactionId";
    private static final String CALL_ID = "callId";
    private static final String PAYER_ID = "PayerID";
    private static final String TOKEN = "token";

    /**
     * Matches an optional plus and the 39 prefix, then group 2 as a 3 and two digits, then group 3
     * as seven digits. For example, +393001234567 gives groups 300 and 1234567.
     */
    private static final String MSISDN_REGEX = "^\\+?(39)(3\\d{2})(\\d{7})$";
    /**
     * Group 1 captures the path between the host and the first question mark, so a URL without a
     * query never matches.
     */
    private static final String STATUS_REGEX = "^http:\\/\\/www.operator.example\\/(.*?)\\?";

    private static final Pattern MSISDN_PATTERN = Pattern.compile(MSISDN_REGEX);
    private static final Pattern STATUS_PATTERN = Pattern.compile(STATUS_REGEX);

    private WindUtils() {

    }

    @NotNull
    public static PayPalProcessingStatus getTransactionStatus(@NotNull final String url) {
        checkNotNull(url, "url");
        checkArgument(url.contains("http://www.operator.example/"), "Invalid url");
        final Matcher matcher = STATUS_PATTERN.matcher(url);
        // If there is no match, or group 1 is empty of a capture, the result falls back to FAILED
        // rather than throwing.
        return matcher.find() && matcher.group(1) != null
               ? PayPalProcessingStatus.findById(matcher.group(1))
               : PayPalProcessingStatus.FAILED;
    }

    @Nullable
    public static PayPalStatus getPayPalStatus(@NotNull final String url) {
        checkNotNull(url, "url");
        checkArgument(url.contains("http://www.operator.example/"), "Invalid url");
        final TransactionStatus transactionStatus;
        // Only COMPLETE becomes WAITING_FOR_CHARGED. FAILED and every other processing status
        // become CANCELLED.
        if (getTransactionStatus(url) == PayPalProcessingStatus.COMPLETE) {
            transactionStatus = TransactionStatus.WAITING_FOR_CHARGED;
        } else {
            transactionStatus = TransactionStatus.CANCELLED;
        }

        final Map<String, String> params = getQueryParams(url);
        // Both ids are required, but an id that is present with an empty value still passes and
        // yields an empty string.
        if (!params.containsKey(TRANSACTION_ID) || !params.containsKey(CALL_ID)) {
            return null;
        }

        return new PayPalStatus(
                params.get(TRANSACTION_ID),
                params.get(CALL_ID),
                params.containsKey(CALL_ID) ? params.get(PAYER_ID) : null,
                params.containsKey(TOKEN) ? params.get(TOKEN) : null,
                transactionStatus
        );
    }

    public static String formatMonthToString(final String month) {
        // Zero-pads to two digits, so "3" becomes "03" while "12" and "123" are unchanged.
        // Non-numeric input throws NumberFormatException.
        return String.format(Locale.US, "%02d", Integer.parseInt(month));
    }

    public static String extractMsisdn(@NotNull final String msisdn) {
        checkNotNull(msisdn, "msisdn");
        final Matcher matcher = MSISDN_PATTERN.matcher(msisdn);
        if (!(matcher.find() && matcher.group(GROUP_2) != null && matcher.group(GROUP_3) != null)) {
            return msisdn;
        }

        // Drops the optional plus and the 39 prefix, turning +393001234567 into 3001234567. Input
        // in any other form is returned unchanged.
        return matcher.group(GROUP_2) + matcher.group(GROUP_3);
    }

    public static Map<String, String> getQueryParams(String url) {
        try {
            final Map<String, String> params = new HashMap<String, String>();
            final String[] urlParts = url.split("\\?");
            if (urlParts.length <= 1) {
                return params;
            }

            final String[] currParams = urlParts[1].split("&");
            for (final String currParam : currParams) {
                // Only the first two pieces of each split are kept, so "a=1&b" gives a="1" and
                // b="". A repeated name keeps its last value.
                final String[] pair = currParam.split("=");
                final String name = URLDecoder.decode(pair[0], "UTF-8");
                String value = "";
                if (pair.length > 1) {
                    value = URLDecoder.decode(pair[1], "UTF-8");
                }

                params.put(name, value);
            }
            return params;
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform is required to support UTF-8, so this branch is not expected to
            // run.
            throw new AssertionError(ex);
        }
    }
}
