package cn.zenrevik.open;

/**
 * Receives the result of a KwVideoApi request; code 0 is success.
 */
public interface KwVideoListener<T> {

    void onFetched(int code, String message, T data);
}
