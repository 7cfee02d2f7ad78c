/*
 * Builds one search-event record per logSearch call and sends it through ServiceLevelLogger under
 * the SEARCHSONG log type. It also remembers the last keyword, search mode and search number,
 * which other code can read through the getters until reset clears them. The search number is held
 * in a static field and joins the user id, the URL-encoded keyword and the current hour bucket.
 * Any exception during building or sending is printed and swallowed.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.base.util.DeviceUtils;

import java.net.URLEncoder;

public class SearchConvertLog {
	private static SearchConvertLog instance;
	public static String searchNum = "";
	private String keyword = "";
	private String searchMode;
	/**
	 * Bucket size for searchNum: dividing epoch millis by it gives an hour count, so searches for
	 * the same keyword by the same user within one clock hour share a number.
	 */
	private static long periodMillis = 3600000;// 1hour

	private SearchConvertLog() {
	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static SearchConvertLog getInstance() {
		if (instance == null) {
			instance = new SearchConvertLog();
		}
		return instance;
	}

	private void doLogSearch(String keyword, String searchMode, From from, String extra) {
		try {
			if (!this.isEnabled()) {
				return;
			}
			this.keyword = keyword;

			String strFrom = null;
			if (from == From.hotword) {
				strFrom = from.name();
			} else if (from != null) {
				strFrom = from.name();
			}

			// Division binds before concatenation. For example, user id u1, keyword 'a b' and time
			// 7200000 ms give 'u1a+b2', because URLEncoder turns the space into '+' and
			// 7200000/3600000 is 2.
			searchNum = DeviceUtils.getUserId() + URLEncoder.encode(keyword, "UTF-8") + System.currentTimeMillis()
					/ periodMillis;
			this.searchMode = searchMode;

			StringBuilder buffer = new StringBuilder(1024);
			buffer.append("SNUM").append(":").append(searchNum).append("|");
			buffer.append("SKEY").append(":").append(keyword).append("|");
			buffer.append("SEARCHMODE").append(":").append(searchMode).append("|");
			buffer.append("KEY").append(":").append(keyword).append("|");
			buffer.append("TIME").append(":").append(System.currentTimeMillis());

			// Only hotword searches carry the extra text and a fixed common hotword type after
			// SEARCHFROM. Other non-null sources add just SEARCHFROM, and a null source adds
			// neither.
			if (from == From.hotword) {
				buffer.append("|").append("SEARCHFROM").append(":").append(strFrom);
				if (extra != null) {
					buffer.append(extra);
				}
				buffer.append("|").append("SEARCH_HOTWORD_TYPE").append(":").append(HotwordType.common.name());
			} else if (from != null) {
				buffer.append("|").append("SEARCHFROM").append(":").append(strFrom);
			}
			buffer.append("|").append("UID").append(":").append(DeviceUtils.getUserId());

			ServiceLevelLogger.sendLog(LogDef.LogType.SEARCHSONG.name(),buffer.toString(),0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		// Clears the shared search number to null, not to the empty string it starts as.
		searchNum = null;
		keyword = "";
		searchMode = "";
	}

	public String getKeyword() {
		return keyword;
	}

	public String getSearchNum() {
		return searchNum;
	}

	public String getSearchMode() {
		return searchMode;
	}

	public void logSearch(String keyword, String searchMode, From from) {
		doLogSearch(keyword, searchMode, from, null);
	}

	private boolean isEnabled() {
		return true;
	}

	// History; Suggestion; Hotword; Active; RCM; Others
	public static enum From {
		history, suggestion, hotword, active, rcm, others, correct
	}

	public static enum type {
		LOCALPLAY, COLLECTIONCLICK, PLAYALL, CLICK, STORE, BATCH, PLAY, DOWNLOAD, SINGLEPAY, ADD, LIKE, SHARE, MV, INTERCUT, COMMENT, TOARTIST, SIMILAR, INFO, CAILING, RINGTONE, TOALBUM, UNFOLD, FOLD, LISTMV, CLICKBANG, CLICKRING, CLICKMENU, SELECTALL, CORRECTINFO, SUBSSTRATEGYDIALOG,ARTISTLIKE,DAZHONGBANGDAN,VOICERADIOBANG,ADDTOLIST
	}

	public static enum BigSetType {
		NONE ,ARTIST,PLAYLIST,INNERLINK, TVLIST, ALBUM, TEMPLATE_AREA, RADIO, TAG, MVLIST, BANG, MV, FEEDMV, WEEX,DAZHONGBANG
	}

	/**
	 * 每个热词的标记
	 */
	public static enum HotwordType {
		playlist, album, link, singer, assort, common, radio
	}
}
