/*
 * Tracks the programme name of the FM channel being played. Play-control events that carry a
 * channel feed update, which compares the new name with the last stored one and notifies
 * OBSERVER_FM_PROGRAM observers only when it differs. Events reach update only between init and
 * release, which attach and detach the same listener instance. getCurrentProgramName reads the
 * last stored name.
 */
package cn.zenrevik.mod.fm;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IFmPlayControlObserver;
import cn.zenrevik.core.observers.IFmProgramObserver;
import cn.zenrevik.mod.message.KwMessageID;
import cn.zenrevik.service.PlayDelegate;

/**
 * Follows the FM channel being played and tells OBSERVER_FM_PROGRAM observers its programme when
 * the channel changes.
 */
public class FmProgramMgrImpl implements IFmProgramMgr {
    /**
     * The last announced name. It starts empty, so a first channel without a programme name sends
     * no notice.
     */
    private String programName = "";

    /**
     * Only the four events that carry an FMContent update the name. Continuing, pausing, stopping,
     * failing, buffering, volume and mute keep the last name.
     */
    private final IFmPlayControlObserver fmObserver = new IFmPlayControlObserver() {
        @Override
        public void IPlayControlObserver_ReadyPlay(FMContent fmInfo) {
            update(fmInfo);
        }

        @Override
        public void IPlayControlObserver_PreSart(FMContent fmInfo, boolean isPlayPre) {
            update(fmInfo);
        }

        @Override
        public void IPlayControlObserver_RealPlay(FMContent fmInfo) {
            update(fmInfo);
        }

        @Override
        public void IPlayControlObserver_Play(FMContent fmInfo) {
            update(fmInfo);
        }

        @Override
        public void IPlayControlObserver_Continue() {
        }

        @Override
        public void IPlayControlObserver_Pause() {
        }

        @Override
        public void IPlayControlObserver_PlayStop() {
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode error) {
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {
        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {
        }

        @Override
        public void IPlayControlObserver_SetVolumn(int iVol) {
        }

        @Override
        public void IPlayControlObserver_SetMute(boolean bMute) {
        }
    };

    private void update(FMContent fm) {
        // A null channel and a null programme name both count as "". Switching from a channel
        // showing "News" to either one notifies observers with "".
        final String name = fm == null || fm.getProgramName() == null ? "" : fm.getProgramName();
        if (name.equals(programName)) {
            return;
        }
        programName = name;
        // The name is held in a final local, so the asynchronous notice delivers this value even
        // if programName changes again before the notice runs.
        MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_FM_PROGRAM, new MessageManager.Caller<IFmProgramObserver>() {
            @Override
            public void call() {
                ob.IFmProgramObserver_update(name);
            }
        });
    }

    @Override
    public void init() {
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_FM_PLAYCONTROL, fmObserver);
    }

    @Override
    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_FM_PLAYCONTROL, fmObserver);
    }

    @Override
    public String getCurrentProgramName() {
        return programName;
    }
}
