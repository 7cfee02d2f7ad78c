/*
 * Serializable record for one video, with getters and setters for its display data and counters.
 * Identity rests on the numeric id alone: equals and hashCode both read only id, so hashed
 * collections treat two Video objects with the same id as one item. toString prints only id, title
 * and source.
 */
package cn.zenrevik.base.bean.video;

import java.io.Serializable;

public class Video implements Serializable {

	private String source;
	private long id;
	private String img;
	private String title;
	private String userName;
	private String userHeadPic;
	private int commentCount;
	private int duration;
	private int playCount;
	private String extra;
	private String rate;
	
	/**
	 * Compares only ids, so a video with the same id but a different title or counts is equal.
	 * Adding it to a HashSet that already holds the first one leaves the set unchanged. Subclass
	 * instances pass the instanceof check, and null or other types give false.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof Video)) return false;
		Video another = (Video) o;
		return another.getId() == getId();
	}

	/**
	 * Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, the same result as
	 * Long.hashCode. For example, id (1L<<32)|1 hashes to 0. Because it uses only id, it agrees
	 * with equals.
	 */
	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
	
	public int getCommentCount() {
		return commentCount;
	}

	public int getDuration() {
		return duration;
	}

	public String getExtra() {
		return extra;
	}

	public long getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public int getPlayCount() {
		return playCount;
	}

	public String getRate() {
		return rate;
	}

	public String getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}

	public String getUserHeadPic() {
		return userHeadPic;
	}

	public String getUserName() {
		return userName;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserHeadPic(String userHeadPic) {
		this.userHeadPic = userHeadPic;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Starts with Object's default class-and-hash text, then appends id, title and source. Null
	 * fields appear as "null".
	 */
	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		buff.append(super.toString());
		buff.append("[");
		buff.append("id: " + id);
		buff.append(",title " + title);
		buff.append(",source " + source);
		buff.append("]");
		return buff.toString();
	}
}
