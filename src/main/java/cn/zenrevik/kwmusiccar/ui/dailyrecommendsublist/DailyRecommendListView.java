package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mvp.iview.IView;

import java.util.List;

/**
 * What the daily recommendation list page shows: a page of songs, the loading state, or a load
 * error (3 no data, 2 no network, other values a server error).
 */
public interface DailyRecommendListView extends IView {
    void showMusicList(List<Music> musicList);

    void showLoading();

    void showLoadError(int errMsg);
}
