/*
 * VIP info callbacks: a list of VipUserInfo once loaded, or an error code and message on failure.
 */
package cn.zenrevik.core.observers;

import java.util.List;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IVipMgrObserver extends IObserverBase {
    void IVipMgrObserver_OnLoaded(List<VipUserInfo> infos);

    void IVIPMgrObserver_OnLoadFaild(int errCode, String msg);
}
