/*
 * Wraps the remote play service's AIDL interface so the app's player code can drive playback
 * without handling binder errors itself. Every call fetches a fresh MusicPlayInterface from
 * RemoteServiceConnection. If no remote is bound, that lookup starts a connect and returns null,
 * and the resulting NullPointerException is caught like any remote failure. handleRemoteError logs
 * the cause and reconnects at most once per 3000 ms, using lastConnectTime. Posted commands go
 * through postRunner to messageHandler's handler, or to MessageManager's shared async runner when
 * there is none. play also reports its failures to IPlayControlObserver listeners.
 */
package cn.zenrevik.service;

import android.media.AudioAttributes;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.audioeffect.CarEffect;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.local.AIDLContentPlayDelegateImp;
import cn.zenrevik.service.playcontent.MusicPlayInterface;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

/**
 * Forwards playback commands to the remote play service. play, pause, resume, stop, seek,
 * setNextMusic (remote prefetch), cancelPrefetch and setEqualizer are posted to the message
 * handler's thread. Getters and the other setters make the remote call on the caller's thread and
 * fall back to a default value on failure. Every failure, including a missing connection, goes to
 * handleRemoteError.
 */
public final class PlayProxy {

    private static final String TAG = "PlayProxy";

    /**
     * play returns SUCCESS once its runner is posted and TOOFAST when postRunner refuses it;
     * NOCOPYRIGHT is not produced anywhere in this class.
     */
    public enum ErrorCode {
        SUCCESS(), NOCOPYRIGHT(), TOOFAST(),
    }

    /**
     * Runs on the caller's thread and catches Throwable, so a null interface or a dead binder only
     * reaches handleRemoteError, with no log line.
     */
    public void setAudioAttributes(AudioAttributes attributes) {
        try {
            getMusicPlayInterface().setAudioAttributes(attributes);
        } catch (Throwable e) {
            handleRemoteError(e);
        }
    }

    /**
     * getStatus maps the remote integer by ordinal: INIT=0, PLAYING=1, BUFFERING=2, PAUSE=3,
     * STOP=4. The order must match the service's codes, because reordering the constants silently
     * changes what each code means.
     */
    public enum Status {
        INIT(), PLAYING(), BUFFERING(), PAUSE(), STOP(),
    }

    /**
     * setDelegate stores callbacks into this shared instance at slot 1 and registers it with the
     * remote interface.
     */
    private AIDLContentPlayDelegateImp delegate = AIDLContentPlayDelegateImp.getInstance();

