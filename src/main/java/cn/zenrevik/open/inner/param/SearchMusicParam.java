/*
 * Carries a paged music search in which key is the free text and songName, artist and album narrow
 * it; ParserFactory reads the answer for this class as a KwList of Music with a total and a list.
 */
package cn.zenrevik.open.inner.param;

/**
 * A page of music matching key, with optional song name, artist and album.
 */
public class SearchMusicParam extends PageParam {
    private String key;
    private String songName;
    private String artist;
    private String album;

    public String getKey() {
        return key;
    }

    public String getSongName() {
        return songName;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
