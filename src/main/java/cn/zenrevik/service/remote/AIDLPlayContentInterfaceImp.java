/*
 * Receives playback, volume and audio-effect commands from a remote binder client and routes each
 * one to a play manager chosen by an integer content type. Managers are registered in a sparse
 * array through addPlayManager. Most commands look up their manager on the binder thread, log and
 * return early when none exists, and otherwise post the real call to the Handler given by
 * setHandler, so queued manager calls run on that handler's thread in post order. play and resume
 * pause every other manager first, so only one type is active at a time. Volume and mute go
 * straight to VolumeManager and report back through the client delegate, while release stops and
 * frees every manager.
 */
package cn.zenrevik.service.remote;

import android.media.AudioAttributes;
import android.os.Handler;
import android.os.RemoteException;
import android.util.SparseArray;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.VolumeManager;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.local.AIDLContentPlayDelegate;
import cn.zenrevik.service.remote.manager.IContentPlayManager;

public class AIDLPlayContentInterfaceImp extends AIDLPlayContentInterface.Stub {
    private static final String TAG = AIDLPlayContentInterfaceImp.class.getSimpleName();
    /**
     * Thread on which every queued manager command runs; it must be set through setHandler before
     * any command that goes through runInHandle, because posting dereferences it.
     */
    private Handler handler;
    /**
     * Client callback. setVolume and setMute call it directly on the binder thread, and
     * setDelegate also hands it to each registered manager through a queued task.
     */
    private AIDLContentPlayDelegate delegate;
    /**
     * Keyed by content type. play and prefetch fold the content's type through getType before
     * lookup, but every method taking an int type uses it exactly as given, so pause(2) finds
     * nothing unless a manager was registered under 2 itself.
     */
    private SparseArray<IContentPlayManager> playManagers = new SparseArray<IContentPlayManager>();

    /**
     * Returns null with a warning for unregistered types; each caller checks for null itself and
     * logs its own message before returning.
     */
    private IContentPlayManager getPlayManager(int type) {
        IContentPlayManager iContentPlayManager = playManagers.get(type);
        if (iContentPlayManager == null)
            KwLog.logWarning(TAG, "getPlayManager(" + type + ") is null");
        return iContentPlayManager;
    }

