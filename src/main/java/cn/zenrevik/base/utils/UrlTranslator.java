package cn.zenrevik.base.utils;

/**
 * Maps a stream URL to the host that serves it faster. This build has one server (the one
 * HttpModule names), so every URL is already its own best host and comes back unchanged.
 */
public class UrlTranslator {

    public static String translate(String url) {
        return url;
    }
}
