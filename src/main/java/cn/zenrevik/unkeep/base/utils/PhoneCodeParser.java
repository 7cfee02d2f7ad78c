/*
 * Reads the phone-code answer into a PhoneCodeResult holding its success flag and message.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.base.PhoneCodeResult;

import org.json.JSONObject;

/**
 * The /user/phoneCode answer {"code":..,"msg":..,"success":true|false}.
 */
public class PhoneCodeParser {

    public static DataResult<PhoneCodeResult> parse(byte[] data) {
        return MusicInfoParser.parse(data == null ? null : StringUtils.decodeUtf8(data), t -> {
            JSONObject json = new JSONObject(t);
            PhoneCodeResult result = new PhoneCodeResult();
            // A missing "success" reads as false; the answer's "code" is not read.
            result.setSuccess(json.optBoolean("success"));
            result.setMsg(json.optString("msg"));
            return result;
        });
    }
}
