/*
 * Groups several BillboardInfo charts under a title. The charts sit in their own list, apart from
 * the inherited child list, and the implicit super() call gives the node type "list".
 */
package cn.zenrevik.base.bean.quku;

import java.util.List;

public class BillboardInfoV2 extends BaseQukuItemList {

	private static final long serialVersionUID = 4374475648804995929L;
	private String title;
	private List<BillboardInfo> billboardInfos;
	
	public BillboardInfoV2() {
	}
	
	public String getTitle() {
		return title;
	}

	public List<BillboardInfo> getBillboardInfo() {
		return billboardInfos;
	}


	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Keeps the caller's list object itself; the field stays null until this setter runs.
	 */
	public void setBillboardInfo(List<BillboardInfo> billboardInfo) {
		this.billboardInfos = billboardInfo;
	}
}
