/*
 * FM counterpart of IPlayControlObserver across twelve methods, passing FMContent where that
 * interface passes Music. The names keep the IPlayControlObserver_ prefix, so a class implementing
 * both shares one body for each method with the same signature, such as
 * IPlayControlObserver_Pause.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.service.PlayDelegate;

public interface IFmPlayControlObserver extends IObserverBase {
    void IPlayControlObserver_Continue();

    void IPlayControlObserver_Pause();

    void IPlayControlObserver_Play(FMContent fmInfo);

    void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode error);

    void IPlayControlObserver_PlayStop();

    void IPlayControlObserver_PreSart(FMContent fmInfo, boolean isPlayPre);

    void IPlayControlObserver_ReadyPlay(FMContent fmInfo);

    void IPlayControlObserver_RealPlay(FMContent fmInfo);

    void IPlayControlObserver_SetMute(boolean mute);

    void IPlayControlObserver_SetVolumn(int volume);

    void IPlayControlObserver_WaitForBuffering();

    void IPlayControlObserver_WaitForBufferingFinish();
}
