/*
 * Holds a ready-made content string; describe returns null, so the text is available only through
 * getContent.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class OfflineLog extends KwBaseLog {

	private String content;

	public String getContent() {
		return content;
	}

	public OfflineLog () {

	}

	public OfflineLog (String info) {
		content = info;
	}

	@Override
	public String describe() {
		return null;
	}
}
