/*
 * Runs one HTTP request described by a BaseParam. The URL comes from UrlManagerUtils.buildUrl, the
 * response bytes go through the parser that ParserFactory picks for the param, and the result
 * reaches the listener unless cancel has cleared it. The callback set in the constructor logs
 * request properties when the param supplies them, and requests caching under the param's cache
 * key when caching was enabled at construction.
 */
package cn.zenrevik.open.inner.runnable;

import android.os.Handler;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.runnable.IHttpRequestEventCallback;
import cn.zenrevik.base.http.runnable.KwHttpRunnable;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.util.CacheKeyUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.inner.KwResult;
import cn.zenrevik.open.inner.param.BaseParam;
import cn.zenrevik.open.inner.parser.IParser;
import cn.zenrevik.open.inner.parser.ParserFactory;

public class KwRunnable<T> extends KwHttpRunnable<T> {
	private BaseParam param;
	private KwApiV2Listener<T> listener;
	/**
	 * Read once per instance, so later changes to the global setting do not affect a runnable
	 * already built.
	 */
	private boolean cacheData = CacheKeyUtils.isCacheEnabled();

	public KwRunnable(BaseParam param, KwApiV2Listener<T> listener) {
		// Passes a null handler to the superclass.
		this(null, param, listener);
	}

	public KwRunnable(Handler handler, final BaseParam param, KwApiV2Listener<T> listener) {
		super(handler);
		this.param = param;
		this.listener = listener;
		setHttpRequestEventCallback(new IHttpRequestEventCallback() {

			@Override
			public void onRequestRespond(HttpResult result) {
				// Params that return null properties, such as AlbumPayInfoParam, are not logged.
				CgiRequestLog.Properties properties = param.getCgiProperties();
				if (properties != null) {
					properties.setResult(result);
					CgiRequestLog.logCgiRequest(properties);
				}
			}

			@Override
			public boolean isRequestUseCache() {
				return cacheData;
			}

			@Override
			public String getRequestCacheKey() {
				return CacheKeyUtils.getCacheKey(param);
			}
		});
	}

	@Override
	public void cancel() {
		super.cancel();
		// After cancel, a result that still arrives is dropped in onResult because the listener is
		// gone.
		listener = null;
	}

	@Override
	protected String getUrl() {
		return UrlManagerUtils.buildUrl(param);
	}

	@Override
	protected DataResult<T> parse(byte[] bydata) {
		IParser<T> parser = ParserFactory.getParser(param);
		DataResult<T> result = null;
		// A param with no matching parser gives 3002, with the param's text in extra.
		if (parser == null) {
			result = new KwResult<>();
			result.setCode(3002);
			result.setMessage("没有支持的解析器");
			result.setExtra("param: " + param);
		} else {
			result = parser.parse(bydata);
		}
		return result;
	}

	@Override
	protected void onResult(DataResult<T> result) {
		// Read into a local once, so a cancel that nulls the field cannot strike between the null
		// check and the call.
		KwApiV2Listener<T> listener = this.listener;
		if (listener != null) {
			listener.onResult(result);
		}
	}
}
