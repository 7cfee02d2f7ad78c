package cn.zenrevik.open;

/**
 * Receives a pay token: code 0 is success, negative codes are failures.
 */
public interface OnGetPayTokentListener extends KwApiListener {

    void onFetch(int code, String message, String token);
}
