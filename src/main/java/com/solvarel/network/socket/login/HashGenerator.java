/*
 * Derives a key from a passphrase with PBKDF2 using HMAC-SHA256 (the Spongy Castle PKCS5S2
 * generator) and returns it as uppercase hexadecimal text. The caller supplies the salt and
 * iteration count, and gives the key length in bytes, so the returned string is twice that length.
 */
package com.solvarel.network.socket.login;

import com.jaldatro.common.base.Preconditions;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.spongycastle.crypto.PBEParametersGenerator;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.spongycastle.crypto.params.KeyParameter;

public final class HashGenerator {
    private final static int BYTE_MASK = 0xff;
    private final static int LOW_NIBBLE_MASK = 0xf;
    private final static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    private HashGenerator() {
    }

    public static String generateHash(@NotNull String passphrase, @NotNull String salt, int iterations, int outputKeyLength) {
        final char[] passphraseOrPin = Preconditions.checkNotNull(passphrase, "passphrase").toCharArray();
        final byte[] saltBuffer = Preconditions.checkNotNull(salt, "salt").getBytes(Charset.forName("UTF-8"));
        final PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA256Digest());
        generator.init(PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(passphraseOrPin), saltBuffer, iterations);
        // The generator takes a size in bits, so the byte count is multiplied by 8; a length of 32
        // asks for 256 bits and gives a 32-byte key, or 64 hex characters.
        final KeyParameter key = (KeyParameter) generator.generateDerivedMacParameters(outputKeyLength * 8);
        final byte[] bytes = key.getKey();
        final char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The mask turns the signed byte into 0..255, so byte -1 becomes 255 and encodes as
            // "FF" instead of producing a negative array index.
            int v = bytes[j] & BYTE_MASK;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & LOW_NIBBLE_MASK];
        }
        return new String(hexChars);
    }
}
