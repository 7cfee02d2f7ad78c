/*
 * Extends AlbumInfo with two extra strings, a genre and a tag, each stored and returned unchanged
 * by its accessors.
 */
package cn.zenrevik.base.bean.quku;

public class FiveOneAlbumInfo extends AlbumInfo {
    private String mGenre;
    private String mTag;

    public String getGenre() {
        return this.mGenre;
    }

    public String getTag() {
        return this.mTag;
    }

    public void setGenre(String genre) {
        this.mGenre = genre;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }
}
