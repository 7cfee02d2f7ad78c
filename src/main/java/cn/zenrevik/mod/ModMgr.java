/*
 * Hands out one shared instance per module interface through static getters. The car effect, user
 * favorite and super sound managers are built when the class loads. The directory scanner,
 * download, local, lyric parser, radio, search and setting managers are built on the first getter
 * call and kept in static fields. The download-when-play, FM play control, list and play control
 * objects come from their own getInstance methods, and nothing here releases any module.
 */
package cn.zenrevik.mod;

import cn.zenrevik.mod.audioeffect.CarEffectMgr;
import cn.zenrevik.mod.audioeffect.ICarEffectMgr;
import cn.zenrevik.mod.audioeffect.supersound.ISuperSoundMgr;
import cn.zenrevik.mod.audioeffect.supersound.SuperSoundMgr;
import cn.zenrevik.mod.download.DownloadMgrImpl;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.downloadwhenplay.IDownloadAndPlay;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.ILocalMgr;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.mod.list.LocalMgr;
import cn.zenrevik.mod.lyric.ILyricParser;
import cn.zenrevik.mod.playcontrol.FmPlayControl;
import cn.zenrevik.mod.playcontrol.IFmPlayControl;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayControl;
import cn.zenrevik.mod.radio.IRadioMgr;
import cn.zenrevik.mod.radio.RadioMgrImpl;
import cn.zenrevik.mod.scan.IDirectoryScanner;
import cn.zenrevik.mod.setting.ISettingMgr;
import cn.zenrevik.mod.setting.SettingMgr;
import cn.zenrevik.mod.userinfo.IUserFavoriteMgr;
import cn.zenrevik.unkeep.mod.donwloadwhenplay.DownloadWhenPlayMgr;
import cn.zenrevik.unkeep.mod.lyric.IntralLyricParser;
import cn.zenrevik.unkeep.mod.scan.DirectoryScanner;
import cn.zenrevik.unkeep.mod.userinfo.UserFavoriteMgrImp;
import cn.zenrevik.unkeep.search.ISearchMgr;
import cn.zenrevik.unkeep.search.SearchMgrImpl;

/**
 * 模块管理器，所有模块都只能从这个类中获取
 * 
 */
public class ModMgr {
	private static IDownloadMgr downloadMgr;
	/**
	 * Built eagerly when the class loads, so this getter and the user favorite and super sound
	 * getters never build a second instance.
	 */
	private static ICarEffectMgr carEffectMgr = new CarEffectMgr();
	private static IUserFavoriteMgr userFavoriteMgr = new UserFavoriteMgrImp();
	private static ILocalMgr localMgr;
	private static IDirectoryScanner scanner;
	private static ISearchMgr searchMgr;
	private static IRadioMgr radioMgr;
	private static ISettingMgr settingMgr;
	private static ILyricParser parser;

	private static ISuperSoundMgr superSoundMgr = new SuperSoundMgr();

	public static ICarEffectMgr getCarEffectMgr() {
		return carEffectMgr;
	}

	public static IDirectoryScanner getDirectoryScanner() {
		if (scanner == null) {
			scanner = new DirectoryScanner();
		}
		return scanner;
	}

	/**
	 * Only the download and radio managers get init() here, once, right after construction; later
	 * calls return the same object without initialising it again.
	 */
	public static IDownloadMgr getDownloadMgr() {
		if (downloadMgr == null) {
			downloadMgr = new DownloadMgrImpl();
			downloadMgr.init();
		}
		return downloadMgr;
	}

	/**
	 * 下载听享用
	 */
	public static IDownloadAndPlay getDownloadWhenPlayMgr() {
		// The cast means whatever getInstance returns must implement IDownloadAndPlay, or a
		// ClassCastException is thrown.
		return (IDownloadAndPlay) DownloadWhenPlayMgr.getInstance();
	}

	public static IFmPlayControl getFmPlayControl() {
		return FmPlayControl.getInstance();
	}

	/**
	 * Not cached here: each call goes to ListMgrImpl.getInstance.
	 */
	public static IListMgr getListMgr() {
		return ListMgrImpl.getInstance();
	}

	/**
	 * 当地曲库
	 */
	public static ILocalMgr getLocalMgr() {
		if (localMgr == null) {
			localMgr = new LocalMgr();
		}
		return localMgr;
	}

	/**
	 * 歌词
	 */
	public static ILyricParser getLyricParser() {
		if (parser == null) {
			parser = new IntralLyricParser();
		}
		return parser;
	}

	/**
	 * PlayMusicHelper casts this result to PlayControlImpl, so getInstance must return that type
	 * for those calls to work.
	 */
	public static IPlayControl getPlayControl() {
		return PlayControl.getInstance();
	}

	public static IRadioMgr getRadioMgr() {
		if (radioMgr == null) {
			radioMgr = new RadioMgrImpl();
			radioMgr.init();
		}
		return radioMgr;
	}

	public static ISearchMgr getSearchMgr() {
		if (searchMgr == null) {
			searchMgr = new SearchMgrImpl();
		}
		return searchMgr;
	}

	/**
	 * 参数设置ISettingMgr
	 */
	public static ISettingMgr getSettingMgr() {
		if (settingMgr == null) {
			settingMgr = new SettingMgr();
		}
		return settingMgr;
	}

	public static ISuperSoundMgr getSuperSoundMgr() {
		return superSoundMgr;
	}

	public static IUserFavoriteMgr getUserFavoriteMgr() {
		return userFavoriteMgr;
	}
}
