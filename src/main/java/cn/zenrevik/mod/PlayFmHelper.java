package cn.zenrevik.mod;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.util.KwPlayController;

import java.util.List;

/**
 * Starts a station list at the tapped station.
 */
public class PlayFmHelper {

    public static void playFm(List<FMContent> stations, int position) {
        KwPlayController.getInstance().playFmList(stations, position);
    }
}
