/*
 * Holds playback figures for one piece of content (bitrate, format, local or not, speeds and the
 * content itself) and round-trips them through a JSON string. toJson and fromJson are also the
 * Parcelable format: the whole object is written to the parcel as one string and rebuilt from it.
 */
package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容的播放信息
 */
public class ContentPlayInfo implements Parcelable {
    /**
     * 内容码率
     */
    public int bitrate;
    /**
     * 播放格式
     */
    public String format;
    /**
     * 是否本地文件播放
     */
    public boolean isLocalFile;
    /**
     * 当前播放均速
     */
    public int averageSpeed;
    /**
     * 播放速度
     */
    public int currentSpeed;
    /**
     * 播放内容
     */
    public PlayContent content;

    public ContentPlayInfo() {
    }

    /**
     * A JSONException is caught and the keys put so far are still returned; content is added only
     * when non-null.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bitrate", bitrate);
            jsonObject.put("format", format);
            jsonObject.put("isLocalFile", isLocalFile);
            jsonObject.put("averageSpeed", averageSpeed);
            jsonObject.put("currentSpeed", currentSpeed);
            if (content != null) {
                jsonObject.put("content", content.toJson());
            }
        } catch (JSONException e) {
            e.fillInStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns null when the string does not parse as JSON, since playInfo is assigned only after
     * the parse succeeds; missing numeric keys read as 0 and a missing format as an empty string.
     */
    public static ContentPlayInfo fromJson(String jsonString) {
        ContentPlayInfo playInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            playInfo = new ContentPlayInfo();
            playInfo.bitrate = jsonObject.optInt("bitrate");
            playInfo.format = jsonObject.optString("format");
            playInfo.isLocalFile = jsonObject.optBoolean("isLocalFile");
            playInfo.averageSpeed = jsonObject.optInt("averageSpeed");
            playInfo.currentSpeed = jsonObject.optInt("currentSpeed");
            // Content is read back as a string, matching how toJson nests it. optString yields an
            // empty string rather than null when the key is absent, so PlayContent.fromJson is
            // reached in that case too.
            String content = jsonObject.optString("content");
            if (content != null) {
                playInfo.content = PlayContent.fromJson(content);
            }
        } catch (JSONException e) {
            e.fillInStackTrace();
        }
        return playInfo;
    }

    @Override
    public String toString() {
        return "ContentPlayInfo{" +
                "bitrate=" + bitrate +
                ", format='" + format + '\'' +
                ", isLocalFile=" + isLocalFile +
                ", averageSpeed=" + averageSpeed +
                ", currentSpeed=" + currentSpeed +
                ", content=" + content +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout is a single string; createFromParcel must read it back with readString.
        dest.writeString(this.toJson());
    }

    public static final Creator<ContentPlayInfo> CREATOR = new Creator<ContentPlayInfo>() {
        @Override
        public ContentPlayInfo createFromParcel(Parcel source) {
            return ContentPlayInfo.fromJson(source.readString());
        }

        @Override
        public ContentPlayInfo[] newArray(int size) {
            return new ContentPlayInfo[size];
        }
    };
}
