package cn.zenrevik.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.base.MusicChargeType;

import java.util.List;

/**
 * Receives the charge type of each music, in the order of the musics, or a failure.
 */
public interface OnMusicsChargeListener extends KwApiListener {

    void onChargeSuccess(List<Music> musics, List<MusicChargeType> chargeTypes);

    void onChargeFaild(String message);
}
