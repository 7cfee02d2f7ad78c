/*
 * Static facade over one shared LogMgrImpl: init prepares it once, the deprecated level methods
 * forward to KwLog, and the HTTP result and search event methods reach the implementation only
 * while the network is connected. logException writes only when the debug logger field is non-null
 * and enabled.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.NetworkStateUtil;

/**
 * 日志记录管理器,不要直接使用它写日志使用上它的同名类{@link KwLog}
 *
 */
public final class LogMgr {
	private static LogMgrImpl impl = new LogMgrImpl();
	private static DebugLogger logger;
	/**
	 * Set after the first init so later calls skip impl.init.
	 */
	private static boolean initialized;

	private LogMgr() {
		//禁止LogMgr对象产生
	}

	public static void init() {
		if (!initialized) {
			impl.init();
			initialized = true;
		}
	}

	@Deprecated
	public static void logError(String tag, String log) {
		KwLog.logError(tag, log);
	}

	@Deprecated
	public static void logWarn(String tag, String log) {
		KwLog.logWarning(tag, log);
	}

	@Deprecated
	public static void logInfo(String tag, String log) {
		KwLog.logInfo(tag, log);
	}

	@Deprecated
	public static void logDebug(String tag, String log) {
		KwLog.logDebug(tag, log);
	}

	@Deprecated
	public static void logVerbose(String tag, String log) {
		KwLog.logVerbose(tag, log);
	}

	/**
	 * The Throwable overload forwards to KwLog.logException rather than to an error-level text
	 * message.
	 */
	@Deprecated
	public static void logError(String tag, Throwable t) {
		KwLog.logException(tag, t);
	}

	public static synchronized void logException(Exception e) {
		if (logger != null && logger.isEnabled())
			logger.logException("KuwoException", e);
	}
	
	public static boolean logHttpResult(String httpCode, HttpResult result, Music src) {

		// Short-circuits: when offline the implementation is not called and false is returned.
		return NetworkStateUtil.isConnected() && getImpl().logHttpResult(httpCode, result, src);
	}

	public static boolean logSearchEvent(String key, String src, int result) {

		return NetworkStateUtil.isConnected() && getImpl().logSearchEvent(key, src, result);
	}

	public static boolean isLogEnabled() {

		return getImpl().isLogEnabled();
	}

	private static synchronized LogMgrImpl getImpl() {
		return impl;
	}

}
