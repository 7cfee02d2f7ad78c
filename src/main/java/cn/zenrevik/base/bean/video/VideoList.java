/*
 * Pairs a total count with a list of Video objects. The total is stored on its own and is never
 * derived from the list's size.
 */
package cn.zenrevik.base.bean.video;

import java.util.List;

public class VideoList {
	private int total;
	private List<Video> videos;
	public int getTotal() {
		return total;
	}
	public List<Video> getVideos() {
		return videos;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setVideos(List<Video> videos) {
		this.videos = videos;
	}
	/**
	 * Appends the list through its own toString, which prints each Video's toString, or "null"
	 * when no list was set.
	 */
	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		buff.append(super.toString());
		buff.append("[");
		buff.append("total:" + total);
		buff.append(",videos: " + videos);
		buff.append("]");
		return buff.toString();
		
	}
}
