package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.IUserFavoriteMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;

/**
 * Collected items are listed through the online listing API as the sublist with digest
 * "favorite" and id 1 (albums), 2 (artists) or 3 (song lists); the server answers for the
 * session the request carries. Without a login nothing is requested; a refusal of the API's
 * licence gate reaches the listener as a failure.
 */
public class UserFavoriteMgrImp implements IUserFavoriteMgr {

    @Override
    public void fetchUserFavorite(FavoriteType type, int page, int size, KwApi.OnFetchListener listener) {
        if (!UserInfoHelper.isUserLogon()) {
            listener.onFetched(QukuRequestState.NOT_LOGIN, "未登录", null);
            return;
        }
        BaseQukuItemList favorites = new BaseQukuItemList();
        favorites.setId(String.valueOf(type.ordinal() + 1));
        favorites.setDigest("favorite");
        try {
            KwApi.fetch(favorites, page, size, listener);
        } catch (RuntimeException refused) {
            // The listing API's licence gate refused: the tab shows it as a failed request.
            listener.onFetched(QukuRequestState.FAILURE, refused.getMessage(), null);
        }
    }
}
