/*
 * Loads the first page of vinyl albums on a network thread through VinylApi. The outcome is posted
 * back through MessageManager, where the view receives either the list or an error code.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.Vinyl.VinylApi;
import cn.zenrevik.mvp.presenter.OnlinePresenter;

import java.util.List;

/**
 * The vinyl (24/96) albums. A failed load shows as a network error while offline and a server
 * error otherwise.
 */
public class VinylPresenter extends OnlinePresenter<VinylView> {
    private static final int PAGE_SIZE = 100;

    public void requestAlbums() {
        showLoading();
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            // Only page 0 is requested, asking for PAGE_SIZE items.
            final List<VinylAlbumInfo> albums = VinylApi.fetchAlbums(0, PAGE_SIZE);
            // The result is handed to asyncRun so that the view is not touched from the network
            // thread.
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    if (albums == null) {
                        // A null result means the fetch failed: code 2 when offline, code 4 when
                        // connected.
                        showErrorCode(NetworkStateUtil.isConnected() ? 4 : 2);
                    } else if (albums.isEmpty()) {
                        showErrorCode(3);
                    } else if (getView() != null) {
                        getView().showAlbums(albums);
                    }
                }
            });
        });
    }
}
