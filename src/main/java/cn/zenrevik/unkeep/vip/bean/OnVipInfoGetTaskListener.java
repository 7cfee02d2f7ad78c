package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

/**
 * Callbacks of VipInfoGetTask. The task reports onStart, onSuccess and onFailure; listeners
 * implement onVipInfoLoaded, onVipInfoFailed and onVipInfoCancel, to which those report.
 */
public interface OnVipInfoGetTaskListener {
    void onVipInfoCancel();

    void onVipInfoFailed();

    void onVipInfoLoaded(List<VipUserInfo> list);

    default void onStart() {
    }

    default void onSuccess(List<VipUserInfo> list) {
        onVipInfoLoaded(list);
    }

    default void onFailure() {
        onVipInfoFailed();
    }
}
