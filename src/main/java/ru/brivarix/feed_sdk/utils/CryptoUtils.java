package ru.brivarix.feed_sdk.utils;

import android.support.annotation.Nullable;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing of values that must not leave the device as they are.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /**
     * @return the SHA-256 of userId in lower-case hex, so analytics never sees the id itself;
     * "" for a null or empty id
     */
    public static String encodeUserId(@Nullable String userId) {
        if (userId == null || userId.isEmpty()) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(userId.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
