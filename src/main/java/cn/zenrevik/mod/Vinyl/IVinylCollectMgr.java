package cn.zenrevik.mod.Vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.open.VinylCollectAction;

import java.util.List;

/**
 * The logged-in user's collected vinyl albums.
 */
public interface IVinylCollectMgr {
    int RESULT_NOT_LOGIN = 1;
    int RESULT_NOT_COLLECT = 2;
    int RESULT_COLLECT = 3;

    void init();

    void relase();

    List<VinylAlbumInfo> getCollectList();

    void isCollect(long albumId, OnIsCollectListener listener);

    /**
     * Adds or deletes the album; the listener gets the album's state afterwards.
     */
    void collect(VinylAlbumInfo album, VinylCollectAction action, OnIsCollectListener listener);

    interface OnIsCollectListener {
        /**
         * @param result RESULT_NOT_LOGIN, RESULT_NOT_COLLECT or RESULT_COLLECT
         */
        void onResult(int result);
    }
}
