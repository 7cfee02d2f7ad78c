/*
 * Declares the parser contract and the mutable Result it hands back: a parser fills code, message
 * and data through the setters, and callers read them through the getters.
 */
package cn.zenrevik.unkeep.base.http;

/**
 * Turns a raw response body into a Result; code 0 is success.
 */
public interface IKwParser<T> {

    Result<T> parse(byte[] data);

    class Result<T> {
        /**
         * A Result whose code is never set reads 0, which this interface counts as success.
         */
        private int code;
        private String message;
        private T data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public T getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setData(T data) {
            this.data = data;
        }
    }
}
