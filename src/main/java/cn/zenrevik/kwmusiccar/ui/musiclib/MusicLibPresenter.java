/*
 * The library load is a chain of three requests. Each starts inside the callback of the one
 * before, so the last callback can still see the first two results. libRequest is reassigned at
 * each stage, and the play flows do the same with playRequest, so cancel and onDestroy always
 * reach the stage that is running. Billboard and song sheet plays share playRequest, so starting
 * one cancels a pending play of either kind. On success the presenter stamps every song with the
 * path and hands the list to the view.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.FetchSongLitMusicType;

import java.util.List;

/**
 * Loads the music library page: the song list categories, then the billboards, then the artist
 * categories; the page is shown once all three have arrived, and the first failure shows an error.
 * Playing a billboard or a song sheet loads its first songs; each song carries the page path it
 * was started from.
 */
public class MusicLibPresenter extends BasePresenter<IMusicLibView> {
    /**
     * Number of songs fetched from the first page when a billboard or a song list is played.
     */
    private static final int PLAY_COUNT = 30;
    private Cancellable libRequest;
    private Cancellable playRequest;

    public void loadMusicLib() {
        if (getView() != null) {
            getView().onLoadStart();
        }
        // A new load cancels a load already in progress, so two chains never race to the view.
        cancel(libRequest);
        libRequest = KwApiV2.fetchMusicCategories(categories -> {
            if (!categories.success()) {
                showError(categories);
                return;
            }
            // Started only after the categories succeeded, and it replaces libRequest.
            libRequest = KwApiV2.fetchAllBandList(0, 10, billboards -> {
                if (!billboards.success()) {
                    showError(billboards);
                    return;
                }
                libRequest = KwApiV2.fetchClassifyArtistList(artists -> {
                    if (!artists.success()) {
                        showError(artists);
                    } else if (getView() != null) {
                        // The three results arrive here only if all three stages succeeded.
                        getView().onMusicLibLoaded(categories.getData(), billboards.getData(), artists.getData());
                    }
                });
            });
        });
    }

    public void playBillboard(BillboardInfo billboard, String path) {
        cancel(playRequest);
        playRequest = KwApiV2.fetchBillbroadMusic(billboard, 0, PLAY_COUNT, result -> {
            if (getView() == null) {
                return;
            }
            // A success with no songs is reported as a failure, with status 4 unless the code is
            // no-connect.
            if (result.success() && hasSongs(result.getData())) {
                setPlaySource(result.getData().getList(), path);
                getView().onBillboardMusicLoaded(result.getData());
            } else {
                getView().onBillboardMusicFailed(errorStatus(result));
            }
        });
    }

    /**
     * A song sheet is played from the first song list of its category.
     */
    public void playSongSheet(CategoryListInfo songSheet, String path) {
        cancel(playRequest);
        // Page 0 with size 1 fetches at most one song list for the tag.
        playRequest = KwApiV2.fetchSongListByTag(songSheet.getId(), 0, 1, lists -> {
            // An empty or missing answer is reported as a failure, like a failed request.
            if (!lists.success() || lists.getData() == null || lists.getData().getList() == null
                    || lists.getData().getList().isEmpty()) {
                if (getView() != null) {
                    getView().onSongSheetMusicFailed(errorStatus(lists));
                }
                return;
            }
            SongListInfo songList = lists.getData().getList().get(0);
            // Replacing playRequest lets a later play or onDestroy cancel this second stage.
            playRequest = KwApiV2.fetchMusicBySongListId(songList.getId(), 0, PLAY_COUNT, FetchSongLitMusicType.NotFilter, result -> {
                if (getView() == null) {
                    return;
                }
                if (result.success() && hasSongs(result.getData())) {
                    setPlaySource(result.getData().getList(), path);
                    getView().onSongSheetMusicLoaded(result.getData());
                } else {
                    getView().onSongSheetMusicFailed(errorStatus(result));
                }
            });
        });
    }

    private static boolean hasSongs(KwList<Music> list) {
        return list != null && list.getList() != null && !list.getList().isEmpty();
    }

    /**
     * The songs are changed in place before the list reaches the view.
     */
    private static void setPlaySource(List<Music> musics, String path) {
        for (Music music : musics) {
            music.psrc = path;
        }
    }

    private void showError(DataResult<?> result) {
        if (getView() != null) {
            getView().showError(errorStatus(result));
        }
    }

    /**
     * Example: a result with code CODE_NO_CONNECT gives 2; any other code, including that of a
     * successful but empty result, gives 4.
     */
    private static int errorStatus(DataResult<?> result) {
        return result.getCode() == DataResult.CODE_NO_CONNECT ? 2 : 4;
    }

    private static void cancel(Cancellable request) {
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel(libRequest);
        cancel(playRequest);
    }
}
