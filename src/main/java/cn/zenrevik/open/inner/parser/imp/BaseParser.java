/*
 * Turns a raw response body into a DataResult in stages. Empty text gives code 3007. Text that
 * already parses as JSON is treated as a server error and gives 3003. Any other text is
 * URL-decoded and AES-decrypted with HttpModule's key, and the decrypted JSON must carry code 200
 * before the subclass's parse(JSONObject) builds the payload.
 */
package cn.zenrevik.open.inner.parser.imp;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AESUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.KwResult;
import cn.zenrevik.open.inner.parser.IParser;
import cn.zenrevik.unkeep.base.http.HttpModule;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> implements IParser<T> {
	private final static String TAG = "BaseParser";

	@Override
	public DataResult<T> parse(byte[] bytes) {
		String text = StringUtils.bytesToString(bytes, "UTF-8");
		if (TextUtils.isEmpty(text)) {
			DataResult<T> result = new DataResult<>();
			result.setMessage("原始数据为空");
			result.setCode(3007);
			KwLog.logError(TAG, String.format("原始数据返回为空"));
			return result;
		}

		// Valid responses are encrypted; plain JSON here is an error response
		JSONObject jsonObject = null;
		// A JSONException is ignored and leaves jsonObject null, which is the normal path for
		// encrypted text.
		try {
			jsonObject = new JSONObject(text);
		} catch (JSONException e) {
		}

		if (jsonObject != null) {
			String msg = jsonObject.optString("msg");
			String code = jsonObject.optString("code");
			String reqId = jsonObject.optString("reqId");
			DataResult<T> result = new DataResult<>();
			result.setMessage(msg);
			// The server's own code is only logged; the result always carries 3003, with the reqId
			// in extra.
			result.setCode(3003);
			result.setExtra("reqId: " + reqId);
			KwLog.logInfo(TAG, String.format(" reqId:%s msg:%s errorCode:%s", reqId, msg, code));
			return result;
		}

		// Empty decrypted text gives 3004 as a KwResult, while the earlier failures return a plain
		// DataResult.
		String parseText = AESUtil.decrypt(URLDecoder.decode(text), HttpModule.getAesKey());
		if (TextUtils.isEmpty(parseText)) {
			KwResult<T> result = new KwResult<>();
			result.setCode(3004);
			result.setMessage("解码数据失败");
			return result;
		}
		return parse(parseText);
	}

	protected DataResult<T> parse(String text) {
		JSONObject resObj = null;
		try {
			resObj = new JSONObject(text);
		} catch (JSONException e) {
			KwLog.logWarning(TAG, e.getMessage());
		}

		KwResult<T> result = new KwResult<>();
		if (resObj != null) {
			final int code = resObj.optInt("code");
			final String msg = resObj.optString("msg");
			String reqId = resObj.optString("reqId");
			KwLog.logDebug(TAG, String.format(" reqId:%s msg:%s code:%s", reqId, msg, code));
			// A missing code field reads as 0 through optInt, so it also gives 3003, with the
			// server code kept in extra.
			if (code != 200) {
				result.setCode(3003);
				result.setMessage(msg);
				result.setExtra(String.valueOf(code));
			} else {
				// Only a 200 response reaches the subclass, which receives the whole response
				// object rather than its data field.
				return parse(resObj);
			}
		} else {
			result.setMessage("解析json出错");
			result.setCode(3005);
		}
		return result;
	}

	protected abstract DataResult<T> parse(JSONObject data);
}
