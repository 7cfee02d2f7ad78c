package cn.zenrevik.open.inner.param;

/**
 * The music of a 5.1 album; album and imageUrl are copied into each music.
 */
public class FiveOneVoiceMusicParam extends BaseParam {
    private long albumId;
    private String album;
    private String imageUrl;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbum() {
        return album;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
