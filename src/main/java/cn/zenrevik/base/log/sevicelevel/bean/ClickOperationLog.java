/*
 * Records a user click; describe appends the page source and the click target, and skips both when
 * no target is set.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class ClickOperationLog extends OperationLog {
	private String click;
	private String psrc;
	@Override
	public String getAction() {
		return "USER_CLICK";
	}

	@Override
	public String describe() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.describe());

		// PSRC is written only together with CLICK and comes first, e.g. '|PSRC:home|CLICK:play'.
		if (click != null) {
			if (psrc != null) {
				builder.append("|").append("PSRC").append(":").append(psrc);
			}

			builder.append("|").append("CLICK").append(":").append(click);
		}
		return builder.toString();
	}

	public void setClick(String click) {
		this.click = click;
	}

	public void setPsrc(String psrc) {
		this.psrc = psrc;
	}
}
