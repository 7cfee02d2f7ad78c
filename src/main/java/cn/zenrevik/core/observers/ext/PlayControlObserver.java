/*
 * Adapter over all sixteen IPlayControlObserver methods with empty bodies, so an observer attached
 * to MessageManager can override only the playback events it cares about and ignore the rest.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.service.PlayDelegate;

/**
 * IPlayControlObserver with empty bodies: subclasses override what they need.
 */
public class PlayControlObserver implements IPlayControlObserver {
    @Override
    public void IPlayControlObserver_ChangeCurList() {
    }

    @Override
    public void IPlayControlObserver_ChangePlayMode(int mode) {
    }

    @Override
    public void IPlayControlObserver_Continue() {
    }

    @Override
    public void IPlayControlObserver_Pause() {
    }

    @Override
    public void IPlayControlObserver_Play(Music music) {
    }

    /**
     * Empty like the rest, so a subclass that does not override this never learns of a failed
     * play.
     */
    @Override
    public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
    }

    @Override
    public void IPlayControlObserver_PlayStop(boolean playEnd) {
    }

    /**
     * The name keeps the interface's spelling PreSart; a method spelled differently would not
     * override it and would never be called.
     */
    @Override
    public void IPlayControlObserver_PreSart(Music music, boolean isPlayPre) {
    }

    @Override
    public void IPlayControlObserver_Progress(int pos, int duration) {
    }

    @Override
    public void IPlayControlObserver_ReadyPlay(Music music) {
    }

    @Override
    public void IPlayControlObserver_RealPlay(Music music) {
    }

    @Override
    public void IPlayControlObserver_Seek(int pos) {
    }

    @Override
    public void IPlayControlObserver_SetMute(boolean mute) {
    }

    @Override
    public void IPlayControlObserver_SetVolumn(int volume) {
    }

    @Override
    public void IPlayControlObserver_WaitForBuffering() {
    }

    @Override
    public void IPlayControlObserver_WaitForBufferingFinish() {
    }
}
