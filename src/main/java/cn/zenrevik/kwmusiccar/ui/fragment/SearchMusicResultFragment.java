/*
 * Shows the songs found for one keyword as a vertical list, fetched from the presenter 30 at a
 * time, with pull-to-refresh, load-more and a play-all button. onLazyLoad builds the views,
 * attaches the presenter and starts a refresh. The presenter answers through onMusicLoaded or
 * onLoadError, which grow musicList or roll back page and switch the loading, empty and error
 * views. musicList is shared by the adapter, the play-all button, item clicks and auto-play, so
 * playback starts from the songs collected so far. Observers attached in onCreate and detached in
 * onDestroy redraw the rows when playback, downloads or the "我喜欢听" list change.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicItemAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.ISearchMusicResultView;
import cn.zenrevik.mvp.presenter.SearchMusicResultPresenter;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchMusicResultFragment extends BaseMvpFragment<ISearchMusicResultView, SearchMusicResultPresenter> implements ISearchMusicResultView, StateUtils.OnScreenClickListener {
    private CommonRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private String keyword;
    private MusicItemAdapter musicAdapter;
    /**
     * Passed to the presenter as the search type; the value 16 makes loadData ask the list manager
     * for a saved list instead of searching.
     */
    private int listType = -1;
    private List<Music> musicList = new ArrayList<>();
    /**
     * Zero-based page index. It goes up before each load-more request and back down when that
     * request fails, so a retry asks for the same page.
     */
    private int page = 0;
    private int pageSize = 30;
    private TextView playStateText;
    private CommonScrollBar scrollBar;
    private LinearLayout playLayout;
    private StateUtils stateUtils;
    /**
     * Read from the "key_auto_play" argument in initView, which runs before the first load. When
     * true, each first page that arrives starts playing at its first song.
     */
    private boolean autoPlay;

    /**
     * Sets the same content layout as the keyword constructor; onCreate reads keyword back from
     * the arguments.
     */
    public SearchMusicResultFragment() {
        setContentLayoutRes(R.layout.fragment_search_music_result);
    }

    /**
     * The keyword is also put into the arguments, so a copy rebuilt through the no-argument
     * constructor gets it back in onCreate.
     */
    public SearchMusicResultFragment(String keyword) {
        this.keyword = keyword;
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        setArguments(args);
        setContentLayoutRes(R.layout.fragment_search_music_result);
    }

    /**
     * Stamps each non-null song with this page's source path (as both psrc and lsrc), the current
     * keyword and the current search number before it joins musicList. A null list or a null entry
     * is skipped.
     */
    private void setMusicSource(List<Music> musics) {
        if (musics != null) {
            // The path is built once per batch, and every song in the batch shares it.
            String heledPath = SourceType.makeSourceTypeWithRoot(getPageSourceType()).generatePath();
            for (Music music : musics) {
                if (music != null) {
                    music.psrc = heledPath;
                    music.lsrc = heledPath;
                    music.searchKeyword = keyword;
                    music.searchSNUM = SearchConvertLog.getInstance().getSearchNum();
                }
            }
        }
    }

    /**
     * Needs refreshLayout and scrollBar already found. Pulling down reloads from page 0, and
     * reaching the end asks for the next page.
     */
    private void initRefresh() {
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

    /**
     * Must run before the presenter is attached, because both load callbacks use stateUtils and
     * refreshLayout.
     */
    private void initView(View view) {
        stateUtils = new StateUtils(view, this);
        // The loading view stays until onMusicLoaded hides it or onLoadError replaces it with an
        // error or empty view.
        stateUtils.showLoading();
        playStateText = view.findViewById(R.id.text_play_state);
        playLayout = view.findViewById(R.id.ll_play);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no songs loaded yet, the play-all button does nothing.
                if (musicList.size() > 0) {
                    KwPlayController.getInstance().play(musicList, 0);
                }
            }
        });
        ((ImageView) view.findViewById(R.id.img_play_all))
                .setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.playall));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // A grid with one column lays out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        GridSpacingItemSongListDecoration itemDecoration = new GridSpacingItemSongListDecoration(1,
                (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        musicAdapter = new MusicItemAdapter();
        recyclerView.setAdapter(musicAdapter);
        musicAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // The position indexes musicList, which is the same list handed to the adapter, so
                // the clicked row and the started song match.
                KwPlayController.getInstance().play(musicList,
                        position);
            }
        });
        initRefresh();
        // The views were just created, so the current skin is applied to them here.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
        if (getArguments() != null) {
            autoPlay = getArguments().getBoolean("key_auto_play");
        }
    }


    /**
     * A refresh sets page to 0 and clears musicList so the new results replace the old ones. A
     * load-more advances the page instead. For example, after pages 0 and 1 have loaded, page is
     * 1, and load-more asks for page 2 with 30 songs per page.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            page = 0;
            musicList.clear();
        } else {
            page++;
        }
        // list type 16 reads the "我喜欢听" list from the list manager instead of searching
        if(listType==16){
            ModMgr.getListMgr().getList("我喜欢听");
        }else{
            Log.e("kuwolog", "测试弱网：mPresenter.load");
            presenter.search(listType, keyword, page, pageSize);
        }
    }

    /**
     * Hands the whole collected list to the adapter, not just the newest page.
     */
    private void refreshAdapter() {
        musicAdapter.setData(musicList);
    }

    /**
     * Sets the play-state text colour for the deep or shallow skin, then redraws the state views
     * and rows. The null checks allow a call before initView has built them.
     */
    @Override
    protected void applyDarkMode(boolean isDeepMode) {
        super.applyDarkMode(isDeepMode);
        if (isDeepMode) {
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), playStateText);
        } else {
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c1),
                    playStateText);
        }
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // initView must run before attachView and loadData, because the load callbacks use
        // stateUtils and refreshLayout.
        initView(getRootView());
        presenter.attachView(this);
        loadData(true);
    }

    @Override
    protected SearchMusicResultPresenter createPresenter() {
        return new SearchMusicResultPresenter();
    }

    /**
     * Both finish calls are made because the pending request may have been a refresh or a
     * load-more.
     */
    @Override
    public void onMusicLoaded(KwList<Music> kwList) {
        Log.e("kuwolog","测试弱网：onSuccess");
        stateUtils.hideStateViews();
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        // addAll needs a non-null list here, although setMusicSource accepts null.
        List<Music> musics = kwList.getList();
        setMusicSource(musics);
        musicList.addAll(musics);
        // Load-more turns off once the collected count reaches the server total. For example, with
        // a total of 45, page 0 brings 30 songs and page 1 brings 15; 45 equals 45, so loading
        // stops.
        if (kwList.getTotal() == musicList.size()) {
            refreshLayout.setLoadMoreEnabled(false);
        }
        // Page 0 also follows every refresh and retry, so with autoPlay set each of them starts
        // playback again from the first song.
        if (page == 0 && autoPlay) {
            KwPlayController.getInstance().play(musicList, 0);
        }
        refreshAdapter();

    }

    /**
     * A failure on page 0 replaces the list with a full-screen state: code 2 shows the network
     * error, code 3 shows the empty view and any other code shows the server error. A failed
     * load-more keeps the list, moves page back (for example from 2 to 1) and shows a toast.
     */
    @Override
    public void onLoadError(int errorCode) {
        Log.e("kuwolog","测试弱网：fail");
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (errorCode == 2) {
                stateUtils.showNetworkError();
            } else if (errorCode == 3) {
                stateUtils.showEmpty();
            } else {
                stateUtils.showServerError();
            }
        } else {
            page--;
            refreshLayout.finishLoadMore(false);
            KwToastUtil.show("网络异常");
        }
    }

    @Override
    public void onEmptyState() {

    }

    /**
     * Tapping a state view shows loading again and retries from page 0.
     */
    @Override
    public void onScreenClicked() {
        stateUtils.showLoading();
        loadData(true);
    }

    /**
     * Restores the keyword from the arguments and registers three observers. Each one is detached
     * in onDestroy, so the two calls must stay paired.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
        }
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL,
                playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);

    }

    /**
     * refreshLayout is set only if the lazy load ran initView, so it is released only in that
     * case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL,
                playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        if(refreshLayout!=null){
            refreshLayout.release();
        }
    }
    /**
     * Rebinds every row on play, continue, pause, real play and play failure, so the rows show the
     * new playback state. Every other playback event is ignored. The null checks cover events that
     * arrive before initView.
     */
    private IPlayControlObserver playControlObserver = new IPlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music music) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Continue() {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {

        }

        @Override
        public void IPlayControlObserver_Progress(int pos, int duration) {

        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode error) {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean playEnd) {

        }

        @Override
        public void IPlayControlObserver_ChangePlayMode(int mode) {

        }

        @Override
        public void IPlayControlObserver_SetMute(boolean mute) {

        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {

        }

        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean isPlayPre) {

        }

        @Override
        public void IPlayControlObserver_Seek(int pos) {

        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {

        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {

        }

        @Override
        public void IPlayControlObserver_SetVolumn(int volume) {

        }
    };
    /**
     * Redraws the rows only when a download finishes. State changes and progress are otherwise
     * just logged.
     */
    private IDownloadMgrObserver downloadObserver = new IDownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask downloadTask) {
            Log.e("IDownloadMgrObserver", downloadTask.music.name + " " + downloadTask.state);
            if (downloadTask.state == DownloadState.Finished) {
                if (musicAdapter != null) {
                    musicAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void IDownloadObserver_OnListChanged(int count) {

        }

        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int state, String msg) {

        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask downloadTask) {
            Log.e("IDownloadMgrObserver", downloadTask.music.name + " " + downloadTask.state + " " + downloadTask.progress);
        }
    };
    /**
     * Redraws the rows when the "我喜欢听" list changes, which loadData reads for list type 16.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String name, List<Music> recentlyList, List<Music> andowmList) {
            if(name.equals("我喜欢听")){
                if (musicAdapter != null) {
                    musicAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
