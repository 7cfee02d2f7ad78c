/*
 * Drives FM playback on a remote play-content service by forwarding each call straight to the
 * interface given to the constructor. Per-player calls such as status, pause, resume, stop and
 * effect settings always pass the fixed first argument 5. Volume, max volume and mute take no such
 * argument, so they act on state the remote side does not split by that value. No method catches
 * RemoteException; a binder failure reaches the caller.
 */
package cn.zenrevik.service.playcontent;

import android.os.RemoteException;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.util.FmUtils;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;

public class FmPlayInterface {

    /**
     * Set once by the constructor; a null service only fails, with a NullPointerException, on the
     * first forwarded call.
     */
    private AIDLPlayContentInterface remoteInterface;

    public FmPlayInterface(AIDLPlayContentInterface service) {
        this.remoteInterface = service;
    }

    public int getMaxVolume() throws RemoteException {
        return remoteInterface.getMaxVolume();
    }

    public int getStatus() throws RemoteException {
        return remoteInterface.getStatus(5);
    }

    public int getVolume() throws RemoteException {
        return remoteInterface.getVolume();
    }

    public boolean isMute() throws RemoteException {
        return remoteInterface.isMute();
    }

    public void pause() throws RemoteException {
        remoteInterface.pause(5);
    }

    public void play(FMContent fmContent) throws RemoteException {
        // The FM item is turned into the shared PlayContent form and tagged with useType 1, the
        // same tag the music wrapper's play uses, before it is sent.
        PlayContent playContent = FmUtils.fmContentToPlayContent(fmContent);
        playContent.useType = 1;
        remoteInterface.play(playContent);
    }

    public void resume() throws RemoteException {
        remoteInterface.resume(5);
    }

    public void setMute(boolean isMute) throws RemoteException {
        remoteInterface.setMute(isMute);
    }

    public void setVolume(int volume) throws RemoteException {
        remoteInterface.setVolume(volume);
    }
    
    public void setStreamType(int streamType) throws RemoteException {
        remoteInterface.setStreamType(5, streamType);
    }
    
    public void setPlayerVolumeRate(float f) throws RemoteException {
        remoteInterface.setPlayerVolumeRate(5, f);
    }
    
    public void setEqualizer(EqualizerItem equalizer) throws RemoteException {
        remoteInterface.setEqualizer(5, equalizer);
    }
    
    public void setPauseFailed(boolean pauseFailed) throws RemoteException {
        remoteInterface.setPauseFailed(5, pauseFailed);
    }
    
    public void setCarEffect(int carEffect) throws RemoteException {
        remoteInterface.setCarEffect(5, carEffect);
    }
    public void stop() throws RemoteException {
        remoteInterface.stop(5);
    }
}
