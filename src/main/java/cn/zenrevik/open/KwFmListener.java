package cn.zenrevik.open;

/**
 * Receives the result of a KwFmApi request; code 0 is success.
 */
public interface KwFmListener<T> {

    void onFetched(int code, String message, T data);
}
