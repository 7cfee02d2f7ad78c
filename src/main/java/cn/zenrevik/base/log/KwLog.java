/*
 * Static logging facade that forwards to a pluggable ILogger and filters calls by a bit mask. Each
 * log method does nothing until setLogger supplies a logger, and then runs only if all bits of its
 * level are set in logLevel. setShowType stores the mask in multi-process preferences.
 * registerShowTypeObserver watches that preference's content URI, so a change made in any process
 * reloads the mask here.
 */
package cn.zenrevik.base.log;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.base.preference.MultiProcessSp;
import cn.zenrevik.base.preference.PreferenceContentProvider;

public class KwLog {
	private static final ILogger defaultLogger = new ILogger() {
		// setTag replaces this only while it still holds the initial value, so only the first
		// setTag call takes effect.
		private String tag = "Melodia";

		@Override
		public void setTag(String tag) {
			if ("Melodia".equals(this.tag)) {
				this.tag = tag;
			}
		}

		@Override
		public void debug(String method, String message) {
			// Messages over 3000 characters are split into 3000-character pieces whose log tag
			// carries the piece index. For example, 7000 characters log as "method 0", "method 1"
			// and "method 2", with the last piece holding 1000 characters.
			if (message.length() > 3000) {
				for (int start = 0; start < message.length(); start += 3000) {
					int end = start + 3000;
					if (end < message.length()) {
						Log.d(method + " " + start / 3000, "[" + tag + "] " + message.substring(start, end));
					} else {
						Log.d(method + " " + start / 3000, "[" + tag + "] " + message.substring(start));
					}
				}
			} else {
				Log.d(method, "[" + tag + "]" + message);
			}
		}

		@Override
		public void info(String method, String message) {
			Log.i(method, "[" + tag + "]" + message);
		}

		@Override
		public void warn(String message, String throwable) {
			// The first argument serves as the Android log tag and the second as the text.
			Log.w(message, "[" + tag + "]" + throwable);
		}

		@Override
		public void error(String message, String throwable) {
			Log.e(message, "[" + tag + "]" + throwable);
		}

		@Override
		public void errorWithThrowable(String method, String message, Throwable throwable) {
			Log.e(method, "[" + tag + "]" + message, throwable);
		}

		@Override
		public void verbose(String message, String throwable) {
			Log.v(message, "[" + tag + "]" + throwable);
		}
	};

	private static ILogger logger;

	/**
	 * The initial -1 has every bit set, so all levels pass before a mask is set. Bits used: 1
	 * info, 4 debug, 8 warning and verbose, 16 error.
	 */
	private static int logLevel = -1;

	public static void setLogger(ILogger logger) {
		KwLog.logger = logger;
	}

	public static int getShowType() {
		return logLevel;
	}

	private static boolean isLevelEnabled(int logLevel) {
		// Requires every bit of the argument to be set, e.g. mask 5 enables info and debug but not
		// warning.
		return (KwLog.logLevel & logLevel) == logLevel;
	}

	public static void setShowType(int showType) {
		logLevel = showType;
		// Failures to persist are swallowed; the in-memory mask is already updated.
		try {
			MultiProcessSp.putInt("section_kuwo_log", "key_show_type", showType, true);
			Log.i("KwLog", "ShowType：" + showType + " success");
		} catch (Exception e) {
		}
	}

	public static void setTag(String tag) {
		if (logger != null) {
			logger.setTag(tag);
		}
	}

	public static void logDebug(String method, String message) {
		if (logger != null && isLevelEnabled(4)) {
			logger.debug(method, message);
		}
	}

	public static void logInfo(String method, String message) {
		if (logger != null && isLevelEnabled(1)) {
			logger.info(method, message);
		}
	}

	public static void logWarning(String method, String message) {
		if (logger != null && isLevelEnabled(8)) {
			logger.warn(method, message);
		}
	}

	public static void logError(String method, String message) {
		if (logger != null && isLevelEnabled(16)) {
			logger.error(method, message);
		}
	}
	
	public static void logErrorWithThrowable(String method, String message, Throwable e) {
		if (logger != null && (isLevelEnabled(16))) {
			logger.errorWithThrowable(method, message, e);
		}
	}

	public static void logException(String method, Throwable throwable) {
		logErrorWithThrowable(method, "", throwable);
	}

	public static void logVerbose(String method, String message) {
		if (logger != null && (isLevelEnabled(8))) {
			logger.verbose(method, message);
		}
	}

	public static void reportException(Throwable throwable) {
		if (logger != null) {
			// Bypasses the level mask and needs only a logger.
			logger.errorWithThrowable("KwLog", "MelodiaException", throwable);
		}
	}

	public static ILogger getDefaultLogger() {
		return defaultLogger;
	}

	public static void registerShowTypeObserver() {
		Context context = App.getApplication();
		Log.i("KwLog", "register context: " + context);
		if (context != null) {
			ContentResolver contentResolver = context.getContentResolver();
			Uri uri = Uri.withAppendedPath(PreferenceContentProvider.getContentUri(), "URL_SETTING/key_show_type");
			Log.i("KwLog", "register uri: " + uri);
			contentResolver.registerContentObserver(uri, false, new ContentObserver(App.getAppMainThreadHandler()) {
				@Override
				public void onChange(boolean selfChange, Uri uri) {
					super.onChange(selfChange, uri);
					// Reloads the whole mask on each change; 31 is the default when no value is
					// stored, enabling bits 1 through 16.
					logLevel = MultiProcessSp.getInt("section_kuwo_log", "key_show_type", 31);
					Log.i("KwLog", "onChange showLogType : " + logLevel);
				}
			});
		}
	}
}
