package cn.zenrevik.open.base;

/**
 * Whether the server sent a sign-in code to the phone, with its message.
 */
public class PhoneCodeResult {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
