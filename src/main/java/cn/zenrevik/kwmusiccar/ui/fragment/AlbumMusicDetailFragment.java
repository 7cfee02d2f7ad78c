/*
 * Shows the paged song list of one album and keeps its rows in step with playback, download and
 * list events. onCreate reads the album back from the arguments and attaches three observers,
 * which onDestroy detaches. onViewCreated builds the views, and onLazyLoad attaches the presenter
 * view and asks for the first page. loadMusic sets pageIndex before each request. onMusicLoaded
 * appends the reply to musicList, which the adapter and the play actions share, and it switches
 * load-more on or off by comparing the total with the list size. onLoadError shows a full-screen
 * state when the first page fails; when a later page fails, it rolls pageIndex back.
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
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ConfMgr;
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
import cn.zenrevik.mvp.iview.IAlbumMusicDetailView;
import cn.zenrevik.mvp.presenter.AlbumMusicDetailPresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnScreenClickListener so that a tap on a loading, empty or error view retries the
 * first page.
 */
public class AlbumMusicDetailFragment extends BaseMvpFragment<IAlbumMusicDetailView, AlbumMusicDetailPresenter>
        implements IAlbumMusicDetailView, StateUtils.OnScreenClickListener {

    /**
     * Sent to the presenter on every page request, and its id is saved as the last play source
     * when a row is clicked.
     */
    private AlbumInfo albumInfo;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;

    /**
     * 播放全部
     */
    private LinearLayout playAllLayout;
    private TextView playStateText;
    private MusicItemAdapter musicAdapter;
    /**
     * The one list that the adapter shows and that the play actions pass to the player; a refresh
     * clears it and each loaded page is appended.
     */
    private List<Music> musicList = new ArrayList<>();
    private StateUtils stateUtils;
    /**
     * Zero-based page number; when it is 0, onLoadError treats the failure as a refresh and shows
     * a full-screen state instead of a toast.
     */
    private int pageIndex = 0;
    /**
     * Items per request; with a total of 75, pages 0, 1 and 2 return 30, 30 and 15, and after the
     * third reply the size equals the total, so load-more is turned off.
     */
    private int pageSize = 30;

    /**
     * onCreate reads albumInfo back from the arguments, which only the one-argument constructor
     * fills.
     */
    public AlbumMusicDetailFragment() {
        setContentLayoutRes(R.layout.fragment_search_music_result);
    }

    public AlbumMusicDetailFragment(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
        Bundle args = new Bundle();
        args.putSerializable("albumInfo", albumInfo);
        // Setting the bundle here means getArguments() is non-null right after construction, which
        // AlbumMusicFragment relies on when it merges keyPagePath into it.
        setArguments(args);
        setContentLayoutRes(R.layout.fragment_search_music_result);
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // Attached before the first load so that the presenter's replies reach this view.
        presenter.attachView(this);
        loadMusic(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        playStateText = view.findViewById(R.id.text_play_state);
        stateUtils = new StateUtils(view, this);
        // The loading state stays until onMusicLoaded hides it or onLoadError replaces it.
        stateUtils.showLoading();
        playAllLayout = view.findViewById(R.id.ll_play);
        playAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing on an empty list; otherwise it plays every loaded page from index
                // 0, not the whole album.
                if(musicList.size() > 0){
                    KwPlayController.getInstance().play(musicList, 0);
                }
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // One span with vertical orientation makes the grid a plain list; the decoration also gets
        // span 1 so that its spacing matches.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        //标号1为一排有几个item
        GridSpacingItemSongListDecoration itemSongListDecoration = new GridSpacingItemSongListDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemSongListDecoration);
        musicAdapter = new MusicItemAdapter();
        recyclerView.setAdapter(musicAdapter);
        musicAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // Hands over the whole loaded list with the clicked position so that playback can
                // go on through the album, then stores the album id under key_pre_play_list_from
                // in appconfig.
                KwPlayController.getInstance().play(musicList, position);
                ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", albumInfo.getId() + "", true);
            }
        });
        initRefreshLayout();

        ImageView imgPlayAll = view.findViewById(R.id.img_play_all);
        imgPlayAll.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.playall));

        // Applies the current mode once every view exists.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    private void initRefreshLayout() {
        refreshLayout.ensureFooterView();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setOnRefreshListener(new CommonRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMusic(true);
            }

            @Override
            public void onLoadMore() {
                loadMusic(false);
            }
        });
    }

    /**
     * A refresh resets pageIndex to 0 and empties musicList before the request goes out; load-more
     * increments first, and onLoadError undoes that increment on failure.
     */
    private void loadMusic(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
            musicList.clear();
        } else {
            pageIndex++;
        }
        presenter.loadAlbumMusic(albumInfo, pageIndex, pageSize);
    }

    /**
     * 更新list数据
     */
    private void refreshMusicList() {
        musicAdapter.setData(musicList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the no-argument constructor was used without them; albumInfo
        // then keeps whatever it already holds.
        if (getArguments() != null) {
            albumInfo = (AlbumInfo) getArguments().getSerializable("albumInfo");
        }
        // Observers live from onCreate to onDestroy, so they stay attached while the view is torn
        // down and rebuilt.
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

        // Null when no view was ever created.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    /**
     * 换肤
     *
     * @param isDeepMode 是否深色模式
     */
    @Override
    protected void applyDarkMode(boolean isDeepMode) {
        super.applyDarkMode(isDeepMode);

        if (isDeepMode) {
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text), playStateText);
        } else {
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text), playStateText);
        }

        // stateUtils and musicAdapter are null until initViews has run, so these checks let the
        // method run at any point.
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }

        if (musicAdapter != null) {
            // Rebinds every row so that the rows are drawn again after a mode change.
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected AlbumMusicDetailPresenter createPresenter() {
        return new AlbumMusicDetailPresenter();
    }

    @Override
    public void onMusicLoaded(KwList<Music> kwList) {
        stateUtils.hideStateViews();
        // Both finishes are called because one reply can answer either a refresh or a load-more.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        List<Music> list = kwList.getList();
        // Tags each new song with this page's source type before it joins the list.
        MusicListUtils.setPagePath(list, getPageSourceType(), true);
        musicList.addAll(list);
        // Exact equality: with a total of 45, pages of 30 and 15 give 45 and load-more stops; any
        // mismatch leaves load-more on.
        if (kwList.getTotal() == musicList.size()) {
            refreshLayout.setLoadMoreEnabled(false);
        } else {
            refreshLayout.setLoadMoreEnabled(true);
        }
        refreshMusicList();
    }

    @Override
    public void onLoadError(int error) {
        // The first page failed, so the whole screen shows a state chosen by code: 2 shows a
        // network error, 3 shows the empty view, and any other code shows a server error.
        if (pageIndex == 0) {
            refreshLayout.finishRefresh(false);
            if (error == 2) {
                stateUtils.showNetworkError();
            } else if (error == 3) {
                stateUtils.showEmpty();
            } else {
                stateUtils.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            // Undoes the increment from loadMusic so that the next load-more asks for the same
            // page again.
            pageIndex--;
            KwToastUtil.show("网络异常");
        }
    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onScreenClicked() {
        // Back to the loading view, then a full reload from page 0.
        stateUtils.showLoading();
        loadMusic(true);
    }


    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String id, List<Music> changedMusicList, List<Music> newMusicList) {
            // Rows are redrawn only when the changed list has this fixed id; all other list
            // updates are ignored.
            if (id.equals("我喜欢听")) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 下载的通知的Observer
     */
    private IDownloadMgrObserver downloadObserver = new IDownloadMgrObserver() {

        @Override
        public void IDownloadObserver_OnListChanged(int count) {

        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state + " " + task.progress);
        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            // Rows are redrawn once, when a download reaches Finished; progress events are only
            // logged.
            if (task.state == DownloadState.Finished){
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int reslt, String token) {
            // A result of 0 shows the start-downloading text; any other result shows the token
            // text after the song name.
            if (reslt == 0) {
                KwToastUtil.show(music.name + " " + KwApp.getApp().getString(R.string.start_downloading));
            } else {
                KwToastUtil.show(music.name + " " + token);
            }
        }
    };


    /**
     * 播放状态变化的Observer
     */
    private IPlayControlObserver playControlObserver = new IPlayControlObserver() {
        // Play, real play, play failure, continue and pause each redraw every row; all other
        // playback events are ignored.
        @Override
        public void IPlayControlObserver_Play(Music music) {
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            musicAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode arg0) {
            musicAdapter.notifyDataSetChanged();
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
        public void IPlayControlObserver_PreSart(Music music, boolean preSet) {

        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {

        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean isPlayListEnd) {

        }

        @Override
        public void IPlayControlObserver_Progress(int progress, int duration) {

        }

        @Override
        public void IPlayControlObserver_ChangePlayMode(int mode) {

        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {

        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {

        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {

        }

        @Override
        public void IPlayControlObserver_SetMute(boolean mute) {

        }

        @Override
        public void IPlayControlObserver_Seek(int pre) {

        }

        @Override
        public void IPlayControlObserver_SetVolumn(int value) {

        }

    };
}
