/*
 * Home radio page: two sections list music radios and audio radios that a presenter loads, a grid
 * of local FM entries opens sub-pages, and a big and a small player bar control playback. The
 * presenter is attached and asked for both lists only on lazy load; it calls back showMusicRadio
 * and showAudioRadio, which fill the sections and log the page load time once. Tapping a radio
 * either toggles pause and play for the radio already loaded or starts the new one, and logs a
 * page path built from this page's source type. Views, sections, the player controller and the
 * theme are set up in onViewCreated and released in onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.imageloader.GlideCircleTransform;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.base.util.ResourceUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragmentDirections;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.log.PageLoadLog;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.HomeRadioFmTabItemDecoration;
import cn.zenrevik.ui.itemdecoration.TabItemDecoration;

import java.util.List;

/**
 * 主页-电台
 */
public class HomeRadioFragment extends BaseMvpFragment<HomeRadioView, HomeRadioPresenter> implements HomeRadioView {

    private static final String TAG = HomeRadioFragment.class.getSimpleName();
    /**
     * Null until onViewCreated builds it, which is why every presenter callback checks it before
     * use; its listeners are removed in onDestroyView.
     */
    private TabEntity<RadioInfo> musicRadioTab;
    private TabEntity<RadioInfo> audioRadioTab;
    /**
     * Adapter of the local FM grid; applyDarkMode uses it without a null check, so it must exist
     * before applyDarkMode first runs.
     */
    private FmTabAdapter fmTabAdapter;
    private LinearLayout tabContainer;
    /**
     * Small player bar, made visible by onHorizontalScroll once the scroll offset passes the big
     * player's width plus a margin.
     */
    private View smallPlayLayout;
    private ImageView iv_title;
    private PlayController playController;
    /**
     * Taken in onCreate from the hosting NavHostFragment and used for every navigation from this
     * page.
     */
    private NavController navController;

    public HomeRadioFragment() {
        // 设置布局文件
        setLayoutRes(R.layout.fragment_home_radio);
    }

    /**
     * 设置点击事件
     */
    private BaseKuwoAdapter.OnItemClickListener createItemClickListener(final String tabTitle) {
        return (adapter, position) -> onFmItemClick(tabTitle, adapter, position);
    }

    /**
     * Stretches the two radio sections to fill the width left beside the big player, giving 87.86%
     * of it to the two sections and 12.13% to three left margins; if that free width does not
     * exceed the default width, the sections keep their laid-out size. Example: screen 1920, big
     * player 600, margin 36 and audio layout 500 give a default width of 1108 and a free width of
     * 1284, so each tab gets (int)(1284*0.8786)/2 = 564 and each margin (int)(1284*0.1213)/3 = 51.
     */
    private void applyTabWidths(LinearLayout... tabs) {
        // With no tabs passed there is nothing to size, so the dimension lookups are skipped.
        if (tabs.length == 0) {
            return;
        }
        int bigPlayWidth = ResourceUtils.getDimensionPixelOffset2(getContext(), R.dimen.big_player_width);
        int audioLayoutWidth = ResourceUtils.getDimensionPixelOffset2(getContext(), R.dimen.home_radio_audio_layout_width);
        int marginLeft = ResourceUtils.getDimensionPixelOffset2(getContext(), R.dimen.x36);
        int allWidth = audioLayoutWidth * 2 + 3 * marginLeft;  // 默认宽度
        int screenWidth = DeviceUtils.screenWidth;
        int leftWidth = screenWidth - (marginLeft + bigPlayWidth);
        String logUtil = TAG;
        KwLog.logDebug(logUtil, "screen width=" + screenWidth + ",bigPlayerWidth " + bigPlayWidth + ",defaultWidth " + allWidth + ",freeWidth " + leftWidth);
        // 按比例重新分配每个tab宽度
        int tabWidth = 0;
        int tabLeftMarging = 0;
        if (leftWidth > allWidth) {
            tabWidth = (int) (leftWidth * 0.8786) / 2;
            tabLeftMarging = (int) (leftWidth * 0.1213) / 3;
        }
        KwLog.logDebug(logUtil, "tabWidth=" + tabWidth + ",tabMarginLeft " + tabLeftMarging);
        if (tabWidth > 0) {
            for (LinearLayout tab : tabs) {
                // Each tab's params are cast to LinearLayout.LayoutParams, so every tab must sit
                // in a LinearLayout; setLayoutParams is called again so the new width and margin
                // take effect.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
                layoutParams.width = tabWidth;
                layoutParams.leftMargin = tabLeftMarging;
                tab.setLayoutParams(layoutParams);
            }
        }
    }

