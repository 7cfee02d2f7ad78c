/*
 * Presenter that maps a numeric artist type to ArtistTypeV2, requests one page of artists of that
 * type and letter, and routes the reply to an error state, the no-data state or showArtists.
 * onDestroy cancels the last request.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.mvp.iview.IArtistView;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.ArtistTypeV2;
import cn.zenrevik.open.base.Cancellable;

/**
 * Loads one page of the artists of a category, optionally under an index letter.
 */
public class ArtistPresenter extends OnlinePresenter<IArtistView> {

    private Cancellable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * typeId is an ArtistTypeV2 id; an unknown id lists all artists.
     */
    public void loadArtistsByType(int typeId, String letter, int page, int size) {
        ArtistTypeV2 artistType = ArtistTypeV2.All;
        // Linear search over all types; without a match the type stays All, so an unknown id such
        // as -1 lists every artist. If two types shared an id, the last one would win.
        for (ArtistTypeV2 type : ArtistTypeV2.values()) {
            if (type.getId() == typeId) {
                artistType = type;
            }
        }
        request = KwApiV2.fetchArtistByType(artistType, letter, page, size, new KwApiV2Listener<KwList<ArtistInfo>>() {
            @Override
            public void onResult(DataResult<KwList<ArtistInfo>> result) {
                if (!result.success()) {
                    showErrorCode(result.getCode());
                } else if (result.getData() == null || result.getData().getTotal() == 0) {
                    // An empty page with total 0 shows state 3, no data.
                    showErrorCode(3);
                } else if (getView() != null) {
                    getView().showArtists(result.getData());
                }
            }
        });
    }
}
