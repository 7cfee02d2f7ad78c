/*
 * Hashes a string with the platform's MD5 MessageDigest in one static call and spells the 16-byte
 * digest as hex.
 */
package cn.zenrevik.base.crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string's UTF-8 bytes as 32 lower-case hex digits; null gives null.
 */
public class MD5 {

    public static String toMd5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first; the mask drops the sign bits a
                // negative byte carries, so byte -1 (0xff) gives "ff".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider yields null, the same as a null input.
            return null;
        }
    }
}
