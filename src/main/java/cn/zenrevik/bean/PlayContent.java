package cn.zenrevik.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One thing to play, as it travels to the player process (as JSON text): its content type (1 music,
 * 5 FM …), how it is used (1 play, 3 prefetch), the stream url where it has one, its data (the
 * song or station as JSON) and the position to start from in ms.
 */
public class PlayContent {
    public int contentType;
    public int useType;
    public String url;
    public String data;
    public int continuePos;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("contentType", contentType);
            json.put("useType", useType);
            json.putOpt("url", url);
            json.putOpt("data", data);
            json.put("continuePos", continuePos);
        } catch (JSONException e) {
            // only plain values are put
        }
        return json.toString();
    }

    /** The content written by toJson; null when the text is not such JSON. */
    public static PlayContent fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            PlayContent content = new PlayContent();
            content.contentType = json.optInt("contentType");
            content.useType = json.optInt("useType");
            content.url = json.optString("url", null);
            content.data = json.optString("data", null);
            content.continuePos = json.optInt("continuePos");
            return content;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
