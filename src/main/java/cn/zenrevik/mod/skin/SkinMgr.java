/*
 * Singleton that keeps the list of skin packs and the active one, and routes resource lookups
 * through SkinResource. The list holds a built-in default pack plus packs described by skin.conf
 * files in asset subfolders. Selecting a pack stores its path in config; a pack with a file is
 * copied from assets to disk on a background thread and installed, while the default pack uses
 * default resources. Observers are then notified. A deep (dark) mode applies only to the default
 * pack, either fixed by a saved choice or switched by the hour through a time-tick receiver.
 */
package cn.zenrevik.mod.skin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.TimeChangeReceiver;
import cn.zenrevik.mod.message.KwMessageID;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SkinMgr implements ISkinMgr {
    private static final String TAG = SkinMgr.class.getSimpleName();
    private static final String PATH_SKIN = "skin";
    private static final String SKIN_CONF = "skin.conf";
    /**
     * These three values are what the config key key_skin_deep_mode stores: 1 deep, 0 shallow, -1
     * hour-driven.
     */
    public static final int DEEP_SKIN_TYPE = 1;
    public static final int SHALLOW_SKIN_TYPE = 0;
    public static final int AUTO_SWITCH_SKIN_TYPE = -1;
    /**
     * Built eagerly at class load, so getInstance never returns null, but init must run before
     * packs or modes are used.
     */
    private static SkinMgr intance = new SkinMgr();
    private SkinResource skinResources;
    private String skinPath = null;
    private List<SkinPack> skinPacks;
    /**
     * Compared by identity with defulatSkinPck to decide whether deep mode applies.
     */
    private SkinPack currentSkinPack;
    private Context context = null;
    private SkinPack defulatSkinPck;

    private boolean isDeepMode = false;
    private TimeChangeReceiver mTimeChangeReceiver;

    /**
     * Static and public, so it is shared process-wide and mirrors the last saved mode.
     */
    public static int CURRENT_SKIN_MODE_TYPE = AUTO_SWITCH_SKIN_TYPE;

    /**
     * The deep window wraps midnight: hour 18 to 23 or 0 to 5 is deep. Hour 23 and hour 5 are
     * deep; hour 6 is not.
     */
    public static final int START_HOUR_DEEP = 18;
    public static final int END_HOUR_DEEP = 6;

    private boolean isInited = false;

    public static SkinMgr getInstance() {
        return intance;
    }

    private SkinMgr() {
        skinResources = new SkinResource();
    }

    public void init(Context context) {
        this.context = context;
        // A new Application in this process starts afresh: its default pack and its own receiver.
        currentSkinPack = null;
        mTimeChangeReceiver = null;

        // Type 1 marks the built-in pack; getSkinPath returns null for it and useSkin saves the
        // marker path instead of a folder.
        this.defulatSkinPck = new SkinPack();
        this.defulatSkinPck.setType(1);
        this.defulatSkinPck.setSkinName("默认皮肤");
        skinPacks = new ArrayList<SkinPack>();
        // Index 0 keeps the default first in getSkins, ahead of the asset packs added next.
        skinPacks.add(0, this.defulatSkinPck);

        initSystemSkin(context);
        initExternalSkin(context);

        isInited = true;

        String skinpath = "DEFULAT_SKIN_PATH";
        // The marker or an empty path picks the default pack; otherwise the first pack whose skin
        // path matches is used, and if none matches no pack is selected.
        if ("DEFULAT_SKIN_PATH".equals(skinpath) || TextUtils.isEmpty(skinpath)) {
            useSkin(this.defulatSkinPck);
        } else {
            for (SkinPack skinPack : skinPacks) {
                if (skinpath.equals(skinPack.getSkinPath())) {
                    useSkin(skinPack);
                    break;
                }
            }
        }

        // Must follow pack selection, since deep mode is only set up when the default pack is
        // current.
        if (currentSkinPack == defulatSkinPck) {
            CURRENT_SKIN_MODE_TYPE = ConfMgr.getIntValue("appconfig", "key_skin_deep_mode", AUTO_SWITCH_SKIN_TYPE);
            if (CURRENT_SKIN_MODE_TYPE == AUTO_SWITCH_SKIN_TYPE) { // auto
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // switchDeepMode with false already registers the receiver in hour-driven mode, so
                // the null check below keeps a second receiver from being registered.
                switchDeepMode(hour >= START_HOUR_DEEP || hour < END_HOUR_DEEP, false);
                if (mTimeChangeReceiver == null) {
                    registerTimeChangeReceiver(KwApp.getApp());
                }
            } else { // handle
                // true stores the fixed choice and drops any time-tick receiver.
                switchDeepMode(CURRENT_SKIN_MODE_TYPE == DEEP_SKIN_TYPE, true);
            }
        }
    }

    private void initSystemSkin(Context context) {
        String[] skins = null;
        try {
            // If listing fails, skins stays null and only the default pack is listed.
            skins = context.getResources().getAssets().list(PATH_SKIN);
        } catch (Exception e) {
        }

        if (skins != null && skins.length > 0) {
            List<SkinPack> packs = new ArrayList<SkinPack>();
            for (String path : skins) {
                LogMgr.logDebug(TAG, "path: " + path);
                SkinPack pack = null;
                try {
                    // A folder without a readable skin.conf makes open throw; that folder is
                    // logged and skipped.
                    pack = getSkinPack(context.getAssets().open(PATH_SKIN + "/" + path + "/" + SKIN_CONF));

                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (pack != null) {
                    try {
                        packs.add(pack);
                    } catch (Exception e) {
                        LogMgr.logDebug("skin", "init system skin faild" + e);
                    }
                }
            }
            skinPacks.addAll(packs);
        }
    }

    private void initExternalSkin(Context context){

    }

    @Override
    public boolean addSkin(SkinPack skinPack) {
        return false;
    }

    @Override
    public boolean deleteSkin(SkinPack skinPack) {
        return false;
    }

    @Override
    public void downloadSkin(SkinPack skinPack) {
    }

    /**
     * Reads the whole stream in 512-byte chunks, turns the bytes into a string with the platform
     * default charset and hands it to SkinParser. Returns null on a read error; the stream is
     * closed through its buffered wrapper either way.
     */
    private SkinPack getSkinPack(InputStream stream) {
        SkinPack pack = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(stream);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int len = -1;
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            pack = SkinParser.parse(bos.toString());
        } catch (IOException e) {
            LogMgr.logDebug(TAG, "e:" + e.fillInStackTrace());
            e.fillInStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }

        return pack;
    }

    /**
     * Returns false only when the pack file on disk passes SkinResource.isSkinValid, the thumbnail
     * folder exists and is not empty, and the skin.conf on disk parses with the same version code
     * as skinPack. For example, version 3 on disk against 4 in skinPack returns true.
     */
    public boolean needUpdateSkinPack(SkinPack skinPack) {
        String skinPathName = skinPack.getSkinPath();
        String skinPath = DirUtils.getDirectory(13) + skinPathName + "/";
        String skinFileName = skinPack.getSkinFile();
        File skinPackFile = new File(skinPath, skinFileName);
        File confFile = new File(skinPath, SKIN_CONF);
        String thumbPath = skinPath + skinPack.getThumbnailsPath();
        File thumbFile = new File(thumbPath);

        if(!SkinResource.isSkinValid(context, skinPackFile.getAbsolutePath())){
        	LogMgr.logError(TAG,"皮肤包无效，需要更新");
        	return true;
        }
        
        SkinPack localPack = null;
        try {
            // An unreadable or missing conf leaves localPack null, which counts as a version
            // mismatch below.
            localPack = getSkinPack(new FileInputStream(confFile));
        } catch (Exception e) {

        }
        if (thumbFile.exists() && KwFileUtils.getDirectorySize(thumbPath, false) > 0) {// 有缩略图目录并且目录不为空
            if (localPack != null && localPack.getVersionCode() == skinPack.getVersionCode()) { // 配置中有版本号，等于版本号
                return false;
            }
            LogMgr.logError(TAG,"版本不一致，需要更新");
            return true;
        }else{
        	LogMgr.logError(TAG,"缩略图异常，需要更新");
        	return true;
        }

    }

    public boolean copySystemSkinToDisk(final SkinPack skinPack, boolean isAsset) {
        String skinPathName = skinPack.getSkinPath();
        String skinPath = DirUtils.getDirectory(13) + skinPathName + "/";

        LogMgr.logDebug(TAG, "skinPathName: " + skinPathName);

        // The folder is deleted once per install; the flag is saved only if deletion succeeded, so
        // a failed delete is retried on the next call.
        if (DeviceUtils.VERSION_CODE > 4000 && !ConfMgr.getBooleanValue("",
                "skin_dirs_deleted_v4100", false)) {// 删除旧的皮肤文件夹
            if (KwFileUtils.deleteFile(skinPath)) {
                ConfMgr.setBooleanValue("",
                        "skin_dirs_deleted_v4100", true, false);
            }
        }

        // With isAsset true the copy always runs; update passes true, so each switch to a
        // file-backed pack copies again.
        if (isAsset || needUpdateSkinPack(skinPack)) {
            return coye2SD(skinPack);
        }

        return true;

    }

    /**
     * Copies the pack file, then skin.conf, then each thumbnail from assets, each step only if the
     * one before succeeded. It returns false on the first failed write, or if a missing asset
     * throws.
     */
    private boolean coye2SD(SkinPack skinPack) {
        String skinPathName = skinPack.getSkinPath();
        String skinPath = DirUtils.getDirectory(13) + skinPathName + "/";
        String skinFileName = skinPack.getSkinFile();
        File skinPackFile = new File(skinPath, skinFileName);
        File confFile = new File(skinPath, SKIN_CONF);

        String thumbPath = skinPath + skinPack.getThumbnailsPath();
        File thumbFile = new File(thumbPath);
        File skinFile = new File(skinPath);
        if (!skinFile.exists()) {// 如果文件夹不存在
            // mkdir creates only the last level, so the directory returned by
            // DirUtils.getDirectory(13) must already exist.
            skinFile.mkdir();// 新建文件夹
        }
        boolean result = false;
        try {
            String assetsSkinPath = PATH_SKIN + "/" + skinPathName + "/";
            result = KwFileUtils.saveStreamToFile(skinPackFile, context.getAssets().open(
                    assetsSkinPath + skinFileName), true);
            if (result) {
                result = KwFileUtils.saveStreamToFile(confFile, context.getAssets().open(
                        assetsSkinPath + SKIN_CONF), true);
            }
            if (result) {
                String assetsThmbpath = assetsSkinPath + skinPack.getThumbnailsPath();
                String[] thumbFileNames = context.getAssets().list(assetsThmbpath);
                if (thumbFileNames != null && thumbFileNames.length > 0) {
                    // Old thumbnails are wiped first so files not in the asset folder do not
                    // linger.
                    KwFileUtils.deleteFile(thumbPath);
                    thumbFile.mkdir();
                    for (String thumbFileName : thumbFileNames) {
                        File targetThumFile = new File(thumbPath + "/" + thumbFileName);
                        result = KwFileUtils.saveStreamToFile(targetThumFile, context.getAssets().open(
                                assetsThmbpath + "/" + thumbFileName), true);
                        if (!result) {
                            break;
                        }
                    }
                }
            }
            return result;
        } catch (IOException e) {
            LogMgr.logDebug(TAG, "e:" + e.fillInStackTrace());
            return false;
        }
    }

    public boolean useSkin(final SkinPack skinPack) {
        // Selecting a pack equal to the current one does nothing: no config write and no observer
        // call.
        if (currentSkinPack == null || !currentSkinPack.equals(skinPack)) {
            this.currentSkinPack = skinPack;
            if (this.currentSkinPack.getType() == 1) {
                // Type 1 is stored as the marker string, which init reads as the default pack.
                ConfMgr.setStringValue("skin", "key_skin_path", "DEFULAT_SKIN_PATH",false);
            } else {
                ConfMgr.setStringValue("skin", "key_skin_path",
                        this.currentSkinPack.getSkinPath(),false);
            }
            update();
        }
        return false;
    }

    public SkinPack getCurrentSkinPack() {
        return currentSkinPack;
    }

    private void update() {
        this.skinPath = getSkinPath(currentSkinPack);
        if (!TextUtils.isEmpty(this.skinPath)) {
            // The task reads currentSkinPack and skinPath when it runs, not when it is queued.
            // Copy, install and notify run in that order on the pool thread.
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {

                @Override
                public void run() {
                    copySystemSkinToDisk(currentSkinPack, true);
                    skinResources.installSkin(context, skinPath);
                    MessageManager.getInstance().syncNotify(
                            KwMessageID.OBSERVER_SKINMANAGER,
                            new MessageManager.Caller<ISkinManagerObserver>() {
                                @Override
                                public void call() {
                                    ob.ISkinManagerOb_ChangeSkin();
                                }
                            });
                }
            });

        } else {
            // With no file path, default resources are used and observers are told at once on the
            // calling thread.
            skinResources.useDefaultSkin();
            MessageManager.getInstance().syncNotify(
                    KwMessageID.OBSERVER_SKINMANAGER,
                    new MessageManager.Caller<ISkinManagerObserver>() {
                        @Override
                        public void call() {
                            ob.ISkinManagerOb_ChangeSkin();
                        }
                    });
        }
    }

    private String getSkinPath(SkinPack skinPack) {
        String path = null;
        // Null for no pack or the default pack; otherwise the disk directory plus the current
        // pack's skin path and file name.
        if (skinPack == null || skinPack.getType() == 1) {
            return path;
        } else {
            path = DirUtils.getDirectory(13)
                    + currentSkinPack.getSkinPath() + "/"
                    + currentSkinPack.getSkinFile();
        }
        return path;
    }

    @Override
    public List<SkinPack> getSkins() {
        return skinPacks;
    }

    public int getColor(int id) {
        return skinResources.getColor(id);
    }

    public int getDimensionPixelOffset(int id) {
        return skinResources.getDimensionPixelOffset(id);
    }

    public Drawable getDrawable(int id) {
        return skinResources.getDrawable(id);
    }

    public Resources getResources() {
        return skinResources.getResources();
    }

    public String getResourceEntryName(int id) {
        return skinResources.getResourceEntryName(id);
    }

    public boolean isDeepMode() {
        return isDeepMode;
    }

    @Override
    public void release() {
        // Only drops the receiver; packs, mode and resources stay as they are.
        if (mTimeChangeReceiver != null) {
            unregisterTimeChangeReceiver(KwApp.getApp());
        }
    }

    public void autoSwitchDeepMode() {
        // Does nothing while a fixed deep or shallow choice is saved.
        if (CURRENT_SKIN_MODE_TYPE != AUTO_SWITCH_SKIN_TYPE) {
            return;
        }
        {
            boolean isDeep = false;
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            KwLog.logDebug(TAG, String.format(" autoSwitchDeepMode Hour:%s", hour));
            if (hour >= START_HOUR_DEEP || hour < END_HOUR_DEEP) {
                isDeep = true;
            } else {
                isDeep = false;
            }
            // Only a change of state posts work, so repeated minute ticks in the same period do
            // nothing.
            if (isDeepMode == isDeep) {
                return;
            }
            final boolean isDeep1 = isDeep;
            // Posts the switch through MessageManager.asyncRun instead of calling it directly;
            // false keeps the hour-driven mode saved.
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    switchDeepMode(isDeep1, false);
                }
            });
        }
    }

    public void switchDeepMode(boolean isDeepMode, boolean changeDefaultMode) {
        // Ignored for any pack other than the default one, so the mode flag and config stay
        // unchanged then.
        if (currentSkinPack != defulatSkinPck) {
            return;
        }

        this.isDeepMode = isDeepMode;
        // true saves 1 or 0 and stops hour-driven switching; false saves -1 and makes sure the
        // receiver is registered.
        if (changeDefaultMode) {
            ConfMgr.setIntValue("appconfig", "key_skin_deep_mode",
                    isDeepMode ? DEEP_SKIN_TYPE : SHALLOW_SKIN_TYPE, true);
            CURRENT_SKIN_MODE_TYPE = isDeepMode ? DEEP_SKIN_TYPE : SHALLOW_SKIN_TYPE;
            if (mTimeChangeReceiver != null) {
                unregisterTimeChangeReceiver(KwApp.getApp());
            }

        } else {// auto
            ConfMgr.setIntValue("appconfig", "key_skin_deep_mode", AUTO_SWITCH_SKIN_TYPE, true);
            CURRENT_SKIN_MODE_TYPE = AUTO_SWITCH_SKIN_TYPE;
            if (mTimeChangeReceiver == null) {
                registerTimeChangeReceiver(KwApp.getApp());
            }
        }

        // Observers get the new flag synchronously after the config and receiver are updated.
        MessageManager.getInstance().syncNotify(KwMessageID.OBSERVER_SKINMANAGER,
                new MessageManager.Caller<ISkinManagerObserver>() {
                    @Override
                    public void call() {
                        ob.ISkinManagerOb_SwitchDarkMode(isDeepMode);
                    }
                });
    }

    private void unregisterTimeChangeReceiver(Context context) {
        try {
            KwLog.logDebug(TAG, " unregisterTimeChangeReceiver ");
            // Errors are swallowed; the field is cleared only when unregistering succeeds.
            context.unregisterReceiver(mTimeChangeReceiver);
            mTimeChangeReceiver = null;
        } catch (Exception e) {
        }
    }

    private void registerTimeChangeReceiver(Context context) {
        IntentFilter timeFilter = new IntentFilter();

        // ACTION_TIME_TICK is broadcast every minute, which gives hour-driven switching its check
        // interval.
        timeFilter.addAction(Intent.ACTION_TIME_TICK);

        mTimeChangeReceiver = new TimeChangeReceiver();
        KwLog.logDebug(TAG, " registerTimeChangeReceiver ");
        context.registerReceiver(mTimeChangeReceiver, timeFilter);
    }

}
