/*
 * Serves album results either from a keyword search or from the user's favorite albums, chosen by
 * the type argument. Both paths end in handleAlbums, which turns a zero total into error code 3.
 * The keyword path reports failures by converted result code, and the favorites path reports them
 * by request state through showErrorState. Only the keyword request is stored, so onDestroy can
 * cancel only that one.
 */
package cn.zenrevik.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.iview.ISearchAlbumResultView;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumResultPresenter extends OnlinePresenter<ISearchAlbumResultView> {

    private Cancellable request;

    private void handleAlbums(KwList<AlbumInfo> list) {
        if (list.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        showAlbums(list);
    }

    private void showAlbums(KwList<AlbumInfo> list) {
        if (getView() != null) {
            getView().onAlbumsLoaded(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Loading is shown for any type, but only -1 and 16 start a request; any other type starts
     * nothing further.
     */
    public void searchAlbums(int type, String keyword, int page, int size) {
        super.showLoading();
        switch (type) {
            case -1:
                // Keyword results follow the page and size given by the caller.
                request = KwApiV2.searchAlbumByKey(keyword, page, size, new KwApiV2Listener<KwList<AlbumInfo>>(){
                    @Override
                    public void onResult(DataResult<KwList<AlbumInfo>> result) {
                        if (result.success()) {
                            KwList<AlbumInfo> data = result.getData();
                            handleAlbums(data);
                        } else {
                            showErrorCode(result.getCode());
                        }
                    }
                });
                break;
            case 16:
                // Favorite albums come from the user favorite manager, which is asked for the
                // Album type with the same page and size.
                ModMgr.getUserFavoriteMgr().fetchUserFavorite(FavoriteType.Album, page, size,
                        new KwApi.OnFetchListener()  {
                            @Override
                            public void onFetched(QukuRequestState state, String error, OnlineRootInfo userAlbum) {
                                // Any other state, or a null root, logs the error and shows it
                                // as the tab's error state.
                                if (state == QukuRequestState.SUCCESS && userAlbum != null) {
                                    KwList<AlbumInfo> list = new KwList<>();
                                    List<BaseOnlineSection> datas = userAlbum.getOnlineSections();
                                    StringBuffer title = new StringBuffer();
                                    List<AlbumInfo> listAlbumInfo = new ArrayList<AlbumInfo>();
                                    // Sections are flattened in order into one list, and within
                                    // each section only AlbumInfo items are kept, so a section
                                    // holding other items adds nothing.
                                    for (BaseOnlineSection onlineSection : datas) {
                                        title.delete(0, title.length());
                                        if (TextUtils.isEmpty(onlineSection.getName())) {
                                            title.append(onlineSection.getLabel());
                                        } else {
                                            title.append(onlineSection.getName());
                                        }
                                        List<AlbumInfo> albumInfos = new ArrayList<>();
                                        List<BaseQukuItem> musicList = onlineSection.getOnlineInfos();
                                        for (BaseQukuItem musicItem : musicList) {
                                            if (musicItem instanceof AlbumInfo) {
                                                AlbumInfo info = (AlbumInfo)musicItem;
                                                albumInfos.add(info);
                                            }
                                        }
                                        // For example, a section with 2 albums and 1 other item
                                        // followed by a section with 3 albums gives a list of 5
                                        // albums.
                                        listAlbumInfo.addAll(albumInfos);
                                    }
                                    // The total equals the albums found in all sections, so
                                    // none at all leads handleAlbums to show error code 3.
                                    list.setTotal(listAlbumInfo.size());
                                    list.setList(listAlbumInfo);
                                    handleAlbums(list);
                                } else {
                                    Log.e("艾迦号", error);
                                    // The state goes through stateToErrorCode, so a NOT_LOGIN
                                    // state reaches the view as 6.
                                    showErrorState(state);
                                }
                            }
                        });
                break;
        }
    }
}
