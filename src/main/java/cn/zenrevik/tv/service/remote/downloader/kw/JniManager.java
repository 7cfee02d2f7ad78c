package cn.zenrevik.tv.service.remote.downloader.kw;

import cn.zenrevik.base.util.CpuTypeUtils;

public class JniManager {
	static {
		try {
			// Loads only when isCpuType(4) holds. Otherwise the native methods throw
			// UnsatisfiedLinkError when called. A failed load is printed and thrown on.
			if (CpuTypeUtils.isCpuType(4)) {
				System.loadLibrary("tvdecode");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			throw e;
		}
	}

	public static native int kwInit(String deviceinfo, String appKey, String version, String subStr, String userId);

	public static native void kwunInit(String deviceinfo, String appKey, String version);

	public static native String kwRidToUrl(String RidStr);
}
