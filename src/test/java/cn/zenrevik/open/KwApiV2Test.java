/*
 * Calls each public V2 API the way a host program does: it passes a listener and the DataResult
 * arrives later. The Answer helper stores that result and blocks until it arrives. The tests cover
 * search, billboard paging, home song lists and zone lookup. They also cover how a server refusal,
 * a cancelled call and an unreachable server reach the listener.
 */
package cn.zenrevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.ZoneInfo;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.open.base.Cancellable;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The public V2 API as a host program calls it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class KwApiV2Test {
    @Rule
    public Server server = new Server();

    /**
     * Answer is both the listener and the holder of the result: onResult stores the DataResult and
     * await polls until it is non-null. Each test creates a new Answer for every call, so a result
     * never comes from an earlier call.
     */
    static class Answer<T> extends AtomicReference<DataResult<T>> implements KwApiV2Listener<T> {
        @Override
        public void onResult(DataResult<T> result) {
            set(result);
        }

        DataResult<T> await() {
            Server.waitFor(() -> get() != null);
            return get();
        }
    }

    @Test
    public void searchMusicReturnsTheCatalogsMatchingTracks() {
        Answer<KwList<Music>> answer = new Answer<>();
        // The artist argument limits the matches to Blue Harbor, and the null album argument
        // applies no album filter.
        KwApiV2.searchMusic("Harbor", "Blue Harbor", null, 0, 10, answer);
        DataResult<KwList<Music>> result = answer.await();
        // The result's own text is the assertion message, so a failed call shows what came back.
        assertTrue(result.toString(), result.success());
        List<Music> found = result.getData().getList();
        assertEquals(3, found.size());
        assertEquals("Harbor Lights", found.get(0).name);
        for (Music music : found) {
            assertEquals("Blue Harbor", music.artist);
            assertTrue(music.rid > 0);
        }
    }

    @Test
    public void searchMusicNarrowsByAlbum() {
        Answer<KwList<Music>> answer = new Answer<>();
        // This time the artist is null and the album argument does the narrowing, so every match
        // must carry that album name.
        KwApiV2.searchMusic("Harbor", null, "Harbor Lights", 0, 10, answer);
        List<Music> found = answer.await().getData().getList();
        assertEquals(3, found.size());
        for (Music music : found) {
            assertEquals("Harbor Lights", music.album);
        }
    }

    @Test
    public void billboardListAndOneBillboardsTracksPageByPage() {
        Answer<List<BillboardInfoV2>> groups = new Answer<>();
        KwApiV2.fetchAllBandList(0, 10, groups);
        List<BillboardInfoV2> all = groups.await().getData();
        assertEquals("官方榜", all.get(0).getTitle());
        BillboardInfo hot = all.get(0).getBillboardInfo().get(0);
        assertEquals("热歌榜", hot.getName());

        Answer<KwList<Music>> page1 = new Answer<>();
        Answer<KwList<Music>> page2 = new Answer<>();
        // Pages are counted from zero. Page 0 and page 1, each of size 3, over a 7-track board
        // hold tracks 1–3 and 4–6, so page 1 is full and starts with a different track.
        KwApiV2.fetchBillbroadMusic(hot, 0, 3, page1);
        KwApiV2.fetchBillbroadMusic(hot, 1, 3, page2);
        KwList<Music> first = page1.await().getData();
        KwList<Music> second = page2.await().getData();
        // getTotal counts the whole board (7), not the 3 tracks of the page.
        assertEquals(7, first.getTotal());
        assertEquals("晨光", first.getList().get(0).name);
        assertEquals(3, second.getList().size());
        assertNotEquals(first.getList().get(0).rid, second.getList().get(0).rid);
    }

    @Test
    public void homeSongListsCarryTheirSectionNames() {
        Answer<KwList<SongListInfo>> answer = new Answer<>();
        KwApiV2.fetchHomeClassifyList(answer);
        SongListInfo first = answer.await().getData().getList().get(0);
        assertEquals("驾车必听", first.getName());
        assertEquals("1", first.getPlaylistType());
        assertEquals("推荐歌单", first.getTypeName());
    }

    @Test
    public void zoneAnswerServerErrorNetworkFailureAndCancelReachTheListenerAsTheParsersDefine() {
        Answer<SongListInfo> refused = new Answer<>();
        // The server refuses song list 999. Its code 3003 and its message reach the listener
        // inside the DataResult, not as a network error.
        KwApiV2.fetchSongListMoreInfo(999, refused);
        assertEquals(3003, refused.await().getCode());
        assertEquals("没有这个歌单", refused.get().getMessage());

        Answer<KwList<ZoneInfo>> zone = new Answer<>();
        KwApiV2.fetchZoneInfoByTagId(1, 521, zone);
        assertEquals("驾车必听", zone.await().getData().getList().get(0).getName());

        Answer<KwList<Music>> cancelled = new Answer<>();
        // The request is cancelled straight away, then an identical search runs to the end. Once
        // that search has answered and the main looper has drained, any late delivery to the
        // cancelled listener would have run, so null shows it was dropped.
        Cancellable request = KwApiV2.searchMusic("晨光", null, null, 0, 10, cancelled);
        request.cancel();
        Answer<KwList<Music>> after = new Answer<>();
        KwApiV2.searchMusic("晨光", null, null, 0, 10, after);
        after.await();
        ShadowLooper.idleMainLooper();
        assertNull(cancelled.get());

        // Once the server is stopped, the next call fails at the transport, and the listener
        // receives CODE_HTTP_ERROR.
        server.server.stop();
        Answer<KwList<Music>> down = new Answer<>();
        KwApiV2.searchMusic("晨光", null, null, 0, 10, down);
        assertEquals(DataResult.CODE_HTTP_ERROR, down.await().getCode());
    }
}
