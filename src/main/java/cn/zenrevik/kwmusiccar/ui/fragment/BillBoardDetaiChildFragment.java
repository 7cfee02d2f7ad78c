/*
 * Shows the songs of one billboard as a paged list, fetched through the presenter 30 songs at a
 * time. A pull to refresh resets to page 0 and clears the list, and each load more asks for the
 * next page. onMusicsLoaded appends results, while onLoadError either shows an error screen or
 * rolls the page counter back. Playback, download and list observers are attached in onCreate and
 * detached in onDestroy, and they only redraw the rows so play and download marks stay current.
 * Tapping a row, or the play button, hands the accumulated list to the play controller.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicItemAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mvp.iview.IBillBoardDetailChildView;
import cn.zenrevik.mvp.presenter.BillBoardDetailChildPresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import com.qqmusic.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

public class BillBoardDetaiChildFragment
        extends BaseMvpFragment<IBillBoardDetailChildView, BillBoardDetailChildPresenter>
        implements IBillBoardDetailChildView, StateUtils.OnScreenClickListener {

    /**
     * Zero-based page of the latest request. It is incremented before a load more and decremented
     * again if that request fails.
     */
    private int page = 0;
    private int pageSize = 30;
    private RecyclerView recyclerView;

    private CommonRefreshLayout refreshLayout;
    private MusicItemAdapter musicAdapter;
    /**
     * Holds all pages loaded so far. The adapter and the play controller both use this list, so a
     * row position is also a play index.
     */
    private List<Music> musicList = new ArrayList<>();
    private BillboardInfo billboardInfo;
    private LinearLayout playButtonLayout;
    private StateUtils stateUtils;
    private CommonScrollBar scrollBar;

    public BillBoardDetaiChildFragment() {
        setContentLayoutRes(R.layout.fragment_search_music_result);
    }

    /**
     * Only this constructor stores the billboard, also in the arguments; with the no-arg one,
     * onCreate reads billboardInfo back from them.
     */
    public BillBoardDetaiChildFragment(BillboardInfo billboardInfo) {
        this.billboardInfo = billboardInfo;
        Bundle args = new Bundle();
        args.putSerializable("billboardInfo", billboardInfo);
        setArguments(args);
        setContentLayoutRes(R.layout.fragment_search_music_result);
    }

    @Override
    public void onEmptyData() {

    }

    /**
     * A failure on page 0 ends the refresh and shows a full-screen error: type 2 gives the network
     * error, anything else the server error. A later page is rolled back, so if page 2 fails, page
     * becomes 1 and the next load more asks for page 2 again.
     */
    @Override
    public void onLoadError(int errortype) {
        if (page == 0) {
            refreshLayout.finishRefresh(false);

            if (errortype == 2) {
                stateUtils.showNetworkError();
            } else {
                stateUtils.showServerError();
            }
        } else {
            page--;
            refreshLayout.finishLoadMore(false);
            KwToastUtil.showToast("网络异常");
        }
    }

    /**
     * Retry from the error screen: shows the loading state and reloads from the first page.
     */
    @Override
    public void onScreenClicked() {
        stateUtils.showLoading();
        loadData(true);
    }

    @Override
    protected BillBoardDetailChildPresenter createPresenter() {
        return new BillBoardDetailChildPresenter();
    }

    /**
     * Adds the header and footer and links the scroll bar. A pull down reloads from the start, and
     * a pull up loads the next page.
     */
    private void initRefresh() {
        refreshLayout.ensureHeaderView();
        refreshLayout.ensureFooterView();
        refreshLayout.setScrollBar(scrollBar);

        refreshLayout.setOnRefreshListener(new CommonRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    private void initViews(View view) {
        stateUtils = new StateUtils(view, this);
        playButtonLayout = view.findViewById(R.id.ll_play);
        // Hidden here; no code in this file shows it again.
        playButtonLayout.setVisibility(View.GONE);
        playButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays from the first song only when at least one song is loaded.
                if (musicList.size() > 0) {
                    KwPlayController.getInstance().play(musicList, 0);
                }
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // Span count 1 with vertical orientation, so the grid is a single column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 1, 1, false);
        int spanCount = 1;
        int xSpacing = (int) getResources().getDimension(R.dimen.x1);
        GridSpacingItemSongListDecoration itemTouchHelper = new GridSpacingItemSongListDecoration(spanCount, xSpacing);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemTouchHelper);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.g.g(2, "BILLBOARD_SINGLE_MUSIC", newState);
            }
        });
        musicAdapter = new MusicItemAdapter();
        recyclerView.setAdapter(musicAdapter);
        musicAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int pos) {
                KwPlayController.getInstance().play(musicList, pos);
            }
        });
        initRefresh();
    }

    /**
     * A refresh resets page to 0, empties the list and turns load more back on; otherwise it moves
     * to the next page. After two successful pages page is 1, so a load more requests page 2.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            page = 0;
            musicList.clear();
            refreshLayout.setLoadMoreEnabled(true);
        } else {
            page++;
        }

        presenter.loadBillboardMusic(billboardInfo, page, pageSize);
    }

    /**
     * Ends both the refresh and the load more animations as successful, whichever was running.
     */
    @Override
    public void onMusicsLoaded(KwList<Music> musicKwList) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);

        List<Music> musics = musicKwList.getList();
        // Tags each song with this page's source type before it joins the list.
        MusicListUtils.setListSourceType(musics, getPageSourceType(), true);

        musicList.addAll(musics);

        // Load-more turns off only when the loaded count exactly equals the total. For a total of
        // 75, pages give 30, 60, then 75, and it stops there. A refresh turns it back on.
        if (musicKwList.getTotal() == musicList.size()) {
            refreshLayout.setLoadMoreEnabled(false);
        }
        updateAdapter();
    }

    /**
     * Gives the adapter the whole list and hides the loading and error views.
     */
    private void updateAdapter() {
        musicAdapter.setData(musicList);
        stateUtils.hideStateViews();
    }

    @Override
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        presenter.attachView(this);
    }

    /**
     * Restores billboardInfo from the arguments, so a fragment rebuilt through the no-argument
     * constructor still knows its billboard.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            billboardInfo = (BillboardInfo) getArguments().getSerializable("billboardInfo");
        }
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        // refreshLayout is set only once the view exists, hence the null check before releasing
        // it.
        if (refreshLayout != null) refreshLayout.release();
    }

    /**
     * Builds the views, starts the first load, then shows the loading state until a result or an
     * error arrives.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadData(true);
        stateUtils.showLoading();
    }

    /**
     * Redraws the rows on play, real play, pause, continue and play failure; the other callbacks
     * do nothing.
     */
    private IPlayControlObserver playControlObserver = new IPlayControlObserver() {

        @Override
        public void IPlayControlObserver_Play(Music curMusic) {
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music curMusic) {

        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode aErrorCode) {
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_PreSart(Music curMusic, boolean isDecodeUserConfig) {

        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean playEnd) {

        }

        @Override
        public void IPlayControlObserver_Pause() {
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Progress(int pos, int duration) {

        }

        @Override
        public void IPlayControlObserver_Seek(int curPos) {

        }

        @Override
        public void IPlayControlObserver_SetMute(boolean isMute) {

        }

        @Override
        public void IPlayControlObserver_SetVolumn(int volume) {

        }

        @Override
        public void IPlayControlObserver_ChangePlayMode(int playMode) {

        }

        @Override
        public void IPlayControlObserver_RealPlay(Music curMusic) {
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {

        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {

        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {

        }
    };

    private IDownloadMgrObserver downloadObserver = new IDownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);

            // Only a finished download redraws the rows; other state changes are just logged.
            if (task.state == DownloadState.Finished) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IDownloadObserver_OnListChanged(int event) {
            //do nothing
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state + " " + task.progress);

        }

        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int errorCode, String msg) {
            // An error code of 0 shows the start-downloading toast; any other code shows the
            // returned message after the song name.
            if (errorCode == 0) {
                KwToastUtil.showToast(music.name + " " + KwApp.getInstance().getString(R.string.start_downloading));
            } else {
                KwToastUtil.showToast(music.name + " " + msg);
            }
        }
    };

    private ListObserver listObserver = new ListObserver() {

        @Override
        public void IListObserver_updateMusic(String name,
                                              List<Music> vecMusics, List<Music> reserve) {
            // Redraws only when the list named "我喜欢听" changes; updates to any other list are
            // ignored.
            if (name.equals("我喜欢听")) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };
}
