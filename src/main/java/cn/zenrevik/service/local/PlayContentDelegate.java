package cn.zenrevik.service.local;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Playback callbacks of one content type, as the main process receives them from the player
 * service (AIDLContentPlayDelegateImp strips the type and hands them on).
 */
public interface PlayContentDelegate {
    void PlayDelegate_PreStart(boolean isRetry);

    void PlayDelegate_RealStart(long time);

    void PlayDelegate_Pause();

    void PlayDelegate_Continue();

    void PlayDelegate_Stop(boolean byUser, String savePath);

    void PlayDelegate_Failed(int errorCode, ErrorExtraInfo extInfo);

    void PlayDelegate_Seek(int pos);

    void PlayDelegate_PlayProgress(int pos, int duration, int percent);

    void PlayDelegate_WaitForBuffering();

    void PlayDelegate_WaitForBufferingFinish();

    void PlayDelegate_DownloadFinished(String path);

    void PlayDelegate_SetMute(boolean isMute);

    void PlayDelegate_SetVolume(int vol);

    void PlayDelegate_onFFTDataReceive(double[] left, double[] right);
}
