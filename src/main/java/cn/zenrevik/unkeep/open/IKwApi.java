/*
 * Declares the open-platform music API. init takes an app id, a package key and a source string;
 * it, isInitialized and setLogEnabled return nothing or a boolean. Every other method takes a
 * listener and returns a ListenerWrap. Results go either to the shared KwApi.OnFetchListener or to
 * a listener type specific to the request. Paged methods take a page index and a page size, and
 * several list requests also take a timeout value.
 */
package cn.zenrevik.unkeep.open;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.HolidaySongListInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.open.ImageSize;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.open.OnAlbumIdFetchListener;
import cn.zenrevik.open.OnBillboardInfoFetchListener;
import cn.zenrevik.open.OnCategoriesHotTagListener;
import cn.zenrevik.open.OnDailyRecommendFetchListener;
import cn.zenrevik.open.OnGetPayTokentListener;
import cn.zenrevik.open.OnHotKeywordsFetchListener;
import cn.zenrevik.open.OnImageFetchListener;
import cn.zenrevik.open.OnMoreArtistInfoListener;
import cn.zenrevik.open.OnMusicFetchListener;
import cn.zenrevik.open.OnMusicQualityFetchListener;
import cn.zenrevik.open.OnMusicsChargeListener;
import cn.zenrevik.open.OnMusicsFetchListener;
import cn.zenrevik.open.OnSearchTipsSearchListener;
import cn.zenrevik.open.OnSongListInfoFetchListener;
import cn.zenrevik.open.base.ArtistType;
import cn.zenrevik.open.base.SearchType;

import java.util.List;

/**
 * 该类定义了所有开放平台api
 */
public interface IKwApi {
    /**
     * Takes the three strings that identify the calling app; no other method here receives them.
     */
    void init(String appId, String packageKey, String source);

    boolean isInitialized();

    void setLogEnabled(boolean enabled);

    ListenerWrap fetchBanners(KwApi.OnFetchListener listener);

    ListenerWrap fetchRecommendedAlbums(KwApi.OnFetchListener listener);

    ListenerWrap fetchNewAlbums(KwApi.OnFetchListener listener);

    /**
     * Takes the album object rather than an id, plus a page index and a page size.
     */
    ListenerWrap fetchAlbumMusics(AlbumInfo albumInfo, int pageIndex, int pageSize,
                                  KwApi.OnFetchListener listener);

    ListenerWrap fetchMusicById(long id, OnMusicFetchListener listener);

    /**
     * Takes a list of ids and reports through a listener for several musics, unlike
     * fetchMusicById, which takes a single long id.
     */
    ListenerWrap fetchMusicsByIds(List<Long> ids, OnMusicsFetchListener listener);

    ListenerWrap fetchNewSongs(int pageIndex, int pageSize,
                               KwApi.OnFetchListener listener);

    /**
     * Lyrics are requested for a Music object and delivered through KwApi.OnLyricFetchListener
     * rather than OnFetchListener.
     */
    ListenerWrap fetchLyric(Music music, KwApi.OnLyricFetchListener listener);

    /**
     * The listener comes before imageSize here, unlike most methods, where the listener is last.
     */
    ListenerWrap fetchMusicImage(Music music, OnImageFetchListener listener,
                                 ImageSize imageSize);

    /**
     * Takes a list of Music objects even though the parameter name is singular.
     */
    ListenerWrap fetchMusicQualities(List<Music> music, OnMusicQualityFetchListener listener);

    ListenerWrap fetchArtistMusics(ArtistInfo artistInfo, int pageIndex,
                                   int pageSize, KwApi.OnFetchListener listener);

    ListenerWrap fetchArtistAlbums(ArtistInfo artistInfo, int pageIndex,
                                   int pageSize, KwApi.OnFetchListener listener);

    ListenerWrap fetchSimilarMusics(Music music, int count,
                                    KwApi.OnFetchListener listener);

    ListenerWrap fetchRecommendedArtists(int pageIndex, int pageSize,
                                         KwApi.OnFetchListener listener);

