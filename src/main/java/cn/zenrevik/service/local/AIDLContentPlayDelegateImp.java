/*
 * Playback events from the player service arrive here through the Binder stub and are forwarded to
 * a PlayDelegate looked up by content type in a SparseArray. setDelegate fills that table. Every
 * event method funnels into post, which picks the delegate under the object's lock and queues the
 * call through MessageManager.asyncRun. postAll repeats post once for each registered type.
 */
package cn.zenrevik.service.local;

import android.util.SparseArray;

import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.service.PlayDelegate;

/**
 * The main process's end of AIDLContentPlayDelegate. Each callback is handed, on the main thread,
 * to the PlayDelegate registered for its content type (1 music, 5 FM); mute and volume go to all.
 */
public class AIDLContentPlayDelegateImp extends AIDLContentPlayDelegate.Stub {

    private static final AIDLContentPlayDelegateImp INSTANCE = new AIDLContentPlayDelegateImp();

    /**
     * Read and written only inside the instance lock, since setDelegate and the Binder callbacks
     * may run on different threads.
     */
    private final SparseArray<PlayDelegate> delegates = new SparseArray<>();

    public static AIDLContentPlayDelegateImp getInstance() {
        return INSTANCE;
    }

    private AIDLContentPlayDelegateImp() {
    }

    /**
     * Replaces any delegate already stored for the type. A null is stored as a present key with a
     * null value, and post then treats that key as having no delegate.
     */
    public synchronized void setDelegate(int type, PlayDelegate delegate) {
        delegates.put(type, delegate);
    }

    private interface Call {
        void on(PlayDelegate delegate);
    }

    /**
     * The lookup holds the lock but the dispatch does not, so the delegate is fixed when the event
     * arrives. A later setDelegate does not redirect a call that is already queued.
     */
    private void post(final int type, final Call call) {
        final PlayDelegate delegate;
        synchronized (this) {
            delegate = delegates.get(type);
        }
        // With no delegate for this type, the event is dropped, not buffered for a later
        // registration.
        if (delegate == null) {
            return;
        }
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                call.on(delegate);
            }
        });
    }

    /**
     * Keys are copied under the lock, so the loop calls post, which takes the lock itself, without
     * holding it during dispatch. Example: with types 1 and 5 registered, the copy is {1, 5} and
     * the same Call is queued twice.
     */
    private void postAll(Call call) {
        int[] types;
        synchronized (this) {
            types = new int[delegates.size()];
            for (int i = 0; i < types.length; i++) {
                types[i] = delegates.keyAt(i);
            }
        }
        for (int type : types) {
            post(type, call);
        }
    }

    @Override
    public void PlayDelegate_PreStart(int type, boolean changeBitrate) {
        post(type, d -> d.PlayDelegate_PreStart(changeBitrate));
    }

    @Override
    public void PlayDelegate_RealStart(int type, long preemption) {
        post(type, d -> d.PlayDelegate_RealStart(preemption));
    }

    @Override
    public void PlayDelegate_Pause(int type) {
        post(type, PlayDelegate::PlayDelegate_Pause);
    }

    @Override
    public void PlayDelegate_Continue(int type) {
        post(type, PlayDelegate::PlayDelegate_Continue);
    }

    @Override
    public void PlayDelegate_Stop(int type, boolean succ, String savePath) {
        post(type, d -> d.PlayDelegate_Stop(succ, savePath));
    }

    @Override
    public void PlayDelegate_Failed(int type, int errorCode, ErrorExtraInfo extraInfo) {
        post(type, d -> d.PlayDelegate_Failed(errorCode, extraInfo));
    }

    @Override
    public void PlayDelegate_Seek(int type, int second) {
        post(type, d -> d.PlayDelegate_Seek(second));
    }

    @Override
    public void PlayDelegate_PlayProgress(int type, int second, int maxSecond, int proportion) {
        post(type, d -> d.PlayDelegate_PlayProgress(second, maxSecond, proportion));
    }

    @Override
    public void PlayDelegate_WaitForBuffering(int type) {
        post(type, PlayDelegate::PlayDelegate_WaitForBuffering);
    }

    @Override
    public void PlayDelegate_WaitForBufferingFinish(int type) {
        post(type, PlayDelegate::PlayDelegate_WaitForBufferingFinish);
    }

    @Override
    public void PlayDelegate_DownloadFinished(int type, String path) {
        post(type, d -> d.PlayDelegate_DownloadFinished(path));
    }

    /** A restart is announced again as a start of preparing, marked as a retry. */
    @Override
    public void PlayDelegate_OnRestart(int type) {
        post(type, d -> d.PlayDelegate_PreStart(true));
    }

    @Override
    public void PlayDelegate_SetMute(boolean state) {
        postAll(d -> d.PlayDelegate_SetMute(state));
    }

    @Override
    public void PlayDelegate_SetVolume(int volume) {
        postAll(d -> d.PlayDelegate_SetVolume(volume));
    }

    @Override
    public void PlayDelegate_onFFTDataReceive(int type, double[] left, double[] right) {
        post(type, d -> d.PlayDelegate_onFFTDataReceive(left, right));
    }

    /**
     * Both change notices take the broadcast path through postAll, not a single type.
     */
    @Override
    public void onMuteChanged(boolean mute) {
        PlayDelegate_SetMute(mute);
    }

    @Override
    public void onVolumeChanged(int volume) {
        PlayDelegate_SetVolume(volume);
    }
}
