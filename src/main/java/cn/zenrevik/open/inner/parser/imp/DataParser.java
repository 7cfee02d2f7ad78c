package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.open.inner.KwResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseParser whose payload is the envelope's "data", read by a Reader; a payload the reader
 * cannot read gives 3001.
 */
public class DataParser<T> extends BaseParser<T> {

    /**
     * Reads a value out of a JSON object: the payload out of the decrypted envelope
     * {code, msg, reqId, data}, or one item out of its JSON.
     */
    public interface Reader<T> {
        T read(JSONObject envelope) throws JSONException;
    }

    private final Reader<T> reader;

    public DataParser(Reader<T> reader) {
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
