/*
 * Plays catalog and local tracks through the whole app chain and checks the events that PlayerHost
 * records from the play-control observers. The media player reports every source as 200000 ms
 * long, while getDuration reports the catalog's 214000 ms. A track is ended by moving the
 * main-looper clock past that length. The tests cover progress, next track, the recent list, pause
 * and seek, play modes, paid and trial tracks, a local file, and volume and mute over the remote
 * interface.
 */
package cn.zenrevik.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.PlayMusicHelper;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Playing through the app's chain: play control, MainService, the player service, the stream lookup. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Server server = new Server();
    private final PlayerHost host = new PlayerHost();
    /**
     * The server rule wraps the host rule. The server is up before the player service binds, and
     * the two are torn down in reverse order.
     */
    @Rule
    public RuleChain rules = RuleChain.outerRule(server).around(host);

    @Test
    public void playsServerListReportsProgressNextAndRecentList() {
        List<Music> musics = PlayerHost.album("11");
        ModMgr.getPlayControl().setPlayMode(IPlayControl.MODE_CIRCLE);
        KwPlayController.getInstance().play(musics.subList(0, 2), 0);
        Server.waitFor(() -> host.has("real:晨光"));
        assertTrue(host.has("ready:晨光"));
        // Moving the clock 2.5 s lets the player post progress. The wait then skips the
        // progress:0/ events sent at the start.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Server.waitFor(() -> host.events.stream().anyMatch(e -> e.startsWith("progress:") && !e.startsWith("progress:0/")));
        assertEquals(PlayProxy.Status.PLAYING, ModMgr.getPlayControl().getStatus());

        KwPlayController.getInstance().playNext();
        Server.waitFor(() -> host.has("real:路口"));
        assertEquals(1, ModMgr.getPlayControl().getNowPlayMusicIndex());
        // Newest comes first in the recent list: after 晨光 and then 路口, 路口 is at index 0 and 晨光 at
        // index 1.
        MusicList recent = ModMgr.getListMgr().getList("最近播放");
        assertEquals("路口", recent.get(0).name);
        assertEquals("晨光", recent.get(1).name);
    }

    @Test
    public void pauseContinueAndSeekChangeStatusAndPosition() {
        IPlayControl control = ModMgr.getPlayControl();
        KwPlayController.getInstance().play(PlayerHost.album("11").subList(0, 2), 0);
        Server.waitFor(() -> host.has("real:晨光"));

        control.pause();
        // The status and the observer event arrive by separate paths, so the wait requires both.
        Server.waitFor(() -> control.getStatus() == PlayProxy.Status.PAUSE && host.has("pause"));
        control.continuePlay();
        Server.waitFor(() -> control.getStatus() == PlayProxy.Status.PLAYING && host.has("continue"));

        control.seek(60000);
        Server.waitFor(() -> host.has("seek:60000"));
        // The check is "at least 60000" because playback may move on past the seek target before
        // the position is read.
        assertTrue(control.getCurrentPos() >= 60000);
        // This is the catalog's 214000 ms, not the 200000 ms that the media player reports.
        assertEquals(214000, control.getDuration());
    }

    @Test
    public void eachPlayModePicksTheTrackAfterOneEnds() {
        IPlayControl control = ModMgr.getPlayControl();
        KwPlayController.getInstance().play(PlayerHost.album("11").subList(0, 2), 0);
        Server.waitFor(() -> host.has("real:晨光"));

        control.setPlayMode(IPlayControl.MODE_SINGLE);
        // Events are cleared before each ending, so the wait can only match the next track's
        // real-play event.
        host.events.clear();
        endTrack();
        // Single mode replays the same track, 晨光.
        Server.waitFor(() -> host.has("real:晨光"));

        control.setPlayMode(IPlayControl.MODE_CIRCLE);
        host.events.clear();
        endTrack();
        // Circle mode moves from index 0 to 路口 at index 1.
        Server.waitFor(() -> host.has("real:路口"));

        control.setPlayMode(IPlayControl.MODE_ORDER);
        host.events.clear();
        endTrack();
        // Order mode stops at the end of the two-track list and stays on index 1 without starting
        // another track.
        Server.waitFor(() -> control.getStatus() == PlayProxy.Status.STOP);
        assertEquals(1, control.getNowPlayMusicIndex());
        assertFalse(host.events.stream().anyMatch(e -> e.startsWith("real:")));

        control.setPlayMode(IPlayControl.MODE_RANDOM);
        // In random mode, playNext still finds a track and returns true.
        assertTrue(control.playNext());
        Server.waitFor(() -> host.events.stream().anyMatch(e -> e.startsWith("real:")));
    }

    /**
     * Moves the clock 201000 ms: the 200000 ms track plus 1000 ms of margin.
     */
    private void endTrack() {
        ShadowLooper.idleMainLooper(PlayerHost.DURATION_MS + 1000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void paidTrackIsRefusedAndTrialTrackPlaysItsWindow() {
        IPlayControl control = ModMgr.getPlayControl();
        // Index 1 of album 12 is refused by the stream lookup. The failure is reported as
        // NETWORK_ERROR_ANTISTEALING, and the track never reaches real play.
        KwPlayController.getInstance().play(PlayerHost.album("12"), 1);
        Server.waitFor(() -> host.events.stream().anyMatch(e -> e.startsWith("failed:")));
        assertTrue(host.events.toString(), host.has("failed:" + PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING));
        assertFalse(host.has("real:Low Tide"));

        control.setPlayMode(IPlayControl.MODE_CIRCLE);
        // Index 2 of album 11 is a trial track, so its play window is 0 to 30000 ms.
        KwPlayController.getInstance().play(PlayerHost.album("11"), 2);
        Server.waitFor(() -> host.has("real:早安"));
        assertEquals(0, control.getStartTime());
        assertEquals(30000, control.getStopTime());
        assertTrue(PlayMusicUtils.isTryListening(control.getNowPlayingMusic()));
        // After 29 s the progress reads 28xxx or 29xxx ms while 早安 is still current. Two more
        // seconds pass the 30000 ms stop time, and circle mode wraps to index 0.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        Server.waitFor(() -> host.events.stream().anyMatch(e -> e.matches("progress:2[89]\\d{3}/.*")));
        assertEquals("早安", control.getNowPlayingMusic().name);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Server.waitFor(() -> host.has("real:晨光"));
        assertEquals(0, control.getNowPlayMusicIndex());
    }

    @Test
    public void localFilePlaysWithoutServer() throws Exception {
        // The server is made unreachable, so a local file must play with no network at all.
        HttpModule.setBaseUrl("http://127.0.0.1:1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        // The content is never decoded: the shadowed player takes its length from PlayerHost's
        // media info, so 4096 zero bytes are enough.
        Files.write(file.toPath(), new byte[4096]);
        PlayMusicHelper.playLocalMusic("本地歌", file.getPath());
        Server.waitFor(() -> host.has("real:本地歌"));
        assertEquals(PlayProxy.Status.PLAYING, ModMgr.getPlayControl().getStatus());
        assertEquals(file.getPath(), ModMgr.getPlayControl().getNowPlayingMusic().filePath);
    }

    @Test
    public void startedServiceBindsThePlayerAndCarriesVolumeAndMute() throws Exception {
        // The remote interface is used only after the app reports that its start-up has finished.
        Server.waitFor(() -> host.has("initFinished"));
        AIDLPlayContentInterface player = RemoteServiceConnection.getInstance().getRemoteInterface();
        player.setVolume(5);
        Server.waitFor(() -> host.has("volume:5"));
        assertEquals(5, player.getVolume());
        player.setMute(true);
        Server.waitFor(() -> host.has("mute:true"));
        assertTrue(player.isMute());
        player.setMute(false);
        Server.waitFor(() -> host.has("mute:false"));
        // Unmuting keeps the volume of 5 that was set before muting.
        assertEquals(5, player.getVolume());
    }
}
