/*
 * Forwards playback events for one content type to an AIDLContentPlayDelegate, logging each of
 * them through KwLog first except play progress. The type given at construction is passed as the
 * first argument of every forwarded call except mute and volume, so one receiver can tell several
 * delegates apart. setPlayDelegate must run before any event method, since each one dereferences
 * the stored delegate and throws NullPointerException while it is null. RemoteException from the
 * receiver reaches the caller unchanged.
 */
package cn.zenrevik.service.remote;

import android.os.RemoteException;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.local.AIDLContentPlayDelegate;

public class ContentPlayDelegate {
    private final static String TAG = ContentPlayDelegate.class.getSimpleName();
    /**
     * Receiver of every forwarded event; it stays null until setPlayDelegate is called, and each
     * later call replaces it.
     */
    private AIDLContentPlayDelegate playDelegate;
    /**
     * Set only by the constructor and sent with most events so the receiver knows which content
     * type raised them.
     */
    private int type;

    public ContentPlayDelegate(int type){
        this.type = type;
    }

    public void PlayDelegate_Continue() throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_Pause");
        playDelegate.PlayDelegate_Continue(type);
    }

    public void PlayDelegate_DownloadFinished(String path) throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_DownloadFinished: " + path);
        playDelegate.PlayDelegate_DownloadFinished(type, path);
    }

    public void PlayDelegate_Failed(int errorcode, ErrorExtraInfo extraInfo) throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_Failed: " + errorcode);
        playDelegate.PlayDelegate_Failed(type, errorcode, extraInfo);
    }

    public void PlayDelegate_OnRestart() throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_OnRestart");
        playDelegate.PlayDelegate_OnRestart(type);
    }

    public void PlayDelegate_Pause() throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_Pause");
        playDelegate.PlayDelegate_Pause(type);
    }

    /**
     * The only event that is not logged; its three values pass through unchanged after the type.
     */
    public void PlayDelegate_PlayProgress(int second, int maxSecond, int proportion) throws RemoteException {
        playDelegate.PlayDelegate_PlayProgress(type, second, maxSecond, proportion);
    }

    public void PlayDelegate_PreStart(boolean changeBitrate) throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_PreStart: " + changeBitrate);
        playDelegate.PlayDelegate_PreStart(type, changeBitrate);
    }

    public void PlayDelegate_RealStart(long preemption) throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_RealStart: " + preemption);
        playDelegate.PlayDelegate_RealStart(type, preemption);
    }

    public void PlayDelegate_Seek(int second) throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_Seek: " + second);
        playDelegate.PlayDelegate_Seek(type, second);
    }

    /**
     * Mute and volume go to the receiver without the type, so they are not tied to this delegate's
     * content type.
     */
    public void PlayDelegate_SetMute(boolean state) throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_SetMute: " + state);
        playDelegate.PlayDelegate_SetMute(state);
    }

    public void PlayDelegate_SetVolume(int volume) throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_SetVolume: " + volume);
        playDelegate.PlayDelegate_SetVolume(volume);
    }

    public void PlayDelegate_Stop(boolean succ, String errorStr) throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_Stop: " + succ + " savePath: " + errorStr);
        playDelegate.PlayDelegate_Stop(type, succ, errorStr);
    }

    public void PlayDelegate_WaitForBuffering() throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_WaitForBuffering");
        playDelegate.PlayDelegate_WaitForBuffering(type);
    }

    public void PlayDelegate_WaitForBufferingFinish() throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_WaitForBufferingFinish");
        playDelegate.PlayDelegate_WaitForBufferingFinish(type);
    }

    public void PlayDelegate_onFFTDataReceive(double[] left, double[] right) throws RemoteException {
        KwLog.logInfo(TAG, "PlayDelegate_onFFTDataReceive: " + "leftFFT: " +  left + " rightFFT: " + right);
        playDelegate.PlayDelegate_onFFTDataReceive(type, left, right);
    }

    /**
     * Replacing the delegate redirects all later events; passing null makes every event method
     * throw NullPointerException.
     */
    public void setPlayDelegate(AIDLContentPlayDelegate delegate) {
        this.playDelegate = delegate;
    }
}
