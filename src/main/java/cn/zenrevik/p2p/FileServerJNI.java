/*
 * Declares the native entry points of the p2p library for registering and deleting cache files,
 * URL lookup, format and id queries, and encryption and decryption of files. Every method body
 * lives in native code, and the library is loaded when the class initializes.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.log.LogMgr;

/**
 * p2p硬缓存 采用JNI进行封装
 */
public class FileServerJNI {

	public static native int init(int appid);

	public static native void setFile(String infile, String name, int filesize, int speed, int rid, String exurl);

	public static native void delFile(String infile);

	public static native void updateFile(String infile, int prio);

	public static native String getUrl(String urlstring);

	public static native void setEncrypt(String infile, int offset);

	public static native String getFormat(String infile);

	public static native boolean isKwmPocoFile(String infile);

	public static native long getRid(String infile);

	public static native void linkFile(String infile, String linkline);

	public static native boolean Decrypt(String infile, String saveName);

	public static native boolean Encrypt(String infile, String saveName, long firstOff, long second, long lastOff, String ext);

	static {
		// Runs once at class initialization; a load failure is logged and rethrown, so the class
		// fails to initialize and any native method call fails.
		try {
			System.loadLibrary("p2p");
		} catch (Throwable e) {
			RuntimeException re = new RuntimeException(e);
			LogMgr.logError("FileServerJNI", re);
			throw re;
		}
	}

}
