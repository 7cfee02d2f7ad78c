package cn.zenrevik.unkeep.base.http;

/**
 * Client identity handed over by the open APIs' init calls, and the AES key of the response
 * protocol: BaseParser and BaseWdbParser decrypt their envelopes with it, and the encrypted item
 * fields (Music.source, Music.tag, Video.extra) use it too. The server (stubs/server) encrypts
 * with the same key; the algorithm is AESUtil's. The server's base URL is not here but in
 * cn.zenrevik.base.http.HttpModule.
 */
public class HttpModule {
    private static final String AES_KEY = "ZenrevikCarMusic";

    private static String appId;
    private static String appName;
    private static String clientName;
    private static String serverUrl;
    private static String signKey;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static void setClientName(String name) {
        clientName = name;
    }

    /**
     * Kept as given; it does not change where requests go.
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void setSignKey(String key) {
        signKey = key;
    }

    /**
     * Key of the V2 API envelope (BaseParser).
     */
    public static String getAesKey() {
        return AES_KEY;
    }

    /**
     * Key of the FM and video envelope (BaseWdbParser) and of Video.extra.
     */
    public static String getKey() {
        return AES_KEY;
    }

    /**
     * Key of Music.source (5.1), Music.tag and Video.extra.
     */
    public static String getSecretKey() {
        return AES_KEY;
    }
}
