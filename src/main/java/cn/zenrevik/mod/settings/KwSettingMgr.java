package cn.zenrevik.mod.settings;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.upgrade.FileConfig;

import java.io.InputStream;

/**
 * Settings a vendor fixes for its build, read from the [setting] group of the asset kwsetting.ini.
 * Without the asset every setting reads as its default.
 */
public class KwSettingMgr {
    private static final String SETTING_FILE = "kwsetting.ini";
    private static final String GROUP = "setting";
    private static KwSettingMgr instance;

    private final FileConfig config = new FileConfig();

    private KwSettingMgr() {
        try (InputStream stream = App.getInstance().getAssets().open(SETTING_FILE)) {
            config.load(stream);
        } catch (Exception e) {
            KwLog.logInfo("KwSettingMgr", "no " + SETTING_FILE + ": " + e.getMessage());
        }
    }

    public static synchronized KwSettingMgr getInstance() {
        if (instance == null) {
            instance = new KwSettingMgr();
        }
        return instance;
    }

    public int getSettingInt(String key, int defValue) {
        return config.readInt(GROUP, key, defValue);
    }
}
