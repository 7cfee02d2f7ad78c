/*
 * Each notify method wraps one delegate call in a lambda and passes it to post, which queues it
 * with MessageManager.asyncRun, so callers never wait on the delegate. The delegate is read only
 * when a queued call runs, so a setDelegate made after posting decides who receives calls that are
 * already queued, and clearing it drops them.
 */
package cn.zenrevik.service;

import android.os.RemoteException;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.service.remote.ContentPlayDelegate;

/**
 * Turns a player's state changes into ContentPlayDelegate callbacks. Each is posted through
 * MessageManager and reads the delegate when it runs; with no delegate it is dropped, and a
 * RemoteException is only logged.
 */
public class PlayStateNotify {
    private static final String TAG = "PlayStateNotify";

    /**
     * Volatile because setDelegate and the queued calls may run on different threads.
     */
    private volatile ContentPlayDelegate delegate;

    public void setDelegate(ContentPlayDelegate delegate) {
        this.delegate = delegate;
    }

    private interface Call {
        void on(ContentPlayDelegate delegate) throws RemoteException;
    }

    private void post(final Call call) {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                // Read once into a local, so a concurrent setDelegate(null) cannot take the
                // delegate away between the check and the call.
                ContentPlayDelegate d = delegate;
                if (d == null) {
                    return;
                }
                try {
                    call.on(d);
                } catch (RemoteException e) {
                    // A failed delivery is dropped after logging; it is not retried.
                    KwLog.logWarning(TAG, "notify fail: " + e);
                }
            }
        });
    }

    public void notifyPrepareStart() {
        // The notification always reports false to PlayDelegate_PreStart.
        post(d -> d.PlayDelegate_PreStart(false));
    }

    public void notifyStartPlaying(PlayDelegate.Status status, long preemption) {
        post(d -> d.PlayDelegate_RealStart(preemption));
    }

    public void notifyPause(PlayDelegate.Status status) {
        post(ContentPlayDelegate::PlayDelegate_Pause);
    }

    public void notifyResume(PlayDelegate.Status status) {
        post(ContentPlayDelegate::PlayDelegate_Continue);
    }

    /** The track ended (or was cut near its end); savePath is the played file if it was saved. */
    public void notifyStop(String savePath, boolean succ) {
        // The delegate takes the success flag first and the path second, the reverse of this
        // method's parameters.
        post(d -> d.PlayDelegate_Stop(succ, savePath));
    }

    public void notifyError(PlayDelegate.ErrorCode code, String message) {
        notifyErrorWithInfo(code, message, null);
    }

    /**
     * Logged at once on the caller's thread, while the delegate call is queued; the delegate gets
     * the code's ordinal, and info may be null, as notifyError passes.
     */
    public void notifyErrorWithInfo(PlayDelegate.ErrorCode code, String message, ErrorExtraInfo info) {
        KwLog.logWarning(TAG, "error " + code + ": " + message);
        post(d -> d.PlayDelegate_Failed(code.ordinal(), info));
    }

    /** -1 reports a refused seek. */
    public void notifySeekFinished(int position) {
        post(d -> d.PlayDelegate_Seek(position));
    }

    public void notifyBufferingStart(PlayDelegate.Status status) {
        post(ContentPlayDelegate::PlayDelegate_WaitForBuffering);
    }

    public void notifyBufferingFinish() {
        post(ContentPlayDelegate::PlayDelegate_WaitForBufferingFinish);
    }

    public void notifyProgress(int duration, int position, int percent) {
        // The delegate takes the position before the duration, the reverse of this method's
        // parameter order.
        post(d -> d.PlayDelegate_PlayProgress(position, duration, percent));
    }

    public void notifyDownloadFinished(int status, String savePath) {
        post(d -> d.PlayDelegate_DownloadFinished(savePath));
    }

    public void notifySpectrum(double[] left, double[] right) {
        // The posted call reads the arrays when it runs, so anything written into them before then
        // is what the delegate gets.
        post(d -> d.PlayDelegate_onFFTDataReceive(left, right));
    }
}
