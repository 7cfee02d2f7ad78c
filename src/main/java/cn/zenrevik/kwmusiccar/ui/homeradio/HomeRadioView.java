/*
 * Callbacks driven by the home radio presenter: show or clear each radio block, refresh one item
 * by index, react to an FM tab change and show the no-data state.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.mvp.iview.IOnlineView;

import java.util.List;

public interface HomeRadioView extends IOnlineView {

    void showMusicRadio(List<RadioInfo> list);

    void showAudioRadio(List<RadioInfo> list);

    void clearMusicRadioList();

    void clearAudioRadioList();

    void updateMusicRadioItem(int index);

    void updateAudioRadioItem(int index);

    void onFmTabChanged(int position);

    void onNoData();
}