    private void setupScrollListener(HorizontalScrollView horizontalScrollView, View bigPlayLayout) {
        // 监听滚动情况决定是否显示播放组件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The listener is installed only on API 23 and later, where
            // View.setOnScrollChangeListener exists; on older releases the small player keeps
            // whatever visibility the layout gives it.
            horizontalScrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, x, y, oldx, oldy) -> HomeRadioFragment.this.onHorizontalScroll(bigPlayLayout, view, x, y, oldx, oldy));
        }
    }

    /**
     * tabTitle becomes the path segment between the page root and the radio name
     * in the logged page path.
     */
    private void onFmItemClick(String tabTitle, BaseKuwoAdapter baseKuwoAdapter, int position) {
        // The item is cast to RadioInfo, so the adapter behind this listener must hold RadioInfo
        // items.
        RadioInfo radioInfo = (RadioInfo) baseKuwoAdapter.getItem(position);
        int musicId = radioInfo.getCid();
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(tabTitle);
        sourceType.appendChild(SourceType.makeNoEmptyStr(radioInfo.getName()));
        // The path is built before deciding what to do, so pausing, resuming and starting a new
        // radio all log under the same path for this radio.
        String pagePath = sourceType.generatePath(true);
        // If this radio is already loaded, the click toggles it: pause while playing or buffering,
        // resume in any other status.
        if (PlayerStateManager.getInstance().isNowPlayingRadio(musicId)) {
            if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING || ModMgr.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING) { //播放中或者加载中
                KwPlayController.getInstance().pause(1);
                ServiceLogUtils.logClick(pagePath, "PAUSE");
            } else {
                KwPlayController.getInstance().play(1);
                ServiceLogUtils.logClick(pagePath, "PLAY");
            }
        } else {
            // A different radio is started by its cid and name, and the page path is passed along
            // with it.
            KwPlayController.getInstance().playRadio(radioInfo.getCid(), radioInfo.getName(), pagePath);
            ServiceLogUtils.logClick(pagePath, "PLAY");
        }
    }

    /**
     * 处理滚动监听
     */
    private void onHorizontalScroll(View view, View view1, int x, int y, int oldx, int oldy) {
        // view is the big player: the small player appears once the horizontal offset exceeds the
        // big player's width plus the x36 margin, so with a width of 600 and a margin of 36 it
        // shows from x = 637; only x is read.
        if (x > view.getWidth() + getResources().getDimensionPixelOffset(R.dimen.x36)) {
            smallPlayLayout.setVisibility(View.VISIBLE);
        } else {
            smallPlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 打开音乐电台
     */
    private void openMusicRadio(View view) {
        String title = getResources().getString(R.string.music_radio);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(title);
        // Title and source type go into the shared argument format from
        // BaseKuwoFragment.createArguments, with the source type ending in the page title.
        Bundle bundle = BaseKuwoFragment.createArguments(title, sourceType);
        NavControllerUtils.navigate(navController, R.id.action_mainFragment_to_radioMusicFragment, bundle, R.id.mainFragment);
    }

    /**
     * 音乐电台列表更多
     */
    private void onMusicRadioMore() {
        // Called from the section's screen-click listener; it asks the presenter for the music
        // list again instead of opening a page.
        presenter.requestMusicRadio();
    }

    /**
     * 打开有声电台
     */
    private void openAudioRadio(View view) {
        String title = getResources().getString(R.string.audio_radio);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(title);
        Bundle bundle = BaseKuwoFragment.createArguments(title, sourceType);
        NavControllerUtils.navigate(navController, R.id.action_mainFragment_to_audioRadioFragment, bundle, R.id.mainFragment);
    }

    /**
     * 有声电台列表更多
     */
    private void onAudioRadioMore() {
        // Same as onMusicRadioMore, for the audio list.
        presenter.requestAudioRadio();
    }

    @Override
    public void applyDarkMode(boolean darkMode) {
        // The sections and the player are null-checked because applyDarkMode can be called outside
        // onViewCreated, but fmTabAdapter is used as is.
        if (musicRadioTab != null) {
            musicRadioTab.applyTheme(darkMode);
        }
        if (audioRadioTab != null) {
            audioRadioTab.applyTheme(darkMode);
        }
        if (playController != null) {
            playController.updateDeepMode(darkMode);
        }
        // The head image and the tab-container background both switch between deep and light
        // drawables fetched through SkinMgr.
        int headRes = darkMode ? R.drawable.home_fm_head_deep : R.drawable.home_fm_head_light;
        Drawable headDrawable = SkinMgr.getInstance().getDrawable(headRes);
        NullableViewUtil.setImageDrawable(headDrawable, iv_title);
        Drawable tabBackground = SkinMgr.getInstance().getDrawable(darkMode ? R.drawable.home_radio_tab_background_deep : R.drawable.home_background_tab);
        NullableViewUtil.setBackground(tabBackground, tabContainer);
        fmTabAdapter.setDeepMode(darkMode);
    }

    @Override
    public void clearMusicRadioList() {
        if (musicRadioTab != null) {
            musicRadioTab.setData(null);
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // The timer starts right before the two requests, so the logged duration covers the wait
        // until the first list arrives.
        loadStartTime = SystemClock.elapsedRealtime();
        // The presenter is attached here rather than when it is created, so it reaches this view
        // only from the first lazy load on; the music list is requested first, then the audio
        // list.
        presenter.attachView(this);
        presenter.requestMusicRadio();
        presenter.requestAudioRadio();
    }

    @Override
    public void showMusicRadio(List<RadioInfo> list) {
        if (musicRadioTab != null) {
            musicRadioTab.setData(list);
        }

        // Whichever list arrives first sends the MAIN_RADIO load time and sets loaded, so the
        // other list does not log again; a duration of 0 is not logged and leaves loaded false.
        long duration = SystemClock.elapsedRealtime() - loadStartTime;
        if (!loaded && duration > 0) {
            PageLoadLog.send(new PageLoadLog.Properties("MAIN_RADIO").putTime(duration));
            loaded = true;
        }
    }

    @Override
    public void showAudioRadio(List<RadioInfo> list) {
        if (audioRadioTab != null) {
            audioRadioTab.setData(list);
        }

        // Same once-only load logging as showMusicRadio; both callbacks share the loaded flag.
        long duration = SystemClock.elapsedRealtime() - loadStartTime;
        if (!loaded && duration > 0) {
            PageLoadLog.send(new PageLoadLog.Properties("MAIN_RADIO").putTime(duration));
            loaded = true;
        }
    }

    @Override
    protected HomeRadioPresenter createPresenter() {
        return new HomeRadioPresenter();
    }

    @Override
    public void clearAudioRadioList() {
        if (audioRadioTab != null) {
            audioRadioTab.setData(null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up before any view exists and kept for the fragment's whole life, so later clicks
        // reuse it.
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player controller is released and nulled because onViewCreated builds a new one for
        // each view; the sections are only unregistered and are rebuilt on the next onViewCreated.
        if (playController != null) {
            playController.release();
            playController = null;
        }
        if (musicRadioTab != null) {
            musicRadioTab.unregisterListener();
        }
        if (audioRadioTab != null) {
            audioRadioTab.unregisterListener();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tab view
        View bigPlayLayout = view.findViewById(R.id.layout_play_big);
        // Kept in a field because the scroll listener changes its visibility later.
        smallPlayLayout = view.findViewById(R.id.layout_play_small);
        HorizontalScrollView horizontalScrollView = view.findViewById(R.id.scrollView_home);
        // The big player view is passed in because the scroll offset is compared against its
        // width.
        setupScrollListener(horizontalScrollView, bigPlayLayout);
        LinearLayout tab_container2 = view.findViewById(R.id.tab_container1);
        LinearLayout tab_container3 = view.findViewById(R.id.tab_container2);
        // tab_container3 is kept only for the background that applyDarkMode sets on it.
        tabContainer = view.findViewById(R.id.tab_container3);
        // Sizes the two radio sections before their builders fill them.
        applyTabWidths(tab_container2, tab_container3);
        // 音乐电台的样式
        TabEntity.Builder<RadioInfo> tab_container2_builder = new TabEntity.Builder(getActivity());
        // The music and audio sections use identical builder settings (two rows, two spans,
        // circular images through GlideCircleTransform, spacing 4) and differ only in parent,
        // title, target page and reload request.
        tab_container2_builder.setParent(tab_container2);
        tab_container2_builder.setTitleVisible(true);
        tab_container2_builder.setTitle(KwApp.getApp().getResources().getString(R.string.music_radio));
        tab_container2_builder.setItemLayoutRes(R.layout.item_tab_entity_radio);
        tab_container2_builder.setItemDecoration(new TabItemDecoration((int) getResources().getDimension(R.dimen.x13), (int) getResources().getDimension(R.dimen.y8)));
        tab_container2_builder.setRowCount(2);
        tab_container2_builder.setTransformation(new GlideCircleTransform(KwApp.getApp()));
        tab_container2_builder.setItemSpacing(4);
        tab_container2_builder.setSpanCount(2);
        // Tapping the section title opens the full music-radio page.
        tab_container2_builder.setTitleClickListener(view1 -> openMusicRadio(view1));
        tab_container2_builder.setItemClickListener(createItemClickListener(getString(R.string.music_radio)));
        // Long clicks get a listener that does the same as the click listener, so a long press
        // also plays or toggles the radio.
        tab_container2_builder.setItemLongClickListener(createItemClickListener(getString(R.string.music_radio)));
        tab_container2_builder.setScreenClickListener(() -> onMusicRadioMore());
        tab_container2_builder.setMoreTextRes(R.drawable.background_tab);
        tab_container2_builder.setSelectedBackgroundRes(R.drawable.home_radio_tab_background_deep);
        // build() produces the section; its listeners are removed in onDestroyView through
        // unregisterListener.
        musicRadioTab = tab_container2_builder.build();
        // 有声电台的样式
        TabEntity.Builder<RadioInfo> tab_container3_builder = new TabEntity.Builder(getActivity());
        // Audio section, set up like the music section above with its own parent, title and
        // handlers.
        tab_container3_builder.setParent(tab_container3);
        tab_container3_builder.setTitleVisible(true);
        tab_container3_builder.setTitle(KwApp.getApp().getResources().getString(R.string.audio_radio));
        tab_container3_builder.setItemLayoutRes(R.layout.item_tab_entity_radio);
        tab_container3_builder.setItemDecoration(new TabItemDecoration((int) getResources().getDimension(R.dimen.x13), (int) getResources().getDimension(R.dimen.y8)));
        tab_container3_builder.setRowCount(2);
        tab_container3_builder.setTransformation(new GlideCircleTransform(KwApp.getApp()));
        tab_container3_builder.setItemSpacing(4);
        tab_container3_builder.setSpanCount(2);
        tab_container3_builder.setTitleClickListener(view12 -> openAudioRadio(view12));
        tab_container3_builder.setItemClickListener(createItemClickListener(getString(R.string.audio_radio)));
        tab_container3_builder.setItemLongClickListener(createItemClickListener(getString(R.string.audio_radio)));
        tab_container3_builder.setScreenClickListener(() -> onAudioRadioMore());
        tab_container3_builder.setMoreTextRes(R.drawable.background_tab);
        tab_container3_builder.setSelectedBackgroundRes(R.drawable.home_radio_tab_background_deep);
        audioRadioTab = tab_container3_builder.build();
        // 本地电台
        fmTabAdapter = new FmTabAdapter();
        // Entries in the local FM grid go to LocalFmClickListener, which opens sub-pages instead
        // of playing anything.
        fmTabAdapter.setOnItemClickListener(new LocalFmClickListener());
        // Two-column grid whose vertical scrolling is turned off, so the grid itself never scrolls
        // vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        iv_title = view.findViewById(R.id.iv_home_fm_title);
        RecyclerView rv_home_fm = view.findViewById(R.id.rv_home_fm);
        rv_home_fm.setLayoutManager(gridLayoutManager);
        rv_home_fm.setAdapter(fmTabAdapter);
        rv_home_fm.addItemDecoration(new HomeRadioFmTabItemDecoration((int) KwApp.getApp().getResources().getDimension(R.dimen.x14), (int) KwApp.getApp().getResources().getDimension(R.dimen.y9)));
        rv_home_fm.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // 底部播放
        playController = new PlayController(view);
        // Gives the player this page's source type as its parent page path.
        playController.setParentPagePath(getPageSourceType());
        // 主题更新
        boolean deepMode = SkinMgr.getInstance().isDeepMode();
        // Applies the current theme once at creation; it comes last because fmTabAdapter, iv_title
        // and tabContainer must already be assigned.
        applyDarkMode(deepMode);
    }

    @Override
    public void onFmTabChanged(int position) {
    }

    @Override
    public void onNoData() {
    }

    @Override
    public void pausePage() {
        KwLog.logError(TAG, getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        // When the page pauses, focus is pulled back to the root view, if there is one.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    @Override
    public void resumePage() {
        KwLog.logError(TAG, getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume");
    }

    @Override
    public void updateMusicRadioItem(int index) {
        // The index is ignored and the whole section adapter is refreshed.
        if (musicRadioTab != null) {
            musicRadioTab.refreshAdapter();
        }
    }

    @Override
    public void updateAudioRadioItem(int index) {
        // Same as updateMusicRadioItem: the index is ignored and the whole audio section is
        // refreshed.
        if (audioRadioTab != null) {
            audioRadioTab.refreshAdapter();
        }
    }


    /**
     * Handles taps in the local FM grid: each entry type opens its own page, and an entry with an
     * empty title falls back to a string resource.
     */
    private class LocalFmClickListener implements BaseKuwoAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseKuwoAdapter baseKuwoAdapter, int position) {
            Object item = baseKuwoAdapter.getItem(position);
            // Items are cast to LocalFmBean, so FmTabAdapter must hold only that type.
            LocalFmBean localFmBean = (LocalFmBean) item;
            String title = localFmBean.getTitle();
            switch (localFmBean.getFmType()) {
                case FM_COLLECT:
                    // Favourites require a logged-in user; otherwise the mobile login dialog opens
                    // and break skips navigation.
                    if (!UserInfoHelper.isUserLogon()) {
                        DialogUtils.showMobileLoginDialog(MainActivity.getInstance());
                        break;
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = getString(R.string.fm_collect);
                    }
                    // 收藏与全国电台打开同一页面
                case FM_NATIONAL:
                    // Reached for both favourite and national entries; a favourite title filled in
                    // above is already non-empty, so this fallback only applies to national
                    // entries.
                    if (TextUtils.isEmpty(title)) {
                        title = getString(R.string.fm_national);
                    }
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title);
                    // Both entry types open the same local FM page through MainFragmentDirections,
                    // passing the whole bean together with the title and source type.
                    NavDirections directions = MainFragmentDirections.actionMainFragmentToLocalFm(localFmBean, title, sourceType);
                    NavControllerUtils.navigateDirections(navController, directions, R.id.mainFragment);
                    // The click is logged as OPEN_PAGE under the path ending in the title, after
                    // navigation has been requested.
                    ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
                    break;
                // Category and city entries open their own pages with the shared title and
                // source-type arguments rather than typed directions.
                case FM_CATEGORY:
                    if (TextUtils.isEmpty(title)) {
                        title = getString(R.string.fm_category);
                    }
                    // sourceType and bundle are declared in earlier cases and reused here; all
                    // cases of a Java switch share one scope, and each case assigns them before
                    // use.
                    sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title);
                    Bundle bundle = BaseKuwoFragment.createArguments(title, sourceType);
                    NavControllerUtils.navigate(navController, R.id.action_mainFragment_to_radioFmCategoryFragment, bundle, R.id.mainFragment);
                    ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
                    break;
                case FM_CITY:
                    if (TextUtils.isEmpty(title)) {
                        title = getString(R.string.fm_city);
                    }
                    sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title);
                    bundle = BaseKuwoFragment.createArguments(title, sourceType);
                    NavControllerUtils.navigate(navController, R.id.action_mainFragment_to_radioFmLocationFragment, bundle, R.id.mainFragment);
                    ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
                    break;
                // Any other entry type does nothing.
                default:
                    break;
            }
        }
    }
}
