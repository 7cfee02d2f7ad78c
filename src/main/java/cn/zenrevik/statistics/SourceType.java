/*
 * Models where a piece of content was reached from, for statistics. Each SourceType holds a name,
 * an optional OnlineOrder and a flat list of child sources, and generatePath joins the names with
 * "->". Static constants give preset names, and makeSourceTypeWithRoot copies one so that appends
 * do not touch the shared instance. Static helpers match content strings against the VIP names and
 * build date-stamped labels for recommendations.
 */
package cn.zenrevik.statistics;

import android.text.TextUtils;

import cn.zenrevik.mod.quku.OnlineOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 来源信息
 *
 */
public class SourceType implements Serializable{

	/**
	 * These constants are shared objects whose child list appendChild can change; appending to
	 * them directly alters them for every user, which is why callers copy them through
	 * makeSourceTypeWithRoot first.
	 */
	public static final SourceType ROOT=new SourceType("车载6_0");
	public static final SourceType VIP_PAY_AUDIO_CONTENT=new SourceType("VIP专属精品");
	public static final SourceType VIP_PAY_SONG_LIST=new SourceType("VIP专属歌单");
	public static final SourceType DAILY_RECOMMENTION=new SourceType("每日为你精选好歌");
	private String typeName;// 页面名称
	private ArrayList<SourceType> childred; // 子来源
	private OnlineOrder onlineOrder;
	
	public static final String DEF_PAGE_NAME="unknown";
	public static final String DEF_SEPARETOR="->";
	
	public SourceType() {
	}

	public SourceType(String typeName) {
		setTypeName(typeName);
	}
	
	/**
	 * Shallow copy: the child list is a new ArrayList, but it holds the same child objects and the
	 * same OnlineOrder reference. A null argument throws NullPointerException.
	 */
	public SourceType(SourceType sourceType){
		setTypeName(sourceType.getTypeName());
		setOnlineOrder(sourceType.getOnlineOrder());
		if(sourceType.childred!=null&&!sourceType.childred.isEmpty()){
			if(this.childred==null){
				this.childred=new ArrayList<SourceType>();
			}
			this.childred.addAll(sourceType.childred);
		}
	}
	
	/**
	 * A null pageName adds nothing, and the method still returns this so calls can be chained.
	 */
	public SourceType appendChild(String pageName) {
		if(pageName != null) {
			SourceType sourceType = new SourceType(pageName);
			appendChild(sourceType);
		}
		return this;
	}

	/**
	 * Creates the list lazily on the first append. A null child is stored as given and later
	 * skipped by appendToBuffer.
	 */
	public SourceType appendChild(SourceType childType) {
		if (this.childred == null) {
			this.childred = new ArrayList<SourceType>();
		}
		this.childred.add(childType);
		return this;
	}
	
	public String generatePath() {
		return generatePath(true);
	}
	
	/**
	 * Appends nothing and returns false when type or its name is null, so such entries vanish from
	 * the path together with their separator.
	 */
	private boolean appendToBuffer(StringBuilder sb, SourceType type, boolean bWithSeparator) {
		if(type != null && type.typeName != null) {
			sb.append(type.typeName);
			if(bWithSeparator) {
				sb.append(DEF_SEPARETOR);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * The separator after this node's own name depends only on whether children exist;
	 * bWithSeparator affects only the children in between, and the last child never gets one. For
	 * example, "A" with children B and C gives "A->B->C" with true and "A->BC" with false. A null
	 * last child leaves a trailing "->", as in "A->B->".
	 */
	public String generatePath(boolean bWithSeparator) {
		StringBuilder sb = new StringBuilder();
		boolean bAppendSeparator = (childred != null && (childred.size() > 0));
		appendToBuffer(sb, this, bAppendSeparator);
		if(bAppendSeparator) {
			for(int i=0; i<childred.size() -1; i++) {
				appendToBuffer(sb, childred.get(i), bWithSeparator);
			}
			appendToBuffer(sb, childred.get(childred.size() -1), false);
		}
		return sb.toString();
	}
	
	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public OnlineOrder getOnlineOrder() {
		return onlineOrder;
	}

	public void setOnlineOrder(OnlineOrder onlineOrder) {
		this.onlineOrder = onlineOrder;
	}
	
	/**
	 * A null argument yields a copy of ROOT. Because the result is always a new object with its
	 * own child list, appending to it never changes ROOT.
	 */
	public static SourceType makeSourceTypeWithRoot(SourceType sourceType){
		return new SourceType(sourceType==null?ROOT:sourceType);
	}
	
	/**
	 * Plain concatenation, so a null part appears as the text "null".
	 */
	public static String generatePath(String prePath, String lastPath, boolean bWithSeparator) {
		if(bWithSeparator) {
			return prePath + DEF_SEPARETOR + lastPath;
		}
		return prePath + lastPath;
	}
	
	/**
	 * Matches by substring, so any longer string that contains the preset name also counts.
	 */
	public static boolean isVIPPaySongList(String contentType){
		return (contentType==null)?false:contentType.contains(VIP_PAY_SONG_LIST.getTypeName());
	}
	
	public static boolean isVIPAudioContent(String contentType){
		return (contentType==null)?false:contentType.contains(VIP_PAY_AUDIO_CONTENT.getTypeName());
	}
	
	/**
	 * TextUtils.isEmpty is true for both null and "", and either gives "unknown".
	 */
	public static String makeNoEmptyStr(String inputStr){
		return TextUtils.isEmpty(inputStr)?DEF_PAGE_NAME:inputStr;
	}
	
	// 每日推荐
	public static String getDailyRecommendStatistics() {
        Calendar calendar = Calendar.getInstance();
        StringBuilder stringBuilder = new StringBuilder(DAILY_RECOMMENTION.getTypeName());
        // Calendar.MONTH is zero-based, hence the +1. Year, month and day are appended with no
        // padding or separators between them.
        stringBuilder.append("(").append(calendar.get(Calendar.YEAR)).append(calendar.get(Calendar.MONTH) + 1).append(calendar.get(Calendar.DATE)).append(")");
        return stringBuilder.toString();
    }
	
	// 歌单推荐
	public static String getRecomSongListStatistics(String songListTitle, long songListId) {
		Calendar calendar = Calendar.getInstance();
		// A null title falls back to a fixed label; an empty title is kept as it is.
		if(songListTitle == null) {
			songListTitle = "猜你喜欢";
		}
		StringBuilder stringBuilder = new StringBuilder(songListTitle);
		// Produces title, then "-<DIGEST_8;PID_" with the id and ">", then the same unpadded date
		// in parentheses as the daily label.
		stringBuilder.append("-<DIGEST_8;PID_")
		    .append(songListId)
		    .append(">")
		    .append("(")
		    .append(calendar.get(Calendar.YEAR))
		    .append(calendar.get(Calendar.MONTH) + 1)
		    .append(calendar.get(Calendar.DATE))
		    .append(")");
		return stringBuilder.toString();
	}
}
