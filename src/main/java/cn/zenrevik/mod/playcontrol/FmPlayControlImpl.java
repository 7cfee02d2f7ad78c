/*
 * Controls FM channel playback through the proxy from MainService.getFmPlayProxy(). It keeps the
 * channel list, the current channel and its position, and forwards the proxy's PlayDelegate
 * callbacks to IFmPlayControlObserver listeners through MessageManager. init() has to run first:
 * it makes this object the proxy's delegate, then on a worker thread loads the saved list and
 * position, sets bInit and announces readiness, and until then many controls return early or
 * return default values. playFm, playNext and playPre all end in _playFm, which resets the pause,
 * error and retry state and starts the proxy. Decode failures are retried up to MaxRetryTimes
 * before observers hear of them.
 */
package cn.zenrevik.mod.playcontrol;

import android.util.Log;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IFmPlayControlObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.mod.fmradio.FMRecentDataBaseUtils;
import cn.zenrevik.mod.fmradio.FMTemporaryDataBaseUtils;
import cn.zenrevik.open.KwFmListener;
import cn.zenrevik.service.FmPlayProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;

import java.util.ArrayList;
import java.util.List;

public class FmPlayControlImpl implements IFmPlayControl, PlayDelegate {

    private static final String TAG = "FmPlayControlImpl";

    /**
     * Most replays of the current channel after a DECODE_FAILE or UNKNOWN failure; other failure
     * codes skip retrying because PlayDelegate_Failed sets retryTimes straight to this value.
     */
    final static int MaxRetryTimes = 3;

    /**
     * Replays done for the current channel; _playFm sets it back to 0.
     */
    private int retryTimes;
    /**
     * Set when retries run out, which makes getStatus report STOP; only _playFm clears it again.
     */
    private boolean isError;
    /**
     * Becomes true on the init worker thread once loadData has finished; most public controls
     * check it first.
     */
    private boolean bInit = false;
    /**
     * Set by pause() while the status is STOP or INIT; handlerIdlePause and continuePlay clear it.
     */
    private boolean isPauseInvoked;
    /**
     * Records a pause by the user; failure handling re-pauses after a retry and skips the failure
     * notice while it is set.
     */
    private boolean isPaused;

    private FMContent mCurrentPlayFm;
    private ArrayList<FMContent> mPlayList;
    /**
     * Stays -1 until loadData or playFm sets it; loadData sets 0 when the saved position is out of
     * range, even though no channel is selected then.
     */
    private int mCurPlayPos = -1;

    public boolean getInitStatus() {
        return bInit;
    }

    /**
     * Returns false on null without changing any state. Otherwise it stops the old stream and
     * clears the error, pause and retry flags so that nothing from the previous channel carries
     * over, then starts the proxy. The channel is saved as recent whatever the play result, and
     * the return value is true only for ErrorCode.SUCCESS.
     */
    private boolean _playFm(FMContent fmContent) {
        boolean result = false;
        if (fmContent == null) {
            LogMgr.logDebug(TAG, "FMContent is null, please check!!!");
            return result;
        }

        stop();
        isPauseInvoked = false;
        isPaused = false;
        isError = false;
        retryTimes = 0;

        mCurrentPlayFm = fmContent;
        FmPlayProxy.ErrorCode code = MainService.getFmPlayProxy().play(
                mCurrentPlayFm);
        saveToRecent(mCurrentPlayFm);
        handlerIdlePause();
        result = (code == FmPlayProxy.ErrorCode.SUCCESS);
        return result;
    }

    /**
     * When isPauseInvoked is set, pauses the proxy and logs any exception instead of passing it
     * on, then marks isPaused and clears the flag so the pause is applied only once.
     */
    private void handlerIdlePause() {
        // 播歌前调用过pause，这里调用底层pause
        if (isPauseInvoked) {
            LogMgr.logVerbose(TAG, "播放之前调用了pause，现在让它暂停");
            try {
                MainService.getFmPlayProxy().pause();
            } catch (Exception e) {
                LogMgr.logError(TAG + " isPauseInvoked", e);
            }
            isPaused = true;
            isPauseInvoked = false;
        }
    }

