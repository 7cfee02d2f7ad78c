package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.thread.KwThreadPool;

import java.util.List;

/**
 * Checks the user's rights on tracks before they are played (action 1) or downloaded.
 */
public class MusicChargeCheckImpl {
    private final MusicChargeTaskListener listener;

    public MusicChargeCheckImpl(MusicChargeTaskListener listener) {
        this.listener = listener;
    }

    public void check(int actionType, List<Music> musics) {
        KwThreadPool.runThread(KwThreadPool.JobType.NET,
                new MusicChargeTask(new MusicChargeData(actionType, musics), listener));
    }
}
