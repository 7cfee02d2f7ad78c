package cn.zenrevik.unkeep.search;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.open.inner.param.HotKeyParam;
import cn.zenrevik.open.inner.parser.IParser;
import cn.zenrevik.open.inner.parser.ParserFactory;

import java.util.List;

/**
 * The hot search words, fetched through the open API's hot-keyword request and kept for the
 * process once fetched.
 */
public class FetchHotWords {
    private static final int WORD_COUNT = 10;
    private static volatile List<String> cachedWords;

    /**
     * The words of the last successful request, or null.
     */
    public List<String> getCachedWords() {
        return cachedWords;
    }

    /**
     * Fetches the words on the calling thread; null when the request fails. The server keeps one
     * hot list, so type does not change the request.
     */
    public List<String> requestWords(int type) {
        HotKeyParam param = new HotKeyParam();
        param.setRn(WORD_COUNT);
        HttpResult response = new HttpSession().get(param.getUrl());
        if (!response.isOk() || response.data == null) {
            return null;
        }
        IParser<List<String>> parser = ParserFactory.getParser(param);
        DataResult<List<String>> result = parser.parse(response.data);
        if (!result.success()) {
            return null;
        }
        cachedWords = result.getData();
        return cachedWords;
    }
}
