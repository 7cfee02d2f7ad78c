/*
 * Asks RadioMgr for the songs of radio cid 602. It checks that the first section of the returned
 * content holds four songs and that each keeps its charge type: 0 for "晨光" and 1 for "银河列车".
 */
package cn.zenrevik.mod.radio;

import static org.junit.Assert.assertEquals;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.mod.ModMgr;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A music radio's songs come from the server with their pay class. */
@RunWith(RobolectricTestRunner.class)
public class RadioMusicTest {
    @Rule
    public Server server = new Server();

    @Test
    public void radioSongsKeepTheirChargeType() {
        RadioInfo radio = new RadioInfo();
        radio.setCid(602);
        AtomicReference<OnlineRootInfo> answer = new AtomicReference<>();
        // The callback ignores state and message. A reply with null content leaves answer unset,
        // so the wait does not end on it.
        ModMgr.getRadioMgr().getRadioMusic(radio, (state, message, content) -> answer.set(content));
        Server.waitFor(() -> answer.get() != null);
        // The elements are cast to MusicInfo one by one because the section's list is read as
        // List<?>.
        List<?> songs = answer.get().getOnlineSections().get(0).getOnlineInfos();
        assertEquals(4, songs.size());
        assertEquals("晨光", ((MusicInfo) songs.get(0)).getName());
        assertEquals(0, ((MusicInfo) songs.get(0)).getMusic().getChargeType());
        assertEquals("银河列车", ((MusicInfo) songs.get(3)).getName());
        assertEquals(1, ((MusicInfo) songs.get(3)).getMusic().getChargeType());
    }
}
