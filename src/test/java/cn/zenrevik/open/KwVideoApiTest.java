/*
 * Follows the video API from a search to a stream that can be fetched. The id of the first search
 * hit feeds the rate lookup and the anti-stealing URL request, and the returned URL is fetched to
 * prove it serves bytes. A second test covers the videos of one music id and a search with no
 * match.
 */
package cn.zenrevik.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.unkeep.service.downloader.antistealing.VideoAntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.result.VideoStealingResult;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video (MV) API as the MV screen and search call it, against the server. */
@RunWith(RobolectricTestRunner.class)
public class KwVideoApiTest {
    @Rule
    public Server server = new Server();

    /**
     * onFetched stores the code and the data. await waits for the code to leave its starting value
     * of -1 and then requires 0, so an error code fails right there instead of showing up later as
     * null data.
     */
    static class Answer<T> extends AtomicReference<T> implements KwVideoListener<T> {
        int code = -1;

        @Override
        public void onFetched(int code, String message, T data) {
            this.code = code;
            set(data);
        }

        T await() {
            Server.waitFor(() -> code != -1);
            assertEquals(0, code);
            return get();
        }
    }

    @Test
    public void searchFindsAVideoWhoseUrlTheServerServes() {
        Answer<VideoList> found = new Answer<>();
        KwVideoApi.searchVideo("晨光", 0, 10, true, found);
        Video video = found.await().getVideos().get(0);
        assertEquals("晨光 MV", video.getTitle());
        assertEquals("林语", video.getUserName());

        Answer<String> rates = new Answer<>();
        KwVideoApi.fetchVideoRateInfo(video.getId(), rates);
        // The available rates come back as one pipe-separated string.
        assertEquals("MP4|MP4UL", rates.await());

        // The anti-stealing request takes a Music, so the video's id goes into rid and the type
        // marks the request as a video.
        VideoAntiStealing.KwVideoRequestParam param = new VideoAntiStealing.KwVideoRequestParam();
        param.music = new Music();
        param.music.rid = video.getId();
        param.type = VideoAntiStealing.KwVideoRequestParam.TYPE_VIDEO;
        AtomicReference<VideoStealingResult> url = new AtomicReference<>();
        // The callback keeps only the result object, which carries the resolved URL; the second
        // constructor argument is null here.
        new VideoAntiStealing((lookup, success, message, result) -> url.set(result), null).request(param);
        Server.waitFor(() -> url.get() != null);
        HttpResult clip = new HttpSession().get(url.get().url);
        assertTrue(clip.isOk() && clip.data.length > 0);
    }

    @Test
    public void aMusicsVideosAndASearchWithoutMatch() {
        Answer<List<Video>> byMusic = new Answer<>();
        KwVideoApi.fetchVideoByMusicId(1005, byMusic);
        assertEquals("Harbor Lights (Live)", byMusic.await().get(0).getTitle());

        Answer<VideoList> none = new Answer<>();
        KwVideoApi.searchVideo("没有这首", 0, 10, true, none);
        // A search with no match still returns code 0, with a total of 0 and an empty list rather
        // than null.
        assertEquals(0, none.await().getTotal());
        assertTrue(none.get().getVideos().isEmpty());
    }
}
