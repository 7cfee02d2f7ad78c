/*
 * Builds the ad server's endpoint URLs from one base chosen by baseUrl(). getPosConfigUrl and
 * getGlobalConfigUrl append query parameters without encoding them: posid "1", channel "c" and
 * version "2" give base + "/posconfig?posid=1&channel=c&version=2".
 */
package cn.zenrevik.kwmusiccar.ad;

import cn.zenrevik.base.http.HttpModule;

public final class AdUrlUtils {
    /**
     * Null means the default base is used, so setBaseUrl(null) restores the default.
     */
    private static String baseUrl = null;

    public static void setBaseUrl(String baseUrl) {
        AdUrlUtils.baseUrl = baseUrl;
    }

    /** The ad server: set by setBaseUrl, else the "/ad" path of the app's server. */
    private static String baseUrl() {
        return baseUrl != null ? baseUrl : HttpModule.getBaseUrl() + "/ad";
    }

    /**
     * 获取广告位配置
     *
     */
    public static String getPosConfigUrl(String posId, String channel, String version){
        String baseUrl = baseUrl();
        StringBuilder builder = new StringBuilder(baseUrl);
        // Assumes the base has no trailing slash; a base ending in "/" would produce
        // "//posconfig".
        builder.append("/posconfig?");
        builder.append("posid=").append(posId);
        builder.append("&channel=").append(channel);
        builder.append("&version=").append(version);
        return builder.toString();
    }

    public static String getGlobalConfigUrl(String channel, String version, String userId){
        String baseUrl = baseUrl();
        StringBuilder builder = new StringBuilder(baseUrl);
        builder.append("/globalconfig?");
        builder.append("channel=").append(channel);
        builder.append("&version=").append(version);
        builder.append("&userId=").append(userId);
        return builder.toString();
    }

    /**
     * 获取广告拉取接口
     *
     */
    public static String getAccessUrl(){
        String baseUrl = baseUrl();
        StringBuilder builder = new StringBuilder(baseUrl);
        // Adds a slash only when needed: "x/ad" and "x/ad/" both give "x/ad/access".
        if (baseUrl!= null && (!baseUrl.endsWith("/"))) {
            builder.append("/");
        }
        builder.append("access");
        return builder.toString();
    }
}
