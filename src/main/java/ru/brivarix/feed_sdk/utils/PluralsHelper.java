/*
 * Builds the subscriber-count label by choosing both a scale and a noun form. Counts of a million
 * or more are shown in whole millions, and counts of a thousand or more in whole thousands, each
 * with its own string. Smaller counts pick a noun form from their last one or two digits through
 * the private digit tests. The resource-based method and its test twin follow the same branch
 * order; the twin uses inline format strings instead of resources.
 */
package ru.brivarix.feed_sdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import ru.brivarix.feed_sdk.R;

public class PluralsHelper {
    public static String getSubscribersText(@NonNull Context ctx, long subscribersCount) {
        int id;
        long amount;
        // Integer division truncates, so 1,999,999 gives 1 with the million string and 1500 gives
        // 1 with the thousand string.
        if (subscribersCount >= 1000000) {
            id = R.string.subscribers_1_000_000;
            amount = subscribersCount / 1000000;
        } else if (subscribersCount >= 1000) {
            id = R.string.subscribers_1_000;
            amount = subscribersCount / 1000;
        } else if (isOneOf11Or12Or13Or14(subscribersCount)) {
            id = R.string.subscribers_11_12_13_14_and_else;
            amount = subscribersCount;
        } else if (isOne(subscribersCount)) {
            id = R.string.subscribers_1;
            amount = subscribersCount;
        } else if (isFrom2To4(subscribersCount)) {
            id = R.string.subscribers_from_2_to_4;
            amount = subscribersCount;
        } else {
            id = R.string.subscribers_11_12_13_14_and_else;
            amount = subscribersCount;
        }
        // The amount fills the single format argument of the chosen resource.
        return ctx.getString(id, amount);
    }

    @VisibleForTesting
    public static String getSubscribersTextTest(long subscribersCount) {
        String placeholder;
        long amount;
        if (subscribersCount >= 1000000) {
            placeholder = "%dм подписчиков";
            amount = subscribersCount / 1000000;
        } else if (subscribersCount >= 1000) {
            placeholder = "%dк подписчиков";
            amount = subscribersCount / 1000;
        } else if (isOneOf11Or12Or13Or14(subscribersCount)) {
            placeholder = "%d подписчиков";
            amount = subscribersCount;
        } else if (isOne(subscribersCount)) {
            placeholder = "%d подписчик";
            amount = subscribersCount;
        } else if (isFrom2To4(subscribersCount)) {
            placeholder = "%d подписчика";
            amount = subscribersCount;
        } else {
            placeholder = "%d подписчиков";
            amount = subscribersCount;
        }
        return String.format(placeholder, amount);
    }

    private static boolean isOne(long count) {
        return count % 10 == 1;
    }

    private static boolean isFrom2To4(long count) {
        long lastDigit = count % 10;
        return lastDigit >= 2 && lastDigit <= 4;
    }

    private static boolean isOneOf11Or12Or13Or14(long count) {
        long lastTwoDigits = count % 100;
        return lastTwoDigits == 11 || lastTwoDigits == 12 || lastTwoDigits == 13 || lastTwoDigits == 14;
    }
}
