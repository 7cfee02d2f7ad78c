/*
 * Turns a raw response body into a Result through a fixed sequence of checks. The bytes are read
 * as UTF-8. A body that already parses as JSON is reported as an error. Any other body is
 * URL-decoded, AES-decrypted with HttpModule's key and parsed as JSON. Only a decrypted reply with
 * code 200 and a non-empty "data" string reaches the subclass's parseData. Local failures use
 * three negative codes: -10001 for an empty body, -10003 for empty data, and -10002 for every
 * other failure.
 */
package cn.zenrevik.unkeep.base.http.parser;

import android.text.TextUtils;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.base.http.HttpModule;
import cn.zenrevik.unkeep.base.http.IKwParser;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWdbParser<T> implements IKwParser<T> {
    private static final String logTag = BaseWdbParser.class.getSimpleName();

    @Override
    @SuppressWarnings("unchecked")
    public Result<T> parse(byte[] data) {
        Result<T> result = new Result<T>();
        JSONObject jsonWrapper = null;
        String info = StringUtils.bytesToString(data, "UTF-8");
        if (TextUtils.isEmpty(info)) {
            result.setCode(-10001);
            result.setMessage("返回原始数据为空");
            return result;
        }
        try {
            jsonWrapper = new JSONObject(info);
        } catch (JSONException _e) {
        }
        // Any body that parses as plain JSON ends here. The success path below expects a body that
        // becomes JSON only after decryption, so readable JSON can only be an error envelope.
        if (jsonWrapper != null) {//有错误信息
            String requestId = jsonWrapper.optString("reqId");
            String msg = jsonWrapper.optString("msg");
            String errorCode = jsonWrapper.optString("code");
            result.setCode(-10002);
            result.setMessage("msg: " + msg + " reqId: " + requestId);
            KwLog.logError(logTag, String.format(" reqId:%s msg:%s errorCode:%s", requestId, msg, errorCode));
            return result;
        }
        // The single-argument decode uses the platform default charset. A decode failure or a
        // wrong key leaves json empty, which the next check reports as -10002.
        String dataStr = URLDecoder.decode(info);
        String json = AESUtil.decrypt(dataStr, HttpModule.getKey());
        LogMgr.logInfo(logTag, "json: " + json);
        if (TextUtils.isEmpty(json)) {
            result.setCode(-10002);
            result.setMessage("解密数据失败");
            return result;
        }
        try {
            jsonWrapper = new JSONObject(json);
        } catch (JSONException _e) {

        }
        if (jsonWrapper == null) {
            result.setCode(-10002);
            result.setMessage("解密数据失败");
            return result;
        }
        // optInt returns 0 when "code" is missing or not numeric. Such a reply takes the non-200
        // branch and reports "错误码: 0".
        int code = jsonWrapper.optInt("code");
        String msg = jsonWrapper.optString("msg");
        String extend = jsonWrapper.optString("extend");
        // The server message is kept only when parseData runs. Both failure branches below
        // overwrite it with their own text.
        result.setMessage(msg);
        String _data = jsonWrapper.optString("data");
        if (code == 200) {
            if (TextUtils.isEmpty(_data)) {
                result.setCode(-10003);
                result.setMessage("服务器返回的数据为空");
                LogMgr.logVerbose(logTag, "code: " + code + " msg: " + msg);
                LogMgr.logVerbose(logTag, "extend: " + extend);
            } else {
                parseData(_data, result);
            }
        } else {
            result.setCode(-10002);
            result.setMessage("错误码: " + code);
        }

        return result;
    }

    /**
     * Called only when code is 200 and data is non-empty, with the raw "data" string. Whatever the
     * subclass sets on result is returned unchanged.
     */
    abstract public void parseData(String data, Result<T> result);
}
