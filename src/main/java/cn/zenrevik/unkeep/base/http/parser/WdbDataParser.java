package cn.zenrevik.unkeep.base.http.parser;

import org.json.JSONException;

/**
 * A BaseWdbParser whose "data" text is read by a Reader; text the reader cannot read gives
 * -10002.
 */
public class WdbDataParser<T> extends BaseWdbParser<T> {

    /**
     * Reads a value out of the "data" text of the decrypted envelope.
     */
    public interface Reader<T> {
        T read(String data) throws JSONException;
    }

    private final Reader<T> reader;

    public WdbDataParser(Reader<T> reader) {
        this.reader = reader;
    }

    @Override
    public void parseData(String data, Result<T> result) {
        try {
            result.setData(reader.read(data));
            result.setCode(0);
        } catch (JSONException e) {
            result.setCode(-10002);
            result.setMessage("解析数据出错: " + e.getMessage());
        }
    }
}
