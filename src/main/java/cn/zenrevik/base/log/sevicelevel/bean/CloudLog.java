/*
 * Records the outcome of a cloud sync; getAction reports the success or failure action name of its
 * type, which must be set first.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class CloudLog extends OnlineLog {
	private LogType type;
	public enum LogType {
		Success {
			@Override
			public String getActionName() {
				return "CLOUD_SYN_SUCCESS";
			}
		},
		Fail {
			@Override
			public String getActionName() {
				return "CLOUD_SYN_FAIL";
			}
		};

		public abstract String getActionName();
	}

	@Override
	public String getAction() {
		return getType().getActionName();
	}

	public LogType getType() {
		return type;
	}

	public void setType(LogType type) {
		this.type = type;
	}
}
