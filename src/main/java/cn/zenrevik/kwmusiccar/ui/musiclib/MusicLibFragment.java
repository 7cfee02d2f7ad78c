/*
 * Builds the music library home page, which has three grids: song sheets, billboards and artist
 * categories. The presenter loads all three in one request and hands them back through
 * onMusicLibLoaded, which fills the adapters. A tap on an item opens its detail page through the
 * NavController and logs a path built from SourceType. A tap on an item's play control asks the
 * presenter for its tracks and plays them from index 0. A play-control observer keeps each grid's
 * playing mark in step with the player. The observer is attached in onCreate and detached in
 * onDestroy, while the views, adapters and PlayController live from onViewCreated to
 * onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.musiclib;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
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
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.base.util.ResourceUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.ArtistTyeAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.BillBoardAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.bean.SongListTypeDetailData;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.log.PageLoadLog;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐库
 */
public class MusicLibFragment extends BaseMvpFragment<IMusicLibView, MusicLibPresenter> implements IMusicLibView,
        View.OnClickListener, StateUtils.OnScreenClickListener {
    /**
     * -1 in playingBillBoardPosition and playingSongSheetPosition means no item from that section
     * is marked as playing. A play tap sets the position. The playback observer or a failed load
     * sets it back to -1; the pause tap never does.
     */
    private RecyclerView songListRecycler;
    /**
     * Despite its name, this field holds the artist grid (rv_artist, four columns), and
     * onViewCreated gives it artistAdapter.
     */
    private RecyclerView billBoardRecycler;
    private ArtistTyeAdapter artistAdapter;
    /**
     * Flat list of every song sheet across all category groups. It is the list the song sheet grid
     * shows, and it is rebuilt in place on each load.
     */
    private List<CategoryListInfo> categoryList = new ArrayList<>();
    /**
     * Grouped form of the song sheets as the presenter returned them. It is passed whole to the
     * "more" song list page, which only opens when this is non-null and non-empty.
     */
    private List<KwList<CategoryListInfo>> categoryLists;
    private List<BillboardInfoV2> billboardList = new ArrayList<>();
    private KwList<ArtistCategoryInfo> artistCategories;
    /**
     * Billboard whose tracks were last requested for playback.
     */
    private BillboardInfo selectedBillboard;
    /**
     * Tracks of the last loaded billboard. The play observer uses it to decide whether the track
     * now playing still belongs to the marked billboard.
     */
    private List<Music> billboardMusicList;
    private CategoryListInfo selectedSongSheet;
    /**
     * Tracks of the last loaded song sheet, used by the observer in the same way as
     * billboardMusicList.
     */
    private List<Music> songSheetMusicList;
    /**
     * Created in onViewCreated and released and cleared in onDestroyView, so it only exists while
     * a view does.
     */
    private PlayController playController;
    private RelativeLayout billBoardLayout;
    private RelativeLayout songListLayout;
    private LinearLayout artistLayout;
    private TextView billBoardTitle;
    private TextView songListTitle;
    private TextView artistTitle;
    private StateUtils stateUtils;
    private IconFontTextView moreBillIcon;
    private IconFontTextView moreSongListIcon;
    private AutoSplitTextView moreBillText;
    private AutoSplitTextView moreSongListText;
    private NavController navController;
    private int playingBillBoardPosition = -1;
    private int playingSongSheetPosition = -1;
    private MusicLibListAdapter songListAdapter;
    /**
     * Holds the billboard grid (rv_bill_board) and receives billBoardAdapter.
     */
    private RecyclerView billBoardRecyclerView;
    private BillBoardAdapter billBoardAdapter;

    public MusicLibFragment() {
        setLayoutRes(R.layout.fragment_musiclib);
    }

    /**
     * Creates the three adapters and wires their click listeners. Each listener builds a
     * SourceType path rooted at this page's source type for logging and for the next page's
     * arguments. The adapters must exist before onViewCreated attaches them to the grids.
     */
    private void initAdapters() {
        songListAdapter = new MusicLibListAdapter();
        songListAdapter.setStyleType(2);
        // A plain tap on a song sheet opens its detail page, while a tap on its play control is
        // handled by the child listener below.
        songListAdapter.setOnItemClickListener((adapter, position) -> openSongSheet(adapter, position));
        billBoardAdapter = new BillBoardAdapter(1);
        billBoardAdapter.setStyleType(2);
        artistAdapter = new ArtistTyeAdapter();
        artistAdapter.setSpanCount(4);
        // 歌手
        artistAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                ArtistCategoryInfo artistCategoryInfo = (ArtistCategoryInfo) adapter.getItem(position);
                // Falls back to "unknown" when the adapter has no item at the position, so the log
                // path and arguments always have a node name.
                String nodeId = "unknown";
                if (artistCategoryInfo != null) {
                    nodeId = SourceType.makeNoEmptyStr(artistCategoryInfo.getTypeName());
                }
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                sourceType.appendChild(getString(R.string.text_artist));
                Bundle bundle = BaseKuwoFragment.createArguments(nodeId, sourceType);
                bundle.putSerializable("artistcategory", artistCategoryInfo);
                NavControllerUtils.navigate(navController, R.id
                        .action_mainFragment_to_artistFragment, bundle, R.id.mainFragment);
                // The logged path wraps sourceType in a fresh root and appends the category name.
                // For example, root/artist/Pop gives a path ending in Pop.
                ServiceLogUtils.logClick(SourceType.makeSourceTypeWithRoot(sourceType).appendChild(nodeId).generatePath(),
                        "OPEN_PAGE");
            }
        });
        // 排行榜 内部点击
        billBoardAdapter.setOnItemChildClickListener(new BillBoardAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BillBoardAdapter adapter, View view, int position) {
                BaseQukuItemList info = adapter.getItem(position);
                final String title = getString(R.string.text_bill_board);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                sourceType.appendChild(title);
                if (info != null) {
                    sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));
                } else {
                    sourceType.appendChild("unknown");
                }
                // A second tap on the item already marked as playing pauses playback instead of
                // reloading it. The mark is then cleared by the observer's pause callback, so a
                // third tap plays the item again.
                if (playingBillBoardPosition == position) {
                    ModMgr.getPlayControl().pause();
                    ServiceLogUtils.logClick(sourceType.generatePath(), "PAUSE");
                } else {
                    // The mark is set before the tracks load, so a repeat tap during loading
                    // counts as a pause. If loading fails, onBillboardMusicFailed puts it back to
                    // -1.
                    playingBillBoardPosition = position;
                    // Read again from the adapter by position. The tracks arrive later through
                    // onBillboardMusicLoaded, which starts playback.
                    selectedBillboard = adapter.getItem(playingBillBoardPosition);
                    String path = sourceType.generatePath();
                    presenter.playBillboard(selectedBillboard, path);
                    ServiceLogUtils.logClick(path, "PLAY");
                }
            }
        });
        //歌单 播放点击
        songListAdapter.setOnItemChildClickListener(new MusicLibListAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(MusicLibListAdapter adapter, View view, int position) {
                CategoryListInfo info = adapter.getItem(position);
                // The item name becomes the last step of the path, made non-empty by
                // makeNoEmptyStr.
                final String name = SourceType.makeNoEmptyStr(info.getName());
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                sourceType.appendChild(getString(R.string.song_sheet)).appendChild(name);
                // Same toggle as for billboards, with its own position. Marking a song sheet does
                // not clear the billboard mark; the observer sorts that out once a track really
                // plays.
                if (playingSongSheetPosition == position) {
                    ModMgr.getPlayControl().pause();
                    ServiceLogUtils.logClick(sourceType.generatePath(), "PAUSE");
                } else {
                    // If loading fails, onSongSheetMusicFailed resets this to -1.
                    playingSongSheetPosition = position;
                    selectedSongSheet = adapter.getItem(position);
                    final String songSheetPath = sourceType.generatePath();
                    presenter.playSongSheet(selectedSongSheet, songSheetPath);
                    ServiceLogUtils.logClick(songSheetPath, "PLAY");
                }
            }
        });
        //排行榜 外部点击
        billBoardAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                // An outer tap opens the billboard's detail page. The BillboardInfo goes under
                // "billboardInfo" and the section title becomes the page name.
                BillboardInfo info = (BillboardInfo) adapter.getItem(position);
                final String title = getString(R.string.text_bill_board);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                sourceType.appendChild(title);
                if (info != null) {
                    sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));
                } else {
                    sourceType.appendChild("unknown");
                }
                Bundle bundle = BaseKuwoFragment.createArguments(title, sourceType);
                bundle.putSerializable("billboardInfo", info);
                NavControllerUtils.navigate(navController, R.id.action_mainFragment_to_billboardDetailFragment, bundle, R.id
                        .mainFragment);
                ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
            }
        });
    }

    /**
     * Finds the page's views and sets up the three grids. The song sheet and billboard grids use
     * one column and the artist grid uses four. stateUtils is created first because applyDarkMode,
     * called at the end, refreshes its text colours.
     */
    private void initViews(View view) {
        stateUtils = new StateUtils(view, this);
        // A spacing of -1 means setupGridRecyclerView adds no item decoration.
        songListRecycler = super.setupGridRecyclerView(view, R.id.rv_song_list, 1, -1);
        billBoardRecyclerView = super.setupGridRecyclerView(view, R.id.rv_bill_board, 1, -1);
        billBoardRecycler = setupGridRecyclerView(view, R.id.rv_artist, 4, -1);
        LinearLayout llContent = view.findViewById(R.id.ll_content);
        moreBillIcon = view.findViewById(R.id.itv_more_bill);
        moreSongListIcon = view.findViewById(R.id.itv_more_songlist);
        moreBillText = view.findViewById(R.id.text_more_bill_board);
        moreSongListText = view.findViewById(R.id.text_more_song_list);
        billBoardLayout = view.findViewById(R.id.rl_bill_bord);
        songListLayout = view.findViewById(R.id.rl_song_list);
        artistLayout = view.findViewById(R.id.ll_artist);
        billBoardTitle = view.findViewById(R.id.text_bill_board_title);
        songListTitle = view.findViewById(R.id.text_song_list_title);
        artistTitle = view.findViewById(R.id.text_artist_title);
        // 歌单点击
        view.findViewById(R.id.text_more_song_list).setOnClickListener(this);
        // 排行榜点击
        view.findViewById(R.id.text_more_bill_board).setOnClickListener(this);
        // Applies the current skin once at creation. Later changes arrive when applyDarkMode is
        // called again.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
        // 歌手榜适配宽度
        ViewGroup.LayoutParams layoutParams = artistLayout.getLayoutParams();
        // Widens the artist section by a fixed extra dimension added to the width in its layout,
        // for example 400 px plus 20 px gives 420 px.
        layoutParams.width += ResourceUtils.getDimensionPixelOffset2(getContext(), R.dimen.musiclib_artist_width_extra);
        artistLayout.setLayoutParams(layoutParams);
    }

    /**
     * Opens the detail page of the song sheet at the given position. The sheet goes under
     * "categoryListInfo", and its name is both the page name and the last step of the path.
     */
    private void openSongSheet(BaseKuwoAdapter adapter, int position) {
        CategoryListInfo info = (CategoryListInfo) adapter.getItem(position);
        final String name = SourceType.makeNoEmptyStr(info.getName());
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(getString(R.string.song_sheet)).appendChild(name);
        Bundle bundle = BaseKuwoFragment.createArguments(name, sourceType);
        bundle.putSerializable("categoryListInfo", info);
        NavControllerUtils.navigate(navController, R.id
                .action_mainFragment_to_songSheetFragment, bundle, R.id.mainFragment);
        ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
    }

    /**
     * Pushes the loaded data into the three adapters. The song sheet grid always gets
     * categoryList.
     */
    private void refreshAdapters() {
        songListAdapter.setItems(categoryList);
        // Only the first billboard group's entries are shown. If there are no groups, or the first
        // has no entries, the billboard adapter keeps whatever items it already had.
        if (billboardList != null && billboardList.size() > 0) {
            List<BillboardInfo> billboardInfoList = billboardList.get(0).getBillboardInfo();
            if (billboardInfoList != null && billboardInfoList.size() > 0) {
                billBoardAdapter.setItems(billboardInfoList);
            }
        }
        // The artist grid gets the artist category list through setNewData.
        artistAdapter.setNewData(artistCategories.getList());
    }

    @Override
    protected void applyDarkMode(boolean isDarkMode) {
        // Each mode picks one background drawable for the three section layouts, a c1 colour for
        // the section titles, and a c2 colour for the "more" icons and labels.
        super.applyDarkMode(isDarkMode);
        if (isDarkMode) {
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_white), songListLayout,
                    billBoardLayout);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_white), artistLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), billBoardTitle, songListTitle,
                    billBoardTitle, artistTitle);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c2), moreBillIcon, moreSongListIcon,
                    moreSongListText, moreBillText);
        } else {
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_night), songListLayout,
                    billBoardLayout);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_night), artistLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c1), billBoardTitle, songListTitle,
                    billBoardTitle, artistTitle);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c2), moreBillIcon, moreSongListIcon,
                    moreSongListText, moreBillText);
        }
        // stateUtils is null when the skin is applied before initViews has run, so the state
        // views' colours are only refreshed once they exist.
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        // The first visible load requests all three sections at once, and the result arrives in
        // onMusicLibLoaded or showError.
        super.onLazyLoad(savedInstanceState);
        presenter.loadMusicLib();
        // Start time for the page-load metric, which onMusicLibLoaded measures against.
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected RecyclerView setupGridRecyclerView(View view, int resId, int column, int horizontalSpace) {
        RecyclerView recyclerView = view.findViewById(resId);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), column, RecyclerView.VERTICAL, false);
        // A decoration with four spans is added only for a positive spacing. Every call in this
        // file passes -1, so none is added here.
        if (horizontalSpace > 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, horizontalSpace, false));
        }
        recyclerView.setLayoutManager(layoutManager);
        return recyclerView;
    }

    @Override
    public void showError(int errorStatus) {
        // Status 2 shows the network error view, and any other status shows the server error view.
        // Both are retried through onScreenClicked.
        if (errorStatus == 2) {
            stateUtils.showNetworkError();
        } else {
            stateUtils.showServerError();
        }
    }

    @Override
    public void onBillboardMusicLoaded(KwList<Music> kwList) {
        // Kept for the observer's membership check, then played from its first track.
        billboardMusicList = kwList.getList();
        KwPlayController.getInstance().play(billboardMusicList, 0);
    }

    @Override
    public void onScreenClicked() {
        // A tap on the error view shows loading and repeats the full library request.
        stateUtils.showLoading();
        presenter.loadMusicLib();
    }

    @Override
    public void onSongSheetMusicLoaded(KwList<Music> kwList) {
        songSheetMusicList = kwList.getList();
        KwPlayController.getInstance().play(songSheetMusicList, 0);
    }

    @Override
    public void onMusicLibLoaded(List<KwList<CategoryListInfo>> resCategoryList, List<BillboardInfoV2> billBoardList, KwList<ArtistCategoryInfo> resArtistCategories) {
        // Hides the loading or error view before the grids are filled.
        stateUtils.hideStateViews();
        categoryLists = resCategoryList;
        // Flattens every category group, in order, into the single list the song sheet grid shows.
        // For example, groups of 3 and 5 give 8 items. categoryLists keeps the grouped form for
        // the "more" page. categoryList is cleared and then refilled.
        categoryList.clear();
        for (int j = 0; j < resCategoryList.size(); j++) {
            KwList<CategoryListInfo> categoryListInfoList = resCategoryList.get(j);
            for (int i = 0; i < categoryListInfoList.getList().size(); i++) {
                CategoryListInfo categoryListInfo1 = categoryListInfoList.getList().get(i);
                categoryList.add(categoryListInfo1);
            }
        }
        // The billboard and artist data are replaced as a whole, without the flattening the song
        // sheets get.
        billboardList = billBoardList;
        artistCategories = resArtistCategories;
        // 刷新UI
        refreshAdapters();
        // The load metric is sent only once per fragment, tracked by loaded, and only when a
        // positive elapsed time was measured since onLazyLoad. A retry after an error still counts
        // from the first request's start.
        final long loadTime = SystemClock.elapsedRealtime() - loadStartTime;
        if (!loaded && loadTime > 0) {
            PageLoadLog.send(new PageLoadLog.Properties("MAIN_MUSICLIB").putTime(loadTime));
            loaded = true;
        }
    }

    @Override
    public void onBillboardMusicFailed(int errorStatus) {
        // Clears the mark set by the play tap, so the next tap on the same billboard plays again
        // rather than pausing.
        playingBillBoardPosition = -1;
        KwToastUtil.show("请求排行榜歌曲失败");
    }

    @Override
    public void onLoadStart() {
        stateUtils.showLoading();
    }

    @Override
    protected MusicLibPresenter createPresenter() {
        return new MusicLibPresenter();
    }

    @Override
    public void onClick(View v) {
        // Handles the two "more" labels wired in initViews.
        int id = v.getId();
        switch (id) {
            // 排行榜更多点击
            case R.id.text_more_bill_board:
                final String title = getString(R.string.text_bill_board);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title);
                NavControllerUtils.navigate(navController, R.id.action_mainFragment_to_billBoardFragment, BaseKuwoFragment.createArguments
                        (title, sourceType), R.id.mainFragment);
                ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
                break;
            // 歌单更多点击
            case R.id.text_more_song_list:
                // Before the library has loaded, or when it has no groups, this tap does nothing.
                if (categoryLists != null && categoryLists.size() > 0) {
                    SongListTypeDetailData songListTypeDetailData = new SongListTypeDetailData();
                    songListTypeDetailData.setCategoryListInfoKwList(categoryLists);
                    // 分类歌单点击更多
                    String sourceId = getString(R.string.song_sheet);
                    SourceType type = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(sourceId);
                    Bundle bundle = BaseKuwoFragment.createArguments(sourceId, type);
                    bundle.putSerializable("categoryList", songListTypeDetailData);
                    NavControllerUtils.navigate(navController, R.id
                            .action_mainFragment_to_songListTypeDetailFragment, bundle, R.id.mainFragment);
                    ServiceLogUtils.logClick(type.generatePath(), "OPEN_PAGE");
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller and the observer are set up once per fragment instance, not per view, so
        // they outlive view recreation.
        navController = NavHostFragment.findNavController(this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the observer that onCreate attached, so it no longer gets playback callbacks
        // after the fragment is destroyed.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null check and reset keep release from running twice and leave no controller tied to a
        // destroyed view.
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before the adapters are attached to the grids below.
        initViews(view);
        presenter.attachView(this);
        // presenter.attachView comes before initAdapters, so the presenter has its view before any
        // tap can reach playBillboard or playSongSheet.
        initAdapters();
        songListRecycler.setAdapter(songListAdapter);
        billBoardRecyclerView.setAdapter(billBoardAdapter);
        billBoardRecycler.setAdapter(artistAdapter);
        // The controller is bound to this view, given the page path as its parent path, and
        // released again in onDestroyView.
        playController = new PlayController(view);
        playController.setParentPagePath(getPageSourceType());
    }

    @Override
    public void pausePage() {
        KwLog.logDebug("kuwolog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        // Moves focus to the page's root view when the page pauses, if the view still exists.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void resumePage() {
        KwLog.logDebug("kuwolog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume");
    }

    @Override
    public void onSongSheetMusicFailed(int errorStatus) {
        // Clears the song sheet mark after a failed track request and tells the user.
        playingSongSheetPosition = -1;
        KwToastUtil.show("请求分类歌单下歌曲失败");
    }

    /**
     * Keeps the playing marks in both grids in step with the player. It reads billBoardAdapter and
     * songListAdapter, which are created in onViewCreated.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Pause() {
            // Any pause clears both marks and pushes -1 to both adapters, so neither grid shows an
            // item as playing.
            playingBillBoardPosition = -1;
            billBoardAdapter.setPlayingPosition(playingBillBoardPosition);
            playingSongSheetPosition = -1;
            songListAdapter.setPlayingPosition(playingSongSheetPosition);
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            // A mark survives a real play only if the playing track is in that section's loaded
            // list. If the list is null or empty the mark is kept. For example, a mark at position
            // 2 stays while a billboard track plays and drops to -1 when an unrelated song starts.
            if (playingBillBoardPosition != -1) {
                if (billboardMusicList != null && !billboardMusicList.isEmpty()) {
                    if (!billboardMusicList.contains(music)) {
                        playingBillBoardPosition = -1;
                    }
                }
            }
            // The current value is pushed on every real play, even when it did not change.
            billBoardAdapter.setPlayingPosition(playingBillBoardPosition);
            if (playingSongSheetPosition != -1) {
                if (songSheetMusicList != null && !songSheetMusicList.isEmpty()) {
                    if (!songSheetMusicList.contains(music)) {
                        playingSongSheetPosition = -1;
                    }
                }
            }
            songListAdapter.setPlayingPosition(playingSongSheetPosition);
        }
    };

}
