/*
 * Reads the answer of a paused-song request into a PauseSongResult; the answer's own code is
 * carried in the result rather than in the DataResult code.
 */
package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.base.PauseSongResult;
import cn.zenrevik.open.inner.parser.QukuItemReader;

import org.json.JSONObject;

/**
 * {"code":200,"msg":..,"music":{music item}}; another code gives a failed result with its msg.
 */
public class PauseSongParser {

    public static DataResult<PauseSongResult> parse(byte[] data) {
        return MusicInfoParser.parse(data == null ? null : StringUtils.decodeUtf8(data), t -> {
            JSONObject json = new JSONObject(t);
            PauseSongResult result = new PauseSongResult();
            JSONObject music = json.optJSONObject("music");
            // Success needs both code 200 and a music object; a missing code reads as 0 and so as
            // failure.
            result.setSuccess(json.optInt("code") == 200 && music != null);
            result.setMsg(json.optString("msg"));
            // The music is kept whenever present, even when the code marks a failure.
            if (music != null) {
                result.setMusic(QukuItemReader.music(music));
            }
            return result;
        });
    }
}
