// Part of the project's replacement for the app's servers (the real ones cannot be had).
package cn.zenrevik.stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * The response protocol of the app's parsers: AES/ECB/PKCS5Padding with the 16-byte key the app's
 * unkeep.base.http.HttpModule holds (one key for getAesKey, getKey and getSecretKey), standard
 * Base64; whole encrypted bodies are URL-encoded once more because the parsers URL-decode them.
 */
final class Crypto {
    static final String KEY = System.getProperty("stubserver.key", "ZenrevikCarMusic");

    private Crypto() {
    }

    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String sealed(JSONObject envelope) {
        try {
            return URLEncoder.encode(encrypt(envelope.toString()), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject head(int code, String msg, Object... more) {
        JSONObject o = Catalog.obj(more);
        Catalog.put(o, "code", code);
        Catalog.put(o, "msg", msg);
        return Catalog.put(o, "reqId", UUID.randomUUID().toString());
    }

    /** E1 (BaseParser): encrypted {code:200, msg, reqId, data}. */
    static String e1(Object data) {
        return sealed(head(200, "ok", "data", data));
    }

    /** E2 (BaseZoneParser): plain {code, msg, reqId, data:{...}}; data stays an object on errors too. */
    static String e2(int code, String msg, JSONObject data) {
        return head(code, msg, "data", data == null ? new JSONObject() : data).toString();
    }

    /** E3 (BaseWdbParser): encrypted {code:200, msg, extend, data}; data is read as a string. */
    static String e3(Object data) {
        return sealed(head(200, "ok", "extend", "", "data", data));
    }

    /** The error of E1 and E3: plain JSON, which both parsers take as the server's refusal. */
    static String error(int code, String msg) {
        return head(code, msg).toString();
    }
}
