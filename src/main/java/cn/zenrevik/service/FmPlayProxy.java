package cn.zenrevik.service;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.local.AIDLContentPlayDelegateImp;
import cn.zenrevik.service.playcontent.FmPlayInterface;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

/**
 * Forwards FM playback commands to the player service, like PlayProxy does for music. Commands
 * are posted to the play thread; getters call on the caller's thread and give a default while the
 * service is not connected. Each method notes the remote call.
 */
public final class FmPlayProxy {
    private static final String TAG = "FmPlayProxy";

    public enum ErrorCode {
        SUCCESS, NOT_CONNECTED
    }

    private final ThreadMessageHandler messageHandler;

    public FmPlayProxy(ThreadMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /** Null, after starting a connection, while the service is not connected. */
    private FmPlayInterface fm() {
        AIDLPlayContentInterface remote = RemoteServiceConnection.getInstance().getRemoteInterface();
        if (remote == null) {
            RemoteServiceConnection.getInstance().connect(App.getApplication());
            return null;
        }
        return new FmPlayInterface(remote);
    }

    private interface Command {
        void run(FmPlayInterface fm) throws Exception;
    }

    private boolean post(final Command command) {
        MessageManager.Runner runner = new MessageManager.Runner() {
            @Override
            public void call() {
                invoke(command);
            }
        };
        if (messageHandler != null && messageHandler.getHandler() != null) {
            MessageManager.getInstance().asyncRunTargetHandler(messageHandler.getHandler(), runner);
        } else {
            MessageManager.getInstance().asyncRun(runner);
        }
        return true;
    }

    private boolean invoke(Command command) {
        FmPlayInterface fm = fm();
        if (fm == null) {
            return false;
        }
        try {
            command.run(fm);
            return true;
        } catch (Exception e) {
            KwLog.logError(TAG, "remote call failed: " + e);
            return false;
        }
    }

    public void setDelegate(PlayDelegate delegate) {
        AIDLContentPlayDelegateImp.getInstance().setDelegate(5, delegate);
    }

    /** SUCCESS once the play is posted; NOT_CONNECTED while the service is not connected. */
    public ErrorCode play(final FMContent content) {
        if (RemoteServiceConnection.getInstance().getRemoteInterface() == null) {
            fm();
            return ErrorCode.NOT_CONNECTED;
        }
        post(fm -> fm.play(content));
        return ErrorCode.SUCCESS;
    }

    public boolean pause() {
        return post(FmPlayInterface::pause);
    }

    public boolean resume() {
        return post(FmPlayInterface::resume);
    }

    public boolean stop() {
        return post(FmPlayInterface::stop);
    }

    /** Remote setPauseFailed: false drops a pause that was waiting for the stream to start. */
    public void setPauseFailed(final boolean pauseFailed) {
        post(fm -> fm.setPauseFailed(pauseFailed));
    }

    public PlayDelegate.Status getStatus() {
        int[] status = {PlayDelegate.Status.INIT.ordinal()};
        invoke(fm -> status[0] = fm.getStatus());
        return PlayDelegate.Status.values()[status[0]];
    }

    /** Remote getMaxVolume. */
    public int getMaxVolume() {
        int[] value = {0};
        invoke(fm -> value[0] = fm.getMaxVolume());
        return value[0];
    }

    /** Remote getVolume. */
    public int getVolume() {
        int[] value = {0};
        invoke(fm -> value[0] = fm.getVolume());
        return value[0];
    }

    /** Remote isMute. */
    public boolean isMute() {
        boolean[] value = {false};
        invoke(fm -> value[0] = fm.isMute());
        return value[0];
    }

    /** Remote setMute. */
    public void setMute(boolean mute) {
        invoke(fm -> fm.setMute(mute));
    }

    /** Remote setVolume: the system music volume level. */
    public void setVolume(int volume) {
        invoke(fm -> fm.setVolume(volume));
    }

    /** Remote setPlayerVolumeRate: the player's own volume, 0..1. */
    public void setPlayerVolumeRate(float rate) {
        invoke(fm -> fm.setPlayerVolumeRate(rate));
    }

    /** Remote setStreamType. */
    public void setStreamType(int streamType) {
        invoke(fm -> fm.setStreamType(streamType));
    }
}
