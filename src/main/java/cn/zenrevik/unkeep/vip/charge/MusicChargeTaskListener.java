package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

/**
 * Results of a charge check, delivered on the main thread.
 */
public interface MusicChargeTaskListener {

    void onMusicChargeFail(MusicChargeData chargeData, PlayDelegate.ErrorCode error);

    void onMusicChargeSuccess(MusicChargeData chargeData, List<VipUserInfo> fantasyVipUserInfos);

    void onMusicChargeProgress(MusicChargeData chargeData, MusicChargeTask currentTask);
}
