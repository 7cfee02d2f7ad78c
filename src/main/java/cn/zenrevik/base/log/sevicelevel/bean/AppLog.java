/*
 * Records an app lifecycle event and takes its action name from its LogType constant. describe
 * appends one type-specific number to the common description: device uptime for Start, run time
 * for Exit and show time for Hide.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class AppLog extends OnlineLog {
	private LogType type;
	private long devTime;
	private long runTime;
	private long showTime;

	/**
	 * Each constant overrides getActionName to give the action string that getAction reports.
	 */
	public enum LogType {
		UNKNOWN {
			@Override	// 未知状态
			public String getActionName() {
				return "APP_UNKNOWN_STATUS";
			}
		},
		Start {
			@Override	//开始进入程序
			public String getActionName() {
				return "APP_START";
			}
		},
		Exit {	//程序退出
			@Override
			public String getActionName() {
				return "APP_EXIT";
			}
		},
		Show {	//从后台切换到前台
			@Override
			public String getActionName() {
				return "APP_SHOW";
			}
		},
		Hide {	//从前台切换到后台
			@Override
			public String getActionName() {
				return "APP_HIDE";
			}
		},
		Install { //安装
			@Override
			public String getActionName() {
				return "APP_INSTALL";
			}
		};

		public abstract String getActionName();
	}

	public void setType(LogType type) {
		this.type = type;
	}

	@Override
	public String describe() {
		// The three checks are mutually exclusive, so at most one extra field is appended; e.g. an
		// Exit record with run time 5000 ends in '|RUNTIME:5000'.
		StringBuilder builder = new StringBuilder(super.describe());
		if (getType() == LogType.Start) {
			builder.append("|").append("DEVTIME:").append(devTime);
		}

		if (getType() == LogType.Exit) {
			builder.append("|").append("RUNTIME:").append(runTime);
		}

		if (getType() == LogType.Hide) {
			builder.append("|").append("SHOWTIME:").append(showTime);
		}
		return builder.toString();
	}

	@Override
	public String getAction() {
		// Requires setType to have been called; with a null type this dereference throws.
		return getType().getActionName();
	}

	public LogType getType() {
		return type;
	}

	public void setDevTime(long devTime) {
		this.devTime = devTime;
	}

	public void setRunTime(long runTime) {
		this.runTime = runTime;
	}

	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}
}
