package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;

public class OverseasUtils {
    private static final String logTag = OverseasUtils.class.getSimpleName();

    /**
     * 版权总控字段为空或不大于1时返回true
     */
    public static boolean isCopyrightFree() {
        if (TextUtils.isEmpty(CopyrightInfo.getCopyrightLevel())) {//默认没有获取到版权标志的设为免费的
            return true;
        }
        // A level that is not numeric throws here and falls through to false, so it counts as
        // restricted rather than free.
        try {
            int code = Integer.parseInt(CopyrightInfo.getCopyrightLevel());
            if (code <= 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isTargetUser() {
        return CopyrightInfo.getUserFlag().equals("1");
    }

    public static boolean isOverseasBlocked(Music music) {
        if (isCopyrightFree()) {
            if (DeviceUtils.isInChina()) {
                LogMgr.logWarn(logTag, "在国内使用海外版");
                return true;
            } else {
                return false;
            }
        } else {
            if (isOverseasCopyrightMissing(music)) {
                LogMgr.logWarn(logTag, "海外无版权");
                if (isTargetUser()) {
                    LogMgr.logWarn(logTag, "isTargetUser");
                    return false;
                } else {
                    return true;
                }
            } else { //有版权免费的
                return false;
            }
        }
    }

    public static boolean isOverseasCopyrightMissing(Music music) {

        int id_length = 0;
        try {
            // The level selects one bit of the bitmap. Each hex digit, counted from the right,
            // covers four levels: levels 1–4 use the last digit, 5–8 the one before it, and so on.
            id_length = Integer.parseInt(CopyrightInfo.getCopyrightLevel());
            LogMgr.logWarn(logTag, "code:" + id_length + " oversea copyright" + music.oversea_copyright);
            if (id_length <= 1)
                return false;
            else {
                if (TextUtils.isEmpty(music.oversea_copyright) || "0".equals(music.oversea_copyright)) {
                    return true;
                }
                double count = Math.ceil(Double.valueOf(id_length) / 4);
                if (count > music.oversea_copyright.length()) {
                    return true;
                } else {
                    String overseaCopyright = "";
                    // Both branches extract exactly one character, length - count. The count == 1
                    // case just takes the last character.
                    if (count > 1)
                        overseaCopyright = music.oversea_copyright.substring(music.oversea_copyright.length() - (int) count, music.oversea_copyright.length() - (int) count + 1);
                    else
                        overseaCopyright = music.oversea_copyright.substring(music.oversea_copyright.length() - (int) count);
                    // A non-hex character throws NumberFormatException here, which the catch below
                    // turns into false.
                    int overseaCopyrightDecimalism = Integer.valueOf(overseaCopyright, 16);
                    if (overseaCopyrightDecimalism < 0)
                        return false;
                    if (overseaCopyrightDecimalism == 0)
                        return true;
                    String binary = Integer.toBinaryString(overseaCopyrightDecimalism);
                    if (TextUtils.isEmpty(binary)) {
                        return false;
                    }
                    /**取自末位起第 id_length 个二进制位，为0 无版权 1，有*/
                    int k = id_length % 4 == 0 ? 3 : id_length % 4 - 1;
                    if (0 == ((overseaCopyrightDecimalism >> k) & 1))
                        return true;
                    else
                        return false;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

}
