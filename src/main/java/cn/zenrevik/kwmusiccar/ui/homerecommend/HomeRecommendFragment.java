/*
 * Builds the home recommendation page: lazy loading asks HomeRecommendPresenter for the home song
 * lists, and showSongLists groups them by playlist type and builds one TabEntity per type. Type
 * "2" fills the billboard frame already in the scroll view, and every other type gets an inflated
 * frame appended to the horizontal container. A tap on an item opens the song list page, while a
 * long press either pauses or resumes the list last started here or asks the presenter for its
 * music, which comes back through playMusicList. The id of the list last played is kept in ConfMgr
 * under "key_pre_play_list_from" so togglePlay can tell these cases apart. Scrolling past the big
 * play layout reveals the small one, and theme changes are pushed to every tab, the state views
 * and the personal view.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainFragmentDirections;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.homeradio.TabEntity;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.log.PageLoadLog;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.TabBillboardItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view, listens to horizontal scrolling, and receives taps on the state
 * screen so a failed load can be retried.
 */
@SuppressLint("NewApi")
public class HomeRecommendFragment extends BaseMvpFragment<IHomeRecommendView, HomeRecommendPresenter>
        implements IHomeRecommendView, View.OnScrollChangeListener, StateUtils.OnScreenClickListener {


    private HorizontalScrollView scrollView;
    private View smallPlayLayout;
    private View bigPlayLayout;
    private StateUtils stateUtils;
    private PersonalView personalView;
    private NavController navController;
    private LinearLayout recommendListContainer;

    /**
     * Playlist type to its tab, rebuilt on every showSongLists; null until the first result
     * arrives, so applyDarkMode and onDestroyView check it.
     */
    private Map<String, TabEntity<SongListInfo>> tabEntities;
    /**
     * Playlist type to the type name of the first list seen with that type; openMoreList reads its
     * page title from here.
     */
    private Map<String, String> titlesByType;
    private Map<String, List<SongListInfo>> songListsByType;

    private PlayController playController;

    public HomeRecommendFragment() {
        setLayoutRes(R.layout.fragment_recommend);
    }

    /**
     * Every part is null-checked because onViewCreated calls this before any data exists, and tabs
     * only appear after showSongLists.
     */
    @Override
    public void applyDarkMode(boolean isDeepMode) {
        if (tabEntities != null) {
            for (Map.Entry<String, TabEntity<SongListInfo>> tabEntryEntry : tabEntities.entrySet()) {
                TabEntity<SongListInfo> entry = tabEntryEntry.getValue();
                entry.applyTheme(isDeepMode);
            }
        }
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        if (personalView != null) {
            personalView.applyDarkMode(isDeepMode);
        }
    }

    /**
     * The view is attached before loading so the presenter's callbacks can reach it; loadHomeList
     * also shows the loading state through the presenter.
     */
    @Override
    protected void onLazyLoad(final Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        presenter.attachView(this);
        presenter.loadHomeList();
        showLoading();
    }

    /**
     * Playback starts at the first track, and the item id is stored as a string (id 123 becomes
     * "123") so togglePlay can recognise this list later.
     */
    @Override
    public void playMusicList(List<Music> musicList, BaseQukuItem item) {
        if (stateUtils != null) {
            stateUtils.hideStateViews();
        }
        KwPlayController.getInstance().play(musicList, 0);
        ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "" + item.getId(), true);
    }

    /**
     * Tap handler for tab items; showSongLists installs it as the item click listener.
     */
    private BaseKuwoAdapter.OnItemClickListener createOpenItemListener() {
        return (adapter, position) -> {
            openSongListPage(adapter, position);
        };
    }

    /**
     * Installed as the long-click listener, so a long press plays or pauses a list instead of
     * opening it.
     */
    private BaseKuwoAdapter.OnItemClickListener createPlayItemListener() {
        return (adapter, position) -> {
            togglePlay(adapter, position);
        };
    }

    private View.OnClickListener createMoreClickListener(final String playerListType, final List<SongListInfo> songListInfos) {
        return v -> {
            openMoreList(playerListType, songListInfos, v);
        };
    }

    /**
     * 打开歌单详情
     *
     * @param adapter  适配
     * @param position 点击条目位置
     */
    private void openSongListPage(BaseKuwoAdapter adapter, int position) {

        // The source path is the page root followed by the list's type name and name; it is both
        // passed to the detail page and logged with the click.
        SongListInfo info = (SongListInfo) adapter.getItem(position);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        if (info != null) {
            sourceType.appendChild(SourceType.makeNoEmptyStr(info.getTypeName()));
            sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));
        }
        NavControllerUtils.navigateByDirections(navController,
                MainFragmentDirections.actionMainFragmentToSongListFragment(info, info.getName(), sourceType),
                R.id.mainFragment);

        ServiceLogUtils.logClick(sourceType.generatePath(true), "OPEN_PAGE");
    }

    /**
     * 播放或暂停推荐歌单
     *
     * @param adapter  适配
     * @param position 点击条目位置
     */
    private void togglePlay(BaseKuwoAdapter adapter, int position) {
        SongListInfo info = (SongListInfo) adapter.getItem(position);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        if (info != null) {
            sourceType.appendChild(SourceType.makeNoEmptyStr(info.getTypeName()));
            sourceType.appendChild(SourceType.makeNoEmptyStr(info.getName()));
        }
        // Id of the list last started from this page; it is empty until playMusicList has stored
        // one.
        String lastId = ConfMgr.getStringValue("appconfig", "key_pre_play_list_from", "");

        // Same list as last time: resume unless the player is already PLAYING or BUFFERING, in
        // which case pause. Otherwise the list's music is fetched, and playMusicList then records
        // the new id.
        if (lastId.equals("" + info.getId())) {
            if (ModMgr.getPlayControl().getStatus() != PlayProxy.Status.PLAYING &&
                    ModMgr.getPlayControl().getStatus() != PlayProxy.Status.BUFFERING) {
                //播放
                KwPlayController.getInstance().continuePlay(1);
                ServiceLogUtils.logClick(sourceType.generatePath(true), "PLAY");
            } else {
                //暂停
                ModMgr.getPlayControl().pause();
                ServiceLogUtils.logClick(sourceType.generatePath(true), "PAUSE");
            }
        } else {
            // When offline only a toast is shown and no request is made.
            if (NetworkStateUtil.isConnected()) {
                presenter.loadPlaylistMusic(info, 0, sourceType);
            } else {
                KwToastUtil.show(getResources().getString(R.string.network_error));
            }
        }
    }

    /**
     * Opens the full recommend page for one playlist type, passing its title and the whole list as
     * a Serializable; the page name and path are added only when a title exists.
     */
    private void openMoreList(final String playerListType, final List songListInfos, final View v) {
        Bundle bundle = new Bundle();
        String name = titlesByType.get(playerListType);
        bundle.putString("Title", name);
        bundle.putSerializable("Recommend_List", (Serializable) songListInfos);
        if (name != null) {
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
            sourceType.appendChild(name);
            bundle.putString("keyPageName", (name));
            bundle.putSerializable("keyPagePath", sourceType);
        }
        NavControllerUtils.navigateByAction(
                navController,
                R.id.action_mainFragment_to_recommendFragment,
                bundle,
                R.id.mainFragment
        );
    }

    /**
     * Groups the flat result by playlist type. For types "1","2","1" on lists a,b,c the maps
     * become {"1":[a,c], "2":[b]}, with titles taken from a and b.
     */
    @Override
    public void showSongLists(KwList<SongListInfo> result) {
        stateUtils.hideStateViews();

        List<SongListInfo> playLists = result.getList();

        // Fresh maps on each call, so tabEntities only ever reflects the latest result.
        songListsByType = new HashMap<>();
        titlesByType = new HashMap<>();
        for (int i = 0; i < playLists.size(); i++) {
            SongListInfo playListInfo = playLists.get(i);
            List<SongListInfo> list;
            if (!songListsByType.containsKey(playListInfo.getPlaylistType())) {
                list = new ArrayList<>();
                list.add(playListInfo);
                songListsByType.put(playListInfo.getPlaylistType(), list);
                titlesByType.put(playListInfo.getPlaylistType(), playListInfo.getTypeName());
            } else {
                list = songListsByType.get(playListInfo.getPlaylistType());
                list.add(playListInfo);
            }
        }


        int rowCount;

        tabEntities = new HashMap<>();
        // Frames are appended in HashMap iteration order, which does not follow the order the
        // server returned.
        for (Map.Entry<String, List<SongListInfo>> entry : songListsByType.entrySet()) {
            String playerListType = entry.getKey();


            String name = titlesByType.get(playerListType);
            List<SongListInfo> songListInfos = entry.getValue();
            // A type with an empty title gets no tab, although its lists stay in songListsByType.
            if (StringUtils.isNullOrEmptyString(name)) {
                continue;
            }

            FrameLayout frameLayout;
            // Type "2" is the billboard: it uses three spans, spacing 3, no more-indicator and the
            // horizontal billboard layouts, and it reuses the frame already in the scroll view
            // instead of inflating one.
            boolean isBillboard = "2".equals(playerListType);

            boolean horizontalImage;

            int space;

            boolean showMoreTv;
            if (isBillboard) {
                showMoreTv = false;
                horizontalImage = true;
                rowCount = 3;
                space = 3;
                frameLayout = (FrameLayout) scrollView.findViewById(R.id.layout_billboard_songlist_control);
            } else {
                space = 4;
                horizontalImage = false;
                showMoreTv = true;
                rowCount = 2;
                // Inflated without a parent, so LinearLayout params are set explicitly: width from
                // x400 and x18 margins on both sides.
                frameLayout = (FrameLayout) LayoutInflater.from(getActivity())
                        .inflate(R.layout.layout_recommend_item, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelOffset(R.dimen.x400),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.leftMargin = SkinMgr.getInstance().getDimensionPixelOffset(
                        R.dimen.x18);
                layoutParams.rightMargin = SkinMgr.getInstance().getDimensionPixelOffset(
                        R.dimen.x18);
                frameLayout.setLayoutParams(layoutParams);
            }
            // The frame is forced visible, whether it is the reused billboard frame or a new one.
            frameLayout.setVisibility(View.VISIBLE);
            TabEntity.Builder builder2 = new TabEntity.Builder<SongListInfo>(getActivity());

            builder2.setParent(frameLayout);
            builder2.setTitleVisible(true);
            builder2.setTitle(name);
            builder2.setLightTheme(showMoreTv);
            builder2.setItemSpacing(space);
            builder2.setRowCount(2);
            builder2.setRowCount(1);
            // rowCount is handed to the builder as its span count, giving three columns for the
            // billboard and two for the other types.
            builder2.setSpanCount(rowCount);
            builder2.setShowIndicator(showMoreTv);
            // Tapping the tab title opens the "more" page for this type with its full list.
            builder2.setTitleClickListener(createMoreClickListener(playerListType, songListInfos));
            builder2.setMoreTextRes(R.drawable.home_background_tab);
            builder2.setSelectedBackgroundRes(R.drawable.home_background_tab_deep);
            builder2.setItemClickListener(createOpenItemListener());
            builder2.setItemLongClickListener(createPlayItemListener());
            if (horizontalImage) {
                builder2.setHeaderLayoutRes(R.layout.layout_tab_entity_billboard);
                builder2.setItemLayoutRes(R.layout.item_tab_entity_billboard);
                builder2.setItemDecoration(new TabBillboardItemDecoration(
                        (int) KwApp.getInstance().getResources().getDimension(R.dimen.x16), 0));

            }

            // The entity is built first and then given its data; it is stored by type so theme
            // changes and teardown can reach it.
            TabEntity<SongListInfo> entity = builder2.build();
            entity.setData(songListInfos);
            tabEntities.put(playerListType, entity);
            // Only inflated frames are added, because the billboard frame is already part of the
            // layout.
            if (!horizontalImage) {
                recommendListContainer.addView(frameLayout);
            }

        }

        // Theme is applied again because these tabs did not exist when onViewCreated applied it.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());

        // Measured from loadStartTime, which is set in onCreate; the loaded flag makes the
        // page-load time go out only once.
        long loadTime = SystemClock.elapsedRealtime() - loadStartTime;
        if (loaded == false && loadTime > 0) {
            PageLoadLog.Properties pro = new PageLoadLog.Properties("MAIN_RECOMMEND")
                    .putTime(loadTime);
            PageLoadLog.send(pro);
            loaded = true;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up once here and used for all navigation from this page.
        navController = NavHostFragment.findNavController(this);
        loadStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Frees the personal view and play controller and unregisters each tab's listener; tabEntities
     * itself is kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (personalView != null) {
            personalView.release();
        }

        if (playController != null) {
            playController.release();
            playController = null;
        }
        if (tabEntities != null) {
            for (Map.Entry<String, TabEntity<SongListInfo>> entry : tabEntities.entrySet()) {
                TabEntity tabEntity = entry.getValue();
                tabEntity.unregisterListener();
            }
        }

    }

    /**
     * The threshold is the big play layout's width plus x36, or 300 px when that layout is null.
     * For example, a 400 px layout with x36 at 36 px gives 436, so a scrollX of 500 shows the
     * small layout.
     */
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View view = bigPlayLayout;
        int scrollOff = view != null
                ? view.getWidth() + getResources().getDimensionPixelOffset(R.dimen.x36)
                : 300;

        if (scrollX > scrollOff) {
            smallPlayLayout.setVisibility(View.VISIBLE);
        } else {
            smallPlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Other state views are hidden first so only one shows: 3 shows the empty view, 2 the network
     * error, and any other code the server error.
     */
    @Override
    public void showState(int stateCode) {
        if (stateUtils == null)
            return;
        stateUtils.hideStateViews();
        if (stateCode == 3) {
            stateUtils.showEmpty();
        } else if (stateCode == 2) {
            stateUtils.showNetworkError();
        } else {
            stateUtils.showServerError();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout personalLayout = (FrameLayout) view.findViewById(R.id.layout_personal_recommand_control);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView_home);
        // View.setOnScrollChangeListener exists only from API 23 (M), so older devices never
        // toggle the small play layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(this);
        }

        recommendListContainer = (LinearLayout) view.findViewById(R.id.ll_recommend_list);
        bigPlayLayout = view.findViewById(R.id.layout_play_big);
        smallPlayLayout = view.findViewById(R.id.layout_play_small);
        // The personal view is created only while attached to an activity; otherwise personalView
        // stays null and its later uses are skipped.
        if (getActivity() != null) {
            personalView = new PersonalView(getActivity());
            personalView.setParentPagePath(getPageSourceType());
            View v = personalView.getContentView();
            personalLayout.addView(v);
        }

        // This fragment is passed as the screen-click listener, so a tap on a state view reloads
        // through onScreenClicked.
        stateUtils = new StateUtils(view, this);

        playController = new PlayController(view);

        playController.setParentPagePath(getPageSourceType());
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
        // Focus is moved onto the content frame once the view is built.
        FrameLayout content = (FrameLayout) view.findViewById(R.id.frameLayout_content);
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        content.requestFocus();
    }

    /**
     * A tap on the error or empty view repeats the home list request.
     */
    @Override
    public void onScreenClicked() {
        presenter.loadHomeList();
    }

    @Override
    protected HomeRecommendPresenter createPresenter() {
        return new HomeRecommendPresenter();
    }

    @Override
    public void showLoading() {
        if (stateUtils != null) {
            stateUtils.showLoading();
        }
    }

    /**
     * Gives focus back to the root view when the page is paused.
     */
    @Override
    public void pausePage() {
        KwLog.logDebug("HomeRecommendFragment",
                getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        if (getView() != null)
            getView().requestFocus();
    }

    @Override
    public void resumePage() {
        KwLog.logDebug("HomeRecommendFragment",
                getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume");
    }

}
