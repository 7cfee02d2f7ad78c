/*
 * Declares the FM radio API: each fetch, like, unlike and dislike call returns a Cancellable and
 * reports through a KwFmListener typed to its result, such as a list of FmCategory or a Boolean.
 */
package cn.zenrevik.unkeep.open;

import android.os.Handler;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmCategory;
import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.bean.fm.FmProgramBean;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.open.KwFmListener;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

public interface IKwFmApi {
     /**
      * Takes an Android Handler; it is the only method here with no listener and no return value.
      */
     void setMessageHandler(Handler handler);

    Cancellable fetchFmCategories(KwFmListener<List<FmCategory>> listener);

    Cancellable fetchFmPrograms(String groupId, int timeout, int maxPageSize, KwFmListener<List<FMContent>> listener);

    Cancellable fetchFmInfo(String ids, KwFmListener<FmInfo> listener);

    /**
     * The category id is an int here, while the channel and program ids below are longs and
     * groupId, ids and programId are strings.
     */
    Cancellable fetchFmContentsByCategory(int cate_id, int maxPageSize, KwFmListener<List<FMContent>> listener);

    Cancellable fetchFmProgramDetail(String programId, KwFmListener<FmProgramBean> listener);

    Cancellable fetchFmChannelContents(long channelId, KwFmListener<List<FMContent>> listener);

    Cancellable fetchFmProgramContents(long programId, KwFmListener<List<FMContent>> listener);

    Cancellable fetchFmLocations(KwFmListener<List<Location>> listener);

    Cancellable likeFm(String configId, KwFmListener<Boolean> listener);

    Cancellable unlikeFm(String configId, KwFmListener<Boolean> listener);

    Cancellable dislikeFm(String configId, KwFmListener<Boolean> listener);
}
