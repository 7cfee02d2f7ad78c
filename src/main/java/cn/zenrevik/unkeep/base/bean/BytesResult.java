package cn.zenrevik.unkeep.base.bean;

/**
 * The raw answer of a request and what kind of content it holds.
 */
public class BytesResult {
    public enum ResultType {
        bytes
    }

    public ResultType type;
    public byte[] data;
}
