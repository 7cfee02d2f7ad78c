package cn.zenrevik.kwmusiccar.ui.musiclib;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.mvp.iview.IView;

import java.util.List;

/**
 * The music library page: its three sections, and the songs of a billboard or song sheet started
 * from it. Error statuses are 2 for no network, other values for a server error.
 */
public interface IMusicLibView extends IView {
    void onLoadStart();

    void onMusicLibLoaded(List<KwList<CategoryListInfo>> categoryList, List<BillboardInfoV2> billBoardList,
                          KwList<ArtistCategoryInfo> artistCategories);

    void showError(int errorStatus);

    void onBillboardMusicLoaded(KwList<Music> kwList);

    void onBillboardMusicFailed(int errorStatus);

    void onSongSheetMusicLoaded(KwList<Music> kwList);

    void onSongSheetMusicFailed(int errorStatus);
}
