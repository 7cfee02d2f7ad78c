package cn.zenrevik.open;

/**
 * Kind of items in the user's favourites.
 */
public enum FavoriteType {
    Album, Artist, SongList
}
