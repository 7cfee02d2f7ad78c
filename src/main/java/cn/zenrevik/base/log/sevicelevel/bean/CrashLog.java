/*
 * Records a crash; describe flattens the stack trace onto one line by turning newlines into
 * semicolons.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class CrashLog extends OnlineLog {
	private String trace;
	private String exception;
	
	@Override
	public String describe() {
		return super.describe() + "|TRACE:" + trace.replace("\n", ";") + "|EXCEPTION:"+exception;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	@Override
	public String getAction() {
		return "CRASH";
	}
}
