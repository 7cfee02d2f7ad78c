/*
 * Loads artist lists for a search result screen from one of three sources chosen by indexKey, then
 * hands them to the attached view. search shows loading, then fills a KwList<ArtistInfo> from a
 * keyword query, a user favorite fetch or locally scanned artist lists. Every success path passes
 * through onArtistsLoaded, which turns a zero total into error code 3 before showArtists delivers
 * the list. The pending keyword query is held in searchRequest so that onDestroy can cancel it.
 */
package cn.zenrevik.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.iview.ISearchArtistResultView;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import java.util.ArrayList;
import java.util.List;

public class SearchArtistResultPresenter extends OnlinePresenter<ISearchArtistResultView> {
    /**
     * Handle of the latest keyword query only; each -1 search replaces it, so onDestroy cancels
     * just the most recent one.
     */
    private Cancellable searchRequest;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null if no keyword search has started.
        if (searchRequest != null) {
            searchRequest.cancel();
        }
    }

    /**
     * page and pageSize go to the keyword and favorite requests; the local branch ignores them and
     * returns every scanned artist.
     */
    public void search(int indexKey, String key, int page, int pageSize) {
        showLoading();
        switch (indexKey) {
            case -1:
                searchRequest = KwApiV2.searchArtistByKey(key, page, pageSize, new KwApiV2Listener<KwList<ArtistInfo>>() {
                    @Override
                    public void onResult(DataResult<KwList<ArtistInfo>> result) {
                        // On failure the server's own code goes to the view; a successful result
                        // is still checked for a zero total in onArtistsLoaded.
                        if (result.success()) {
                            KwList<ArtistInfo> list = result.getData();
                            onArtistsLoaded(list);
                        } else {
                            showErrorCode(result.getCode());
                        }
                    }
                });
                break;
            case 16:
                ModMgr.getUserFavoriteMgr().fetchUserFavorite(FavoriteType.Artist, page, pageSize, new KwApi.OnFetchListener() {
                    @Override
                    public void onFetched(QukuRequestState quKuRequestState, String statusMessage, OnlineRootInfo rootInfo) {
                        // A null rootInfo counts as failure even with a SUCCESS state; failure
                        // logs the status message and shows code 4.
                        if (quKuRequestState == QukuRequestState.SUCCESS && rootInfo != null) {
                            KwList<ArtistInfo> list = new KwList<>();
                            List<BaseOnlineSection> onlineSectionList = rootInfo.getOnlineSections();
                            List<ArtistInfo> sectionArtistList = new ArrayList<>();
                            // Flattens every section into one list, for example sections holding 3
                            // and 2 artists give a single list of 5.
                            for (BaseOnlineSection bs : onlineSectionList) {
                                StringBuffer sectionTitle = new StringBuffer();
                                String name = bs.getName();
                                if (TextUtils.isEmpty(name)) {
                                    name = bs.getLabel();
                                    sectionTitle.append(name);
                                } else {
                                    sectionTitle.append(name);
                                }
                                List<ArtistInfo> artistList2 = new ArrayList<ArtistInfo>();
                                // Items that are not ArtistInfo are dropped, so a section holding
                                // only other item types adds nothing.
                                for (BaseQukuItem i : bs.getOnlineInfos()) {
                                    if (i instanceof ArtistInfo) {
                                        artistList2.add((ArtistInfo) i);
                                    }
                                }
                                sectionArtistList.addAll(artistList2);
                            }
                            // Total is the count of artists kept, so if none survive,
                            // onArtistsLoaded reports code 3.
                            list.setTotal(sectionArtistList.size());
                            list.setList(sectionArtistList);
                            onArtistsLoaded(list);
                        } else {
                            Log.e("艾迦号", statusMessage);
                            showErrorCode(4);

                        }
                    }
                });
                break;
            case 19:
                // Read synchronously from the local scan; no request handle is stored, so
                // onDestroy has nothing to cancel for this branch.
                List<MusicListMem> all = LocalMusicScanUtils.getInstance().getArtistMusicLists();
                if (all != null && all.size() > 0) {
                    List<ArtistInfo> artists = new ArrayList<>();
                    KwList<ArtistInfo> kwList = new KwList<>();
                    // Each local artist list becomes an ArtistInfo with only its display name and
                    // its picture path as image URL set.
                    for (MusicList musicList : all) {
                        ArtistInfo item = new ArtistInfo();
                        item.setName(musicList.getShowName());
                        item.setImageUrl(musicList.getPicturePath());
                        artists.add(item);
                    }
                    kwList.setList(artists);
                    kwList.setTotal(artists.size());
                    onArtistsLoaded(kwList);
                } else {
                    // A null or empty scan result reports code 3 directly, the same code used for
                    // a zero total.
                    showErrorCode(3);
                }
                break;

        }

    }

    /**
     * Decides on getTotal, not on the list's size; for the keyword branch that total comes from
     * the server response.
     */
    private void onArtistsLoaded(KwList<ArtistInfo> list) {
        if (list.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        showArtists(list);
    }

    private void showArtists(KwList<ArtistInfo> list) {
        // The view may be detached by the time an asynchronous callback lands, so delivery is
        // skipped rather than failing.
        if (getView() != null) {
            getView().onArtistsLoaded(list);
        }
    }


}
