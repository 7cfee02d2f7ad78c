/*
 * Builds typed service-level records for app lifecycle, page views, login, music operations, cloud
 * sync, clicks, playback, searches and crashes. Each record is stamped with shared user, device,
 * network and build fields and handed to ServiceLogMgr; crashes go to OffLineLogMgr instead. Each
 * logger constructs its record, sets its own fields and then calls fillCommonFields. Because
 * fillCommonFields sets the timestamp, an explicit timestamp from the caller has to be applied
 * after it. Three setters store the current page, the running time and the page show time in the
 * appconfig section of ConfMgr instead of logging.
 */
package cn.zenrevik.base.log.sevicelevel;

import android.os.Build;
import android.os.SystemClock;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.base.log.sevicelevel.bean.ClickOperationLog;
import cn.zenrevik.base.log.sevicelevel.bean.CloudLog;
import cn.zenrevik.base.log.sevicelevel.bean.CrashLog;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.log.sevicelevel.bean.OnlineLog;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.log.sevicelevel.bean.PlayLog;
import cn.zenrevik.base.log.sevicelevel.bean.SearchLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.utils.CopyrightInfo;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServiceLogUtils {

	public static void logAppStatus(AppLog.LogType type) {
		// Passing -1 for both means no timestamp override and no duration, since each is applied
		// only when positive.
		logAppEvent(type, -1, -1);
	}

	public static void logAppEvent(AppLog.LogType type, long timestamp, long time) {
		AppLog log = new AppLog();
		log.setType(type);
		// Only start records carry device uptime; SystemClock.uptimeMillis counts milliseconds
		// since boot, excluding deep sleep.
		if (type == AppLog.LogType.Start) {
			log.setDevTime(SystemClock.uptimeMillis());
		}
		fillCommonFields(log);

		// Must run after fillCommonFields, which would otherwise overwrite this timestamp with the
		// current time.
		if (timestamp > 0) {
			log.setTimestamp(timestamp);
		}

		// The duration becomes show time for Hide and run time for Exit; for any other type it is
		// dropped.
		if (time > 0) {
			switch (type) {
			case Hide:
				log.setShowTime(time);
				break;
			case Exit:
				log.setRunTime(time);
				break;
			}
		}
		ServiceLogMgr.addLog(log);
	}

    public static void logPage(PageLog.LogType type, String page, String pageSource) {
        logPageDetail(type, page, pageSource, -1, -1);
    }

    public static void logPageDetail(PageLog.LogType type, String page, String pageSource, long viewTime, long pageTime) {
        PageLog log = new PageLog();
        log.setPageName(page);
        log.setLogType(type);
		log.setPageSource(pageSource);
        fillCommonFields(log);
        // Unlike logAppEvent, any value other than -1 overrides the timestamp, including 0 and
        // other negatives.
        if (viewTime != -1) {
            log.setTimestamp(viewTime);
        }

        // Page time is kept only for PageOut records with a positive duration.
        if (pageTime > 0) {
            switch (type) {
                case PageOut:
                    log.setPageTime(pageTime);
                    break;
            }
        }
        ServiceLogMgr.addLog(log);
    }

	public static void setCurrentPage(String page) {
		ConfMgr.setStringValue("appconfig", "key_current_page", page, false);
	}

	public static void setRunningTime(long time) {

		ConfMgr.setLongValue("appconfig", "key_kuwo_running_time", time, false);

	}

	public static void setPageShowTime(long time) {
		ConfMgr.setLongValue("appconfig", "key_kuwo_page_show_time", time, false);
	}

	public static void logLogin(LoginLog.LogType type, String ext) {
		LoginLog log = new LoginLog();
		log.setType(type);
		log.setExt(ext);
		fillCommonFields(log);

		ServiceLogMgr.addLog(log);
	}

	public static void logMusicOperation(MusicOperationLog.OperationType operation, Music music, MusicList list,
			int quality) {
		// Wraps the single track in a list so both entry points share the collection-based path.
		List<Music> musics = new ArrayList<>();
		musics.add(music);
		logMusicOperations(operation, musics, list, quality);

	}

	public static void logMusicOperations(MusicOperationLog.OperationType operation, Collection<Music> musics,
			MusicList list, int quality) {
		MusicOperationLog log = new MusicOperationLog();

		// Copies the caller's collection into a new list, so later changes to that collection do
		// not reach the record.
		ArrayList<Music> collection = new ArrayList<>(musics);
		log.setMusics(collection);
		log.setOperation(operation);
		log.setList(list);
		log.setQuality(quality);

		fillCommonFields(log);
		ServiceLogMgr.addLog(log);
	}

	public static void logCloud(CloudLog.LogType type) {
		CloudLog log = new CloudLog();
		log.setType(type);
		fillCommonFields(log);
		ServiceLogMgr.addLog(log);
	}

	public static void logClick(String page, String target) {
		ClickOperationLog log = new ClickOperationLog();
		log.setPsrc(page);
		log.setClick(target);
		fillCommonFields(log);
		ServiceLogMgr.addLog(log);
	}

	public static void logPlay(PlayLog.LogType type, PlayLog.Result result, Music music, long playLength, int quality,
			String source2, long loopTimes) {
		PlayLog log = new PlayLog();
		log.setLogType(type);
		log.setQuality(quality);
		log.setSource2(source2);
		log.setMusic(music);
		log.setResult(result);
		log.setPlayLength(playLength);
		log.setRepeatCount(loopTimes);
		fillCommonFields(log);
		ServiceLogMgr.addLog(log);
	}

	public static void logSearch(SearchLog.LogType type, String keyword) {
		SearchLog log = new SearchLog();
		log.setLogType(type);
		log.setKeyword(keyword);
		fillCommonFields(log);
		ServiceLogMgr.addLog(log);
	}

	public static void logCrash(String stack) {
		CrashLog log = new CrashLog();
		log.setTrace(stack);
		fillCommonFields(log);
		// Crashes are saved through OffLineLogMgr rather than queued on ServiceLogMgr like the
		// other records.
		OffLineLogMgr.saveLog(log);
	}

    /**
     * Null records are ignored. The user id from UserInfoMgr is set only when it is non-zero. The
     * ui field is then set again from UserInfoHelper through a runner passed to
     * MessageManager.syncRun.
     */
    private static void fillCommonFields(final OnlineLog log) {
        if (log == null) {
            return;
        }

        int uid = UserInfoMgr.getInstance().getCurrentUserId();
        if (uid != 0) {
            log.setUi("" + uid);
        }
        log.setTimestamp(System.currentTimeMillis());
        log.setVersion(DeviceUtils.appVersion);
        log.setVersionCode(DeviceUtils.versionCode);
        log.setSource(DeviceUtils.source);
        log.setFrom(DeviceUtils.from);
        log.setNetType(NetworkStateUtil.getNetworkTypeName());
        log.setClientIp(CopyrightInfo.clientIp);
        log.setPackTime("2022-08-23");
        log.setCpu(DeviceUtils.getCpuInfo());
        log.setDeviceId(DeviceUtils.getDeviceId());
        // Joins manufacturer, model and device name with single spaces, e.g. 'maker M1 m1dev'.
        log.setDevice(new StringBuilder(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.DEVICE).toString());
        log.setOsVersion(Build.VERSION.RELEASE);
        log.setImei(DeviceUtils.getImei());
        log.setRandomId(DeviceUtils.getImei());
        // Screen size written as width x height, e.g. '1080x2340'.
        log.setReportRate(DeviceUtils.screenWidth + "x" + DeviceUtils.screenHeight);
        log.setDeviceType(KwBuildConfig.getDeviceType());
        log.setMemory(DeviceUtils.getTotalMemory() + "");
		log.setUserId(DeviceUtils.getUserId());
        log.setAndroidId(DeviceUtils.getAndroidId());
        MessageManager.getInstance().syncRun(new MessageManager.Runner(){
			@Override
            public void call() {
                log.setUi(UserInfoHelper.getUserInfo().getUid() + "");
            }
		});
	}
}
