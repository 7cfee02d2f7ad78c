package cn.zenrevik.mod.settings;

/**
 * Defaults of display and sound settings, which a build may change in kwsetting.ini.
 */
public class SettingsDefualtValueUtls {

    /**
     * 竖屏时列表每行显示的列数
     */
    public static int getVerticalNumber() {
        return KwSettingMgr.getInstance().getSettingInt("setting_vertical_number", 2);
    }

    /**
     * 默认音效id, 0 为不使用音效
     */
    public static int getSoundEffectDefualtValue() {
        return KwSettingMgr.getInstance().getSettingInt("setting_sound_effect", 0);
    }
}
