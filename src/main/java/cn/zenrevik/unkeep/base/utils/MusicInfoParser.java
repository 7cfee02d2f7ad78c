/*
 * Shared parsing for the old API's song answers: parse() runs a Reader over the text and turns its
 * outcome into a DataResult, and the public methods here, like the other parsers in this package,
 * call it with their own reader lambda. Empty text never reaches the reader. A reader signals a
 * server refusal by throwing RefusedException, normally through checked(), and any other exception
 * counts as unparseable text. musics() is the shared array-to-songs step.
 */
package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.bean.BillboardColumsInfo;
import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.PayTokenInfo;
import cn.zenrevik.base.bean.SongListMoreInfo;
import cn.zenrevik.open.inner.parser.QukuItemReader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Parsers of the old API's song answers (plain JSON, item keys as QukuItemReader reads them).
 * Empty text gives code 1002 (CODE_DATA_EMPTY), text that does not parse 3002
 * (CODE_PARSE_EXCEPTION), a refusal ({"code":c,"msg":m} with c other than 200) 1003 with m.
 */
public class MusicInfoParser {

    /**
     * May throw anything; parse() tells a RefusedException apart from every other exception.
     */
    interface Reader<T> {
        T read(String text) throws Exception;
    }

    /**
     * On success only the data is set; the code keeps whatever default DataResult gives it.
     */
    static <T> DataResult<T> parse(String text, Reader<T> reader) {
        DataResult<T> result = new DataResult<>();
        // TextUtils.isEmpty is true for both null and "", so neither reaches the reader.
        if (TextUtils.isEmpty(text)) {
            result.setCode(DataResult.CODE_DATA_EMPTY);
            result.setMessage(DataResult.MESSAGE_DATA_EMPTY);
            return result;
        }
        try {
            result.setData(reader.read(text));
        } catch (RefusedException e) {
            result.setCode(DataResult.CODE_DATA_ERROR);
            result.setMessage(e.getMessage());
        } catch (Exception e) {
            result.setCode(DataResult.CODE_PARSE_EXCEPTION);
            result.setMessage(DataResult.MESSAGE_PARSE_EXCEPTION);
            // The exception's own message goes into extra, while the message keeps the fixed
            // parse-failure text.
            result.setExtra(e.getMessage());
        }
        return result;
    }

    /** The songs of a JSON array of music items. */
    static List<Music> musics(JSONArray array) {
        List<Music> musics = new ArrayList<>();
        // A null array gives an empty list rather than an error.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Elements that are not objects are skipped; for example, [{..}, 5, {..}] gives two
            // songs.
            if (item != null) {
                musics.add(QukuItemReader.music(item));
            }
        }
        return musics;
    }

    /** One music item. */
    public static DataResult<Music> parseMusic(String text) {
        return parse(text, t -> QukuItemReader.music(new JSONObject(t)));
    }

    /** An array of music items. */
    public static DataResult<List<Music>> parseMusics(String text) {
        return parse(text, t -> musics(new JSONArray(t)));
    }

    /** One song-list item (keys as QukuItemReader.songList). */
    public static DataResult<SongListMoreInfo> parseSongListMoreInfo(String text) {
        return parse(text, t -> {
            JSONObject json = new JSONObject(t);
            SongListMoreInfo info = new SongListMoreInfo();
            info.setId(json.optString("id"));
            info.setName(json.optString("name"));
            info.setImageUrl(json.optString("img", null));
            info.setDescription(json.optString("desc"));
            info.setDigest(json.optString("digest"));
            info.setUid(json.optString("uid"));
            info.setUname(json.optString("uname"));
            info.setFavorCnt(json.optInt("favorcnt"));
            info.setMusicnum(json.optInt("musicnum"));
            info.setPlayNum(json.optInt("playnum"));
            info.setInfo(json.optString("info"));
            info.setTag(json.optString("tag"));
            return info;
        });
    }

    /** {"code":200,"token":"..."}; any other code is a refusal. */
    public static DataResult<PayTokenInfo> parsePayToken(String text) {
        return parse(text, t -> {
            // checked() throws on a refusing code, which parse() reports as 1003 with the server's
            // msg.
            JSONObject json = checked(t);
            PayTokenInfo info = new PayTokenInfo();
            info.setToken(json.optString("token"));
            return info;
        });
    }

    /** [{"name":group,"list":[{"id":..,"name":..}]}], groups in order. */
    public static DataResult<LinkedHashMap<String, List<BillboardColumsInfo>>> parseBillboardColumns(String text) {
        return parse(text, t -> {
            JSONArray groups = new JSONArray(t);
            // A LinkedHashMap keeps the groups in array order; a repeated group name replaces the
            // earlier list but keeps the first position, so
            // [{"name":"A","list":[{"id":1}]},{"name":"A"}] gives {"A": []}.
            LinkedHashMap<String, List<BillboardColumsInfo>> columns = new LinkedHashMap<>();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                List<BillboardColumsInfo> list = new ArrayList<>();
                // A group without "list" gets an empty list.
                JSONArray items = group.optJSONArray("list");
                for (int j = 0; items != null && j < items.length(); j++) {
                    BillboardColumsInfo info = new BillboardColumsInfo();
                    // getJSONObject throws when an entry is not an object, failing the whole
                    // answer with 3002.
                    info.setId(items.getJSONObject(j).optLong("id"));
                    info.setName(items.getJSONObject(j).optString("name"));
                    list.add(info);
                }
                columns.put(group.optString("name"), list);
            }
            return columns;
        });
    }

    /** The object of an answer carrying "code": 200 is accepted, any other code throws. */
    static JSONObject checked(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        // A missing "code" defaults to 200 and is accepted; {"code":500,"msg":"m"} throws with
        // "m".
        if (json.optInt("code", 200) != 200) {
            throw new RefusedException(json.optString("msg"));
        }
        return json;
    }

    /**
     * Marks a refusal by the server, as distinct from text that does not parse.
     */
    static class RefusedException extends Exception {
        RefusedException(String message) {
            super(message);
        }
    }
}
