/*
 * Shows the songs of one song list in a single-column list, loaded in pages of 30 through
 * SongListDetailChildPresenter. Loading starts lazily: onLazyLoad binds the views, attaches the
 * presenter and requests page 0. Pull-to-refresh resets to page 0, and load-more advances
 * pageIndex. The presenter replies through onLoadSuccess, which appends to musicList, or
 * onLoadError, which rolls pageIndex back. Tapping a row or the play-all bar plays musicList, and
 * observers registered in onCreate and removed in onDestroy only redraw the rows.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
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
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ImmerseStatusBarUtils;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicItemAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.DownloadMgrObserver;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.log.PageLoadLog;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.ISongListDetailChildView;
import cn.zenrevik.mvp.presenter.SongListDetailChildPresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import com.qqmusic.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * As StateUtils.OnScreenClickListener, a tap on the loading, error or empty state view retries
 * from page 0 through onScreenClicked.
 */
public class SongListDetailChildFragment extends BaseMvpFragment<ISongListDetailChildView, SongListDetailChildPresenter> implements ISongListDetailChildView, StateUtils.OnScreenClickListener {
    private RecyclerView recyclerView;

    private StateUtils stateUtils;

    private MusicItemAdapter adapter;
    private LinearLayout playLayout;

    private TextView playStateText;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    /**
     * Passed to the presenter on every page request, and supplies the id saved when playback
     * starts.
     */
    private SongListInfo songListInfo;

    /**
     * Holds every loaded page in order. Adapter row positions index into this list, and a refresh
     * clears it before page 0 is requested.
     */
    private List<Music> musicList = new ArrayList<>();

    /**
     * Zero-based index of the page last requested. For example, after pages 0 and 1 load, a failed
     * request for page 2 sets it back to 1, so the next load-more asks for page 2 again.
     */
    private int pageIndex = 0;
    private int pageSize = 30;