    /**
     * messageHandler may be null or may have no handler yet; postRunner then falls back to
     * MessageManager.asyncRun, so commands still run without a dedicated thread.
     */
    protected PlayProxy(ThreadMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * 暂停播放
     */
    public boolean pause() {
        LogMgr.logWarn(TAG, "pause");
        // The boolean only says the runner was posted: runAsync skips the interval check, so this
        // returns true. The remote pause happens later, and its failure is logged and handled
        // inside the runner, not reported to the caller.
        return runAsync(new MessageManager.Runner() {
            @Override
            public void call() {
                try {
                    LogMgr.logWarn(TAG, "pause 2");
                    getMusicPlayInterface().pause();
                } catch (Exception e) {
                    LogMgr.logError(TAG, e);
                    handleRemoteError(e);
                }
            }
        });
    }

    /**
     * 播放指定的音乐
     *
     * @param music 需要播放的音乐
     */
    public ErrorCode play(final Music music, final boolean isRadio, final int continuePos) {
        if (music.rid == 0) {
            TextUtils.isEmpty(music.filePath);
        }
        KwLog.logInfo("PlayProxy", "play" + LogUtils.getMusic(music) + " isRadio: " + isRadio + " continuePos: " + continuePos);
        // runAsync's boolean becomes the result: true maps to SUCCESS and false to TOOFAST. Remote
        // failures surface later through observer callbacks, not through this return value.
        return runAsync(new MessageManager.Runner() {
            @Override
            public void call() {
                {
                    // Calling getMusicPlayInterface here already requests a connect when the
                    // remote is missing. The else branch then tells observers PLAYER_NOT_CONNECTED
                    // and calls handleRemoteError(null), which connects again only if more than
                    // 3000 ms have passed since the last attempt.
                    if (getMusicPlayInterface() != null) {
                        try {
                            // The current car effect is pushed before play so the remote player
                            // starts with it; 0 is sent when none is selected. setEffectId catches
                            // its own errors, so a failed effect call does not prevent the play
                            // call.
                            CarEffect effect = ModMgr.getCarEffectMgr().getCurrentEffect();
                            if (effect != null) {
                                setEffectId(effect.getId());
                            } else {
                                setEffectId(0);
                            }
                            KwLog.logInfo("PlayProxygetRemoteInterface", "play");
                            getMusicPlayInterface().play(music, isRadio, continuePos, false);
                        } catch (Exception e) {
                            LogMgr.logError(TAG, e);

                            // Observers are told PLAYER_ERROR asynchronously before the reconnect
                            // attempt. This runs only when the play call, not the effect call,
                            // throws.
                            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                                @Override
                                public void call() {
                                    ob.IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode.PLAYER_ERROR);
                                }
                            });
                            handleRemoteError(e);
                        }
                    } else {
                        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
                            @Override
                            public void call() {
                                ob.IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED);
                            }
                        });

                        handleRemoteError(null);
                        LogMgr.logDebug("白岚", "getRemoteInterface = null ");
                    }
                }
            }
        }) ? ErrorCode.SUCCESS : ErrorCode.TOOFAST;
    }

    /**
     * 设置next音乐
     *
     * @param music
     */
    public void setNextMusic(final Music music) {
        // Hands the upcoming song to the remote prefetch on the handler thread; the post result is
        // discarded, so a caller cannot tell whether it was queued.
        runAsync(new MessageManager.Runner() {
            @Override
            public void call() {
                try {
                    getMusicPlayInterface().prefetch(music);
                } catch (Exception e) {
                    LogMgr.logError(TAG, e);
                    handleRemoteError(e);
                }
            }
        });
    }

    /**
     * 恢复播放
     */
    public boolean resume() {

        // Same pattern as pause: true means posted, and any remote failure is handled later inside
        // the runner.
        return runAsync(new MessageManager.Runner() {
            @Override
            public void call() {
                try {
                    getMusicPlayInterface().resume();
                } catch (Exception e) {
                    LogMgr.logError(TAG, e);
                    handleRemoteError(e);
                }
            }
        });
    }

    /**
     * 停止播放
     */
    public boolean stop() {
        KwLog.logInfo(TAG, " stop:");
        // Returns true once posted; the remote stop and its error handling run later on the
        // handler thread.
        return runAsync(new MessageManager.Runner() {
            @Override
            public void call() {
                try {
                    KwLog.logInfo(TAG, " asyncRun stop: ");
                    getMusicPlayInterface().stop();
                } catch (Exception e) {
                    LogMgr.logError(TAG, e);
                    handleRemoteError(e);
                }
            }
        });
    }

    public void cancelPrefetch() {
        // Counterpart of setNextMusic, posted the same way so it is queued through the same
        // handler as the prefetch request.
        runAsync(new MessageManager.Runner() {
            @Override
            public void call() {
                try {
                    getMusicPlayInterface().cancelPrefetch();
                } catch (Exception e) {
                    LogMgr.logError(TAG, e);
                    handleRemoteError(e);
                }
            }
        });
    }

    /**
     * 定位到播放的位置
     *
     * @param position 位置。
     */
    public boolean seek(final int position) {
        LogMgr.logWarn(TAG, "seek:" + position);
        // Calls postRunner with false directly, which behaves like runAsync: no 500 ms throttle,
        // and true is returned as soon as the runner is posted.
        return postRunner(false, new MessageManager.Runner() {
            @Override
            public void call() {
                try {
                    LogMgr.logWarn(TAG, "before seek:" + position);
                    getMusicPlayInterface().seek(position);
                    LogMgr.logWarn(TAG, "before after:" + position);
                } catch (Exception e) {
                    LogMgr.logError(TAG, e);
                    handleRemoteError(e);
                }
            }
        });
    }

    public int getAudioSessionId() {
        // -1 is returned when the interface is null or the remote call throws, unlike the 0 used
        // by the other int getters.
        int n = -1;
        try {
            // A missing connection makes getMusicPlayInterface return null, so this line throws
            // NullPointerException. It is caught, printed with printStackTrace rather than LogMgr,
            // and passed to handleRemoteError.
            n = getMusicPlayInterface().getAudioSessionId();
        } catch (Exception e) {
            e.printStackTrace();
            handleRemoteError(e);
        }
        return n;
    }

    public int getBufferPos() {
        // Like the getters below, this makes a blocking remote call on the caller's thread and
        // returns 0 on failure, so 0 can mean either a real value or no answer.
        int n = 0;
        try {
            n = getMusicPlayInterface().getBufferPos();
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
        return n;
    }

    public int getCurrentPos() {
        int n = 0;
        try {
            n = getMusicPlayInterface().getCurrentPos();
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
        return n;
    }

    public int getDuration() {
        int n = 0;
        try {
            n = getMusicPlayInterface().getDuration();
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
        return n;
    }

    public int getMaxVolume() {
        int n = 0;
        try {
            n = getMusicPlayInterface().getMaxVolume();
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
        return n;
    }

    public ContentPlayInfo getCurrentPlayInfo() {
        // Stays null when the remote fails or is not connected, so callers must check for null
        // before use.
        ContentPlayInfo info = null;
        try {
            info = getMusicPlayInterface().getPlayLogInfo();
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
        return info;
    }

    public int getPreparingPercent() {
        int n = 0;
        try {
            n = getMusicPlayInterface().getPreparingPercent();
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
        return n;
    }

    public int getTryBeginTime() {
        int n = 0;
        try {
            n = getMusicPlayInterface().getTryBeginTime();
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
        return n;
    }

    public Status getStatus() {
        Status n = Status.STOP;
        try {
            // Example: a remote status of 1 yields PLAYING. A value outside 0..4 throws
            // ArrayIndexOutOfBoundsException, which is caught here, so STOP is returned and a
            // reconnect may be attempted.
            n = Status.values()[getMusicPlayInterface().getStatus()];
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
        return n;
    }

    public int getTryEndTime() {
        int n = 0;
        try {
            n = getMusicPlayInterface().getTryEndTime();
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
        return n;
    }

    public int getVolume() {
        int n = 0;
        try {
            n = getMusicPlayInterface().getVolume();
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
        return n;
    }

    /** Makes the remote isMute call but drops its answer: always returns false. */
    public boolean isMute() {
        try {
            getMusicPlayInterface().isMute();
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
        return false;
    }

    // 远程接口未连接时发起连接并返回null
    private MusicPlayInterface getMusicPlayInterface() {
        // Nothing is cached: each call wraps whatever remote is currently bound, so a reconnect
        // takes effect on the very next call.
        AIDLPlayContentInterface remote = RemoteServiceConnection.getInstance().getRemoteInterface();
        if (remote == null) {
            LogMgr.logVerbose(TAG, "remote interface is null, try to connect remote service");
            // Requests the connection and returns null at once, so the current call fails and only
            // a later call can find the bound remote.
            RemoteServiceConnection.getInstance().connect(App.getApplication());
            return null;
        }
        return new MusicPlayInterface(remote);
    }

    /**
     * This and the following synchronous setters run the remote call on the caller's thread and
     * catch Throwable rather than Exception, so errors such as a NullPointerException on a missing
     * connection never reach the caller.
     */
    public void set3DSoundEnable(boolean enable) {
        try {
            getMusicPlayInterface().set3DSoundEnable(enable);
        } catch (Throwable e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
    }

    public void set3DSoundParam(String param) {
        try {
            getMusicPlayInterface().set3DSoundParam(param);
        } catch (Throwable e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
    }

    public void setAudioFadeout(long startFadeinPos, long startFadeoutPos, int fadeoutDur) {
        try {
            getMusicPlayInterface().setAudioFadeout(startFadeinPos, startFadeoutPos, fadeoutDur);
        } catch (Throwable e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
    }

    /**
     * When called from play's runner, this runs on the handler thread just before the play call;
     * from other callers it runs on their own thread.
     */
    public void setEffectId(int id) {
        try {
            getMusicPlayInterface().setCarEffect(id);
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
    }

    public void setEqualizer(final EqualizerItem equalizerItem) {
        // Unlike the other effect setters, the equalizer change is posted through runAsync, so it
        // runs on the handler thread after earlier posted commands.
        runAsync(new MessageManager.Runner() {
            @Override
            public void call() {
                try {
                    getMusicPlayInterface().setEqualizer(equalizerItem);
                } catch (Throwable e) {
                    LogMgr.logError(TAG, e);
                    handleRemoteError(e);
                }
            }
        });
    }

    /**
     * 是否静音
     */
    public void setMuted(boolean mute) {
        try {
            getMusicPlayInterface().setMute(mute);
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
    }

    public void setPauseFailed(boolean pauseFailed) {
        try {
            getMusicPlayInterface().setPauseFailed(pauseFailed);
        } catch (Throwable e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
    }

    public void setPlayerVolumeRate(float rate) {
        try {
            getMusicPlayInterface().setPlayerVolumeRate(rate);
        } catch (Throwable e) {
            handleRemoteError(e);
            LogMgr.logError(TAG, e);
        }
    }

    public void setVisualizerStrength(int strength) {
        try {
            getMusicPlayInterface().setVisualizerStrength(strength);
        } catch (Throwable e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
    }

    /**
     * 设置音效类型
     *
     * @param audioEffect
     */
    public void setAudioEffect(int audioEffect) {
        try {
            // Effect 4 is dropped without any remote call when DeviceUtils.supportAudioEffect is
            // false.
            if (audioEffect == 4 && !DeviceUtils.supportAudioEffect) {

                return;
            }
            getMusicPlayInterface().setAudioEffect(audioEffect);
        } catch (Throwable e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
    }

    public void setVolume(int volume) {
        try {
            getMusicPlayInterface().setVolume(volume);
        } catch (Exception e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
    }

    public void setSuperSound(int n1, int n2) {
        try {
            getMusicPlayInterface().setSuperSound(n1, n2);
        } catch (Exception e) {
            e.printStackTrace();
            handleRemoteError(e);
        }
    }

    /**
     * Failures here are passed to handleRemoteError without any LogMgr entry, as in
     * setVoiceBalance, setStreamType and setCarEffxParam.
     */
    public void setBassStrength(int level) {
        try {
            getMusicPlayInterface().setBassStrength(level);
        } catch (Throwable e) {
            handleRemoteError(e);
        }
    }

    public void setVoiceBalance(int balance, int mono) {
        try {
            getMusicPlayInterface().setVoiceBalance(balance, mono);
        } catch (Throwable e) {
            handleRemoteError(e);
        }
    }

    public void setDelegate(PlayDelegate playDelegate) {
        delegate.setDelegate(1, playDelegate);
        try {
            // getRemoteInterface is used directly. While disconnected this fails silently and,
            // unlike the other calls, does not trigger a reconnect. playDelegate is kept in the
            // local delegate either way.
            RemoteServiceConnection.getInstance().getRemoteInterface().setDelegate(delegate);
        } catch (Exception e) {
        }
    }

    public void setStreamType(int streamType) {
        try {
            getMusicPlayInterface().setStreamType(streamType);
        } catch (Throwable e) {
            handleRemoteError(e);
        }
    }

    public void set3DSoundChannel(int channel, boolean b3D) {
        try {
            getMusicPlayInterface().set3DSoundChannel(channel, b3D);
        } catch (Throwable e) {
            LogMgr.logError(TAG, e);
            handleRemoteError(e);
        }
    }

    /**
     * All eight values are forwarded unchanged; no range or array-length check is made before the
     * remote call.
     */
    public void setCarEffxParam(int[] params, int min, int max, int curValue, int minInterval, int bassFreqMin, int bassFreqMax, int bassFreqStep) {
        try {
            getMusicPlayInterface().setCarEffxParam(params, min, max, curValue, minInterval, bassFreqMin, bassFreqMax, bassFreqStep);
        } catch (Throwable e) {
            handleRemoteError(e);
        }
    }

    /**
     * Always passes false, so commands sent through this path are never throttled and always
     * return true once posted.
     */
    private boolean runAsync(MessageManager.Runner runner) {
        return postRunner(false, runner);
    }

    // intervalCheck为true时，500毫秒内的重复调用被丢弃并返回false
    private boolean postRunner(boolean intervalCheck, MessageManager.Runner runner) {
        // Example: with lastRunAttemptTime=700 and now=1000, the gap of 300 is below 500, so this
        // returns false and the time is not updated. At now=1200 the gap of 500 is not below 500,
        // so the runner is posted and lastRunAttemptTime becomes 1200.
        if (intervalCheck) {
            long now = System.currentTimeMillis();
            if (now - lastRunAttemptTime < 500) {
                return false;
            }
            lastRunAttemptTime = System.currentTimeMillis();
        }
        // Both the wrapper and its handler must exist to target the dedicated thread; otherwise
        // the error is logged and MessageManager's general async runner is used.
        if (messageHandler != null && messageHandler.getHandler() != null) {
            MessageManager.getInstance().asyncRunTargetHandler(messageHandler.getHandler(), runner);
        } else {
            KwLog.logError(TAG, String.format(" asyncRun threadHandler:%s handler:%s ", messageHandler, messageHandler == null ? null : messageHandler.getHandler()));
            MessageManager.getInstance().asyncRun(runner);
        }
        // true means queued, not executed; the runner's own try/catch deals with remote failures
        // later.
        return true;
    }

    // 记录异常后重连远程服务，3秒内最多重连一次
    private void handleRemoteError(Throwable throwable) {
        // A null throwable comes from play's not-connected branch, where no exception was thrown;
        // it still follows the same throttled reconnect path.
        if (throwable == null) {
            LogMgr.logVerbose(TAG, "no exception, try to connect remote service");
        } else if (throwable instanceof DeadObjectException) {
            LogMgr.logVerbose(TAG, "remote object dead, try to connect remote service");
        } else if (throwable instanceof RemoteException) {
            LogMgr.logVerbose(TAG, "remote exception： " + throwable.getMessage());
        } else {
            LogMgr.logVerbose(TAG, "other exception： " + throwable.getMessage());
        }
        long currentTime = System.currentTimeMillis();
        // Example: an error at 10000 with lastConnectTime 0 connects and stores 10000. An error at
        // 12000 (gap 2000) only logs, and one at 13001 (gap 3001) connects again.
        if (currentTime - lastConnectTime > 3000) {
            LogMgr.logWarn(TAG, "do connect remote service");
            lastConnectTime = currentTime;
            RemoteServiceConnection.getInstance().connect(App.getApplication());
            LogMgr.logWarn(TAG, "do connect remote service finish");
        } else {
            LogMgr.logWarn(TAG, "last connect time: " + lastConnectTime + " now: " + currentTime);
        }
    }

    /**
     * Starting at 0 makes the first error always reconnect, since the current time far exceeds
     * 3000.
     */
    private long lastConnectTime = 0;
    /**
     * Updated only when postRunner is called with intervalCheck true; it starts at 0, so the first
     * throttled call always passes.
     */
    private long lastRunAttemptTime;
    /**
     * Set once in the constructor and read on every post; it may be null, in which case postRunner
     * uses MessageManager.asyncRun.
     */
    private ThreadMessageHandler messageHandler;
}
