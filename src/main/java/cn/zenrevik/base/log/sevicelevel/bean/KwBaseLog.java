/*
 * Base of all log records: each subclass renders itself as text through describe.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public abstract class KwBaseLog {
	public static String encodedPrefix = "2%09<";
	public static String encodedSuffix = ">";
	public abstract String describe();
}
