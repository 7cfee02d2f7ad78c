/*
 * Receives binder calls made through IAutoSdkAidlInterface and forwards them to the player
 * singletons. Control methods take the caller's package name and act only if KwApp.isEnabled
 * accepts it; otherwise they return false, so the client can tell a refused call from a performed
 * one. Query methods read PlayerStateManager directly without that check. Results travel back
 * through Stub.onTransact, so a change to any return type must be matched in the Stub and Proxy.
 */
package cn.zenrevik.autosdk;

import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoSdkAidlImpl extends IAutoSdkAidlInterface.Stub {
    @Override
    public int getMusicDuration() throws RemoteException {
        return PlayerStateManager.getInstance().getCurrentMusicDuration();
    }

    @Override
    public boolean startPlayback(String callpackage) throws RemoteException {
        // A refused caller gets false and playback is left untouched.
        if (!KwApp.isEnabled(callpackage)) {
            return false;
        }
        // Play, previous and next all call prepareForPlay before the controller acts; pause does
        // not.
        KwCarPlay.prepareForPlay();
        KwPlayController.getInstance().play();
        return true;
    }

    @Override
    public boolean pausePlayback(String callPackage) throws RemoteException {
        if (!KwApp.isEnabled(callPackage)) {
            return false;
        }
        KwPlayController.getInstance().pause();
        return true;
    }

    @Override
    public boolean setPlayMode2(String callpackage, String playModeStr) throws RemoteException {
        if (KwApp.isEnabled(callpackage)) {
            // The mode string goes to PlayerStateManager unchanged and its result is returned as
            // is.
            return PlayerStateManager.getInstance().setPlayMode(playModeStr);
        }
        return false;
    }

    @Override
    public boolean playPrevious(String callPackage) throws RemoteException {
        if (!KwApp.isEnabled(callPackage)) {
            return false;
        }
        KwCarPlay.prepareForPlay();
        KwPlayController.getInstance().playPrev();
        return true;
    }

    @Override
    public boolean playNext(String callPackage) throws RemoteException {
        if (!KwApp.isEnabled(callPackage)) {
            return false;
        }
        KwCarPlay.prepareForPlay();
        KwPlayController.getInstance().playNext();
        return true;
    }

    @Override
    public void seekTo(int seconds) throws RemoteException {
        // No caller package arrives here, so seeking has no enabled check; when the play-control
        // module is absent the call does nothing.
        IPlayControl mPlayControl = ModMgr.getPlayControl();
        if (mPlayControl != null) {
            mPlayControl.seek(seconds);
        }
    }

    @Override
    public void ignoreKey(String callPackage) throws RemoteException {
    }

    @Override
    public void notifyReadyPlay() throws RemoteException {
        // syncNotify reaches the play-control observers, and each one receives null as its
        // argument.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_ReadyPlay(null);
            }
        });
    }

    @Override
    public int getCarPlayStatus() throws RemoteException {
        return KwCarPlay.getStatus();
    }

    @Override
    public int getCurrentPos() throws RemoteException {
        return PlayerStateManager.getInstance().getCurrentPos();
    }

    @Override
    public Music getNowPlayingMusic() throws RemoteException {
        return PlayerStateManager.getInstance().getNowPlayingMusic();
    }

    @Override
    public String getFavoriteListJson() throws RemoteException {
        // A missing list yields an empty string, not an empty JSON array.
        MusicList favList = ModMgr.getListMgr().getList("我喜欢听");
        if (favList == null) {
            return "";
        }
        // Each entry becomes one object with name, artist, album, rid and filePath. For example,
        // two songs give a two-element array, and an existing but empty list gives "[]".
        JSONArray jsonArr = new JSONArray();
        int size = favList.size();
        for (int i = 0; i < size; i++) {
            JSONObject json = new JSONObject();
            try {
                json.put("name", favList.get(i).name);
                json.put("artist", favList.get(i).artist);
                json.put("album", favList.get(i).album);
                json.put("rid", favList.get(i).rid);
                json.put("filePath", favList.get(i).filePath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArr.put(json);
        }
        return jsonArr.toString();
    }

    @Override
    public int getPlayState2() throws RemoteException {
        return PlayerStateManager.getInstance().getPlayState();
    }

    @Override
    public int getNowPlayingListSize() throws RemoteException {
        return PlayerStateManager.getInstance().sizeNowPlayingList();
    }
}
