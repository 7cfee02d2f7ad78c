package cn.zenrevik.unkeep.base.utils;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.parser.QukuItemReader;

import org.json.JSONObject;

/**
 * The album of a song: one album item (keys as QukuItemReader.album).
 */
public class AlbumParser {

    public static DataResult<AlbumInfo> parse(byte[] data) {
        return MusicInfoParser.parse(data == null ? null : StringUtils.decodeUtf8(data),
                t -> QukuItemReader.album(new JSONObject(t)));
    }
}
