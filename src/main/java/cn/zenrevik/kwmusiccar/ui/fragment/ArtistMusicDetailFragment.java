/*
 * Shows one artist's songs as a paged list that grows as more pages load. The presenter fetches
 * pages of pageSize songs, and each result arrives in showMusicList, which appends to musicList
 * and hands the whole list to the adapter. Pull-to-refresh resets the page to 0 and empties the
 * list; load-more moves to the next page; showError steps the counter back after a failed
 * load-more. Observers attached in onCreate and detached in onDestroy redraw the rows when
 * playback, downloads or the "我喜欢听" list change. The first request is sent from onLazyLoad, after
 * the view is attached to the presenter.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.util.NullableViewUtil;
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
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.IArtistMusicDetailView;
import cn.zenrevik.mvp.presenter.ArtistMusicDetailPresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import java.util.ArrayList;
import java.util.List;

public class ArtistMusicDetailFragment extends BaseMvpFragment<IArtistMusicDetailView, ArtistMusicDetailPresenter>
        implements IArtistMusicDetailView, StateUtils.OnScreenClickListener {
    /**
     * Set by the one-argument constructor and restored from the "artistInfo" argument in onCreate,
     * so the no-argument constructor also ends up with it when the arguments are present.
     */
    private ArtistInfo artistInfo;

    private StateUtils stateUtils;
    private LinearLayout playLayout;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private TextView playStateText;
    private MusicItemAdapter musicAdapter;

    /**
     * Songs from every page loaded so far, in order. The adapter shows this list and play() uses
     * it as the queue, so a row position is also an index into it.
     */
    private List<Music> musicList = new ArrayList<>();
    /**
     * Zero-based index of the last page requested. showError reads it: 0 means the first page
     * failed, and any other value means a load-more failed.
     */
    private int page = 0;
    private int pageSize = 30;

    public ArtistMusicDetailFragment() {
        setContentLayoutRes(R.layout.fragment_search_music_result);
    }

    /**
     * The info is also stored in the arguments under "artistInfo" so that onCreate can read it
     * back after the fragment is re-created.
     */
    public ArtistMusicDetailFragment(ArtistInfo artistInfo) {
        this.artistInfo = artistInfo;
        Bundle args = new Bundle();
        args.putSerializable("artistInfo", artistInfo);
        setArguments(args);
        setContentLayoutRes(R.layout.fragment_search_music_result);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            artistInfo = (ArtistInfo) getArguments().getSerializable("artistInfo");
        }
        // Each attach here has a matching detach in onDestroy with the same observer instance.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Load-more asks for the next page and refresh starts again from page 0, both through
     * loadData.
     */
    private void initRefresh() {
        refreshLayout.ensureFooterView();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setOnRefreshListener(new CommonRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }

            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }

    private void initView(View view) {
        stateUtils = new StateUtils(view, this);
        // The loading view stays up until showMusicList hides it or showError swaps it for an
        // error or empty state.
        stateUtils.showLoading();

        playLayout = view.findViewById(R.id.ll_play);
        playStateText = view.findViewById(R.id.text_play_state);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play-all does nothing until at least one page has loaded; otherwise it starts
                // from the first song.
                if (musicList.size() > 0) {
                    KwPlayController.getInstance().play(musicList, 0);
                }
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // A vertical grid with a span of 1, so it lays out as a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        GridSpacingItemSongListDecoration itemDecoration = new GridSpacingItemSongListDecoration(1,
                (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        musicAdapter = new MusicItemAdapter();
        recyclerView.setAdapter(musicAdapter);

        musicAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter baseAdapter, int position) {
                // The adapter holds the same songs in the same order, so the clicked position is
                // used directly as the start index in musicList.
                KwPlayController.getInstance().play(musicList, position);
            }
        });

        ((ImageView) view.findViewById(R.id.img_play_all)).setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.playall));
        initRefresh();
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    /**
     * Refresh sets page to 0 and clears the list before the request, so the reply fills an empty
     * list. Load-more only increments the page. Example: after pages 0 and 1 have loaded,
     * load-more requests page 2 with size 30; if that fails, showError puts page back to 1.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            page = 0;
            musicList.clear();
        } else {
            page++;
        }
        presenter.loadArtistMusic(artistInfo, page, pageSize);
    }

    private void refreshAdapter() {
        // Passes the whole list each time, not just the page that was added.
        musicAdapter.setData(musicList);
    }

    @Override
    protected void applyDarkMode(boolean isDeepMode) {
        super.applyDarkMode(isDeepMode);
        if (isDeepMode) {
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text), playStateText);
        } else {
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text), playStateText);
        }
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        if (musicAdapter != null) {
            // Rebinds every row so each one redraws with the new mode.
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClearData() {
    }

    private IDownloadMgrObserver downloadObserver = new IDownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
            // Progress updates are only logged; rows are redrawn only when the state changes.
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state + " " + task.progress);
        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            // Only a change to Finished triggers a redraw of the rows.
            if (task.state == DownloadState.Finished) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IDownloadObserver_OnListChanged(int state) {

        }

        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int errorCode, String errorMsg) {
            // An errorCode of 0 means the task was added and a "started" toast is shown; any other
            // code shows the song name with errorMsg.
            if (errorCode == 0) {
                KwToastUtil.show(music.name + " " + KwApp.getInstance().getString(R.string.start_downloading));
            } else {
                KwToastUtil.show(music.name + " " + errorMsg);
            }
        }
    };

    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listName, List<Music> insert, List<Music> delete) {
            // Changes to any other list are ignored.
            if (listName.equals("我喜欢听")) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Redraws the rows on real play, continue, pause and play failure so the playing marker stays
     * current. The other events are ignored.
     */
    private IPlayControlObserver playControlObserver = new IPlayControlObserver() {
        @Override
        public void IPlayControlObserver_Seek(int pos) {

        }

        @Override
        public void IPlayControlObserver_Progress(int pos, int duration) {

        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {

        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean playEnd) {

        }

        @Override
        public void IPlayControlObserver_Continue() {
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {

        }

        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean isPlayPre) {

        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {

        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {

        }

        @Override
        public void IPlayControlObserver_ChangePlayMode(int mode) {

        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {

        }

        @Override
        public void IPlayControlObserver_SetVolumn(int iVolume) {

        }

        @Override
        public void IPlayControlObserver_SetMute(boolean bMute) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);

        // refreshLayout is null if the view was never created, so it is released only when it
        // exists.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        presenter.attachView(this);
        loadData(true);
    }

    @Override
    protected ArtistMusicDetailPresenter createPresenter() {
        return new ArtistMusicDetailPresenter();
    }

    @Override
    public void showMusicList(KwList<Music> musics) {
        // Both the refresh and the load-more indicators are finished, because either one may have
        // started this request.
        stateUtils.hideStateViews();
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);

        // This local list holds only the new page and hides the field of the same name; the field
        // is updated through this.musicList.
        List<Music> musicList = musics.getList();
        // Each song in the new page is tagged with this page's source path before it joins the
        // play queue.
        MusicListUtils.setPagePath(musicList, getPageSourceType(), true);
        this.musicList.addAll(musicList);

        // Load-more turns off once the songs collected so far match the server total. Example:
        // with a total of 75, pages of 30, 30 and 15 bring the size to 75, and load-more is
        // disabled.
        if (musics.getTotal() == this.musicList.size()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        refreshAdapter();
    }

    @Override
    public void showError(int errorCode) {
        // A failure on page 0 replaces the list with a full-screen state: code 2 shows a server
        // error, code 3 shows the empty view, and any other code shows a network error.
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (errorCode == 2) {
                stateUtils.showServerError();
            } else if (errorCode == 3) {
                stateUtils.showEmpty();
            } else {
                stateUtils.showNetworkError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            // The page is stepped back so the next load-more asks for the same page again.
            page--;
            KwToastUtil.show("网络异常");
        }
    }

    @Override
    public void onScreenClicked() {
        stateUtils.showLoading();
        loadData(true);
    }
}
