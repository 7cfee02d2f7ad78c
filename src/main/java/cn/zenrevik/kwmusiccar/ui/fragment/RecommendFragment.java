/*
 * Shows recommended song lists in a scrolling list and lets the user open a list or play it. Lists
 * passed in as screen arguments are shown at once; otherwise the presenter is asked to load them
 * and answers through onLoading, onRecommendListLoaded, onLoadFailed and onMusicListLoaded. The
 * adapter, state views and play bar are built in onViewCreated and released in onDestroyView and
 * onDestroy, so the fragment can outlive several views. The id of the last list started here is
 * saved in app config, and a later play click on that same list toggles pause and resume instead
 * of loading it again.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.RecommendDetailAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.IRecommendView;
import cn.zenrevik.mvp.presenter.RecommendPresenter;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import com.qqmusic.xpm.XpmManager;

import java.util.List;

/**
 * 推荐歌单
 *
 */
public class RecommendFragment extends BaseMvpFragment<IRecommendView, RecommendPresenter> implements IRecommendView {

    private RecyclerView recyclerView;
    private RecommendDetailAdapter adapter;
    private PlayController playController;
    private StateUtils stateUtils;
    
    /**
     * Heading text; a blank or empty value makes initViews fall back to the default heading.
     */
    private String title = "";
    /**
     * Lists handed in through the arguments; when non-empty they are shown without asking the
     * presenter.
     */
    private List<SongListInfo> songList;
    /**
     * Set in onCreate and used by item clicks to open the detail screen.
     */
    private NavController navController;

    /**
     * Chooses the title bar layout and the list content layout for the base class to inflate.
     */
    public RecommendFragment() {
        super.setTopLayoutRes(R.layout.fragment_title);
        super.setContentLayoutRes(R.layout.fragment_bill_board);
    }

