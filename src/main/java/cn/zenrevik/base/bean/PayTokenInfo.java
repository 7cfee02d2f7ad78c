package cn.zenrevik.base.bean;

/**
 * The pay token the server gives a signed-in user.
 */
public class PayTokenInfo {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
