package cn.zenrevik.base.http;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * The one place that holds the base URL of the app's server. Every URL the app builds starts with
 * getBaseUrl(); only URLs that the server itself returns are used as given.
 */
public class HttpModule {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8090";

    private static volatile String baseUrl = DEFAULT_BASE_URL;

    /**
     * The base URL without a trailing '/', e.g. "http://127.0.0.1:8090".
     */
    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * A trailing '/' is dropped, so paths can always be appended as "/name".
     */
    public static void setBaseUrl(String url) {
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        baseUrl = url;
    }

    /**
     * The URL of path (starting with '/') on the base URL, with a query made of request's public
     * getters that return a number, boolean, text, enum (its name) or long[] (ids joined by ','),
     * sorted by name, UTF-8 URL-encoded, nulls left out; getXxx and isXxx give the name xxx. A
     * logged-on user adds uid and sid. For example a request with getK() "a b" gives
     * {@code <base>/v2/hotKeyAssociation?k=a+b}.
     */
    public static String buildUrl(String path, Object request) {
        Map<String, String> query = new TreeMap<>();
        for (Method method : request.getClass().getMethods()) {
            String name = method.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (method.getDeclaringClass() == Object.class || prefix == 0 || name.length() == prefix
                    || name.equals("getUrl") || method.getParameterTypes().length != 0) {
                continue;
            }
            String value;
            try {
                value = toText(method.invoke(request));
            } catch (Exception e) {
                value = null;
            }
            if (value != null) {
                String key = name.substring(prefix);
                query.put(Character.toLowerCase(key.charAt(0)) + key.substring(1), value);
            }
        }
        if (UserInfoHelper.isUserLogon()) {
            UserInfo user = UserInfoHelper.getUserInfo();
            if (user != null && user.getSessionId() != null) {
                query.put("uid", String.valueOf(user.getUid()));
                query.put("sid", user.getSessionId());
            }
        }
        StringBuilder url = new StringBuilder(baseUrl).append(path);
        char separator = '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(entry.getKey()).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return url.toString();
    }

    private static String toText(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof long[]) {
            StringBuilder ids = new StringBuilder();
            for (long id : (long[]) value) {
                ids.append(ids.length() == 0 ? "" : ",").append(id);
            }
            return ids.toString();
        }
        return null;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
