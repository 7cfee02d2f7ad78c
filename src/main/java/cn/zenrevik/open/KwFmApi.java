/*
 * Static facade for FM features over one shared IKwFmApi, a KwFmApiImp created when the class
 * loads. init sets the message Handler. Each other method forwards its arguments to one
 * implementation method and returns that method's Cancellable; results arrive through the
 * KwFmListener. Several public names differ from the implementation methods they call, so the
 * calls below are the reliable map when tracing a feature.
 */
package cn.zenrevik.open;

import android.os.Handler;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmCategory;
import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.bean.fm.FmProgramBean;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.unkeep.open.IKwFmApi;
import cn.zenrevik.unkeep.open.KwFmApiImp;

import java.util.List;

public class KwFmApi {
    /**
     * Static final, so one implementation is shared by every caller in the process.
     */
    private static final IKwFmApi api = new KwFmApiImp();

    /**
     * Only a Handler is set here; this facade takes no credentials.
     */
    public static void init(Handler handler) {
        api.setMessageHandler(handler);
    }

    public static Cancellable searchFm(String key, int page, int size, KwFmListener<List<FMContent>> listener) {
        // Calls fetchFmPrograms with key, page and size in the same order.
        return api.fetchFmPrograms(key, page, size, listener);
    }

    public static Cancellable fetchFmCategory(KwFmListener<List<FmCategory>> listener) {
        return api.fetchFmCategories(listener);
    }

    public static Cancellable fetchAllLocation(KwFmListener<List<Location>> listener) {
        return api.fetchFmLocations(listener);
    }

    public static Cancellable fetchFmByLocation(long locationId, KwFmListener<List<FMContent>> listener) {
        return api.fetchFmProgramContents(locationId, listener);
    }

    public static Cancellable fetchFmByCateGory(long categoryId, KwFmListener<List<FMContent>> listener) {
        return api.fetchFmChannelContents(categoryId, listener);
    }

    public static Cancellable collectFm(String fmId, KwFmListener<Boolean> listener) {
        // Calls likeFm with the id unchanged.
        return api.likeFm(fmId, listener);
    }

    public static Cancellable cancelCollectFm(String fmId, KwFmListener<Boolean> listener) {
        // Calls dislikeFm with the id unchanged.
        return api.dislikeFm(fmId, listener);
    }

    public static Cancellable checkCollectState(String fmId, KwFmListener<Boolean> listener) {
        // Calls unlikeFm with the id unchanged. The Boolean delivered to the listener is whatever
        // that method reports.
        return api.unlikeFm(fmId, listener);
    }

    public static Cancellable getFmCollectList(int page, int size, KwFmListener<List<FMContent>> listener) {
        // Calls fetchFmContentsByCategory with the paging values only; no category is passed.
        return api.fetchFmContentsByCategory(page, size, listener);
    }

    public static Cancellable getFmProgramList(String fmId, KwFmListener<FmProgramBean> listener) {
        return api.fetchFmProgramDetail(fmId, listener);
    }

    public static Cancellable getFmInfo(String fmId, KwFmListener<FmInfo> listener) {
        return api.fetchFmInfo(fmId, listener);
    }
}
