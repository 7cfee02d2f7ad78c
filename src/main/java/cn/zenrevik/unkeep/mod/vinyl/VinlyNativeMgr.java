package cn.zenrevik.unkeep.mod.vinyl;

import cn.zenrevik.base.util.CpuTypeUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.tv.service.remote.downloader.kw.JniManager;
import cn.zenrevik.unkeep.base.http.HttpModule;

/**
 * The session of the native vinyl (24/96) library, which JniManager loads only on CPU type 4.
 * Elsewhere every call here does nothing.
 */
public class VinlyNativeMgr {
    private static final VinlyNativeMgr instance = new VinlyNativeMgr();

    private boolean opened = false;

    public static VinlyNativeMgr getInstance() {
        return instance;
    }

    public synchronized void init() {
        if (opened || !CpuTypeUtils.isCpuType(4)) {
            return;
        }
        JniManager.kwInit(String.valueOf(DeviceUtils.getDeviceId()), HttpModule.getAppId(),
                String.valueOf(DeviceUtils.VERSION), String.valueOf(DeviceUtils.carSource),
                String.valueOf(DeviceUtils.getUserId()));
        opened = true;
    }

    public synchronized void release() {
        if (!opened) {
            return;
        }
        JniManager.kwunInit(String.valueOf(DeviceUtils.getDeviceId()), HttpModule.getAppId(),
                String.valueOf(DeviceUtils.VERSION));
        opened = false;
    }

    /**
     * A new song starts a fresh native session, so nothing of the last vinyl song is kept.
     */
    public synchronized void onSwitchSong() {
        if (opened) {
            release();
            init();
        }
    }
}
