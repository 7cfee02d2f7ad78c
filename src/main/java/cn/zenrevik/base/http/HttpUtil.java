package cn.zenrevik.base.http;

import android.net.Uri;

import java.net.InetAddress;

public class HttpUtil {

    /**
     * The IP address of the url's host, or "" when the url has no host or the name does not
     * resolve.
     */
    public static String getServerIp(String url) {
        try {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return "";
            }
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
