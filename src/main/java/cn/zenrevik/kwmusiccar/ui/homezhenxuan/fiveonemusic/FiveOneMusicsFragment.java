/*
 * Shows the track list of one album on a detail page. onCreate reads the AlbumInfo navigation
 * argument and builds the cover image options, and onViewCreated then fills the header, a
 * one-column list and a play-all button before asking the presenter for tracks. The presenter
 * answers through showMusics, which appends tracks to musicList and hands them to the adapter, or
 * through showState, which picks a full-screen state or a toast depending on whether page is still
 * 0. onCreate must run before initViews, because initViews reads albumInfo and imageOptions.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic;

import android.os.Bundle;
import android.text.TextUtils;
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
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the tap listener for the state screens, so tapping an error or empty screen retries
 * through onScreenClicked.
 */
public class FiveOneMusicsFragment extends BaseMvpFragment<FiveOneMusicsView, FiveOneMusicsPresenter> implements FiveOneMusicsView, StateUtils.OnScreenClickListener {

    private LinearLayout contentLayout;
    private RelativeLayout rootLayout;
    private StateUtils stateUtils;

    private IconFontTextView backIcon;
    private IconFontTextView collectIcon;
    private ImageView headImage;
    private AutoSplitTextView nameText;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private FiveOneMusicsAdapter adapter;
    private PlayController playController;
    private View playLayout;
    private NavController navController;
    private KwRequestOptions imageOptions;

    /**
     * albumInfo comes from the navigation arguments; page counts load requests, with 0 meaning the
     * first load; musicList collects every loaded page and is what both the adapter and the player
     * receive.
     */
    private AlbumInfo albumInfo;
    private int page = 0;
    private boolean collected;
    private List<Music> musicList = new ArrayList<>();

    public FiveOneMusicsFragment() {
        setContentLayoutRes(R.layout.fragment_vip_songlist_detail_music);
    }