    /**
     * Example: contentType 3 becomes 1 and reaches the manager registered under 1, while
     * contentType 5 is returned unchanged and needs its own registration.
     */
    private int getType(PlayContent content) {
        int type = content.contentType;
        // content types 1, 2, 3 and 8 share the play manager registered under type 1
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 8:
                type = 1;
                break;
        }
        return type;
    }

    /**
     * Walks the array by index and pauses every manager whose key differs from type. With managers
     * under 1 and 4, pauseOther(1) pauses only the manager under 4. Callers run it inside the same
     * queued task as their own play or resume, so the pauses finish before the new playback
     * starts.
     */
    private void pauseOther(int type) {
        int size = playManagers.size();
        for (int i = 0; i < size; i++) {
            int key = playManagers.keyAt(i);
            if (key == type)
                continue;
            IContentPlayManager iContentPlayManager = playManagers.get(key);
            if (iContentPlayManager != null)
                iContentPlayManager.pause();
        }
    }

    /**
     * Same walk as pauseOther, but calls stop on every manager whose key differs from type.
     */
    private void stopOther(int type) {
        int size = playManagers.size();
        for (int i = 0; i < size; i++) {
            int key = playManagers.keyAt(i);
            if (key == type)
                continue;
            IContentPlayManager iContentPlayManager = playManagers.get(key);
            if (iContentPlayManager != null)
                iContentPlayManager.stop();
        }
    }

    @Override
    public void onConnect() throws RemoteException {
    }

    @Override
    public void killYourself() throws RemoteException {
        // Runs synchronously on the binder thread rather than through the handler, so already
        // queued commands may still run afterwards.
        KwLog.logInfo(TAG, "killYourself");
        RemoteServiceWrap.getInstance().stopSelf();
    }

    /**
     * Not queued. Registering under an existing key replaces the earlier manager, and the new
     * manager does not receive the delegate unless setDelegate runs again after it is added.
     */
    public void addPlayManager(int type, IContentPlayManager playManager) {
        playManagers.put(type, playManager);
    }


    @Override
    public void setDelegate(final AIDLContentPlayDelegate delegate)
            throws RemoteException {
        KwLog.logInfo(TAG, "setDelegate: " + delegate);
        // Stored right away, so setVolume and setMute can report through it at once, while handing
        // it to the managers waits in the queue.
        this.delegate = delegate;
        runInHandle(new Runnable() {
            @Override
            public void run() {
                // With no registered managers the task has nothing to hand the delegate to and
                // ends.
                if (playManagers == null || playManagers.size() <= 0)
                    return;
                // Uses valueAt, so each registered manager gets the same delegate whatever its
                // key. Only managers present when the task runs are covered.
                for (int i = 0; i < playManagers.size(); i++) {
                    IContentPlayManager playManager = playManagers.valueAt(i);
                    if (playManager == null)
                        continue;
                    playManager.setDelegate(delegate);
                    KwLog.logInfo(TAG, playManager + "setDelegate: " + delegate);
                }
            }
        });
    }

    @Override
    public void play(final PlayContent content) throws RemoteException {
        // This check must come before getType, which reads content.contentType.
        if (content == null) {
            KwLog.logInfo(TAG, "play content is null");
            return;
        }
        // Folded type, so content of type 2, 3 or 8 is played by the manager under 1.
        int contentType = getType(content);
        IContentPlayManager playManager = getPlayManager(contentType);
        if (playManager == null) {
            KwLog.logInfo(TAG, "play unsupported playManager: " + contentType);
            return;
        }
        final int type = contentType;
        KwLog.logInfo(TAG, "play content: " + content);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "play run in handle");
                // Pausing other types before play in one task means another type's audio never
                // overlaps the new content. For example, playing type 1 while type 4 is active
                // pauses 4 first.
                pauseOther(type);
                playManager.play(content);
            }
        });
    }

    @Override
    public void pause(int type) throws RemoteException {
        // Only the manager under this exact type is paused; the others keep their state.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "pause unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "pause: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "pause run in handle");
                playManager.pause();
            }
        });
    }

    @Override
    public void setPauseFailed(int type, final boolean isPuaseFailed)
            throws RemoteException {
        // The flag is forwarded unchanged to the manager under this exact type, with no folding.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setPauseFailed unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setPauseFailed: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setPauseFailed run in handle");
                playManager.setPauseFailed(isPuaseFailed);
            }
        });
    }

    @Override
    public void resume(int type) throws RemoteException {
        // Mirrors play: the other types are paused in the same queued task before this manager
        // resumes, so only one type sounds.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "resume unsupported playManager: " + type);
            return;
        }
        final int ptype = type;
        KwLog.logInfo(TAG, "resume: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "resume run in handle");
                pauseOther(ptype);
                playManager.resume();
            }
        });
    }

    @Override
    public void stop(int type) throws RemoteException {
        // Stops just this type's manager. Unlike release, it does not call release on the manager.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "stop unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "stop: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "stop run in handle");
                playManager.stop();
            }
        });
    }

    @Override
    public void cancelPrefetch(int type) throws RemoteException {
        // Queued like the other commands, so any prefetch posted earlier runs before this cancel
        // does.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "cancelPrefetch unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "cancelPrefetch: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "cancelPrefetch run in handle");
                playManager.cancelPrefetch();
            }
        });
    }

    @Override
    public void prefetch(final PlayContent content) throws RemoteException {
        // Uses the folded type like play, but pauses nothing, so a prefetch can run while another
        // type keeps playing.
        int contentType = getType(content);
        IContentPlayManager playManager = getPlayManager(contentType);
        if (playManager == null) {
            KwLog.logInfo(TAG, "cancelPrefetch unsupported playManager: " + contentType);
            return;
        }
        KwLog.logInfo(TAG, "prefetch content: " + content);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "prefetch run in handle");
                playManager.prefetch(content);
            }
        });
    }

    @Override
    public void seek(int type, final int pos) throws RemoteException {
        // pos is forwarded unchanged; its unit and range are whatever the manager's seek expects.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "seek unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "seek: " + type + " pos: " + pos);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "seek run in handle");
                playManager.seek(pos);
            }
        });
    }

    /**
     * This and the other int getters call the manager directly on the binder thread, outside the
     * handler queue. They read its state as it is at call time, before any queued commands run.
     * For example, a seek still waiting in the queue is not yet reflected in getCurrentPos. With
     * no manager under type they give INIT, or 0.
     */
    @Override
    public int getStatus(int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        return playManager == null ? PlayDelegate.Status.INIT.ordinal() : playManager.getStatus();
    }

    @Override
    public ContentPlayInfo getPlayLogInfo(int type) throws RemoteException {
        // Called synchronously like the int getters. It returns null rather than an empty info
        // when no manager is registered under type.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "getPlayLogInfo unsupported playManager: " + type);
            return null;
        }
        ContentPlayInfo playInfo = playManager.getPlayLogInfo();
        KwLog.logInfo(TAG, "getPlayLogInfo(" + type + ") " + playInfo);
        return playInfo;
    }

    @Override
    public int getVolume() throws RemoteException {
        // Volume is global to VolumeManager, not per content type, so no manager lookup is needed.
        return VolumeManager.getInstance().getVolume();
    }

    @Override
    public void setVolume(final int value) throws RemoteException {
        // Applied at once on the binder thread. A value of 0 reports mute true and then volume 0,
        // while a nonzero value reports only the volume and sends no mute-false callback.
        VolumeManager.getInstance().setVolume(value);
        if (value == 0)
            delegate.onMuteChanged(true);
        delegate.onVolumeChanged(value);
    }

    @Override
    public boolean isMute() throws RemoteException {
        return VolumeManager.getInstance().isMute();
    }

    @Override
    public void setMute(boolean value) throws RemoteException {
        // Reports the new mute state. On unmute it also reports the volume read back from
        // VolumeManager after the change, while muting sends only the mute callback.
        VolumeManager.getInstance().setMute(value);
        delegate.onMuteChanged(value);
        if(!value)
        delegate.onVolumeChanged(getVolume());
    }

    @Override
    public int getMaxVolume() throws RemoteException {
        return VolumeManager.getInstance().getMaxVolume();
    }

    @Override
    public int getCurrentPos(int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        // Like getStatus, it reads the manager directly, so a seek still waiting in the queue is
        // not yet visible here.
        return playManager == null ? 0 : playManager.getCurrentPos();
    }

    @Override
    public int getDuration(int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        return playManager == null ? 0 : playManager.getDuration();
    }

    @Override
    public int getPreparingPercent(int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        return playManager == null ? 0 : playManager.getPreparingPercent();
    }

    @Override
    public int getBufferPos(int type) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        return playManager == null ? 0 : playManager.getBufferPos();
    }

    @Override
    public int getAudioSessionId(int type) {
        IContentPlayManager playManager = getPlayManager(type);
        // Gives 0 when no manager is registered under type, and declares no RemoteException,
        // unlike most of the other getters.
        return playManager == null ? 0 : playManager.getAudioSessionId();
    }

    @Override
    public void setPlayerVolumeRate(final int type, final float volume) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setPlayerVolumeRate unsupported playManager: " + type);
            return;
        }
        playManager.setPlayerVolumeRate(volume);
        KwLog.logInfo(TAG, "setPlayerVolumeRate: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setPlayerVolumeRate run in handle");
                playManager.setPlayerVolumeRate(volume);
            }
        });
    }

    /**
     * The stream type is forwarded in a queued task, so it reaches the manager only after earlier
     * queued commands such as a play have run.
     */
    @Override
    public void setStreamType(int type, final int streamType) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setStreamType unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setStreamType: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setStreamType run in handle");
                playManager.setStreamType(streamType);
            }
        });

    }

    @Override
    public void setAudioAttributes(int type, final AudioAttributes audioAttr) throws RemoteException {
        // The attributes object is captured by the task and handed to the manager when the task
        // runs, not when this call returns.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setAudioAttributes unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setAudioAttributes: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setAudioAttributes run in handle");
                playManager.setAudioAttributes(audioAttr);
            }
        });
    }

    @Override
    public void set3DSoundEnable(int type, final boolean enable) throws RemoteException {
        // The enable flag is forwarded unchanged to the manager under this exact type.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "set3DSoundEnable unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "set3DSoundEnable: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "set3DSoundEnable run in handle");
                playManager.set3DSoundEnable(enable);
            }
        });
    }

    @Override
    public void set3DSoundParam(int type, final String json) throws RemoteException {
        // The JSON string is passed through unparsed; the manager interprets it.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "set3DSoundParam unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "set3DSoundParam: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "set3DSoundParam run in handle");
                playManager.set3DSoundParam(json);
            }
        });
    }

    @Override
    public void set3DSoundChannel(int type, final int index, final boolean onOff) throws RemoteException {
        // Channel index and on/off flag travel together in one task, so the manager always
        // receives them as a pair.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "set3DSoundChannel unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "set3DSoundChannel: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "set3DSoundChannel run in handle");
                playManager.set3DSoundChannel(index, onOff);
            }
        });
    }

    @Override
    public void setAudioEffect(int type, final int effectId) throws RemoteException {
        // The effect id is forwarded unchanged; its meaning is defined by the manager.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setAudioEffect unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setAudioEffect: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setAudioEffect run in handle");
                playManager.setAudioEffect(effectId);
            }
        });
    }

    @Override
    public void setSpectrumEnable(int type, final boolean enable) throws RemoteException {
        // The enable flag goes only to the manager under this exact type; other types keep their
        // own setting.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setSpectrumEnable unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setSpectrumEnable: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setSpectrumEnable run in handle");
                playManager.setSpectrumEnable(enable);
            }
        });
    }

    @Override
    public void setEqualizer(int type, final EqualizerItem item) throws RemoteException {
        // Forwards to the manager's setEqulizer, passing the item unchanged.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setEqulizer unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setEqulizer: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setEqulizer run in handle");
                playManager.setEqulizer(item);
            }
        });
    }

    @Override
    public void setVisualizerStrength(int type, final int strength) throws RemoteException {
        // Forwards to the manager's setVirtualizerStrength, passing strength unchanged.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setVisualizerStrength unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setVisualizerStrength: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setVisualizerStrength run in handle");
                playManager.setVirtualizerStrength(strength);
            }
        });
    }

    @Override
    public void setCarEffect(int type, final int value) throws RemoteException {
        // The value is forwarded unchanged; no range is checked here.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setCarEffect unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setCarEffect: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setCarEffect run in handle");
                playManager.setCarEffect(value);
            }
        });
    }

    @Override
    public void setBassStrength(int type, final int strength) throws RemoteException {
        // Strength is forwarded unchanged; any clamping is left to the manager.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setBassStrength unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setBassStrength: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setBassStrength run in handle");
                playManager.setBassStrength(strength);
            }
        });

    }

    @Override
    public void setAudioFadeout(int type, final long startTime, final long endTime, final int delta) throws RemoteException {
        // startTime, endTime and delta are forwarded exactly as received; their order and range
        // are not checked here.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setAudioFadeout unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setAudioFadeout: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setAudioFadeout run in handle");
                playManager.setAudioFadeout(startTime, endTime, delta);
            }
        });

    }

    @Override
    public void setVoiceBalance(int type, final int left, final int right) throws RemoteException {
        // Left and right are sent in one task, so the manager never sees one side updated without
        // the other.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setVoiceBalance unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setVoiceBalance: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setVoiceBalance run in handle");
                playManager.setVoiceBalance(left, right);
            }
        });
    }

    @Override
    public void setStrength(int type, final int strength) throws RemoteException {
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setStrength unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setStrength: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setStrength run in handle");
                playManager.setStrength(strength);
            }
        });
    }

    @Override
    public void setSuperSound(int type, final int effectType, final int id) {
        // Declares no RemoteException, but otherwise follows the same lookup-then-queue pattern as
        // the other setters.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setSuperSound unsupported playManager: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setSuperSound: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setSuperSound run in handle");
                playManager.setSuperSound(effectType, id);
            }
        });
    }

    @Override
    public void setCarEffxParam(int type, final int[] param, final int nSpeakerCount, final int nLFreqSpkCompMode,
                                final int nHFreqSpkCompMode, final int nBassGain, final int nClarity, final int n360Surround,
                                final int nImageEnhance) throws RemoteException {
        // The param array reference is captured by the task, so the manager reads its contents
        // when the task runs, after this call has returned.
        IContentPlayManager playManager = getPlayManager(type);
        if (playManager == null) {
            KwLog.logInfo(TAG, "setCarEffxParam: " + type);
            return;
        }
        KwLog.logInfo(TAG, "setCarEffxParam: " + type);
        runInHandle(new Runnable() {
            @Override
            public void run() {
                KwLog.logInfo(TAG, "setCarEffxParam run in handle");
                playManager.setCarEffxParam(param, nSpeakerCount, nLFreqSpkCompMode, nHFreqSpkCompMode, nBassGain, nClarity, n360Surround, nImageEnhance);
            }
        });
    }

    @Override
    public int getTryBegainTime(int type) throws RemoteException {
        // Reads from the manager directly on the binder thread, like the other getters, and does
        // not wait for queued commands.
        return getPlayManager(type).getTryBegainTime();
    }

    @Override
    public int getTryEndTime(int type) throws RemoteException {
        // Reads from the manager directly on the binder thread, like getTryBegainTime.
        return getPlayManager(type).getTryEndTime();
    }

    /**
     * Wraps each queued task so the log shows when it actually starts and finishes on the handler
     * thread. That lets a command's "run in handle" line be matched to its posting.
     */
    private class MyRunnable implements Runnable {

        private Runnable runnable;

        public MyRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            KwLog.logInfo(TAG, "runnable start " + runnable);
            // A null inner task is skipped, but its start and stop are still logged.
            if (runnable != null)
                runnable.run();
            KwLog.logInfo(TAG, "runnable stop " + runnable);
        }

    }

    /**
     * Posts and returns at once, so binder calls return before their command runs. The result of
     * post is not checked.
     */
    private void runInHandle(Runnable runnabl) {
        KwLog.logInfo(TAG, "runInHandle: " + runnabl);
        handler.post(new MyRunnable(runnabl));
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Runs on the caller's thread, not through the handler. Each manager is stopped and then
     * released, and an exception from one is caught so the remaining managers still get released.
     */
    public void release() {
        int size = playManagers.size();
        for (int i = 0; i < size; i++) {
            int key = playManagers.keyAt(i);
            IContentPlayManager iContentPlayManager = playManagers.get(key);
            if (iContentPlayManager == null)
                continue;
            try {
                iContentPlayManager.stop();
                iContentPlayManager.release();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

}
