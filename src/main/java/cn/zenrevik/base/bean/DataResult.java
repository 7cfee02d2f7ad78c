/*
 * Generic result wrapper pairing a status code and message with optional extra text, a payload of
 * type T and a cache flag. A fresh instance describes success until setCode changes it, and
 * success() looks at the code alone. The message constants mirror the code constants, which are
 * grouped by range: the 1000s for network and server data, 2000 for HTTP and the 3000s for
 * parsing.
 */
package cn.zenrevik.base.bean;

public class DataResult<T> {

    public static final String MESSAGE_SUCCESS = "success";
    public static final String MESSAGE_NO_CONNECT = "无网络";
    public static final String MESSAGE_URL_ERROR = "URL错误";
    public static final String MESSAGE_DATA_EMPTY = "服务器返回数据为空";
    public static final String MESSAGE_DATA_ERROR = "服务器返回数据异常";
    public static final String MESSAGE_HTTP_ERROR = "HTTP ERROR CODE";
    public static final String MESSAGE_PARSE_RETURN_NULL = "解析器返回空";
    public static final String MESSAGE_PARSE_FAIL = "解析错误";
    public static final String MESSAGE_PARSE_EXCEPTION = "解析异常";

    //成功
    public static final int CODE_SUCCESS = 0;
    //无网络
    public static final int CODE_NO_CONNECT = 1000;
    //URL错误
    public static final int CODE_URL_ERROR = 1001;
    //服务器返回数据为空
    public static final int CODE_DATA_EMPTY = 1002;
    //服务器返回数据异常
    public static final int CODE_DATA_ERROR = 1003;
    //HTTP ERROR
    public static final int CODE_HTTP_ERROR = 2000;
    //解析器返回空
    public static final int CODE_PARSE_RETURN_NULL = 3000;
    //解析错误
    public static final int CODE_PARSE_FAIL = 3001;
    //解析异常
    public static final int CODE_PARSE_EXCEPTION = 3002;

    private int code = CODE_SUCCESS;
    private String message = MESSAGE_SUCCESS;
    private String extra;
    private T data;
    /**
     * Defaults to true and is changed only through setCanCache.
     */
    private boolean canCache = true;


    public DataResult(){

    }

    /**
     * Copies code, message, extra and the data reference, but not canCache, so the copy starts
     * with canCache true whatever the source holds.
     */
    public DataResult(DataResult<T> r) {
        this.code = r.code;
        this.message = r.message;
        this.extra = r.extra;
        this.data = r.data;
    }

    public boolean success() {
        return (code == CODE_SUCCESS);
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    public String getMessage() {
        return message;
    }

    public boolean canCache() {
        return canCache;
    }

    public void setCanCache(boolean canCache) {
        this.canCache = canCache;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Leaves out data and canCache.
     */
    public String toString() {
        return "code: " + code + " message: " + message + " extra: " + extra;
    }
}
