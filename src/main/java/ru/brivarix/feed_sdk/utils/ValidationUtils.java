/*
 * Accepts user IDs only when non-null and at least two characters long.
 */
package ru.brivarix.feed_sdk.utils;

public class ValidationUtils {
    public static boolean isUserIdValid(String userId) {
        return !android.text.TextUtils.isEmpty(userId) && userId.length() >= 2;
    }
}
