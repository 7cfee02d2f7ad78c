/*
 * Carries the details of a player error to the UI and crosses process boundaries as a Parcelable
 * whose payload is one JSON string. toJson and fromJson are private and serve only writeToParcel
 * and CREATOR; the KEY_ constants are the JSON names and must match on both sides.
 */
package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 播放器异常 通知UI的对象
 */
public class ErrorExtraInfo implements Parcelable {
    /**
     * JSON names used by both toJson and fromJson; changing one breaks reading parcels written
     * with the other.
     */
    private static final String KEY_CODE = "KEY_CODE";//code
    private static final String KEY_MESSAGE = "KEY_MESSAGE";//错误描述
    private static final String KEY_URL = "KEY_URL";//播放链接
    private static final String DEF_ERROR_DESCRIBE = "init";//默认错误描述
    private static final String KEY_RESPONSE_CODE="KEY_RESPONSE_CODE";//response code
    private static final String KEY_NATIVE_ERR="KEY_NATIVE_ERR";//native player err
    private static final String KEY_EXCPTION="KEY_EXCEPTION";//exception description
    private static final String KEY_CND_IP="KEY_CDN_IP";//cdn ip
    private static final String KEY_SERVER_IP="KEY_SERVER_IP";//server ip
    private static final String DEF_EMPTY_STR="";

    public int code;
    /**
     * fromJson falls back to the same values when a key is missing: 200 here, "init" for message,
     * and an empty string for the remaining text fields.
     */
    public int response_code=200;
    public String message="init";
    public String url;
    public String nativeMpError="";
    public String exception="";
    public String cdnIP="";
    public String serverIp="";

    /**
     * Any exception while building is swallowed; if the object ends up with no keys, null is
     * written to the parcel instead of a string.
     */
    private String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_CODE, code);
            jsonObject.put(KEY_RESPONSE_CODE, response_code);
            jsonObject.put(KEY_MESSAGE, message);
            jsonObject.put(KEY_URL, url);
            jsonObject.put(KEY_NATIVE_ERR, nativeMpError);
            jsonObject.put(KEY_EXCPTION, exception);
            jsonObject.put(KEY_CND_IP,cdnIP);
            jsonObject.put(KEY_SERVER_IP,serverIp);
        } catch (Exception e) {
        }
        if (jsonObject.length() <= 0) {
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * Unparseable or null input leaves jsonObject null, so the method returns null rather than
     * throwing.
     */
    private static ErrorExtraInfo fromJson(String str) {
        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject(str);
        } catch (Exception e) {
        }
        ErrorExtraInfo extraInfo=null;
        if(jsonObject!=null){
            extraInfo=new ErrorExtraInfo();
            extraInfo.code=jsonObject.optInt(KEY_CODE);
            extraInfo.response_code=jsonObject.optInt(KEY_RESPONSE_CODE,200);
            extraInfo.message=jsonObject.optString(KEY_MESSAGE,DEF_ERROR_DESCRIBE);
            // With no default given, a missing url becomes an empty string, not the null a new
            // instance has.
            extraInfo.url=jsonObject.optString(KEY_URL);
            extraInfo.nativeMpError=jsonObject.optString(KEY_NATIVE_ERR,DEF_EMPTY_STR);
            extraInfo.exception=jsonObject.optString(KEY_EXCPTION,DEF_EMPTY_STR);
            extraInfo.cdnIP=jsonObject.optString(KEY_CND_IP,DEF_EMPTY_STR);
            extraInfo.serverIp=jsonObject.optString(KEY_SERVER_IP,DEF_EMPTY_STR);
        }
        return extraInfo;
    }


    /**
     * Only code, response_code, message and url are shown; the native error, exception and IP
     * fields are left out.
     */
    @Override
    public String toString() {
        return "ErrorExtraInfo{" +
                "code=" + code+
                "resonse_code="+response_code+
                ", message='" + message + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.toJson());
    }

    public static final Creator<ErrorExtraInfo> CREATOR = new Creator<ErrorExtraInfo>() {
        @Override
        public ErrorExtraInfo createFromParcel(Parcel source) {
            return ErrorExtraInfo.fromJson(source.readString());
        }

        @Override
        public ErrorExtraInfo[] newArray(int size) {
            return new ErrorExtraInfo[size];
        }
    };
}
