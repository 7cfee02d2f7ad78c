/*
 * Checks the head picture that LyricsMgr reports after downloadLyrics. The observer records each
 * OBSERVER_LYRICS notice as a {status, headPic} pair in notices, and it is attached before each
 * test and detached after. finished waits for the latest notice that is not BEGIN. A catalog song
 * must give a PNG file path that matches getHeadPic. An unknown song must succeed with no picture,
 * and a stopped server must give FAILED.
 */
package cn.zenrevik.mod.lyric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILyricObserver;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.mod.CarModMgr;
import cn.zenrevik.mod.message.KwMessageID;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The head picture of the song that starts: ImageRunner asks the server's picture lookup. */
@RunWith(RobolectricTestRunner.class)
public class HeadPicTest {
    @Rule
    public Server server = new Server();

    private final List<Object[]> notices = new ArrayList<>();
    private final ILyricObserver observer = (status, headPic) -> notices.add(new Object[]{status, headPic});

    @Before
    public void listen() {
        MessageManager.getInstance().attachMessage(KwMessageID.OBSERVER_LYRICS, observer);
    }

    @After
    public void stopListening() {
        MessageManager.getInstance().detachMessage(KwMessageID.OBSERVER_LYRICS, observer);
    }

    private static Music song(long rid, String name, String artist, String album) {
        Music music = new Music();
        music.rid = rid;
        music.name = name;
        music.artist = artist;
        music.album = album;
        return music;
    }

    private Object[] finished() {
        // A lone BEGIN notice does not end the wait. Only a later, final status does.
        Server.waitFor(() -> !notices.isEmpty() && notices.get(notices.size() - 1)[0] != LyricsDefine.DownloadStatus.BEGIN);
        return notices.get(notices.size() - 1);
    }

    @Test
    public void aCatalogSongGetsItsAlbumPictureAsAFile() throws Exception {
        CarModMgr.getLyricsMgr().downloadLyrics(song(1001, "晨光", "林语", "晨光"));
        Object[] done = finished();
        assertEquals(LyricsDefine.DownloadStatus.SUCCESS, done[0]);
        assertEquals(done[1], CarModMgr.getLyricsMgr().getHeadPic());
        // Reads the first four bytes of the file and compares them with the PNG file signature.
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream((String) done[1])) {
            in.read(head);
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void noPictureAndServerDown() {
        CarModMgr.getLyricsMgr().downloadLyrics(song(99001, "无名", "无人", "无专辑"));
        Object[] done = finished();
        assertEquals(LyricsDefine.DownloadStatus.SUCCESS, done[0]);
        assertNull(done[1]);

        // notices is cleared after the server stops, so finished cannot return the earlier
        // SUCCESS.
        server.server.stop();
        notices.clear();
        CarModMgr.getLyricsMgr().downloadLyrics(song(99002, "另一首", "某人", "某专辑"));
        assertEquals(LyricsDefine.DownloadStatus.FAILED, finished()[0]);
    }
}
