/*
 * Query parameters for a page of an artist's music. Each getter becomes a query field of the URL
 * that BaseParam builds.
 */
package cn.zenrevik.open.inner.param;

/**
 * A page of an artist's music; sort is a SortArtistAlbumType id.
 */
public class ArtistMusicParam extends PageParam {
    private String artist;
    private long id;
    /**
     * sort is an int here, while ArtistAlbumParam keeps its sort as a string.
     */
    private int sort;

    public String getArtist() {
        return artist;
    }

    public long getId() {
        return id;
    }

    public int getSort() {
        return sort;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
