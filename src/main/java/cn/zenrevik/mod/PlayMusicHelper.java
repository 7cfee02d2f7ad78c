/*
 * Starts playback by filling the shared list named "list.temporary" through the list manager and
 * then asking the play control to play it at an index. Each entry point returns one of the CODE_
 * values. Early failures return before the list is touched, while CODE_NO_COPYRIGHT can still come
 * with playback of the first entry. playMusicList and replaceAndPlay replace the temporary list,
 * and play inserts into it.
 */
package cn.zenrevik.mod;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.unkeep.mod.playcontrol.PlayControlImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayMusicHelper {

	public static int CODE_NO_INTERNET = 1;
	public static int CODE_NO_MUSIC = 2;
	public static int CODE_SDCARD_ERROR = 3;
	public static int CODE_SUCCESS = 4;

	public static int CODE_NO_COPYRIGHT = 5;// 全部无版权
	public static int CODE_LIST_NOT_EXIST = 6;// 歌单不存在
	public static int CODE_LIST_NUM_LIMIT = 7;

	/**
	 * Keeps a song if vaild() is true or it is a local file, in the same order. For example, [A,
	 * B, C] where only B is neither valid nor local gives [A, C].
	 */
	private static List<Music> filterPayMusicList(List<Music> list) {
		List<Music> newList = new ArrayList<Music>();
		Iterator<Music> it = list.iterator();
		while (it.hasNext()) {
			Music obj = it.next();
			if (!obj.vaild() && !obj.isLocalFile()) {
				continue;
			}
			newList.add(obj);
		}

		return newList;
	}

	/**
	 * 播放单曲
	 * 
	 * @param music
	 */
	public static int play(Music music) {
		ArrayList<Music> list = new ArrayList<Music>();
		list.add(music);
		return play(list, 0);
	}

	/**
	 * 播放本地歌曲
	 * 
	 * @param name
	 * @param filePath
	 */
	public static void playLocalMusic(String name, String filePath) {
		Music m = new Music();
		m.name = name;
		m.filePath = filePath;
		play(m);
	}

	/**
	 * position indexes the unfiltered list; -1 and -2 return their codes only after the temporary
	 * list has already been replaced, without starting playback.
	 */
	public static int playMusicList(MusicList data,
			int position) {
		if (data.size() <= 0) {
			return CODE_NO_MUSIC;
		}
		List<Music> showlist = data.toList();
		
		List<Music> newList = filterPayMusicList(showlist);

		if (newList.size() < 1) {
			return CODE_NO_COPYRIGHT;
		}
		ConfMgr.setStringValue("appconfig", "key_pre_play_list_from",
				data.getShowName(), true);
		
		// Deletes every entry from 0 to the current size, so after the insert the temporary list
		// holds just newList.
		ModMgr.getListMgr().deleteMusic("list.temporary", 0, ModMgr.getListMgr().getList("list.temporary").size());
		
		ModMgr.getListMgr().insertMusic("list.temporary", newList);
		
		int rtCode = CODE_SUCCESS;
		int index = 0;

		switch (position) {
		case -1:
			return CODE_LIST_NOT_EXIST;

		case -2:
			return CODE_LIST_NUM_LIMIT;

		default:
			// 匹配要或播放的歌曲
			index= newList.indexOf(showlist.get(position));
			// 不在可播放列表中
			if (index < 0) {
				rtCode = CODE_NO_COPYRIGHT;
				index = 0;
				ToastUtil.showDefault("此版权歌曲暂不支持播放");
			}
			break;
		}

		MusicList list = ModMgr.getListMgr().getList("list.temporary");
		if(newList.size()==1){
			LogMgr.logError("播放", "单曲播放");
		}else {
			LogMgr.logError("播放", "批量播放");
		}
		PlayControlImpl playControl = (PlayControlImpl) ModMgr.getPlayControl();
		ModMgr.getPlayControl().play(list, index);
		return rtCode;
	}

	/**
	 * 播放电台
	 * 
	 * @param radioId
	 * @param radioType
	 */
	public static void playRadio(int radioId, String radioType) {
		ModMgr.getRadioMgr().playRadio(radioId, radioType, null);
	}

	/**
	 * 播放组曲
	 * 
	 * @param data
	 * @param position
	 */
	public static int play(List<Music> data,int position) {

		// An empty list or a missing SD card returns before anything is inserted or played.
		if (data.size() < 1) {
			return CODE_NO_MUSIC;
		} else if (!SDCardUtils.isSdCardAvailable()) {
			// 检查sdcard
			return CODE_SDCARD_ERROR;
		}

		PlayControlImpl playControl = (PlayControlImpl) ModMgr.getPlayControl();
		int rtCode = CODE_SUCCESS;
		int index = 0;

		// 匹配要或播放的歌曲
		int showIndex = position < 0 ? 0 : position;
		Music musicTemp = data.get(showIndex);
		KwLog.logInfo("kwtest", "playhelper == " + musicTemp.musicType);

		MusicList temporaryList = ModMgr.getListMgr().getList("list.temporary");
		if (temporaryList == null || temporaryList.size() == 0) {
			KwLog.logInfo("kwtest", "playmusichelper == run here");
			ModMgr.getListMgr().insertMusic("list.temporary", data);
			ModMgr.getListMgr().getList("list.temporary");
		} else {
			KwLog.logInfo("kwtest", "playmusichelper == run here11");
			// Inserts right after the song now playing: with 5 entries and index 2 playing, the
			// songs go in at 3; when the next index would pass the list size, they are appended.
			int currentIndex = ModMgr.getPlayControl().getNowPlayMusicIndex() + 1;
			if(currentIndex > temporaryList.size()){
				ModMgr.getListMgr().insertMusic("list.temporary", data);
			}else{
				ModMgr.getListMgr().insertMusic("list.temporary", data, currentIndex);
			}
		}
		
		MusicList list = ModMgr.getListMgr().getList("list.temporary");
		// Looks the song up again in the merged list; if it is not there, playback starts at 0 and
		// CODE_NO_COPYRIGHT is returned.
		int indexOfEx = list.indexOfEx(musicTemp);

		if (indexOfEx < 0) {
			index = 0;
			rtCode = CODE_NO_COPYRIGHT;
		}else{
			index = indexOfEx;
		}
		
		Music music = list.get(index);
		
		KwLog.logInfo("is2496","music is2496 = "+music.musicType+",music name = "+music.name+",music ext = "+music.ext1);
		
		ModMgr.getPlayControl().play(list, index);
		return rtCode;
	}

	/**
	 * Null or empty data does nothing; otherwise the whole temporary list is deleted by name,
	 * refilled with data, and position and time go unchecked to PlayControlImpl.play.
	 */
	public static void replaceAndPlay(List<Music> data, int position, int time) {
		if (data != null && data.size() > 0) {

			MusicList localList = ModMgr.getListMgr().getList("list.temporary");
			if (localList != null) {
				ModMgr.getListMgr().deleteMusic(localList.getName());
			}

			ModMgr.getListMgr().insertMusic("list.temporary", data);
			localList = ModMgr.getListMgr().getList("list.temporary");
			((PlayControlImpl) ModMgr.getPlayControl()).play(localList, position, time);
		}

	}
	
	/**
	 * Same replacement as the overload above, but plays without a time argument.
	 */
	public static void replaceAndPlay(List<Music> data, int position) {
		if (data != null && data.size() > 0) {

			MusicList localList = ModMgr.getListMgr().getList("list.temporary");
			if (localList != null) {
				ModMgr.getListMgr().deleteMusic(localList.getName());
			}

			ModMgr.getListMgr().insertMusic("list.temporary", data);
			localList = ModMgr.getListMgr().getList("list.temporary");
			((PlayControlImpl) ModMgr.getPlayControl()).play(localList, position);
		}

	}
}
