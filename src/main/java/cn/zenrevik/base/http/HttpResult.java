package cn.zenrevik.base.http;

import java.nio.charset.StandardCharsets;

/**
 * Outcome of one HttpSession request. code is the HTTP status once a response arrived, or a
 * negative client code: -1 for an I/O failure, -2 for a cancelled request.
 */
public class HttpResult {
    public int code;
    public int responseCode;
    public int clientErrorCode;
    public String message;
    public String url;
    public String redirectUrl;
    public String errorDescription;
    /** Same text as errorDescription, under the name ImageLoadImpl reads. */
    public String errorDescrib;
    public String errorDetail;
    public String debugInfo;
    public String exception;
    /** Milliseconds the request took. */
    public long timeout;
    public byte[] data;

    /**
     * Any 2xx status, so a 206 answer to a resumed download counts too.
     */
    public boolean isOk() {
        return code >= 200 && code < 300;
    }

    public boolean isSuccessful() {
        return isOk();
    }

    /**
     * The body as UTF-8 text, or null without a body.
     */
    public String dataToString() {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The status message of the response, or the text of the client error.
     */
    public String getErrorMessage() {
        return message;
    }

    void setData(byte[] bytes) {
        data = bytes;
    }

    void setError(int errorCode, String description) {
        code = errorCode;
        message = description;
        errorDescription = description;
        errorDescrib = description;
    }
}
