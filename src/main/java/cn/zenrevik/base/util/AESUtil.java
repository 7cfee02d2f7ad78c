/*
 * Each call builds a new Cipher, so the two static methods share no state. The key string's UTF-8
 * bytes are used directly as the AES key, so their length sets the key size. 16, 24 or 32 bytes
 * work; any other length fails init and yields null.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the response protocol: AES/ECB/PKCS5Padding over standard Base64 text, with a
 * 16-byte key (the keys are HttpModule's). Text that does not encrypt or decrypt gives null.
 */
public class AESUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String text, String key) {
        // Empty text still encrypts, to one padded 16-byte block, while decrypt rejects empty
        // input.
        if (text == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // NO_WRAP keeps the output on one line. Decoding with DEFAULT also accepts text
            // without line breaks.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String base64, String key) {
        if (TextUtils.isEmpty(base64) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(base64, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
