/*
 * Shows the detail page of one song list: a cover and name header, a paged song list, a play-all
 * button and a collect toggle. Songs are requested from the presenter in pages of 30, and the
 * presenter answers through showMusicList or showLoadState. The fragment keeps the accumulated
 * list and the current page index as shared state. The collect status is requested once the view
 * exists, and collectReady blocks new collect requests until a status or result callback arrives.
 * Observers are registered in onCreate and detached in onDestroy; they redraw the list rows when
 * playback, a download or a list changes.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglistdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import java.util.ArrayList;
import java.util.List;

public class VipSongListDetailFragment extends BaseMvpFragment<VipSongListDetailView, VipSongListDetailPresenter> implements  VipSongListDetailView, StateUtils.OnScreenClickListener {

    /**
     * Read from the navigation arguments in onCreate; initViews and every presenter request use
     * it.
     */
    private SongListInfo songListInfo;
    private ImageView headImage;
    private AutoSplitTextView nameText;
    private StateUtils stateUtils;
    private RecyclerView recyclerView;
    private CommonScrollBar scrollBar;
    private CommonRefreshLayout refreshLayout;
    private NavController navController;
    private KwRequestOptions imageOptions;
    private VipSongListDetailAdapter adapter;
    private List<Music> musicList = new ArrayList<>();
    private PlayController playController;
    /**
     * Zero-based index of the last page requested; loadData moves it and showLoadState rolls it
     * back after a failed load-more.
     */
    private int page = 0;
    private int pageSize = 30;
    private IconFontTextView backIcon;
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private View playLayout;
    private IconFontTextView collectIcon;
    /**
     * Starts false, so the icon shows the uncollected state until onCollectStatus or
     * onCollectResult sets it.
     */
    private boolean collected;
    /**
     * False until the first status callback, and false again while a collect or cancel request is
     * in flight; this stops duplicate toggles.
     */
    private boolean collectReady;

    public VipSongListDetailFragment() {
        setContentLayoutRes(R.layout.fragment_vip_songlist_detail_music);
    }

    /**
     * Needs refreshLayout and scrollBar to be assigned already, so initViews calls it only after
     * it has looked them up.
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
        if (refreshLayout != null) {
            refreshLayout.setIndicatorsAnimating(true);
        }
    }

    /**
     * Runs from onViewCreated, after onCreate has set songListInfo, navController and
     * imageOptions, which it uses right away.
     */
    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.rl);
        contentLayout = view.findViewById(R.id.ll_content);
        backIcon = view.findViewById(R.id.tv_icon_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.popBackStack();
            }
        });
        collectIcon = view.findViewById(R.id.iv_collect);
        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, then login, then readiness; each failed check
                // shows a toast and sends no request.
                if (!NetworkStateUtil.isConnected()) {
                    KwToastUtil.show("没有网络");
                    return;
                }
                if (!UserInfoHelper.isUserLogon()) {
                    KwToastUtil.show("请先登录");
                    return;
                }
                if (collectReady) {
                    collectReady = false;
                    // Type 2 is sent when the list is already collected and type 1 when it is not;
                    // the result comes back through onCancelCollectResult or onCollectResult,
                    // which also set collectReady back to true.
                    int collectType = collected ? 2 : 1;
                    presenter.changeCollect(songListInfo, collectType);
                } else {
                    KwToastUtil.show("正在请求收藏状态");
                }
            }
        });
        headImage = view.findViewById(R.id.img_head);
        nameText = view.findViewById(R.id.text_name);
        // The 700 pixel cover is preferred; the plain image URL is used only when that field is
        // null or blank.
        String headImg = StringUtils.isNullOrBlank(songListInfo.getPic700()) ? songListInfo.getImageUrl() : songListInfo.getPic700();
        KwRequestBuilder request = GlideUtils.with(KwApp.getInstance()).load(headImg);
        request.apply(imageOptions);
        request.into(headImage);
        nameText.setText(songListInfo.getName());

        // Passing this registers onScreenClicked as the retry action on the error and empty views.
        stateUtils = new StateUtils(view, true, this);
        stateUtils.showLoading();

        TextView textPlayState = view.findViewById(R.id.text_play_state);
        playLayout = view.findViewById(R.id.ll_play);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while the list is empty, for example before the first page
                // arrives or after a load that returned no rows.
                if (musicList.size() > 0) {
                    if (!checkVipPermission(true)) {
                        return;
                    }
                    // Plays the whole accumulated list from index 0, then stores this list's id
                    // under the config key for the play source.
                    KwPlayController.getInstance().play(musicList, 0);
                    if (songListInfo != null) {
                        ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", songListInfo.getId() + "", true);
                    }
                }
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // A span count of 1 lays the items out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        GridSpacingItemSongListDecoration spacingItemDecoration = new GridSpacingItemSongListDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingItemDecoration);
        adapter = new VipSongListDetailAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                if (!checkVipPermission(true)) {
                    return;
                }
                // The click position indexes musicList directly, because the adapter is given that
                // same list in showMusicList.
                KwPlayController.getInstance().play(musicList, position);
                if (songListInfo != null) {
                    ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", songListInfo.getId() + "", true);
                }
                // Playback has already started here, so the click is logged only when the position
                // is in range and the song has a non-empty name.
                if (musicList != null && position >= 0 && position < musicList.size()) {
                    Music music = musicList.get(position);
                    if (music == null || TextUtils.isEmpty(music.name)) {
                        return;
                    }
                    ServiceLogUtils.logClick(SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(music.name).generatePath(), "PLAY");
                }
            }
        });
        initRefresh();
        ImageView playAllIcon = view.findViewById(R.id.img_play_all);
        playAllIcon.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.playall));
        applyDarkMode(true);
        // The first load runs as a refresh, so page starts at 0 and the list starts empty.
        loadData(true);
    }

    /**
     * On refresh the list is cleared at once, before the request returns. With pageSize 30, the
     * second load-more requests page 2, which holds items 60 to 89.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            page = 0;
            musicList.clear();
        } else {
            page++;
        }
        String sourcePath = SourceType.makeSourceTypeWithRoot(getPageSourceType()).generatePath();
        presenter.loadMusicList(songListInfo, page, pageSize, sourcePath);
    }

    @Override
    protected void applyDarkMode(boolean darkMode) {
        // The argument is ignored and true is always passed on, so this page is always drawn with
        // the deep colour set.
        super.applyDarkMode(true);
        // Reads collectIcon, so it must not run before initViews has assigned it; initViews calls
        // this method only after that lookup.
        updateCollectView();
        NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), contentLayout);
        NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText);
        NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
        NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c2));
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        presenter.attachView(this);
    }

    @Override
    public void showLoadState(int errCode) {
        if (this.page == 0) {
            refreshLayout.finishRefresh(false);
            if (errCode == 2) {
                stateUtils.showNetworkError();
                return;
            } else if (errCode == 3) {
                stateUtils.showEmpty();
                return;
            } else {
                stateUtils.showServerError();
                return;
            }
        }
        // A load-more failure only shows a toast. The page is stepped back so the next load-more
        // asks for the same page again. Example: page 2 fails, page goes back to 1, and the next
        // load-more requests 2.
        refreshLayout.finishLoadMore(false);
        page--;
        KwToastUtil.show("网络异常");
    }

    @Override
    public void onScreenClicked() {
        stateUtils.showLoading();
        loadData(true);
    }

    @Override
    public void showMusicList(KwList<Music> musicList) {
        stateUtils.hideStateViews();
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        // Each page is appended to the list the fragment keeps, and the full list is handed to the
        // adapter again below.
        this.musicList.addAll(musicList.getList());
        // Load-more is turned off only when the server total equals the number of rows held.
        // Example: a total of 65 is reached after pages of 30, 30 and 5.
        if (musicList.getTotal() == this.musicList.size()) {
            refreshLayout.setLoadMoreEnabled(false);
        }
        // Pull-to-refresh is turned off after the first successful page.
        refreshLayout.setRefreshEnabled(false);
        adapter.setData(this.musicList);
    }

    @Override
    protected VipSongListDetailPresenter createPresenter() {
        return new VipSongListDetailPresenter();
    }

    @Override
    public void onCollectStatus(CollectStatusInfo info) {
        // A null status leaves collected unchanged and only enables the toggle.
        if (info == null) {
            collectReady = true;
            return;
        }
        // Only this exact message means not collected; any other message, including null, counts
        // as collected.
        if ("未收藏".equals(info.getMsg())) {
            collected = false;
        } else {
            collected = true;
        }
        updateCollectView();
        collectReady = true;
    }

    public void updateCollectView() {
        // The collected state uses a fixed colour resource, while the uncollected state takes its
        // colour from the current skin.
        if (collected) {
            collectIcon.setText(getResources().getString(R.string.collected));
            collectIcon.setTextColor(getResources().getColor(R.color.unfavorite));
        } else {
            collectIcon.setText(getResources().getString(R.string.lyric_like));
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), collectIcon);
        }
    }

    @Override
    public void onCancelCollectResult(boolean result) {
        collectReady = true;
        if (result) {
            collected = false;
            updateCollectView();
            KwToastUtil.show("取消收藏成功");
        } else {
            KwToastUtil.show("取消收藏失败");
        }
    }

    @Override
    public void onCollectResult(boolean result) {
        collectReady = true;
        if (result) {
            collected = true;
            updateCollectView();
            KwToastUtil.show("收藏成功");
        } else {
            KwToastUtil.show("收藏失败");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so the list info, nav controller and cover image options are
        // ready when initViews needs them.
        songListInfo = VipSongListDetailFragmentArgs.fromBundle(getArguments()).getSongListInfo();
        navController = NavHostFragment.findNavController(this);
        // The corner radius for the rounded cover comes from the x12 dimension, and the loading
        // drawable is used both as placeholder and on error.
        int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
        KwRequestOptions imgOptions = GlideUtils.newRequestOptions();
        imgOptions.setPlaceholderResource(R.drawable.lyric_cover_loading);
        imgOptions.setErrorResource(R.drawable.lyric_cover_loading);
        imgOptions.setTransformation(new GlideRoundTransform(KwApp.getInstance(), radius));
        imageOptions = imgOptions;
        // These three registrations are paired with the detaches in onDestroy, so the observers
        // live from creation to destruction, which is longer than the view.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, mControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, mDownloadMgrObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, mListObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, mControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, mDownloadMgrObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, mListObserver);
        // Released here instead of in onDestroyView, even though a new layout is looked up every
        // time the view is created.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The play controller is tied to the view: it is built in onViewCreated and released and
        // cleared here.
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initViews and given this page's source type as its parent path.
        playController = new PlayController(view, true);
        playController.setParentPagePath(getPageSourceType());
        initViews(view);
        // The answer arrives in onCollectStatus; until then collectReady stays false and the
        // collect icon shows a waiting toast when tapped.
        presenter.requestCollectStatus(songListInfo);
    }

    // Nothing to do for this page.
    @Override
    public void onPageCallback() {
    }

    /**
     * Redraws every row, but only when the updated list's name matches the literal below; updates
     * to other lists are ignored.
     */
    private ListObserver mListObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listName, List<Music> oldMusicList, List<Music> newMusicList) {
            if (listName.equals("我喜欢听")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private IDownloadMgrObserver mDownloadMgrObserver = new IDownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
            // Progress is only logged; the rows are redrawn only when a task reaches Finished.
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state + " " + task.progress);
        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            if (task.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int code, String message) {
            // Code 0 shows the "download started" string after the song name; any other code shows
            // the message from the callback.
            if (code == 0) {
                KwToastUtil.show(music.name + " " + KwApp.getInstance().getString(R.string.start_downloading));
            } else {
                KwToastUtil.show(music.name + " " + message);
            }
        }

        @Override
        public void IDownloadObserver_OnListChanged(int event) {
        }
    };
    /**
     * Play, continue, pause and real-play each redraw every row, so the adapter can show the
     * current playing state.
     */
    private IPlayControlObserver mControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            adapter.notifyDataSetChanged();
        }
    };
}
