package cn.zenrevik.open.inner.param;

/**
 * A page of an artist's albums; sort is a SortArtistAlbumType id.
 */
public class ArtistAlbumParam extends PageParam {
    private String id;
    private String sort;

    public String getId() {
        return id;
    }

    public String getSort() {
        return sort;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