    /**
     * Pull-down reloads from page 0 and pull-up asks for the next page; both paths go through
     * loadMusics.
     */
    private void setupRefresh() {
        refreshLayout.ensureHeaderView();
        refreshLayout.ensureFooterView();
        refreshLayout.setScrollBar(scrollBar);
        refreshLayout.setOnRefreshListener(new CommonRefreshLayout.OnRefreshListener() {

            @Override
            public void onLoadMore() {
                loadMusics(false);
            }

            @Override
            public void onRefresh() {
                loadMusics(true);
            }
        });
        final CommonRefreshLayout srl = refreshLayout;
        if (srl != null) {
            srl.setIndicatorsAnimating(true);
        }
    }

    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.rl);
        contentLayout = view.findViewById(R.id.ll_content);
        backIcon = view.findViewById(R.id.tv_icon_back);
        backIcon.setOnClickListener((View.OnClickListener) v -> onBackClick(v));

        collectIcon = view.findViewById(R.id.iv_collect);
        collectIcon.setVisibility(View.GONE);

        headImage = view.findViewById(R.id.img_head);
        nameText = view.findViewById(R.id.text_name);

        // The cover uses the options built in onCreate: a loading placeholder, the same drawable
        // on error, and rounded corners.
        final KwRequestBuilder requestBuilder = GlideUtils.with(KwApp.getApp()).load(albumInfo.getHtsPic());
        requestBuilder.apply(imageOptions);
        requestBuilder.into(headImage);
        nameText.setText(albumInfo.getName());

        // The loading view stays up until the presenter calls showMusics or showState.
        stateUtils = new StateUtils(view, true, this);
        stateUtils.showLoading();

        TextView playText = view.findViewById(R.id.text_play_state);
        playLayout = view.findViewById(R.id.ll_play);
        playLayout.setOnClickListener((View.OnClickListener) v -> onPlayClick(v));

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);

        // Span count 1 with orientation 1 (RecyclerView.VERTICAL), not reversed, gives a plain
        // single-column vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, 1, false);
        GridSpacingItemSongListDecoration decoration = new GridSpacingItemSongListDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        adapter = new FiveOneMusicsAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((itemAdapter, position) -> onMusicClick(itemAdapter, position));

        setupRefresh();

        // Runs after every view lookup, because updateCollectButton dereferences collectIcon
        // directly and the skin colours need the views to exist.
        applyDarkMode(true);
        // First load; page is 0, so a failure here shows a full-screen state instead of a toast.
        loadMusics(true);
    }

    private void onBackClick(@NonNull View view) {
        navController.popBackStack();
    }

    /**
     * Does nothing on an empty list or when the permission check fails; otherwise it plays the
     * whole list from index 0 and stores the album id as a string under "key_pre_play_list_from"
     * in "appconfig".
     */
    private void onPlayClick(@NonNull View view) {
        if (musicList.size() > 0) {
            if (!checkPlayPermission(true, R.string.dialog_vip_open_listen_quality_tips, true)) {
                return;
            }
            KwPlayController.getInstance().play(musicList, 0);
            if (albumInfo != null) {
                ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", albumInfo.getId() + "", true);
            }
        }
    }

    /**
     * Plays the whole list starting at the tapped row. The bounds check only guards the logging
     * lookup, which records a path of the page root plus the song name, and only for songs with a
     * non-empty name.
     */
    private void onMusicClick(@NonNull BaseKuwoAdapter itemAdapter, int position) {
        if (!checkPlayPermission(true, R.string.dialog_vip_open_listen_quality_tips, true)) {
            return;
        }
        KwPlayController.getInstance().play(musicList, position);
        if (albumInfo != null) {
            ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", albumInfo.getId() + "", true);
        }

        // 点击某首歌曲时上报日志
        if (musicList != null && position >= 0 && position < musicList.size()) {
            Music m = musicList.get(position);
            if (m != null) {
                String mname = m.name;
                if (!TextUtils.isEmpty(mname)) {
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(mname);
                    ServiceLogUtils.logClick(sourceType.generatePath(), "PLAY");
                }
            }
        }
    }

    /**
     * A refresh resets page and clears musicList before the request, so the addAll in showMusics
     * starts from an empty list; a load-more only advances page (for example, two load-mores after
     * the first load leave page at 2).
     */
    private void loadMusics(boolean isRefresh) {
        if (isRefresh) {
            this.page = 0;
            this.musicList.clear();
        } else {
            this.page++;
        }

        String sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).generatePath();

        // The presenter receives the album and this page's source path.
        presenter.requestMusics(albumInfo, sourceType);
    }

    @Override
    protected void applyDarkMode(boolean darkMode) {
        // Always passes true upward, so the page keeps the deep palette whatever argument it
        // receives.
        super.applyDarkMode(true);
        updateCollectButton();
        NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), contentLayout);
        NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText);
        NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
        NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c2));
    }

    @Override
    protected void onLazyLoad(final Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        presenter.attachView(this);
    }

    /**
     * Failure routing: while page is 0, the refresh ends as failed and state 2 shows the network
     * error, 3 shows empty, and any other code shows the server error. On later pages, the already
     * loaded list stays visible and only a toast appears.
     */
    @Override
    public void showState(int state) {
        if (this.page == 0) {
            refreshLayout.finishRefresh(false);

            if (state == 2) {
                stateUtils.showNetworkError();
            } else if (state == 3) {
                stateUtils.showEmpty();
            } else {
                stateUtils.showServerError();
            }
        } else {
            refreshLayout.finishLoadMore(false);
            KwToastUtil.show("网络异常");
        }
    }

    @Override
    public void onScreenClicked() {
        stateUtils.showLoading();
        loadMusics(true);
    }

    @Override
    protected FiveOneMusicsPresenter createPresenter() {
        return new FiveOneMusicsPresenter();
    }

    /**
     * On success, both indicators finish, the new tracks are appended, and load-more turns off
     * once the accumulated count equals the reported total (for example, a total of 30 reached by
     * pages of 20 and 10). Pull-to-refresh is turned off after any successful result.
     */
    @Override
    public void showMusics(KwList<Music> musics) {
        stateUtils.hideStateViews();

        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);

        this.musicList.addAll(musics.getList());
        if (musics.getTotal() == this.musicList.size()) {
            refreshLayout.setLoadMoreEnabled(false);
        }
        refreshLayout.setRefreshEnabled(false);

        adapter.setMusicList(musicList);
    }

    @Override
    public void showLoading() {
        if (stateUtils != null) {
            stateUtils.showLoading();
        }
    }

    /**
     * Switches the label and colour between the collected string in the unfavorite colour and the
     * like string in the skin's primary text colour.
     */
    public void updateCollectButton() {
        if (this.collected) {
            collectIcon.setText(getResources().getString(R.string.collected));
            collectIcon.setTextColor(getResources().getColor(R.color.unfavorite));
        } else {
            collectIcon.setText(getResources().getString(R.string.lyric_like));
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), collectIcon);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumInfo = FiveOneMusicsFragmentArgs.fromBundle(getArguments()).getAlbumInfo();
        navController = NavHostFragment.findNavController(this);

        // The corner radius for the cover, in pixels, taken from the x12 dimension.
        int radius = KwApp.getApp().getResources().getDimensionPixelOffset(R.dimen.x12);
        KwRequestOptions imageOptions = GlideUtils.getDefaultOptions();
        imageOptions.setPlaceholderResource(R.drawable.lyric_cover_loading);
        imageOptions.setErrorResource(R.drawable.lyric_cover_loading);
        imageOptions.setTransformation(new GlideRoundTransform(KwApp.getApp(), radius));
        this.imageOptions = imageOptions;
    }

    /**
     * The null checks cover a fragment destroyed before its view was ever built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.release();
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * The play controller is built from the view in onViewCreated, so it is released and cleared
     * together with that view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initViews, with this page's path as its parent path.
        playController = new PlayController(view, true);
        playController.setParentPagePath(getPageSourceType());
        initViews(view);
    }
}
