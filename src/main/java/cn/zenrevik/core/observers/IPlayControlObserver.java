/*
 * Playback callbacks over sixteen methods: track steps pass a Music, failures pass a
 * PlayDelegate.ErrorCode, and progress passes a position with a duration. The FM interface repeats
 * these names, so the signatures shared with it are a single method in a class implementing both:
 * Continue, Pause, PlayFailed, SetMute, SetVolumn, WaitForBuffering and WaitForBufferingFinish.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.service.PlayDelegate;

public interface IPlayControlObserver extends IObserverBase {
    void IPlayControlObserver_ChangeCurList();

    void IPlayControlObserver_ChangePlayMode(int mode);

    void IPlayControlObserver_Continue();

    void IPlayControlObserver_Pause();

    void IPlayControlObserver_Play(Music music);

    void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode);

    void IPlayControlObserver_PlayStop(boolean playEnd);

    void IPlayControlObserver_PreSart(Music music, boolean isPlayPre);

    void IPlayControlObserver_Progress(int pos, int duration);

    void IPlayControlObserver_ReadyPlay(Music music);

    void IPlayControlObserver_RealPlay(Music music);

    void IPlayControlObserver_Seek(int pos);

    void IPlayControlObserver_SetMute(boolean mute);

    void IPlayControlObserver_SetVolumn(int volume);

    void IPlayControlObserver_WaitForBuffering();

    void IPlayControlObserver_WaitForBufferingFinish();
}