    /**
     * Attaches the footer and scroll bar to the refresh layout. Both callbacks go through
     * loadSongs: pull-to-refresh passes true and load-more passes false.
     */
    private void initRefresh() {
        refreshLayout.ensureFooterView();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setOnRefreshListener(new CommonRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                loadSongs(false);
            }

            @Override
            public void onRefresh() {
                loadSongs(true);
            }
        });
    }

    /**
     * With this constructor, onCreate reads songListInfo back from the arguments. Without them it
     * stays null, so the play handlers skip saving the play source.
     */
    public SongListDetailChildFragment() {
        setLayoutRes(R.layout.fragment_search_music_result);
    }

    /**
     * Stores the list in the arguments as well as in the field, so a fragment recreated through
     * the no-arg constructor gets the same list back in onCreate.
     */
    public SongListDetailChildFragment(SongListInfo songListInfo) {
        this.songListInfo = songListInfo;
        Bundle args = new Bundle();
        args.putSerializable("songListInfo", songListInfo);
        setArguments(args);
        setLayoutRes(R.layout.fragment_search_music_result);
    }

    /**
     * Recolors the play-state label, the state views and the rows; the rows pick up the new skin
     * only through notifyDataSetChanged. The null checks cover calls made before initViews has
     * created these objects.
     */
    @Override
    protected void applyDarkMode(boolean darkMode) {
        super.applyDarkMode(darkMode);
        if (darkMode) {
            //切换到深色
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text), playStateText);
        } else {
            //切换到浅色
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text), playStateText);
        }

        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing, so a user change neither reloads nor clears the list.
     */
    @Override
    public void onUserChanged() {
    }

    /**
     * Shows the loading state first, then sets up the list: a one-column GridLayoutManager,
     * spacing, the adapter, the click handlers and the refresh wiring.
     */
    private void initViews(View view) {
        stateUtils = new StateUtils(view, this);
        stateUtils.showLoading();
        playStateText = view.findViewById(R.id.text_play_state);
        playLayout = view.findViewById(R.id.ll_play);
        ImmerseStatusBarUtils.fitStatusBar(playLayout, view);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an empty list is ignored. Otherwise playback starts at index 0 of the
                // songs loaded so far, which may be only some pages of the song list.
                if (musicList.size() > 0) {
                    KwPlayController.getInstance().play(musicList, 0);
                    if (songListInfo != null)
                        ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "" + songListInfo.getId(), true);
                }
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        GridSpacingItemSongListDecoration gridSpacingItemDecoration = new GridSpacingItemSongListDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(gridSpacingItemDecoration);
        adapter = new MusicItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.g.g( 2,  "MUSICLIST", newState);
            }
        });
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter baseQuickAdapter, int position) {
                // position is used directly as an index into musicList, the same list handed to
                // the adapter in refreshAdapter.
                KwPlayController.getInstance().play(musicList, position);
                if (songListInfo != null)
                    ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "" + songListInfo.getId(), true);
            }
        });
        initRefresh();
        ImageView imageView = view.findViewById(R.id.img_play_all);
        imageView.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.playall));
        // Colors the newly bound views for the current skin right away.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    /**
     * A refresh resets to page 0, drops the loaded songs and turns load-more back on, since
     * onLoadSuccess may have turned it off at the end of the list. A load-more only advances the
     * page; after pages 0 to 2, it requests page 3 with size 30.
     */
    private void loadSongs(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
            musicList.clear();
            refreshLayout.setLoadMoreEnabled(true);
        } else {
            pageIndex++;
        }
        presenter.loadSongList(songListInfo, pageIndex, pageSize);
    }

    /**
     * Hands the whole accumulated list to the adapter after each successful page.
     */
    private void refreshAdapter() {
        adapter.setData(musicList);
    }

    /**
     * The observers call this and may fire before initViews has created the adapter.
     */
    private void notifyAdapterIfReady() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The order matters here: the views must exist before the presenter is attached and the first
     * load starts, because the callbacks use refreshLayout, stateUtils and adapter.
     */
    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        initViews(getRootView());
        presenter.attachView(this);
        loadSongs(true);
    }

    // errorType 2: network error, 3: empty data, otherwise server error
    @Override
    public void onLoadError(int errorType) {
        // Both finish calls run whichever kind of load failed, so neither the refresh nor the
        // load-more indicator stays active.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        // Undoes the page increment of a failed load-more; a failed page 0 stays at 0.
        if (pageIndex > 0) {
            pageIndex--;
        }
        // With no rows shown, a full-screen state view reports the error. When rows are already on
        // screen, or the adapter is null, the rows stay and only a toast appears.
        if (adapter != null && adapter.getItemCount() <= 0) {
            if (errorType == 2) {
                stateUtils.showNetworkError();
            } else if (errorType == 3) {
                stateUtils.showEmpty();
            } else {
                stateUtils.showServerError();
            }
        } else {
            showErrorToast(errorType);
        }
    }

    @Override
    public void onScreenClicked() {
        // Retries from the state view by showing loading and reloading from page 0.
        stateUtils.showLoading();
        loadSongs(true);
    }

    @Override
    protected SongListDetailChildPresenter createPresenter() {
        return new SongListDetailChildPresenter();
    }

    /**
     * Tags each new song with this page's source before appending it, then refreshes the adapter
     * and ends both indicators with success.
     */
    @Override
    public void onLoadSuccess(KwList<Music> musicKwList) {
        stateUtils.hideStateViews();
        List<Music> list = musicKwList.getList();
        MusicListUtils.fillPageSource(list, getPageSourceType(), true);
        musicList.addAll(list);
        // Load-more turns off when the reported total equals the number of songs held. For
        // example, a total of 75 gives counts of 30, 60, then 75, and the third page disables
        // load-more.
        if (musicKwList.getTotal() == musicList.size()) {
            refreshLayout.setLoadMoreEnabled(false);
        }
        refreshAdapter();
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);

        // Time from onCreate to the first successful load. loaded ensures it is sent at most
        // once per instance.
        long time = SystemClock.elapsedRealtime() - loadStartTime;
        if (!loaded && time > 0) {
            PageLoadLog.send(new PageLoadLog.Properties("SONGLIST_DETAIL")
                    .putTime(time));
            loaded = true;
        }
    }

    /**
     * Restores songListInfo from the arguments, starts the timer that onLoadSuccess reads, and
     * registers three observers, each detached in onDestroy under the same message id.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            songListInfo = (SongListInfo) getArguments().getSerializable("songListInfo");
        }
        loadStartTime = SystemClock.elapsedRealtime();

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
        // refreshLayout is assigned only in onLazyLoad, so a fragment destroyed before then skips
        // release.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    /**
     * Redraws the rows only when the updated list has this literal name; changes to any other list
     * are ignored.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listName, List<Music> deleteMusic, List<Music> addMusic) {
            if (listName.equals("我喜欢听")) {
                notifyAdapterIfReady();
            }
        }
    };

    /**
     * Only a finished download redraws the rows; other state changes and progress updates are just
     * logged.
     */
    private IDownloadMgrObserver downloadObserver = new DownloadMgrObserver() {

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask item) {
            Log.e("IDownloadMgrObserver", item.music.name + " " + item.state);
            if (item.state == DownloadState.Finished) {
                notifyAdapterIfReady();
            }
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask item) {
            Log.e("IDownloadMgrObserver", item.music.name + " " + item.state + " " + item.progress);
        }

    };

    /**
     * Every playback event, including a failed play, triggers a full redraw of the rows.
     */
    private IPlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music curMusic) {
            notifyAdapterIfReady();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            notifyAdapterIfReady();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            notifyAdapterIfReady();
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music curMusic) {
            notifyAdapterIfReady();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode err) {
            notifyAdapterIfReady();
        }

    };

}
