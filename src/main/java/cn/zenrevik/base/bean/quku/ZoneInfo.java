/*
 * Plain data holder extending BaseQukuItem that carries a zone's digest, source picture, source
 * name and id, status, creation time, model id and update type. No method validates or converts a
 * value. The int fields stay 0 and the strings stay null until their setters run, and createTime
 * is kept as whatever text the caller supplies.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 化栏信息
 */
public class ZoneInfo extends BaseQukuItem {

	private static final long serialVersionUID = 7891341483957106633L;
	
	private String digest;
	private String sourcePic;
	// 名字
	private String sourceName;
	private int sourceId;
	private int status;
	// 创建时间
	private String createTime;
	private int modelId;
	private int updateType;
	
	
	public String getCreateTime() {
		return createTime;
	}
	public String getDigest() {
		return digest;
	}
	public int getModelId() {
		return modelId;
	}
	public int getSourceId() {
		return sourceId;
	}
	public String getSourceName() {
		return sourceName;
	}
	public String getSourcePic() {
		return sourcePic;
	}
	public int getStatus() {
		return status;
	}
	public int getUpdateType() {
		return updateType;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	public void setModelId(int modelId) {
		this.modelId = modelId;
	}
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public void setSourcePic(String sourcePic) {
		this.sourcePic = sourcePic;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	
}
