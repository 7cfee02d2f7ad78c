package cn.zenrevik.service;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.service.remote.RemoteService;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of playback: runs the player service (RemoteService) the app binds, and the
 * MainService the app's start asked for, and makes every media source a 200 s track (a video
 * reports its first frame drawn); when the app exits, the services it stopped end, as Android ends
 * them. The app's native library dir is the one the JVM loads from (target/native: the SuperSound
 * engine). It records what reaches the app's play-control observers.
 */
public class PlayerHost extends ExternalResource {
    public static final int DURATION_MS = 200_000;

    public final List<String> events = new CopyOnWriteArrayList<>();
    /** The services the app stopped, as Android ended them. */
    public final List<String> stopped = new CopyOnWriteArrayList<>();
    private ServiceController<RemoteService> remote;
    private ServiceController<MainService> main;

    public final PlayControlObserver observer = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
            events.add("ready:" + (music == null ? null : music.name));
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            events.add("real:" + music.name);
        }

        @Override
        public void IPlayControlObserver_Progress(int pos, int duration) {
            events.add("progress:" + pos + "/" + duration);
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
            events.add("failed:" + errorCode);
        }

        @Override
        public void IPlayControlObserver_Pause() {
            events.add("pause");
        }

        @Override
        public void IPlayControlObserver_Continue() {
            events.add("continue");
        }

        @Override
        public void IPlayControlObserver_Seek(int pos) {
            events.add("seek:" + pos);
        }

        @Override
        public void IPlayControlObserver_SetMute(boolean mute) {
            events.add("mute:" + mute);
        }

        @Override
        public void IPlayControlObserver_SetVolumn(int volume) {
            events.add("volume:" + volume);
        }
    };

    private final AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_InitFinished() {
            events.add("initFinished");
        }

        /** The app has unbound and stopped its services: Android ends them, as it would. */
        @Override
        public void IAppObserver_PrepareExitApp() {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
                stopped.add(i.getComponent().getClassName());
            }
            if (stopped.contains(RemoteService.class.getName())) {
                remote.destroy();
            }
            if (main != null && stopped.contains(MainService.class.getName())) {
                main.destroy();
            }
        }
    };

    @Override
    protected void before() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0);
            // A video reports its first frame drawn as it starts, as Android's player does.
            if (ReflectionHelpers.getField(source, "dataSource").toString().endsWith(".mp4")) {
                info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
            return info;
        });
        // Animations off: each frame of an endless one (the now-playing cover turns) moves the clock on.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        Intent remoteIntent = new Intent(app, RemoteService.class);
        remote = Robolectric.buildService(RemoteService.class, remoteIntent).create();
        IBinder binder = remote.get().onBind(remoteIntent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteService.class), binder);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (MainService.class.getName().equals(started.getComponent().getClassName())) {
                main = Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
                break;
            }
        }
        Server.waitFor(() -> RemoteServiceConnection.getInstance().getService() == binder);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, observer);
    }

    @Override
    protected void after() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, observer);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
        // The player's process ends: a later reconnect of the app finds no service to bind.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, RemoteService.class));
        RemoteServiceConnection.getInstance().unbindAndStop(app);
        if (!stopped.contains(RemoteService.class.getName())) {
            remote.destroy();
        }
    }

    /** The songs of a catalog album, as the open API fetches them. */
    public static List<Music> album(String id) {
        AlbumInfo album = new AlbumInfo();
        album.setId(id);
        AtomicReference<KwList<Music>> got = new AtomicReference<>();
        KwApiV2.fetchAlbumMusic(album, 0, 30, result -> got.set(result.getData()));
        Server.waitFor(() -> got.get() != null);
        return got.get().getList();
    }

    public boolean has(String event) {
        return events.contains(event);
    }
}
