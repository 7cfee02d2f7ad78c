package cn.zenrevik.core.observers.ext;

import java.util.List;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.core.observers.IVipMgrObserver;

/**
 * IVipMgrObserver with empty bodies: subclasses override what they need.
 */
public class VipMgrObserver implements IVipMgrObserver {
    @Override
    public void IVipMgrObserver_OnLoaded(List<VipUserInfo> infos) {
    }

    @Override
    public void IVIPMgrObserver_OnLoadFaild(int errCode, String msg) {
    }
}