    ListenerWrap fetchArtistsByType(ArtistType artistType, int pageIndex,
                                    int pageSize, KwApi.OnFetchListener listener);

    ListenerWrap search(String keyword, SearchType type, int pageIndex, int pageSize, KwApi.OnFetchListener listener);

    ListenerWrap searchPlaylists(String keyword, int pageIndex, int pageSize, KwApi.OnFetchListener listener);

    /**
     * Artists of a tag: page and count select the page, source, sortColumn and needTag shape the
     * list.
     */
    ListenerWrap fetchArtistsByTag(String tagId, int page, int count,
                                   int source, int sortColumn, boolean needTag, KwApi.OnFetchListener listener);

    ListenerWrap fetchSongListInfo(long id, OnSongListInfoFetchListener listener);

    ListenerWrap fetchRadioMusics(RadioInfo radioInfo, KwApi.OnFetchListener listener);

    ListenerWrap fetchHolidaySongs(HolidaySongListInfo holidaySongListInfo, KwApi.OnFetchListener listener);

    ListenerWrap fetchTopLists(KwApi.OnFetchListener
                                       listener);

    ListenerWrap fetchCharts(boolean newSong, int timeoutMills, int sizePerPage, KwApi.OnFetchListener listener);

    ListenerWrap fetchBillboardInfo(BillboardInfo billboardInfo, OnBillboardInfoFetchListener listener);

    ListenerWrap fetchPauseSongList(KwApi.onGetPauseSongListener listener);

    /**
     * Takes timeoutMillis before sizePerPage, the same order used by fetchQukuItemPage and
     * fetchFeaturedLists.
     */
    ListenerWrap fetchCategories(int timeoutMillis, int sizePerPage, KwApi.OnFetchListener listener);

    ListenerWrap fetchUserPlaylists(KwApi.OnFetchListener listener);

    ListenerWrap fetchCategoriesHotTags(OnCategoriesHotTagListener listener);

    ListenerWrap fetchQukuItemPage(BaseQukuItemList qukuItem, int timeoutMillis, int sizePerPage,
                                   KwApi.OnFetchListener listener);

    /**
     * Unlike fetchQukuItemPage, this takes an extra long id, placed after the listener.
     */
    ListenerWrap fetchQukuItemPageById(BaseQukuItemList qukuItem, int timeoutMillis,
                                       int sizePerPage, KwApi.OnFetchListener listener, long id);

    ListenerWrap fetchMoreArtistInfo(ArtistInfo artistInfo, OnMoreArtistInfoListener listener);

    ListenerWrap fetchFeaturedLists(int timeoutMillis, int sizePerPage,
                                    KwApi.OnFetchListener listener);

    ListenerWrap fetchPhoneCode(String phone, KwApi.OnFetchPhoneCodeListener listener);

    /**
     * Takes a page number and a timeout but no page size.
     */
    ListenerWrap fetchRecommendedSongLists(int pageNo, int timeoutMills, KwApi.OnFetchListener listener);

    ListenerWrap fetchRankings(KwApi.OnFetchListener listener);

    ListenerWrap fetchDailyRecommend(OnDailyRecommendFetchListener listener);

    ListenerWrap fetchPayToken(String productId, OnGetPayTokentListener listener);

    ListenerWrap fetchHotKeywords(OnHotKeywordsFetchListener listener);

    ListenerWrap fetchSearchTips(String keyword, OnSearchTipsSearchListener listener);

    /**
     * type and suffixType are plain ints, the Music list is named musicIds, and verifyMD5 is a
     * boolean passed along with them.
     */
    ListenerWrap checkMusicsCharge(int type, int suffixType, List<Music> musicIds,
                                   boolean verifyMD5, OnMusicsChargeListener listener);

    /**
     * Takes a long album mid and reports through OnAlbumIdFetchListener.
     */
    ListenerWrap fetchAlbumId(long albumMid, OnAlbumIdFetchListener listener);

}
