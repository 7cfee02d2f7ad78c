/*
 * Contract for a module that keeps a current and a cached list of VIP records and loads them on
 * request.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

import java.util.List;

public interface IVipMgr extends IModuleBase {
    void setVipUserInfos(List<VipUserInfo> vipUserInfos);

    List<VipUserInfo> getCachedVipInfos();

    void setCachedVipInfos(List<VipUserInfo> cachedVipInfos);

    List<VipUserInfo> getVipUserInfos();

    void loadVipUserInfos();
}