    /**
     * 是否播放列表发生了变更，和当前播放列表进行对比
     */
    private boolean isListChanged(List<FMContent> list) {
        // A list that is the same object as mPlayList counts as unchanged; this is the case when
        // playNext and playPre pass mPlayList itself. Otherwise the sizes are compared first, then
        // the channel IDs index by index, and no other fields are compared.
        if (list == mPlayList) {
            return false;
        }
        if (list.size() != mPlayList.size()) {
            return true;
        }
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getChannelId().equals(mPlayList.get(i).getChannelId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化数据
     */
    private synchronized void loadData() {
        // Appends to mPlayList, which init has just cleared, under the same lock that playFm and
        // saveData use. For example, a saved position 2 in a 5-entry list selects entry 2, while
        // position 7 or an empty list leaves mCurrentPlayFm unchanged and sets mCurPlayPos to 0.
        mPlayList.addAll(FMTemporaryDataBaseUtils.loadFMFromDatabase());
        int pos = ConfMgr.getIntValue("fm_radio", "cur_fm_position", 0);
        if (pos >= 0 && pos < mPlayList.size()) {
            mCurrentPlayFm = mPlayList.get(pos);
            mCurPlayPos = pos;
        } else {
            mCurPlayPos = 0;
        }
    }

    /**
     * 通知数据和播放能力已经准备就绪
     */
    private void notifyReady() {
        // Sends mCurrentPlayFm, which is still null when loadData found no valid saved position.
        MessageManager.getInstance().syncNotify(
                MessageID.OBSERVER_FM_PLAYCONTROL,
                new MessageManager.Caller<IFmPlayControlObserver>() {

                    @Override
                    public void call() {
                        ob.IPlayControlObserver_ReadyPlay(mCurrentPlayFm);
                    }
                });
    }

    /**
     * 把当前的fm存储到最近播放表里面
     */
    private void saveToRecent(final FMContent fmContent) {
        if (fmContent == null) {
            return;
        }

        // The database insert runs on a worker thread, so the caller does not wait for it.
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                FMRecentDataBaseUtils.insert(fmContent);
            }
        });

    }

    @Override
    public void PlayDelegate_Continue() {
        // This and the other PlayDelegate callbacks with a body pass the event on through
        // syncNotify to listeners registered under OBSERVER_FM_PLAYCONTROL; the progress, seek,
        // download and FFT callbacks do nothing.
        MessageManager.getInstance().syncNotify(
                MessageID.OBSERVER_FM_PLAYCONTROL,
                new MessageManager.Caller<IFmPlayControlObserver>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_Continue();
                    }
                });

    }


    @Override
    public void PlayDelegate_Failed(int errorCode, ErrorExtraInfo extInfo) {
        final PlayDelegate.ErrorCode code = PlayDelegate.ErrorCode.fromInt(
                errorCode);
        LogMgr.logVerbose("playcontroll", "play faild:" + code);
        if (mCurrentPlayFm == null) {
            return;
        }

        Log.e(TAG, "decode failed !!!!code = " + code);
        if (code != PlayDelegate.ErrorCode.DECODE_FAILE && code != PlayDelegate.ErrorCode.UNKNOWN) {
            retryTimes = MaxRetryTimes;
        }
        LogMgr.logInfo(TAG, "play fail,retry times:" + retryTimes);
        if (retryTimes < MaxRetryTimes) {
            retryTimes += 1;
            MainService.getFmPlayProxy().play(mCurrentPlayFm);
            // Replaying restarts the stream, so a pause by the user is applied again right after
            // play().
            if (isPaused) {
                LogMgr.logVerbose(TAG, "暂停底层");
                MainService.getFmPlayProxy().pause();
            }
        } else {
            // While paused, a final failure is dropped: isError stays false and observers are not
            // told.
            if (isPaused) {
                LogMgr.logVerbose(TAG, "已经暂停了，失败不处理");
                return;
            }
            isError = true;
            MessageManager.getInstance().syncNotify(
                    MessageID.OBSERVER_FM_PLAYCONTROL,
                    new MessageManager.Caller<IFmPlayControlObserver>() {

                        @Override
                        public void call() {
                            ob.IPlayControlObserver_PlayFailed(code);
                        }
                    });
            if (isPaused) {
                LogMgr.logVerbose(TAG, "play fail 暂停失败，重试之后继续暂停");
                MainService.getFmPlayProxy().pause();
            }
        }

    }

    public void PlayDelegate_SetVolume(final int vol) {
        MessageManager.getInstance().syncNotify(
                MessageID.OBSERVER_FM_PLAYCONTROL,
                new MessageManager.Caller<IFmPlayControlObserver>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_SetVolumn(vol);
                    }
                });
    }

    @Override
    public void PlayDelegate_PlayProgress(int pos, int duration, int percent) {

    }

    @Override
    public void PlayDelegate_DownloadFinished(String url) {

    }

    @Override
    public void PlayDelegate_Pause() {
        MessageManager.getInstance().syncNotify(
                MessageID.OBSERVER_FM_PLAYCONTROL,
                new MessageManager.Caller<IFmPlayControlObserver>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_Pause();
                    }
                });
    }

    @Override
    public void PlayDelegate_PreStart(final boolean isRetry) {
        MessageManager.getInstance().syncNotify(
                MessageID.OBSERVER_FM_PLAYCONTROL,
                new MessageManager.Caller<IFmPlayControlObserver>() {

                    @Override
                    public void call() {
                        // The check keeps a null channel from reaching observers when a callback
                        // arrives before any channel is current.
                        if (mCurrentPlayFm != null) {
                            ob.IPlayControlObserver_PreSart(mCurrentPlayFm,
                                    isRetry);
                        }
                    }
                });

    }

    @Override
    public void PlayDelegate_RealStart(long time) {
        MessageManager.getInstance().syncNotify(
                MessageID.OBSERVER_FM_PLAYCONTROL,
                new MessageManager.Caller<IFmPlayControlObserver>() {
                    @Override
                    public void call() {
                        if (mCurrentPlayFm != null) {
                            ob.IPlayControlObserver_RealPlay(mCurrentPlayFm);
                        }
                    }
                });

    }

    @Override
    public void PlayDelegate_Seek(int pos) {

    }

    public void PlayDelegate_SetMute(final boolean isMute) {
        MessageManager.getInstance().syncNotify(
                MessageID.OBSERVER_FM_PLAYCONTROL,
                new MessageManager.Caller<IFmPlayControlObserver>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_SetMute(isMute);
                    }
                });

    }

    @Override
    public void PlayDelegate_Stop(final boolean byUser, String chargeType) {
        MessageManager.getInstance().syncNotify(
                MessageID.OBSERVER_FM_PLAYCONTROL,
                new MessageManager.Caller<IFmPlayControlObserver>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_PlayStop();
                    }
                });

    }

    @Override
    public void PlayDelegate_WaitForBuffering() {
        MessageManager.getInstance().syncNotify(
                MessageID.OBSERVER_FM_PLAYCONTROL,
                new MessageManager.Caller<IFmPlayControlObserver>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_WaitForBuffering();
                    }
                });

    }

    @Override
    public void PlayDelegate_WaitForBufferingFinish() {
        MessageManager.getInstance().syncNotify(
                MessageID.OBSERVER_FM_PLAYCONTROL,
                new MessageManager.Caller<IFmPlayControlObserver>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_WaitForBufferingFinish();
                    }
                });

    }

    @Override
    public void PlayDelegate_onFFTDataReceive(double[] re, double[] im) {

    }

    @Override
    public boolean continuePlay() {
        // The pause flags are cleared and a waiting pause is dropped before the init and channel
        // checks, so they change even when this returns false.
        isPauseInvoked = false;
        isPaused = false;
        MainService.getFmPlayProxy().setPauseFailed(false);

        if (!bInit) {
            KwLog.logInfo(TAG, "continuePlay bInit:" + bInit + " status:" +
                    getStatus());
            return false;
        }
        if (mCurrentPlayFm == null) {
            KwLog.logInfo(TAG, "continuePlay curPlayMusic:" + mCurrentPlayFm + " status:" +
                    getStatus());
            return false;
        }
        // Resumes a paused stream, and replays the current channel from INIT or STOP, including
        // the STOP that isError forces once retries run out. It returns true without doing
        // anything while playing or buffering, and returns false for any other status.
        if (getStatus() == PlayDelegate.Status.PAUSE) {
            KwLog.logInfo(TAG, "continuePlay resume: status" + getStatus());
            return MainService.getFmPlayProxy().resume();

        } else if (getStatus() == PlayDelegate.Status.INIT ||
                getStatus() == PlayDelegate.Status.STOP) {
            return _playFm(mCurrentPlayFm);
        } else if (getStatus() == PlayDelegate.Status.PLAYING || getStatus() == PlayDelegate
                .Status.BUFFERING
                ) {
            KwLog.logInfo(TAG, "continuePlay 已经在播放 不作处理: status:" +
                    getStatus());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getMaxVolume() {
        if (!bInit) {
            return 0;
        }
        return MainService.getFmPlayProxy().getMaxVolume();
    }

    @Override
    public List<FMContent> getNowPlayingChannelList() {
        return mPlayList;
    }

    @Override
    public FMContent getNowPlayingFm() {
        return mCurrentPlayFm;
    }

    @Override
    public int getNowPlayingIndex() {
        return mCurPlayPos;
    }

    @Override
    public void getRecentPlayList(final KwFmListener<List<FMContent>> listener) {
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                syncCallback(FMRecentDataBaseUtils.loadRecentFMFromDatabase());
            }

            private void syncCallback(final List<FMContent> fmContents) {
                MessageManager.getInstance().syncRun(new
                        MessageManager.Runner() {
                            @Override
                            public void call() {
                                listener.onFetched(0, "success", fmContents);
                            }
                        });
            }
        });
    }

    @Override
    public Status getStatus() {
        if (!bInit) {
            return PlayDelegate.Status.INIT;
        }

        if (isError) {
            return PlayDelegate.Status.STOP;
        }

        return MainService.getFmPlayProxy().getStatus();
    }

    @Override
    public int getVolume() {
        if (!bInit) {
            return 0;
        }
        return MainService.getFmPlayProxy().getVolume();
    }

    @Override
    public void init() {
        MainService.getFmPlayProxy().setDelegate(this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP,
                appObserver);
        if (mPlayList == null) {
            mPlayList = new ArrayList<FMContent>();
        } else {
            mPlayList.clear();
        }

        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                loadData();
                // bInit is set after loadData and before the ready notice, so calls that check it
                // act on a filled list and position.
                bInit = true;
                notifyReady();
            }
        });
    }

    @Override
    public boolean isMute() {
        if (!bInit) {
            return false;
        }
        return MainService.getFmPlayProxy().isMute();
    }

    @Override
    public void pause() {
        if (!bInit) {
            return;
        }

        MainService.getFmPlayProxy().pause();
        // 播放之前调用的pause
        if (getStatus() == PlayDelegate.Status.STOP || getStatus() == PlayDelegate
                .Status.INIT) {
            isPauseInvoked = true;
        }
        isPaused = true;
        LogMgr.logWarn(TAG, "pause() " + getStatus());
    }

    @Override
    public boolean playFm(List<FMContent> fmList, int position) {
        if (fmList == null || fmList.isEmpty() || (position < 0 || position >= fmList.size())) {
            return false;
        }
        boolean isListChanged = isListChanged(fmList);
        if (isListChanged) {
            synchronized (this) {
                mPlayList.clear();
                mPlayList.addAll(fmList);
            }
        }
        // Reads from mPlayList rather than fmList, so when the IDs match, the entry already held
        // at that index is played.
        FMContent fmContent = mPlayList.get(position);
        mCurPlayPos = position;
        boolean result = _playFm(fmContent);

        if (isListChanged) {
            saveData();
        }
        ConfMgr.setIntValue("fm_radio", "cur_fm_position", mCurPlayPos,
                false);
        return result;
    }

    @Override
    public boolean playNext() {
        LogMgr.logWarn(TAG, "playNext invoked init: " + bInit);
        if (!bInit) {
            return false;
        }

        if (mPlayList.size() == 1) {
            return true;
        }

        if (mCurPlayPos > -1 && mCurPlayPos < mPlayList.size()) {
            int index = mCurPlayPos == mPlayList.size() - 1 ? 0 : mCurPlayPos + 1;
            playFm(mPlayList, index);
            return true;
        }
        return false;
    }

    @Override
    public boolean playPre() {
        LogMgr.logWarn(TAG, "playPre invoked init: " + bInit);
        if (!bInit) {
            return false;
        }

        if (mPlayList.size() == 1) {
            return true;
        }

        if (mCurPlayPos > -1 && mCurPlayPos < mPlayList.size()) {
            int pre = mCurPlayPos == 0 ? mPlayList.size() : mCurPlayPos;
            int index = pre - 1;
            playFm(mPlayList, index);
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
    }

    @Override
    public void saveData() {
        // Delegates with isExit set to true.
        saveData(true);
    }

    @Override
    public void saveData(boolean isExit) {
        // Nothing is saved while no channel is current, for example right after an init that found
        // no valid saved position.
        if (mCurrentPlayFm == null) {
            return;
        }
        // The worker reads mCurPlayPos when it runs. The list is copied when saveData() is called.
        final ArrayList<FMContent> list;
        synchronized (this) {
            list = new ArrayList<FMContent>(mPlayList);
        }
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                ConfMgr.setIntValue("fm_radio",
                        "cur_fm_position", mCurPlayPos, false);
                FMTemporaryDataBaseUtils.saveInfoToDatabase(list);
            }
        });
    }

    @Override
    public void setMute(boolean mute) {
        if (!bInit) {
            return;
        }
        MainService.getFmPlayProxy().setMute(mute);
    }

    @Override
    public void setPlayerVolumeRate(float rate) {
        // Unlike the other setters, this one is not held back by bInit.
        MainService.getFmPlayProxy().setPlayerVolumeRate(rate);
    }

    @Override
    public void setStreamType(int streamType) {
        if (!bInit) {
            return;
        }
        MainService.getFmPlayProxy().setStreamType(streamType);
    }

    @Override
    public void setVolume(int vol) {
        if (!bInit) {
            return;
        }
        MainService.getFmPlayProxy().setVolume(vol);
    }

    @Override
    public void stop() {
        LogMgr.logWarn(TAG, "stop: " + bInit);
        if (!bInit) {
            return;
        }
        MainService.getFmPlayProxy().stop();
    }


    /**
     * Attached in init and detached in release; its only callback writes a log line.
     */
    private final AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_InitFinished() {
            LogMgr.logVerbose("艾迦号", "Fm IAppObserver_InitFinished");
        }
    };
}
