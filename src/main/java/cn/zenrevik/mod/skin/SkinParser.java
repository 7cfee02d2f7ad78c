/*
 * Turns a JSON string describing a skin into a SkinPack, logging and returning null when the text
 * is not a JSON object. Whether a download URL is present decides the pack's type and which key
 * its id comes from.
 */
package cn.zenrevik.mod.skin;

import cn.zenrevik.base.log.KwLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className: cn.zenrevik.mod.skin.SkinParser
 * @packageName: cn.zenrevik.mod.skin
 * @description: 皮肤解析器
 */
public class SkinParser {
    private static final String TAG = "SkinParser";

    private static final String KEY_SKIN_COVER = "skinCover";
    private static final String KEY_SKIN_FILE = "skinFile";
    private static final String KEY_SKIN_ID = "skinId";
    private static final String KEY_SKIN_NAME = "skinName";
    private static final String KEY_SKIN_NEED_PAY = "needPay";
    private static final String KEY_SKIN_PATH = "skinPath";
    private static final String KEY_SKIN_THUMBNAIL_PATH = "skinThumbnailPath";
    private static final String KEY_SKIN_THUMBNAIL_PATH_VERTICAL = "skinThumbnailVerticalPath";
    private static final String KEY_SKIN_URL = "skinUrl";
    private static final String KEY_SKIN_VERSIONCODE = "versionCode";

    /**
     * String fields use optString, so a missing key yields an empty string rather than null.
     * needPay and versionCode are set only when present; otherwise they keep false and 0.
     */
    public static SkinPack parse(String json) {
        JSONObject object = null;

        try {
            JSONObject parsed = new JSONObject(json);
            object = parsed;
        } catch (JSONException e) {
            KwLog.logInfo(TAG, "E: " + e.fillInStackTrace());
        }

        SkinPack pack;
        if (object != null) {
            pack = new SkinPack();
            pack.setCover(object.optString("skinCover"));
            pack.setSkinName(object.optString("skinName"));
            String tmpSkinPath = object.optString("skinPath");
            // Provisional id from "id". For external packs it is replaced by "skinId" below, and
            // with neither key it stays 0.
            pack.setId(object.optLong("id"));
            KwLog.logInfo(TAG, "skinPath: " + tmpSkinPath);
            pack.setSkinPath(tmpSkinPath);
            pack.setThumbnailsPath(object.optString("skinThumbnailPath"));
            pack.setThumbnailsPathVertical(object.optString("skinThumbnailVerticalPath"));
            pack.setSkinFile(object.optString("skinFile"));
            if (object.has("needPay")) {
                pack.setNeedPay(object.optBoolean("needPay"));
            }

            if (object.has("versionCode")) {
                pack.setVersionCode(object.optInt("versionCode"));
            }

            // A skinUrl key makes the pack external (type 3) with its url and skinId; otherwise it
            // is a system pack (type 2) and url stays null. This matters because equals compares
            // external packs by url and system packs by skinPath.
            if (object.has("skinUrl")) {
                pack.setType(3);
                pack.setUrl(object.optString("skinUrl"));
                pack.setId(object.optLong("skinId"));
            } else {
                pack.setType(2);
            }
        } else {
            pack = null;
        }

        return pack;
    }
}
