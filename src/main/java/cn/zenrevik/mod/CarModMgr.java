/*
 * Creates the FM program, lyrics and keyword-shield managers lazily through static getters. Each
 * is initialised once on first request and recorded in a shared list, and releaseAll calls release
 * on every recorded module and then drops the list.
 */
package cn.zenrevik.mod;

import cn.zenrevik.mod.fm.FmProgramMgrImpl;
import cn.zenrevik.mod.fm.IFmProgramMgr;
import cn.zenrevik.mod.lyric.ILyricsMgr;
import cn.zenrevik.mod.lyric.LyricsMgrImpl;
import cn.zenrevik.mod.shield.IShieldMgr;
import cn.zenrevik.mod.shield.ShieldMgrImpl;
import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

import java.util.LinkedList;

/**
 * 模块管理器，所有模块都只能从这个类中获取
 *
 */
public final class CarModMgr {

	private static FmProgramMgrImpl fmProgramMgr;

	private static LinkedList<IModuleBase> allModules = new LinkedList<IModuleBase>();

	/**
	 * init runs before the module is recorded, so a module whose init throws is never added to the
	 * release list.
	 */
	private static void addModule(IModuleBase module) {
		module.init();
		CarModMgr.allModules.add(module);
	}

	public static IFmProgramMgr getFmProgramMgr() {
		if (fmProgramMgr == null) {
			fmProgramMgr = new FmProgramMgrImpl();
			addModule(fmProgramMgr);
		}
		return fmProgramMgr;
	}

	private static ILyricsMgr lyricsMgr = null;

	public static ILyricsMgr getLyricsMgr() {
		if (lyricsMgr == null) {
			lyricsMgr = new LyricsMgrImpl();
			addModule(lyricsMgr);
		}
		return lyricsMgr;
	}

	/**
	 * 关键词屏蔽
	 */
	private static IShieldMgr shieldMgr = null;

	public static IShieldMgr getShieldMgr() {
		if (shieldMgr == null) {
			shieldMgr = new ShieldMgrImpl();
			addModule(shieldMgr);
		}
		return shieldMgr;
	}

	/**
	 * A failing release is printed and skipped so the rest still run; the list is null afterwards,
	 * so no getter may create a new module after this call.
	 */
	public static void releaseAll() {
		for (IModuleBase module : allModules) {
			try {
				module.release();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		allModules.clear();
		allModules = null;
	}
}
