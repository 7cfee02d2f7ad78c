package cn.zenrevik.unkeep.mod.quku;

import cn.zenrevik.base.http.HttpModule;

/**
 * URLs of the old-API online listings.
 */
public class OnlineUrlUtils {

    /**
     * {@code <base>/online/list?<extra's fields>&pn=page&rn=count}, page counted from 0; e.g.
     * {@code /online/list?category=abc&digest=5&id=0&...&type=SEARCH_ALL&pn=0&rn=30}.
     */
    public static String buildUrl(OnlineExtra extra, int page, int count) {
        String url = HttpModule.buildUrl("/online/list", extra);
        return url + (url.indexOf('?') < 0 ? '?' : '&') + "pn=" + page + "&rn=" + count;
    }
}
