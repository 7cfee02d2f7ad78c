/*
 * Records a login-related event with its action name taken from its type; describe appends the ext
 * text, or 'null' when none is set.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class LoginLog extends OnlineLog {
	private String ext;
	/**
	 * Covers login, logout, failed login and forced logout, each mapped to the action string that
	 * getAction reports.
	 */
	public enum LogType{
		Login {
			@Override
			public String getActionName() {
				return "LOGIN";
			}
		},
		Logout {
			@Override
			public String getActionName() {
				return "LOGOUT";
			}
		},
		LoginFail {
			@Override
			public String getActionName() {
				return "LOGIN_FAIL";
			}
		},
		ForceLogout{
			@Override
			public String getActionName() {
				return "FORCE_LOGOUT";
			}
		};
		public abstract String getActionName();
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	@Override
	public String describe() {
		return super.describe() + "|EXT:" + ext;
	}

	@Override
	public String getAction() {
		return getType().getActionName();
	}

	private LogType type;
	public void setType(LogType type) {
		this.type = type;
	}

	public LogType getType() {
		return type;
	}
}
