package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.open.inner.KwResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseZoneParser (plain JSON) whose "data" object is read by a Reader; a payload the reader
 * cannot read gives 3001.
 */
public class ZoneDataParser<T> extends BaseZoneParser<T> {
    private final DataParser.Reader<T> reader;

    public ZoneDataParser(DataParser.Reader<T> reader) {
        this.reader = reader;
    }

    @Override
    protected DataResult<T> parse(JSONObject data) {
        KwResult<T> result = new KwResult<>();
        try {
            result.setData(reader.read(data));
        } catch (JSONException e) {
            result.setCode(DataResult.CODE_PARSE_FAIL);
            result.setMessage(DataResult.MESSAGE_PARSE_FAIL);
            result.setExtra(e.getMessage());
        }
        return result;
    }
}
