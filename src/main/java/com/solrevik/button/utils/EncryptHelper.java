/*
 * Turns text into a lower-case hex digest. hashMD5 and hashSha256 only name the algorithm; both go
 * through hash, which encodes the text as UTF-8, digests it and writes two hex digits per byte, so
 * the result is twice the digest length.
 */
package com.solrevik.button.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests (lower case) of UTF-8 text.
 */
public final class EncryptHelper {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private EncryptHelper() {
    }

    public static String hashMD5(String text) {
        return hash("MD5", text);
    }

    public static String hashSha256(String text) {
        return hash("SHA-256", text);
    }

    private static String hash(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask drops the sign bits that shifting a negative byte brings in: byte 0xAB
                // gives 'a' here and 'b' on the next line.
                builder.append(Character.forDigit((b >> 4) & 0xF, 16));
                builder.append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
