package cn.zenrevik.mod.list.cloud.bean;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.inner.KwResult;
import cn.zenrevik.unkeep.mod.list.cloud.CloudApiImp;
import cn.zenrevik.unkeep.mod.list.cloud.ICloudApi;

import java.util.List;

/**
 * Static facade: every call goes through one shared ICloudApi instance that is created when the
 * class loads.
 */
public class KwCloudApi {
    private static final ICloudApi cloudApi = new CloudApiImp();

    /**
     * 获取用户自建的歌单
     * @param listener 请求回调
     * @return 可用于处理请求
     */
    public static Cancellable fetchMusicList(KwApiV2Listener<List<CloudMusicList>> listener) {
        return cloudApi.getUserMusicLists(listener);
    }

    /**
     * 获取歌单详情
     * @param musicList 需要获取详情的歌单
     * @param offset 页数
     * @param size 每页大小
     * @param listener 请求数据的回调
     * @return 可用于处理请求
     */
    public static Cancellable fetchMusicListDetail(CloudMusicList musicList,
                                                   int offset,
                                                   int size,
                                                   KwApiV2Listener<KwList<Music>> listener) {
        return cloudApi.getMusicListDetail(musicList, offset, size, listener);
    }

    /**
     * 获取单曲是否已加入到用户自建的歌单中
     */
    public static Cancellable fetchMusicFavoriteState(long musicId, KwApiV2Listener<Boolean> listener) {
        return cloudApi.queryFavoriteState(musicId, listener);
    }

    /**
     * 添加歌曲到用户自建的某个歌单中
     *
     * @param list     需要修改的歌单
     * @param musicIds 需要添加的歌曲ID
     * @param listener 返回结果
     * @return 可用于处理请求
     */
    public static Cancellable addToMusicList(CloudMusicList list,
                                             long[] musicIds,
                                             KwApiV2Listener<Boolean> listener) {
        return cloudApi.addMusicsToList(list, musicIds, listener);
    }

    /**
     * 从用户自建的歌单中删除音乐
     * @param list     需要删除的歌单
     * @param musicIds 需要删除的歌曲ID
     * @param listener 返回结果
     * @return 可用于处理请求
     */
    public static Cancellable deleteFromMusicList(CloudMusicList list,
                                                  long[] musicIds,
                                                  KwApiV2Listener<Boolean> listener) {
        return cloudApi.deleteMusicsFromList(list, musicIds, listener);
    }

    /**
     * 收藏歌单到用户自建的歌单中
     * @param list 需要收藏的歌单
     * @param listener 返回结果
     * @return 可用于处理请求
     */
    public static Cancellable addMusicList(CloudMusicList list, KwApiV2Listener<Boolean> listener) {
        return cloudApi.subscribeMusicList(list, listener);
    }

    /**
     * 删除歌单，仅支持用户自建的歌单
     * @param list 需要删除的歌单
     * @param listener 返回结果
     * @return 可用于处理请求
     */
    public static Cancellable deleteMusicList(CloudMusicList list, KwApiV2Listener<Boolean> listener) {
        // Only lists whose type is exactly "GENERAL" can be deleted, and a null type also fails
        // this check. Any other list is rejected before a request is made.
        if (!"GENERAL".equals(list.getType())) {
            // The listener is called synchronously, on the caller's thread, with code 3008 before
            // this method returns.
            listener.onResult(new KwResult<>(3008, "非TYPE_USER_CREATE类型歌单不支持删除"));
            // No request was started, so the returned handle already reports cancelled and its
            // cancel() does nothing.
            return new Cancellable() {
                @Override
                public void cancel() {

                }

                @Override
                public boolean isCancelled() {
                    return true;
                }
            };
        }
        // Only the list id is passed on, while the other calls hand over the whole list.
        return cloudApi.unsubscribeMusicList(list.getListId(), listener);
    }
}
