/*
 * Drives one vinyl album page. setAlbumInfo must come before loadData or toggleCollect, because
 * both read the album id. loadData fetches the album detail on a network thread and posts the
 * result back through MessageManager. toggleCollect asks VinylCollectImpl for the current collect
 * state, flips it, and reports the resulting state to the view.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.Vinyl.IVinylCollectMgr;
import cn.zenrevik.mod.Vinyl.VinylApi;
import cn.zenrevik.mod.Vinyl.VinylCollectImpl;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.VinylCollectAction;

/**
 * One vinyl album: its tracks and whether the user collected it.
 */
public class VinylMusicPresenter extends OnlinePresenter<VinylMusicView> {
    private VinylAlbumInfo albumInfo;

    public void setAlbumInfo(VinylAlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    /**
     * Reloads the collected list; its change notice makes the page check this album's state.
     */
    public void init() {
        VinylCollectImpl.getInstance().init();
    }

    public void loadData() {
        showLoading();
        // The id is read on the calling thread, so the background job uses the album that was set
        // at call time.
        final long aid = albumInfo.getAid();
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            final VinylAlbumDetailInfo detail = VinylApi.fetchAlbumDetail(aid);
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    if (detail == null) {
                        // A null detail means the fetch failed: code 2 when offline, code 4
                        // otherwise.
                        showErrorCode(NetworkStateUtil.isConnected() ? 4 : 2);
                    } else if (detail.getList() == null || detail.getList().isEmpty()) {
                        // A detail with no tracks is the no-data state, code 3.
                        showErrorCode(3);
                    } else if (getView() != null) {
                        getView().showAlbumDetail(detail);
                    }
                }
            });
        });
    }

    /**
     * Collects the album when it is not collected, otherwise deletes it from the collection.
     */
    public void toggleCollect() {
        VinylCollectImpl.getInstance().isCollect(albumInfo.getAid(), state -> {
            // Collected maps to Del and any other state maps to Add, so an unknown state also adds
            // the album.
            VinylCollectAction action = state == IVinylCollectMgr.RESULT_COLLECT ? VinylCollectAction.Del : VinylCollectAction.Add;
            VinylCollectImpl.getInstance().collect(albumInfo, action, result -> {
                if (getView() != null) {
                    // The button reflects the state returned by the collect call, not the action
                    // that was requested.
                    getView().updateCollectButton(result == IVinylCollectMgr.RESULT_COLLECT);
                }
            });
        });
    }
}
