/*
 * Carries the three fields of an exact paged music search, and ParserFactory reads its answer with
 * the same KwList-of-Music reader it uses for the keyword search.
 */
package cn.zenrevik.open.inner.param;

/**
 * A page of music matching song name, artist and album.
 */
public class SearchMusicAccurateParam extends PageParam {
    private String album;
    private String songName;
    private String artist;

    public String getAlbum() {
        return album;
    }

    public String getSongName() {
        return songName;
    }

    public String getArtist() {
        return artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
