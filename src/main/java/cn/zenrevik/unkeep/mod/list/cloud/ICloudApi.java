/*
 * Requests for the user's cloud song lists; each call returns a Cancellable for the request it
 * starts and reports its outcome through a KwApiV2Listener typed with the result.
 */
package cn.zenrevik.unkeep.mod.list.cloud;

import android.os.Handler;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

/**
 * The user's cloud song lists on the server.
 */
public interface ICloudApi {

    /**
     * Sets the Handler the implementation is given for its work.
     */
    void setHandler(Handler handler);

    Cancellable getUserMusicLists(KwApiV2Listener<List<CloudMusicList>> listener);

    Cancellable queryFavoriteState(long rid, KwApiV2Listener<Boolean> listener);

    /**
     * The listener receives a Long result.
     */
    Cancellable createMusicList(CloudMusicList list, KwApiV2Listener<Long> listener);

    /**
     * Songs are named by their ids in musicIds.
     */
    Cancellable deleteMusicsFromList(CloudMusicList list, long[] musicIds, KwApiV2Listener<Boolean> listener);

    Cancellable subscribeMusicList(CloudMusicList list, KwApiV2Listener<Boolean> listener);

    Cancellable unsubscribeMusicList(long listId, KwApiV2Listener<Boolean> listener);

    Cancellable addMusicsToList(CloudMusicList list, long[] musicIds, KwApiV2Listener<Boolean> listener);

    /**
     * Fetches one page of the list's songs, given by pageNo and rows.
     */
    Cancellable getMusicListDetail(CloudMusicList list, int pageNo, int rows, KwApiV2Listener<KwList<Music>> listener);
}
