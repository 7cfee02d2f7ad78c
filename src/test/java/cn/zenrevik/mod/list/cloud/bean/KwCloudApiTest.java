/*
 * Exercises the signed-in user's cloud song lists through KwCloudApi and CloudApiImp against the
 * Server rule. signIn follows the login page's phone-code flow, and the @After logout resets that
 * state. Each call reports to its own Answer, which stores the delivered DataResult. Answer.await
 * polls until a result arrives, asserts success with the result's text as the failure message, and
 * returns the data. The tests cover refusal without a session, creating, filling, reading and
 * deleting a list, and the favourites, subscription and delete-refusal rules.
 */
package cn.zenrevik.mod.list.cloud.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpModule;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.kwmusiccar.Server;
import cn.zenrevik.mod.scanlogin.JsInterface;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.unkeep.mod.list.cloud.CloudApiImp;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The signed-in user's cloud song lists, as a host calls KwCloudApi, against the server. */
@RunWith(RobolectricTestRunner.class)
public class KwCloudApiTest {
    @Rule
    public Server server = new Server();

    /**
     * Extends AtomicReference so a result set on the callback thread is visible to the polling
     * thread. A second onResult would overwrite the first, so each call gets a fresh Answer.
     */
    static class Answer<T> extends AtomicReference<DataResult<T>> implements KwApiV2Listener<T> {
        @Override
        public void onResult(DataResult<T> result) {
            set(result);
        }

        /**
         * Fails on any unsuccessful result, so tests that expect a refusal read get() directly.
         */
        T await() {
            Server.waitFor(() -> get() != null);
            assertTrue(get().toString(), get().success());
            return get().getData();
        }
    }

    @After
    public void signOut() {
        UserInfoHelper.logout();
    }

    /** As the login page does: a code for the number, a login with it, the answer to the bridge. */
    private void signIn(String mobile) {
        // The code must be requested first, or lastCodeFor has nothing to return for the number.
        new HttpSession().get(HttpModule.getBaseUrl() + "/user/phoneCode?mobile=" + mobile);
        String code = server.server.lastCodeFor(mobile);
        String answer = new HttpSession().get(HttpModule.getBaseUrl() + "/user/login?mobile=" + mobile + "&code=" + code).dataToString();
        new JsInterface().jsCallNative(answer);
        // Runs the main-looper tasks queued by the bridge call before the sign-in check.
        ShadowLooper.idleMainLooper();
        assertTrue(UserInfoHelper.isUserLogon());
    }

    @Test
    public void withoutSessionTheServerRefuses() {
        Answer<List<CloudMusicList>> lists = new Answer<>();
        KwCloudApi.fetchMusicList(lists);
        Server.waitFor(() -> lists.get() != null);
        assertEquals(3003, lists.get().getCode());
        assertEquals("未登录", lists.get().getMessage());
    }

    @Test
    public void signedInUserCreatesAListAddsSongsAndReadsThemBack() {
        signIn("13800001111");
        Answer<Long> created = new Answer<>();
        // Creates a list from an empty CloudMusicList, and the data returned is the new list's id.
        new CloudApiImp().createMusicList(new CloudMusicList(), created);
        long id = created.await();

        Answer<List<CloudMusicList>> lists = new Answer<>();
        KwCloudApi.fetchMusicList(lists);
        CloudMusicList mine = null;
        // Keeps the last list whose id matches. If none matches, mine stays null and getType
        // throws.
        for (CloudMusicList list : lists.await()) {
            if (list.getListId() == id) {
                mine = list;
            }
        }
        assertEquals("GENERAL", mine.getType());

        Answer<Boolean> added = new Answer<>();
        // Adds rids 1001 and 1005. The page 0, size 10 detail must return them in that order by
        // name.
        KwCloudApi.addToMusicList(mine, new long[]{1001, 1005}, added);
        assertTrue(added.await());
        Answer<KwList<Music>> detail = new Answer<>();
        KwCloudApi.fetchMusicListDetail(mine, 0, 10, detail);
        List<Music> songs = detail.await().getList();
        assertEquals(2, songs.size());
        assertEquals("晨光", songs.get(0).name);
        assertEquals("Harbor Lights", songs.get(1).name);

        Answer<Boolean> deleted = new Answer<>();
        KwCloudApi.deleteMusicList(mine, deleted);
        assertTrue(deleted.await());
    }

    @Test
    public void favouritesSubscribedListsAndTheDeleteRule() {
        signIn("13800002222");
        Answer<List<CloudMusicList>> lists = new Answer<>();
        KwCloudApi.fetchMusicList(lists);
        // The favourites list is expected first, named "我喜欢听".
        CloudMusicList favourites = lists.await().get(0);
        assertEquals("我喜欢听", favourites.getName());

        Answer<Boolean> before = new Answer<>();
        // Song 1008 is not a favourite before it is added to the favourites list, and is one
        // after.
        KwCloudApi.fetchMusicFavoriteState(1008, before);
        assertFalse(before.await());
        Answer<Boolean> added = new Answer<>();
        KwCloudApi.addToMusicList(favourites, new long[]{1008}, added);
        added.await();
        Answer<Boolean> after = new Answer<>();
        KwCloudApi.fetchMusicFavoriteState(1008, after);
        assertTrue(after.await());

        // A list carrying only id 301 is enough to subscribe. The subscribed list must appear
        // second, named "驾车必听".
        CloudMusicList catalogList = new CloudMusicList();
        catalogList.setListId(301);
        Answer<Boolean> subscribed = new Answer<>();
        KwCloudApi.addMusicList(catalogList, subscribed);
        assertTrue(subscribed.await());
        Answer<List<CloudMusicList>> now = new Answer<>();
        KwCloudApi.fetchMusicList(now);
        assertEquals("驾车必听", now.await().get(1).getName());
        Answer<Boolean> refused = new Answer<>();
        // Deleting the favourites list must be refused with code 3008.
        KwCloudApi.deleteMusicList(favourites, refused);
        assertEquals(3008, refused.get().getCode());
    }
}
