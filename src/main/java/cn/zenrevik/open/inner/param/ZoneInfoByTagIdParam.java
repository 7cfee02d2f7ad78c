/*
 * Holds a zone tag id and a digest count, and ParserFactory reads the plain-JSON answer for this
 * class as a KwList of ZoneInfo.
 */
package cn.zenrevik.open.inner.param;

/**
 * The first digest items of a zone tag.
 */
public class ZoneInfoByTagIdParam extends BaseParam {
    private int tagId;
    private int digest;

    public int getTagId() {
        return tagId;
    }

    public int getDigest() {
        return digest;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setDigest(int digest) {
        this.digest = digest;
    }
}