    private void initViews(View view) {
        view.findViewById(R.id.rl_content);
        recyclerView = super.setupRecyclerView(view, R.id.recycle_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //通知滑动状态变化
                XpmManager.instance.onScrollStateChanged(2, "RECOMMEND_FRAGMENT", newState);
            }
        });
        // The title view may be absent from the layout, hence the null check.
        AutoSplitTextView textView = view.findViewById(R.id.text_title);
        if (textView != null) {
            if (StringUtils.isNullOrBlank(title)) {
                textView.setText("推荐歌单");
            } else {
                textView.setText(title);
            }
        }
        // Applies the current skin after the title is set; this reaches adapter.setDeepMode, so
        // the adapter must exist before initViews runs.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    /**
     * Retry action for the state views: reuses the passed-in lists if any, else reloads through
     * the presenter.
     */
    private void showSongList() {
        if (null != songList && songList.size() > 0) {
            onRecommendListLoaded(songList);
        } else {
            presenter.loadRecommend();//加载数据
        }
    }

    @Override
    protected void applyDarkMode(boolean deepMode) {
        super.applyDarkMode(deepMode);
        // Paints the root view with the deep or normal background; the adapter call needs a live
        // adapter, while stateUtils is still null when this runs from initViews during
        // onViewCreated.
        NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(deepMode ? R.color.deep_background : R.color.main_background_color), getRootView());
        adapter.setDeepMode(deepMode);
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // Attaches this view before any load so the presenter's callbacks have a target, then
        // makes the same show-or-load choice as showSongList.
        presenter.attachView(this);
        if (null != songList && songList.size() > 0) {
            onRecommendListLoaded(songList);
        } else {
            presenter.loadRecommend();//加载数据
        }
    }

    @Override
    public void onLoadFailed(int errorCode) {
        if (stateUtils == null) return;
        stateUtils.hideStateViews();
        // 只有当前一个数据都没有时才显示错误界面，否则只Toast提示
        if (adapter == null || adapter.getItemCount() > 0) {
            showErrorToast(errorCode);
            return;
        }
        // With an empty list the error code picks the state view: 3 shows the empty view, 2 the
        // network error view, and any other code the server error view.
        if (errorCode == 3){
            stateUtils.showEmpty();
        } else if (errorCode == 2) {
            stateUtils.showNetworkError();
        } else {
            stateUtils.showServerError();
        }
    }


    @Override
    protected RecommendPresenter createPresenter() {
        return new RecommendPresenter();
    }


    @Override
    public void onLoading() {
        // State views exist only after onViewCreated, so loading before that shows nothing.
        if (stateUtils != null) {
            stateUtils.showLoading();
        }

    }

    @Override
    public void onRecommendListLoaded(List<SongListInfo> songList) {
        if (stateUtils != null) {
            stateUtils.hideStateViews();
        }
        // Loading or error views are hidden first; a null or empty result leaves the adapter's
        // current rows unchanged.
        if (songList != null && songList.size() > 0) {
            adapter.setData(songList);
        }
    }

    @Override
    public void onMusicListLoaded(List<Music> musicList, BaseQukuItem qukuItem) {
        // Starts playback at the first track, then saves the list's id as a string; the play click
        // handler compares against this value to tell whether the tapped list is the one last
        // started here.
        KwPlayController.getInstance().play(musicList, 0);
        ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "" + qukuItem.getId(), true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = NavHostFragment.findNavController(this);
        // Optional arguments: "Title" sets the heading and "Recommend_List" supplies lists to show
        // without loading.
        if (getArguments().containsKey("Title")) {
            title = getArguments().getString("Title");
        }
        if (getArguments().containsKey("Recommend_List")) {
            songList = (List<SongListInfo>) getArguments().getSerializable("Recommend_List");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released for good here; the play controller is normally already released
        // and nulled by onDestroyView, and the null check avoids a second release.
        adapter.release();
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The play controller is bound to this view, so it goes with the view and is built again
        // in the next onViewCreated.
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A fragment that survives a view rebuild still holds the old adapter, which is released
        // before a fresh one is made.
        if (adapter != null) {
            adapter.release();
        }
        // Created before initViews, because applyDarkMode, called from there, uses the adapter.
        adapter = new RecommendDetailAdapter();
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        adapter.setOnItemPlayClickListener(new RecommendDetailAdapter.OnItemPlayClickListener() {
            @Override
            public void onPlayClick(int position) {
                SongListInfo item = adapter.getItem(position);
                // The source path starts at this page's path and, when the list has a name, gains
                // that name as a child; the click logs and the load use it.
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                if (item != null && item.getName() != null) {
                    sourceType.appendChild(item.getName());
                }

                // A match with the saved id means this list was the last one started here: playing
                // or buffering pauses, any other state resumes, and each choice is logged with the
                // path.
                if (ConfMgr.getStringValue("appconfig", "key_pre_play_list_from", "").equals("" + item.getId())) {
                    if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING || ModMgr.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING) {
                        ModMgr.getPlayControl().pause();
                        ServiceLogUtils.logClick(sourceType.generatePath(true), "PAUSE");
                    } else {
                        KwPlayController.getInstance().resumePlay(1);
                        ServiceLogUtils.logClick(sourceType.generatePath(true), "PLAY");
                    }
                } else {
                    // A different list is loaded through the presenter from index 0, tagged with
                    // the path.
                    presenter.loadMusic(item, 0, sourceType);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                SongListInfo item = (SongListInfo) adapter.getItem(position);

                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
                // Opening the detail needs a named item; a null item or name only logs a warning,
                // yet the OPEN_PAGE click below is still logged with the page path alone.
                if (item != null && item.getName() != null) {
                    sourceType.appendChild(item.getName());
                    NavControllerUtils.navigate(navController, RecommendFragmentDirections.toSongListDetailFragment(item, item.getName(), sourceType), R.id.recommendFragment);
                } else {
                    KwLog.logWarning("RecommendFragment", String.format(" onItemClick item:%s ", item));
                }
                ServiceLogUtils.logClick(sourceType.generatePath(true), "OPEN_PAGE");
            }
        });
        recyclerView.setAdapter(adapter);
        // The state views get showSongList as their retry action.
        stateUtils = new StateUtils(view, () -> showSongList());
        playController = new PlayController(view);
        // The play bar is given this page's path as its parent path.
        playController.setParentPagePath(getPageSourceType());
    }
}
