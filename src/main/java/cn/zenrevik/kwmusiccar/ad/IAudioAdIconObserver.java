package cn.zenrevik.kwmusiccar.ad;

import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.kwmusiccar.ad.entity.AdIconEntity;

/**
 * 音频广告icon相关的。
 */
public interface IAudioAdIconObserver extends IObserverBase {
    /**
     * icon显示时调用
     * @param iconInfo 新显示的信息
     */
    void onIconShow(AdIconEntity iconInfo);

    /**
     * icon消失时调用
     *
     * @param iconInfo 之前显示的信息
     */
    void onIconHide(AdIconEntity iconInfo);

    /**
     * icon变化时调用
     *
     * @param iconNow 现在显示的信息
     * @param iconPre 之前显示的信息
     */
    void onIconChanged(AdIconEntity iconNow, int nowSize, AdIconEntity iconPre, int preSize);

    /**
     * icon点击事件
     */
    void onIconClick(AdIconEntity entity);
}
