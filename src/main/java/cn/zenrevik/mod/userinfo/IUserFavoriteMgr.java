package cn.zenrevik.mod.userinfo;

import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;

/**
 * The logged-in user's collected albums, artists and song lists.
 */
public interface IUserFavoriteMgr {

    void fetchUserFavorite(FavoriteType type, int page, int size, KwApi.OnFetchListener listener);
}
