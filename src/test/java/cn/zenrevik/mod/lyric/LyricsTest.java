/*
 * Fetches lyrics with downloadLyrics and polls getLyrics until it is set. The first test checks
 * the parsed sentences, their start times and the position lookup, then stops the server and
 * checks the same lyrics still come back. The second test calls the parser directly on a
 * hand-written LRC text.
 */
package cn.zenrevik.mod.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.mod.CarModMgr;
import cn.zenrevik.mod.ModMgr;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lyrics of the playing song: fetched from the server, parsed (word times too), cached. */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    @Rule
    public Server server = new Server();

    private static ILyrics fetch(long rid) {
        Music music = new Music();
        music.rid = rid;
        CarModMgr.getLyricsMgr().downloadLyrics(music);
        Server.waitFor(() -> CarModMgr.getLyricsMgr().getLyrics() != null);
        return CarModMgr.getLyricsMgr().getLyrics();
    }

    @Test
    public void wordTimedLyricsAreParsedIntoTimedLinesAndKeptForOfflineUse() {
        ILyrics lyrics = fetch(1007);
        assertEquals(List.of("Seagull", "Wings over the bay", "Calling me home"), lyrics.getAllSentences());
        assertEquals(List.of(0, 3500, 7000), lyrics.getAllStartTime());
        LyricsDefine.LyricsPlayInfo now = new LyricsDefine.LyricsPlayInfo();
        // 5250 ms falls between 3500 and 7000, so the lookup gives sentence 1 at (5250 − 3500) /
        // (7000 − 3500) = 0.5.
        assertTrue(CarModMgr.getLyricsMgr().getNowPlaying(5250, now));
        assertEquals(1, now.nowSentence);
        assertEquals(0.5f, now.sentencePercent, 0.01f);

        // With the server down, the second fetch can only be served from local storage.
        server.server.stop();
        assertEquals(lyrics.getAllSentences(), fetch(1007).getAllSentences());
    }

    @Test
    public void parserSortsTimeTagsSkipsInfoLinesAndDropsWordTimes() {
        // Info lines and the untimed line yield nothing, and a line with two time tags yields two
        // lines. Word times in angle brackets are removed, and lines are sorted by time:
        // [00:01.05] gives 1050 ms, [00:10.5] gives 10500 ms, and [00:20.00] gives 20000 ms.
        String lrc = "[ti:Song]\n[ar:Singer]\n[00:10.5]<0,300>Late<300,200> line\n[00:01.05][00:20.00]<0,100>Twice\nno time\n";
        List<LyricLine> lines = ModMgr.getLyricParser().parseVerbatim(lrc, false);
        assertEquals(List.of(1050L, 10500L, 20000L), lines.stream().map(l -> l.startTime).collect(Collectors.toList()));
        assertEquals(List.of("Twice", "Late line", "Twice"), lines.stream().map(l -> l.text).collect(Collectors.toList()));
    }
}
