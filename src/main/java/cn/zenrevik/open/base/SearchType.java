package cn.zenrevik.open.base;

/**
 * What KwApi.search looks for; ALL searches music, artists, albums and song lists together.
 */
public enum SearchType {
    ALL, SONGLIST, ALBUM, ARTIST, MV
}
