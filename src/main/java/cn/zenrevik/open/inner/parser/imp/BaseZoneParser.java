/*
 * Parses plain, unencrypted JSON responses for zone data and hands the data object of a code-200
 * response to the subclass's parse(JSONObject). Empty text gives 3007, a non-200 code gives 3003
 * with the server code in extra, and any JSON failure gives 3004. The protected attribute names
 * are the keys subclasses use to read zone items from that data object.
 */
package cn.zenrevik.open.inner.parser.imp;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.KwResult;
import cn.zenrevik.open.inner.parser.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseZoneParser<T> implements IParser<T> {
	private final static String TAG = "BaseZoneParser";

	/**
	 * JSON keys shared by subclasses when reading fields of zone items.
	 */
	protected final static String ATTR_EXTEND = "extend";
	protected final static String ATTR_PUBLISH = "publish";
	protected final static String ATTR_HOT = "hot";
	protected final static String ATTR_DESC = "desc";
	protected final static String ATTR_DIGEST = "digest";
	protected final static String ATTR_ID = "id";
	protected final static String ATTR_RADIO_ID = "radio_id";
	protected final static String ATTR_NAME = "name";
	protected final static String ATTR_IMG = "img";
	protected final static String ATTR_SMALL_IMG = "small_img";
	protected final static String ATTR_INTRO = "intro";
	protected final static String ATTR_UPDATE_TIME = "update_time";
	protected final static String ATTR_LISTENCNT = "listencnt";
	protected final static String ATTR_ARTIST_ID = "artistid";
	protected final static String ATTR_IS_STAR = "isstar";
	protected final static String ATTR_ARTIST = "artist";
	protected final static String ATTR_ISNEW = "isnew";
	protected final static String ATTR_COMPANY = "company";

	@Override
	public DataResult<T> parse(byte[] bytes) {
		String text = StringUtils.bytesToString(bytes, "UTF-8");
		// Empty text is not logged here, unlike the same case in BaseParser.
		if (TextUtils.isEmpty(text)) {
			DataResult<T> result = new DataResult<>();
			result.setMessage("原始数据为空");
			result.setCode(3007);
			return result;
		}

		// Text that is not valid JSON throws here and also ends in the 3004 branch.
		try {
			JSONObject resObj = new JSONObject(text);
			final int code = resObj.optInt("code");
			// data is read only when code is 200, so a body without a data object throws and is
			// reported as 3004 only in that case.
			JSONObject data = code == 200 ? resObj.getJSONObject("data") : null;
			String msg = resObj.optString("msg");
			String reqId = resObj.optString("reqId");
			if (code != 200) {
				DataResult<T> result = new DataResult<>();
				result.setCode(3003);
				result.setMessage(msg);
				result.setExtra(String.valueOf(code));
				// The log prints the fixed value 3003, not the server's code, which is kept only
				// in extra.
				KwLog.logInfo(TAG, String.format(" reqId:%s msg:%s errorCode:%d", reqId, msg, 3003));
				return result;
			}
			// Unlike BaseParser, the subclass receives only the data object, not the whole
			// response.
			return parse(data);
		} catch (JSONException e) {
			KwResult<T> result = new KwResult<>();
			result.setCode(3004);
			result.setMessage("解码数据失败");
			return result;
		}
	}

	/**
	 * Called only with the data object of a code-200 response, which getJSONObject guarantees is
	 * non-null.
	 */
	protected abstract DataResult<T> parse(JSONObject data);
}
